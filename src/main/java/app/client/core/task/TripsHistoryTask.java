/*
 * Loads the rider's trips with a GET to trips and rebuilds the history list from scratch each time
 * it runs.
 */
package app.client.core.task;

import androidx.appcompat.app.AppCompatActivity;

import android.view.View;

import com.lorvalor.bradwillcabs.TripsHistory;

import app.client.core.helper.TripsHistoryHelper;
import app.network.task.ApiTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fetches the rider's trips and lists them on TripsHistory, or shows the noTrips panel when there
 * are none.
 */
public class TripsHistoryTask extends ApiTask {

    public TripsHistoryTask(AppCompatActivity activity) {
        super(activity, "trips");
    }

    @Override
    public void onSuccess() throws JSONException {
        JSONArray trips = responseJson.getJSONArray("trips");
        // Clearing first keeps a repeated run from stacking duplicate rows.
        TripsHistory.container.removeAllViews();
        if (trips.length() == 0) {
            TripsHistory.container.setVisibility(View.GONE);
            TripsHistory.noTripsLayout.setVisibility(View.VISIBLE);
            TripsHistory.messageText.setText("You have no trips yet.");
            return;
        }
        TripsHistory.container.setVisibility(View.VISIBLE);
        TripsHistory.noTripsLayout.setVisibility(View.GONE);
        // Rows are appended in response order; if addTrip throws, the loop stops and later trips
        // are not shown, though earlier rows stay.
        for (int i = 0; i < trips.length(); i++) {
            TripsHistoryHelper.addTrip(trips.getJSONObject(i));
        }
    }
}
