/*
 * Lists the rider's past trips, loaded by TripsHistoryTask, and falls back to a tap-to-retry panel
 * when offline. onCreate binds the container, the noTrips panel, its message text and a layout
 * inflater into static fields, then either starts the task or shows the offline state. Tapping the
 * panel retries the same way.
 */
package com.lorvalor.bradwillcabs;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.config.ApiConstants;
import app.client.core.helper.TripsHistoryHelper;
import app.client.core.task.TripsHistoryTask;

public class TripsHistory extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so they hold the views and inflater of the most recently created instance and are
     * shared by every instance.
     */
    public static LinearLayout container;
    public static RelativeLayout noTripsLayout;
    public static LayoutInflater inflater;
    public static TextView messageText;

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
        case R.id.noTrips:
            if (BradWill.connectivity.isConnected()) {
                // When online, visibility and the message text are left unchanged here.
                new TripsHistoryTask(this).execute();
            } else {
                // This is the same offline state as in onCreate; keep the two in step when
                // changing the text or visibility.
                container.setVisibility(View.GONE);
                noTripsLayout.setVisibility(View.VISIBLE);
                messageText.setText("You seem to be offline. Click to retry.");
                Toast.makeText(this, ApiConstants.offlineMessage, Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trips_history);

        // Constructed after setContentView and before the static views below are assigned; the
        // instance is not kept here.
        new TripsHistoryHelper(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("History");

        container = (LinearLayout) findViewById(R.id.container);
        noTripsLayout = (RelativeLayout) findViewById(R.id.noTrips);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        messageText = (TextView) findViewById(R.id.message);

        // Set listener
        noTripsLayout.setOnClickListener(this);

        if (BradWill.connectivity.isConnected()) {
            // Load trips history
            new TripsHistoryTask(this).execute();
        } else {
            container.setVisibility(View.GONE);
            noTripsLayout.setVisibility(View.VISIBLE);
            messageText.setText("You seem to be offline. Click to retry.");
            Toast.makeText(this, ApiConstants.offlineMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // finish closes the screen; super still runs and its result is returned.
            this.finish();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

}
