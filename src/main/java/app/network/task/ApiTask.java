/*
 * Base for every server call: a subclass passes a path and optional name/value pairs, and the task
 * runs the request off the main thread, then dispatches on the reply. The constructor decides GET
 * or POST, doInBackground fills responseBody, responseJson and succeeded, and onPostExecute reads
 * them on the main thread to choose onSuccess, the server-message toast or the network-error
 * toast. As an AsyncTask, each instance can be executed only once.
 */
package app.network.task;

import androidx.appcompat.app.AppCompatActivity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.lorvalor.bradwillcabs.BradWill;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import app.config.ApiConstants;
import app.prefs.PrefKeys;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shape that the tasks share: a GET (no fields) or a form POST (name, value, ...) to the API
 * with the stored bearer token, behind a progress dialog. A reply with status true goes to
 * onSuccess; one with status false toasts the server's message; no reply toasts
 * NETWORK_ERROR_MESSAGE.
 */
public abstract class ApiTask extends AsyncTask {
    public AppCompatActivity activity;
    public ProgressDialog progressDialog;
    public String path;
    public List<NameValuePair> postParameters;
    /**
     * Both timeouts are in milliseconds: 100000 ms is 100 seconds for connecting and for waiting
     * on each read.
     */
    public int connectTimeout = 100000;
    public int socketTimeout = 100000;
    public String responseBody;
    /**
     * Stays null unless a reply parsed as JSON with a boolean status; onPostExecute treats null as
     * no reply at all.
     */
    public JSONObject responseJson = null;
    public boolean succeeded = false;

    /**
     * Fields alternate name then value, e.g. ("phone", p, "password", w) gives two pairs; an odd
     * count throws ArrayIndexOutOfBoundsException. With no fields postParameters stays null, which
     * later selects GET.
     */
    public ApiTask(AppCompatActivity activity, String path, String... fields) {
        this.activity = activity;
        this.path = path;
        this.progressDialog = new ProgressDialog(activity);
        if (fields.length > 0) {
            postParameters = new ArrayList<NameValuePair>();
            for (int i = 0; i < fields.length; i += 2) {
                postParameters.add(new BasicNameValuePair(fields[i], fields[i + 1]));
            }
        }
    }

    public abstract void onSuccess() throws JSONException;

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage("Working...");
        // Not cancelable, so the rider cannot dismiss it; only onPostExecute does.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public Object doInBackground(Object[] params) {
        try {
            HttpRequestBase request;
            if (postParameters == null) {
                request = new HttpGet(ApiConstants.BASE_URL + path);
            } else {
                HttpPost httpPost = new HttpPost(ApiConstants.BASE_URL + path);
                httpPost.setEntity(new UrlEncodedFormEntity(postParameters));
                request = httpPost;
            }
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
            HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            request.addHeader("Cache-Control", "no-cache");
            // The stored access token is sent on every call, login and register included.
            request.addHeader("Authorization", "Bearer " + BradWill.preferences.getValue(PrefKeys.ACCESS_TOKEN));
            HttpResponse response = httpClient.execute(request);
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "iso-8859-1"), 8);
            StringBuilder sBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are rejoined with newlines, which JSON parsing ignores between tokens.
                sBuilder.append(line + "\n");
            }
            reader.close();
            responseBody = sBuilder.toString();
            responseJson = new JSONObject(responseBody);
            // A missing or non-boolean status throws here and lands in the catch, so the reply is
            // reported as a network error.
            succeeded = responseJson.getBoolean("status");
        } catch (Exception e) {
            Log.d("ERROR_NET", String.valueOf(e.getMessage()));
            responseJson = null;
            return "Error";
        }
        return "OK";
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        if (responseJson == null) {
            Toast.makeText(activity, ApiConstants.NETWORK_ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d(path, responseBody);
        // A JSONException from onSuccess or from a missing message is only logged, so the rider
        // sees nothing.
        try {
            if (succeeded) {
                onSuccess();
            } else {
                toastMessage();
            }
        } catch (JSONException e) {
            Log.d("JSON_EXCEPTION", e.getMessage());
        }
    }

    /**
     * Used by the failure path and by subclasses that show the server's message on success.
     */
    public void toastMessage() throws JSONException {
        Toast.makeText(activity, responseJson.getString("message"), Toast.LENGTH_LONG).show();
    }
}
