/*
 * Shows one trip's pickup, destination, fare and driver details and lets the rider call the driver
 * or report the trip. onCreate reads the trip id from the launching intent and binds the views
 * into static fields. When online it starts TripDetailsTask with that id; when offline it shows a
 * tap-to-retry panel instead. onClick handles the call button, the report button and the retry
 * panel, ending in a toast whenever a branch does not return early. The CALL_PHONE permission is
 * checked and requested both at start-up and before each call.
 */
package com.lorvalor.bradwillcabs;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.config.ApiConstants;
import app.client.core.task.ReportTripTask;
import app.client.core.task.TripDetailsTask;

import de.hdodenhof.circleimageview.CircleImageView;

public class TripDetails extends AppCompatActivity implements View.OnClickListener {

    /**
     * These static fields hold the views of the most recently created instance and are shared by
     * every instance, so they point to this screen only after its onCreate has run.
     */
    public static TextView pickupText;
    public static TextView destinationText;
    public static TextView driverNameText;
    public static TextView numberPlateText;
    public static TextView makeText;
    public static TextView driverPhoneText;
    public static TextView amountText;
    public static Button reportButton;
    public static CircleImageView driverImage;
    /**
     * Set in onCreate from the intent extra and reused by the retry panel; it stays null if the
     * extra is missing.
     */
    public static String tripId = null;

    public static LinearLayout mainContainer;
    public static LinearLayout driverLayout;
    public static RelativeLayout noInternetLayout;
    public ImageButton callButton;

    public static WindowManager.LayoutParams windowParams;
    public static DisplayMetrics displayMetrics;

    public Intent intent = null;

    // Checks whether all given permissions are granted.
    public static boolean hasPermissions(final Context context, final String... permissions) {
        // Returns true below Android M, when context or permissions is null, or when the list is
        // empty. Otherwise it returns false as soon as one permission is not granted, so for two
        // permissions with the second denied it returns false after two checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (final String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onClick(final View view) {
        String reason = ApiConstants.errorMessage;

        switch (view.getId()) {
        case R.id.callDriver:
            // Checks for permission
            final String[] CALL_PERMISSIONS = { android.Manifest.permission.CALL_PHONE };
            if (!hasPermissions(this, CALL_PERMISSIONS)) {
                // The request only shows a prompt; the call below is still attempted at once,
                // without waiting for the answer.
                ActivityCompat.requestPermissions(this, CALL_PERMISSIONS, 01);
            }
            // Calls the driver's number if one is shown
            if (driverPhoneText != null) {
                Log.d("PHONE_NUMBER", driverPhoneText.getText().toString());

                try {
                    // A blank or whitespace-only number shows the unavailable toast and returns,
                    // so only one toast appears.
                    if (driverPhoneText.getText().toString().trim().length() > 0) {

                        final Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + driverPhoneText.getText().toString()));

                        startActivity(callIntent);
                    } else {
                        Toast.makeText(this, ApiConstants.callUnavailableMessage, Toast.LENGTH_SHORT).show();
                    }
                    return;
                } catch (Exception e) {}
            }

            // Reached when driverPhoneText is null, or when building or starting the call throws,
            // since the catch above swallows the exception and falls through.
            reason = ApiConstants.callUnavailableMessage;

            break;
        case R.id.report:
            if (BradWill.connectivity.isConnected()) {
                new ReportTripTask(this).execute();
                return;
            }

            // Only reached when offline; the report is not sent.
            reason = ApiConstants.offlineMessage;

            break;
        // A tap on the offline panel re-checks connectivity, swaps visibility and, when online,
        // starts TripDetailsTask again.
        case R.id.noInternet:
            if (BradWill.connectivity.isConnected()) {
                mainContainer.setVisibility(View.VISIBLE);
                noInternetLayout.setVisibility(View.GONE);
                new TripDetailsTask(this, tripId).execute();
                return;
            } else {
                // Still offline, so the retry panel stays shown and execution falls through to the
                // offline toast.
                mainContainer.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.VISIBLE);
            }

            reason = ApiConstants.offlineMessage;

            break;
        default:
            // Clicks from any other view return without a toast.
            return;
        }

        Toast.makeText(this, reason, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.trip_details);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("Trip Details");

        mainContainer = (LinearLayout) findViewById(R.id.mainContainer);
        driverLayout = (LinearLayout) findViewById(R.id.driverLayout);
        noInternetLayout = (RelativeLayout) findViewById(R.id.noInternet);

        // Initializing components
        amountText = (TextView) findViewById(R.id.amount);
        pickupText = (TextView) findViewById(R.id.pickup);
        destinationText = (TextView) findViewById(R.id.destination);
        driverNameText = (TextView) findViewById(R.id.driverName);
        numberPlateText = (TextView) findViewById(R.id.numberPlate);
        callButton = (ImageButton) findViewById(R.id.callDriver);
        makeText = (TextView) findViewById(R.id.make);
        driverPhoneText = (TextView) findViewById(R.id.driverPhone);
        reportButton = (Button) findViewById(R.id.report);
        driverImage = (CircleImageView) findViewById(R.id.driverImg);

        intent = getIntent();
        // Null when the launching intent has no trip id extra, which makes the online branch below
        // show the error toast instead of loading.
        tripId = intent.getStringExtra(ApiConstants.tripIdExtra);

        windowParams = new WindowManager.LayoutParams();
        displayMetrics = getResources().getDisplayMetrics();
        // Full screen width. Height wraps content.
        windowParams.width = displayMetrics.widthPixels;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Sets onClickListener
        callButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        noInternetLayout.setOnClickListener(this);

        String message = ApiConstants.errorMessage;

        // After this block, exactly one of mainContainer and noInternetLayout is visible.
        if (BradWill.connectivity.isConnected()) {
            mainContainer.setVisibility(View.VISIBLE);
            noInternetLayout.setVisibility(View.GONE);

            if (tripId != null) {
                new TripDetailsTask(this, tripId).execute();
            } else {
                Toast.makeText(this, ApiConstants.errorMessage, Toast.LENGTH_SHORT).show();
            }
        } else {
            mainContainer.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
            message = ApiConstants.offlineMessage;

            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }

        final String[] CALL_PERMISSIONS = { android.Manifest.permission.CALL_PHONE };

        // Requested at start-up with request code 1 (01 is an octal literal); onClick repeats the
        // same check before each call.
        if (!hasPermissions(this, CALL_PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, CALL_PERMISSIONS, 01);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // finish closes this screen; the call to super still runs afterwards and its result is
            // returned.
            this.finish();
            break;
        }
        return super.onOptionsItemSelected(item);
    }
}
