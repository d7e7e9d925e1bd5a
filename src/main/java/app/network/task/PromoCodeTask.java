/*
 * Applies the coupon typed on the promo screen for the signed-in user and reports the outcome in a
 * toast. onPreExecute shows a blocking progress dialog. doInBackground posts the coupon with the
 * stored access token as a bearer header and parses the reply into responseJson and succeeded.
 * onPostExecute dismisses the dialog and, from those fields, sets or clears the static promoId.
 * Only promoId and responseStream are static; the other fields belong to a single task.
 */
package app.network.task;

import androidx.appcompat.app.AppCompatActivity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.lorvalor.bradwillcabs.BradWill;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import app.config.ApiConstants;
import app.prefs.PrefKeys;
import app.promo.PromoScreen;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoCodeTask extends AsyncTask {
    public static InputStream responseStream = null;
    public String responseBody = "";
    public ProgressDialog progressDialog;
    public HttpParams httpParams;
    /**
     * Milliseconds: 100 seconds each to connect and between reads.
     */
    public int connectTimeout = 100000;
    public int socketTimeout = 100000;
    public JSONObject responseJson = null;
    /**
     * Holds the accepted promotion's numeric promoID as a decimal string, or null after a rejected
     * coupon or a failed request; being static, it stays readable after the task ends.
     */
    public static String promoId;
    public boolean succeeded = false;
    public AppCompatActivity activity;
    /**
     * Set only in onPostExecute from the reply's message; if it stays null, the generic
     * invalid-code toast is shown.
     */
    public String errorMessage = null;
    public String statusCodeText;

    public PromoCodeTask(AppCompatActivity activity) {
        this.activity = activity;
        this.progressDialog = new ProgressDialog(this.activity);
        httpParams = new BasicHttpParams();
    }
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage("Working...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    // Failure cases
    // ERROR0 = Timeout (HTTP 504)
    // ERROR1 = UnsupportedEncodingException
    // ERROR2 = ClientProtocolException
    // ERROR5 = Reading the response failed
    @SuppressLint("WrongThread")

    @Override
    public Object doInBackground(Object[] objects) {
        if (isCancelled()) {
            return null;
        }
        // Only a cancellation that arrives after the first check publishes progress
        if (isCancelled()) {
            publishProgress(3);
            return null;
        }
        try {
            HttpPost httpPost = new HttpPost(ApiConstants.BASE_URL + "promocode/apply");
            HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
            HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
            // Set up httpClient
            // Set up POST request
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            // Adding POST parameters
            List<NameValuePair> postParameters = new ArrayList<NameValuePair>(2);
            // Taken from the static PromoScreen.couponInput as typed, with no trimming or empty
            // check.
            postParameters.add(new BasicNameValuePair("coupon", PromoScreen.couponInput.getText().toString()));
            httpPost.addHeader("Cache-Control", "no-cache");
            // The access token is read from preferences at send time and added with no check of
            // its value.
            httpPost.addHeader("Authorization", "Bearer " + BradWill.preferences.getValue(PrefKeys.ACCESS_TOKEN));
            httpPost.setEntity(new UrlEncodedFormEntity(postParameters));
            HttpResponse response = httpClient.execute(httpPost);
            // Gather response code
            int statusCode = response.getStatusLine().getStatusCode();
            statusCodeText = String.valueOf(statusCode);
            // As in the other tasks, a 504 leaves responseJson null, so onPostExecute clears
            // promoId and shows the network error toast.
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
            // ISO-8859-1 decoding turns each non-ASCII UTF-8 character into several Latin-1 ones,
            // so an é in the server's message shows as Ã©.
            BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
            StringBuilder sBuilder = new StringBuilder();

            String line = null;
            while ((line = reader.readLine()) != null) {
                sBuilder.append(line + "\n");
            }
            responseStream.close();
            responseBody = sBuilder.toString();
        } catch (Exception e) {
            Log.d("ERROR_NET", "ERROR5");
            return "Error";
        }
        // A reply without status still sets responseJson before getBoolean throws, so succeeded
        // stays false and onPostExecute treats it as a rejected coupon.
        try {
            // Set to appropriate JSONObject here
            responseJson = new JSONObject(responseBody);
            // Set success flags here
            succeeded = responseJson.getBoolean("status");
        } catch (JSONException e) {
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

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        this.progressDialog.dismiss();
        // The outcome rests on responseJson and succeeded, not on result.
        if (responseJson != null) {
            Log.d("PROMO_CODE", responseBody);
            if (this.succeeded) {
                try {
                    // getInt also accepts a numeric string, so promoID 42 or "42" both give "42".
                    // A missing or non-numeric promoID lands in the catch, which returns with no
                    // toast and leaves promoId at its previous value.
                    promoId = Integer.toString(responseJson.getInt("promoID"));
                    Toast.makeText(this.activity, "Promo Code applied successfully", Toast.LENGTH_LONG).show();
                } catch (JSONException e1) {
                    Log.d("ERROR_NET", e1.getMessage());
                    return;
                }
            } else{
                // Cleared first so a rejected coupon leaves no earlier promotion id behind.
                promoId = null;
                try {
                    // A missing message is only printed; errorMessage stays null and the generic
                    // toast below is used.
                    this.errorMessage = responseJson.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(this.errorMessage != null) {
                    Toast.makeText(this.activity, this.errorMessage, Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(this.activity, "Promo Code appears invalid", Toast.LENGTH_LONG).show();
                return;
            }
        }
        else {
            // A failed request clears promoId just as a rejected coupon does.
            promoId = null;
            Toast.makeText(this.activity, ApiConstants.NETWORK_ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
        }
    }
}
