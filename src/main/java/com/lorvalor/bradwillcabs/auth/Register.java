/*
 * Sign-up screen that collects name, phone and password. The register button sends them through
 * RegisterTask when a network is present and otherwise shows the offline toast; success moves on
 * to Login.
 */
package com.lorvalor.bradwillcabs.auth;

import androidx.appcompat.app.AppCompatActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvalor.bradwillcabs.BradWill;
import com.lorvalor.bradwillcabs.R;

import app.config.ApiConstants;
import app.network.task.RegisterTask;

public class Register extends AppCompatActivity implements View.OnClickListener {
    /**
     * Instance fields, unlike Recover's static one, because RegisterTask receives the values as
     * arguments.
     */
    public EditText nameInput;
    public EditText phoneInput;
    public EditText passwordInput;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);

        nameInput = (EditText) findViewById(R.id.name);
        phoneInput = (EditText) findViewById(R.id.phone);
        passwordInput = (EditText) findViewById(R.id.password);
        findViewById(R.id.register).setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        if (BradWill.connectivity.isConnected()) {
            // Values are passed as typed, unchecked, and read at the moment of the tap.
            new RegisterTask(this, nameInput.getText().toString(), phoneInput.getText().toString(),
                    passwordInput.getText().toString()).execute();
        } else {
            Toast.makeText(this, ApiConstants.offlineMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
