/*
 * Turns one trip's JSON into a row on the trips history screen and wires that row to open the
 * trip's details. Rows are built with the screen's static inflater and added to its static
 * container. Taps use the screen held in a static field, so a helper must have been constructed
 * before any row is tapped.
 */
package app.client.core.helper;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorvalor.bradwillcabs.R;
import com.lorvalor.bradwillcabs.TripDetails;
import com.lorvalor.bradwillcabs.TripsHistory;

import app.config.ApiConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the TripsHistory screen that created it and adds one row per trip to its container; a tap
 * on a row opens that trip's details.
 */
public class TripsHistoryHelper {
    public static TripsHistory screen;

    public TripsHistoryHelper(TripsHistory screen) {
        TripsHistoryHelper.screen = screen;
    }

    /**
     * Throws JSONException before addView if pickup, destination, date, final_total or tripID is
     * missing, so a bad trip leaves no half-filled row in the list.
     */
    public static void addTrip(JSONObject trip) throws JSONException {
        View row = TripsHistory.inflater.inflate(R.layout.trip_row, TripsHistory.container, false);
        ((TextView) row.findViewById(R.id.pickup)).setText(trip.getString("pickup"));
        ((TextView) row.findViewById(R.id.destination)).setText(trip.getString("destination"));
        ((TextView) row.findViewById(R.id.date)).setText(trip.getString("date"));
        ((TextView) row.findViewById(R.id.amount)).setText(trip.getString("final_total"));
        final String tripId = trip.getString("tripID");
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(screen, TripDetails.class);
                i.putExtra(ApiConstants.tripIdExtra, tripId);
                screen.startActivity(i);
            }
        });
        TripsHistory.container.addView(row);
    }
}
