/*
 * Password recovery screen: the recover button starts ForgotPasswordTask when online and toasts
 * the offline message otherwise. The phone field is replaced on each onCreate, so the task reads
 * whichever Recover was created last.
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
import app.network.task.ForgotPasswordTask;

public class Recover extends AppCompatActivity implements View.OnClickListener {
    // Read by ForgotPasswordTask.
    public static EditText phoneInput;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recover);

        phoneInput = (EditText) findViewById(R.id.phone);
        findViewById(R.id.recover).setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        if (BradWill.connectivity.isConnected()) {
            new ForgotPasswordTask(this).execute();
        } else {
            Toast.makeText(this, ApiConstants.offlineMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
