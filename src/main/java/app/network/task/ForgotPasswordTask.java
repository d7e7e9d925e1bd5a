/*
 * Asks the server to reset the password for the phone number typed on the Recover screen and, when
 * it agrees, opens Login. onPreExecute shows a blocking progress dialog. doInBackground posts the
 * phone as a form field and parses the reply into responseJson, succeeded and errorMessage.
 * onPostExecute dismisses the dialog and acts on those fields rather than on the returned value.
 * responseStream, responseBody, statusCodeText and errorMessage are static, so every instance
 * shares them and they keep the last run's values.
 */
package app.network.task;

import androidx.appcompat.app.AppCompatActivity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.lorvalor.bradwillcabs.auth.Login;
import com.lorvalor.bradwillcabs.auth.Recover;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import app.config.ApiConstants;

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

public class ForgotPasswordTask extends AsyncTask {
    public static InputStream responseStream = null;
    public static String responseBody = "";
    public static String statusCodeText = null;
    public AppCompatActivity activity;
    public ProgressDialog progressDialog;
    public HttpParams httpParams;
    /**
     * Both timeouts are in milliseconds, so each is 100 seconds; they reach the client through
     * httpParams.
     */
    public int connectTimeout = 100000;
    public int socketTimeout = 100000;
    public JSONObject responseJson = null;
    public boolean succeeded = false;
    public static String errorMessage;
    public ForgotPasswordTask(AppCompatActivity activity) {
        this.activity = activity;
        // Created per task so that onPreExecute can show it and onPostExecute can dismiss it
        // around the request.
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
            HttpPost httpPost = new HttpPost(ApiConstants.BASE_URL + "forgot_password");
            HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
            HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
            // Set up httpClient
            // Set up POST request
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            // Adding POST parameters
            List<NameValuePair> postParameters = new ArrayList<NameValuePair>(2);
            // The phone is read from the static Recover.phoneInput as typed, untrimmed and
            // unchecked; an empty field sends an empty value.
            postParameters.add(new BasicNameValuePair("phone", Recover.phoneInput.getText().toString()));
            httpPost.setEntity(new UrlEncodedFormEntity(postParameters));
            HttpResponse response = httpClient.execute(httpPost);
            // Gather response code
            int statusCode = response.getStatusLine().getStatusCode();
            statusCodeText = String.valueOf(statusCode);
            // A 504 ends the task before any body is read, so responseJson stays null and the
            // network error toast follows. Other statuses, 4xx and 5xx included, fall through and
            // their body is parsed.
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
            // The body is decoded as ISO-8859-1 and each line gets a trailing newline: a reply
            // {"status":true} becomes that text plus \n, which the JSON parser ignores.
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
        try {
            // Cleared first because the field is static and may still hold an earlier run's
            // message.
            errorMessage = null;
            // Set to appropriate JSONObject here
            responseJson = new JSONObject(responseBody);
            // Set success flags here
            succeeded = responseJson.getBoolean("status");
            // A false status with no message key makes getString throw and the task returns Error.
            // responseJson is already set by then, so onPostExecute finds a failed reply with a
            // null errorMessage and returns without a toast.
            if(!succeeded)
                errorMessage = responseJson.getString("message");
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
        progressDialog.dismiss();
        // Null here means the request, the read or the JSON parse failed.
        if (responseJson != null) {
            Log.d("JSON_REG", responseBody);
            if (succeeded) {
                Intent i = new Intent(activity, Login.class);
                // The phone goes to Login under PHONE_EXTRA only while Recover.phoneInput is not
                // null.
                if(Recover.phoneInput != null)
                    i.putExtra(ApiConstants.PHONE_EXTRA, Recover.phoneInput.getText().toString());
                activity.startActivity(i);
            }
            else{
                if(errorMessage == null)
                    return;
                Toast.makeText(this.activity, errorMessage, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        else {
            Toast.makeText(this.activity, ApiConstants.NETWORK_ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
        }
    }
}
