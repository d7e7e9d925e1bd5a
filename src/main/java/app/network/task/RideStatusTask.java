/*
 * Asks the server for the signed-in user's current ride and brings the main screen's ride panels
 * in line with it. doInBackground sends an authorized GET to check/ride and parses the reply into
 * the static rideResponse, driver and rideDetails. onPostExecute then branches on
 * rideDetails.ride_status. A cancelled ride whose is_cancelled.status is false resets the booking
 * panels, a completed ride whose driver rating is zero or below opens RateTrip, and any other
 * status fills in and shows the driver panel. No dialog is shown and nothing is reported on
 * failure; results stay in static fields after the task ends.
 */
package app.network.task;

import androidx.appcompat.app.AppCompatActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.lorvalor.bradwillcabs.BradWill;
import com.lorvalor.bradwillcabs.MainActivity;
import com.lorvalor.bradwillcabs.R;
import com.lorvalor.bradwillcabs.RateTrip;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import app.config.ApiConstants;
import app.prefs.PrefKeys;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class RideStatusTask extends AsyncTask {

    public static InputStream responseStream = null;
    public static String responseBody;
    public static String statusCodeText = null;
    /**
     * Static, so an earlier run's reply can remain here. onPostExecute also needs this instance's
     * succeeded, which starts false, so a run that fails before parsing does nothing with the old
     * reply.
     */
    public static JSONObject rideResponse = null;
    public HttpParams httpParams;
    public boolean succeeded = false;
    public AppCompatActivity activity;
    /**
     * Milliseconds: 10 seconds to connect and 10 seconds between reads, a tenth of the other
     * tasks' timeouts.
     */
    public int connectTimeout = 10000;
    public int socketTimeout = 10000;
    public static String rideId;
    public static JSONObject driver;
    public static JSONObject rideDetails;
    public static String finalTotal;
    public static String driverAvatar;

    public RideStatusTask(AppCompatActivity activity) {
        this.activity = activity;
        httpParams = new BasicHttpParams();
    }

    @Override
    public void onPreExecute() {
        // No progress dialog is created, so the screen stays usable during the check.
        super.onPreExecute();
    }
    // Failure cases
    // ERROR0 = Timeout (HTTP 504)
    // ERROR1 = UnsupportedEncodingException
    // ERROR2 = ClientProtocolException
    // ERROR5 = Reading the response failed
    @SuppressLint("WrongThread")

    @Override
    public Object doInBackground(Object[] params) {
        if (isCancelled()) {
            return null;
        }
        // Only a cancellation that arrives after the first check publishes progress
        if (isCancelled()) {
            publishProgress(3);
            return null;
        }
        try {
            // The GET carries no parameters or body, only the headers below.
            HttpGet httpGet = new HttpGet(ApiConstants.BASE_URL + "check/ride");
            HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
            HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
            // Set up httpClient
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            // Adding request headers
            httpGet.addHeader("Cache-Control", "no-cache");
            // The token is read from preferences on each run and added with no check of its value.
            httpGet.addHeader("Authorization", "Bearer " + BradWill.preferences.getValue(PrefKeys.ACCESS_TOKEN));
            HttpResponse response = httpClient.execute(httpGet);
            // Gather response code
            int statusCode = response.getStatusLine().getStatusCode();
            statusCodeText = String.valueOf(statusCode);
            // A 504 returns before rideResponse is reassigned; succeeded stays false, so the old
            // reply is ignored.
            if (statusCode == 504) { // Timeout
                httpClient.getConnectionManager().shutdown();
                Log.d("ERROR_NET", "ERROR0");
                return "Error";
            }
            Log.d("CODE", statusCodeText);
            HttpEntity entity = response.getEntity();
            responseStream = entity.getContent();
        } catch (UnsupportedEncodingException e) {
            Log.d("ERROR_NET", "ERROR1");
            return "Error";
        } catch (ClientProtocolException e) {
            Log.d("ERROR_NET", "ERROR2");
            return "Error";
        } catch (IOException e) {
            Log.d("ERROR_NET", e.getMessage());
            return "Error";
        } catch (Exception e) {
            Log.d("ERROR_NET", e.getMessage());
            return "Error";
        }
        // Convert response to String
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
            StringBuilder sBuilder = new StringBuilder();

            String line = null;
            while ((line = reader.readLine()) != null) {
                sBuilder.append(line + "\n");
            }
            responseStream.close();
            // responseBody is static and is logged as is in onPostExecute.
            responseBody = sBuilder.toString();
        } catch (Exception e) {
            Log.d("ERROR_NET", "ERROR5");
            return "Error";
        }
        try {
            // rideResponse and succeeded are assigned before driver and rideDetails are read. A
            // reply missing either object returns Error with succeeded cleared again.
            rideResponse = new JSONObject(responseBody);
            // Set success flags here
            succeeded = rideResponse.getBoolean("status");
            driver = rideResponse.getJSONObject("driver");
            rideDetails = rideResponse.getJSONObject("rideDetails");
        } catch (JSONException e) {
            succeeded = false;
            Log.d("ERROR_NET", e.getMessage());
            return "Error";
        }
        if (isCancelled()) {
            publishProgress(3);
            return null;
        } else {
            return statusCodeText;
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A null rideResponse or a false succeeded leaves the screen untouched, with no toast.
        if (rideResponse != null) {
            Log.d("GET_REQUESTS", responseBody);
            if (succeeded) {
                try{
                    // Response was successful
                    RideStatusTask.rideId = Integer.toString(RideStatusTask.rideDetails.getInt("rideID"));
                    RideState.requestId = null;

                    // Each status is trimmed and compared ignoring case, so surrounding spaces or
                    // a different case still match the constant; a missing ride_status throws and
                    // skips every UI change below.
                    if (rideDetails.getString("ride_status").trim().equalsIgnoreCase(ApiConstants.RIDE_STATUS_CANCELLED) ||
                            rideDetails.getString("ride_status").trim().equalsIgnoreCase(ApiConstants.RIDE_STATUS_COMPLETED)) {
                        if (rideDetails.getString("ride_status").trim().equalsIgnoreCase(ApiConstants.RIDE_STATUS_CANCELLED)){
                            // ride was cancelled
                            if (!rideDetails.getJSONObject("is_cancelled").getBoolean("status")) {
                                MainActivity.driverInfoLayout.setVisibility(View.GONE);
                                MainActivity.destinationLayout.setVisibility(View.GONE);
                                MainActivity.pickupLayout.setVisibility(View.VISIBLE);
                                MainActivity.destinationText.setText("Set destination");
                                MainActivity.rideStartedButton.setVisibility(View.GONE);
                                MainActivity.rideStatusLayout.setVisibility(View.GONE);
                                MainActivity.googleMap.clear();
                            }

                        }
                        else {
                            // ride history complete ...
                            if(driver.getJSONObject("rating").getInt("rating") <= 0) {
                                finalTotal = rideDetails.getJSONObject("payments").getString("final_total");
                                driverAvatar = driver.getString("avatar");
                                Intent i = new Intent(activity, RateTrip.class);
                                activity.startActivity(i);
                            }
                        }
                    }
                    else {
                        // Ride is in progress
                        MainActivity.driverNameText.setText(driver.getString("driverName"));
                        MainActivity.driverRegText.setText(driver.getString("reg"));
                        MainActivity.carModelText.setText(driver.getString("make")+ " "+ driver.getString("model"));
                        MainActivity.driverPhoneText.setText(driver.getString("driverPhone"));

                        // Set driver avatar
                        Picasso.get().load(driver.getString("avatar"))
                                .into(MainActivity.driverAvatarImage, null);
                        MainActivity.driverInfoLayout.setVisibility(View.VISIBLE);
                        MainActivity.searchingLayout.setVisibility(View.GONE);
                        MainActivity.rideStatusLayout.setVisibility(View.VISIBLE);
                        MainActivity.fareEstimateLayout.setVisibility(View.GONE);
                        MainActivity.vehicleTypesLayout.setVisibility(View.GONE);
                        // Accepted and arrived rides offer the cancel button, a started ride shows
                        // the ride-started button instead, and any other status leaves both
                        // buttons as they were.
                        if(rideDetails.getString("ride_status").trim().equalsIgnoreCase(ApiConstants.RIDE_STATUS_ACCEPTED) ||
                                rideDetails.getString("ride_status").trim().equalsIgnoreCase(ApiConstants.RIDE_STATUS_ARRIVED)){
                            MainActivity.cancelRideButton.setVisibility(View.VISIBLE);
                            MainActivity.rideStartedButton.setVisibility(View.GONE);
                        }
                        else if(rideDetails.getString("ride_status").trim().equalsIgnoreCase(ApiConstants.RIDE_STATUS_STARTED)){
                            MainActivity.rideStartedButton.setVisibility(View.VISIBLE);
                            MainActivity.cancelRideButton.setVisibility(View.GONE);
                        }
                        // The request, pickup and destination panels are hidden while a ride is in
                        // progress.
                        MainActivity.requestRideLayout.setVisibility(View.GONE);
                        MainActivity.searchingLayout.setVisibility(View.GONE);
                        MainActivity.rideStatusLayout.setVisibility(View.VISIBLE);

                        MainActivity.destinationLayout.setVisibility(View.GONE);
                        MainActivity.pickupLayout.setVisibility(View.GONE);
                        AnimationUtils.loadAnimation(this.activity, R.anim.slide_up);
                    }
                }
                catch (JSONException e1){
                    // The failure is only logged; steps applied before the throwing lookup stay in
                    // effect.
                    Log.d("JSON_EXCEPTION", e1.getMessage());
                }
            }
        }
    }

}
