/*
 * A one-shot POST whose only success effect is a toast, the same toast ApiTask shows for a false
 * status.
 */
package app.client.core.task;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvalor.bradwillcabs.TripDetails;

import app.network.task.ApiTask;

import org.json.JSONException;

/**
 * Reports the trip that TripDetails shows and toasts the server's reply.
 */
public class ReportTripTask extends ApiTask {

    public ReportTripTask(AppCompatActivity activity) {
        // The trip id is captured from the static field when the task is built, so it must already
        // be set.
        super(activity, "trip/report", "tripID", TripDetails.tripId);
    }

    @Override
    public void onSuccess() throws JSONException {
        toastMessage();
    }
}
