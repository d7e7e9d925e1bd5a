/*
 * Creates an account with a POST to register and, on success, hands the entered phone to Login so
 * the rider only types the password.
 */
package app.network.task;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;

import com.lorvalor.bradwillcabs.auth.Login;

import app.config.ApiConstants;

/**
 * Posts a new account to register. On success it opens Login with the phone filled in.
 */
public class RegisterTask extends ApiTask {
    /**
     * Kept so onSuccess can pass the phone on; the POST pairs are not read back after
     * construction.
     */
    public String phone;

    public RegisterTask(AppCompatActivity activity, String name, String phone, String password) {
        super(activity, "register", "name", name, "phone", phone, "password", password);
        this.phone = phone;
    }

    @Override
    public void onSuccess() {
        Intent i = new Intent(activity, Login.class);
        i.putExtra(ApiConstants.PHONE_EXTRA, phone);
        activity.startActivity(i);
    }
}
