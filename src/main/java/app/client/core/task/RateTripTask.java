/*
 * Sends the chosen rating for the current ride to ride/rate. On success it toasts the server's
 * message, opens the main screen and finishes the rating screen.
 */
package app.client.core.task;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;

import com.lorvalor.bradwillcabs.MainActivity;
import com.lorvalor.bradwillcabs.RateTrip;

import app.network.task.ApiTask;
import app.network.task.RideStatusTask;

import org.json.JSONException;

/**
 * Posts RateTrip's rating for the ride that RideStatusTask found, then returns to MainActivity.
 */
public class RateTripTask extends ApiTask {

    public RateTripTask(AppCompatActivity activity) {
        // The ride id and rating are read from static fields once, when the task is built, so both
        // must be set before construction.
        super(activity, "ride/rate", "rideID", RideStatusTask.rideId, "rating", RateTrip.rating);
    }

    @Override
    public void onSuccess() throws JSONException {
        toastMessage();
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
