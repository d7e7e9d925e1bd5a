/*
 * Login screen: the login button runs LoginTask with the typed phone and password when a network
 * is present and otherwise toasts the offline message, while forgot-password opens Recover. Input
 * is sent as typed; no field is checked here.
 */
package com.lorvalor.bradwillcabs.auth;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvalor.bradwillcabs.BradWill;
import com.lorvalor.bradwillcabs.R;

import app.config.ApiConstants;
import app.network.task.LoginTask;

public class Login extends AppCompatActivity implements View.OnClickListener {
    public EditText phoneInput;
    public EditText passwordInput;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        phoneInput = (EditText) findViewById(R.id.phone);
        passwordInput = (EditText) findViewById(R.id.password);
        // ForgotPasswordTask and RegisterTask pass the rider's phone along.
        if (getIntent().hasExtra(ApiConstants.PHONE_EXTRA)) {
            // Only the phone is prefilled, from the PHONE_EXTRA string.
            phoneInput.setText(getIntent().getStringExtra(ApiConstants.PHONE_EXTRA));
        }

        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.forgotPassword).setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
        case R.id.login:
            if (BradWill.connectivity.isConnected()) {
                // Text is read at click time, so edits made up to the tap are sent, and an empty
                // field is sent as an empty string.
                new LoginTask(this, phoneInput.getText().toString(), passwordInput.getText().toString()).execute();
            } else {
                Toast.makeText(this, ApiConstants.offlineMessage, Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.forgotPassword:
            startActivity(new Intent(this, Recover.class));
            break;
        }
    }
}
