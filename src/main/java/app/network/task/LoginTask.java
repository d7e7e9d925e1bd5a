/*
 * Runs the login POST. On success it stores the returned token in preferences for later request
 * headers, inserts the returned name and phone into the session table, then starts the main screen
 * without finishing the login screen.
 */
package app.network.task;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;

import com.lorvalor.bradwillcabs.BradWill;
import com.lorvalor.bradwillcabs.MainActivity;

import app.prefs.PrefKeys;

import org.json.JSONException;

/**
 * Posts the phone and password to login. On success it keeps the access token, writes the session
 * row that Welcome looks for and opens MainActivity.
 */
public class LoginTask extends ApiTask {

    public LoginTask(AppCompatActivity activity, String phone, String password) {
        super(activity, "login", "phone", phone, "password", password);
    }

    @Override
    public void onSuccess() throws JSONException {
        BradWill.preferences.setValue(PrefKeys.ACCESS_TOKEN, responseJson.getString("access_token"));
        // If name or phone is missing, the token is already stored, but no row is written and
        // MainActivity is not opened.
        BradWill.database.execSQL("INSERT INTO " + PrefKeys.tableName + " (name, phone) VALUES (?, ?)",
                new Object[] { responseJson.getString("name"), responseJson.getString("phone") });
        activity.startActivity(new Intent(activity, MainActivity.class));
    }
}
