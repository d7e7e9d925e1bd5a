/*
 * Requests one trip by id through trip/details and, on a true status, copies the trip's fields and
 * its nested driver's into the details screen's static views. Picasso loads the driver's avatar
 * asynchronously into the image view.
 */
package app.client.core.task;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvalor.bradwillcabs.TripDetails;
import com.squareup.picasso.Picasso;

import app.network.task.ApiTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one trip and fills TripDetails' views with it and its driver.
 */
public class TripDetailsTask extends ApiTask {

    public TripDetailsTask(AppCompatActivity activity, String tripId) {
        super(activity, "trip/details", "tripID", tripId);
    }

    @Override
    public void onSuccess() throws JSONException {
        JSONObject trip = responseJson.getJSONObject("trip");
        // The driver object is fetched before any view is set, so a missing trip or driver throws
        // JSONException, which ApiTask only logs, and no view changes.
        JSONObject driver = trip.getJSONObject("driver");
        TripDetails.pickupText.setText(trip.getString("pickup"));
        TripDetails.destinationText.setText(trip.getString("destination"));
        TripDetails.amountText.setText(trip.getString("final_total"));
        TripDetails.driverNameText.setText(driver.getString("driverName"));
        TripDetails.numberPlateText.setText(driver.getString("reg"));
        // Make and model are joined with one space, e.g. make "A" and model "B" show as "A B".
        TripDetails.makeText.setText(driver.getString("make") + " " + driver.getString("model"));
        TripDetails.driverPhoneText.setText(driver.getString("driverPhone"));
        Picasso.get().load(driver.getString("avatar")).into(TripDetails.driverImage, null);
    }
}
