/*
 * Home screen that hosts the map and the ride panels and drives the periodic ride-status checks.
 * onCreate binds every panel and text view into static fields that RideStatusTask writes, requests
 * the map asynchronously, and builds a runnable that reschedules itself. onResume starts that
 * runnable and onPause stops it, so polling happens only while the screen is in the foreground.
 * The promo and history buttons open their screens.
 */
package com.lorvalor.bradwillcabs;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import app.network.task.RideStatusTask;
import app.promo.PromoScreen;

/**
 * The main screen: a map with the ride's parts over it. While it is open it polls the ride status,
 * and RideStatusTask sets the static views from the reply.
 */
public class MainActivity extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener {
    // How often the ride status is checked, in milliseconds.
    public static final int POLL_INTERVAL = 5000;

    /**
     * Null until onMapReady delivers the map, so code that uses it must allow for that.
     */
    public static GoogleMap googleMap;
    public static Handler handler;
    /**
     * A single runnable instance, so removeCallbacks in onPause cancels exactly the pending run.
     */
    public static Runnable pendingRunnable;

    /**
     * Static so the status task can show and hide panels without a reference to this activity;
     * each onCreate replaces them with the new instance's views.
     */
    public static LinearLayout driverInfoLayout;
    public static LinearLayout destinationLayout;
    public static LinearLayout pickupLayout;
    public static LinearLayout rideStatusLayout;
    public static LinearLayout searchingLayout;
    public static LinearLayout fareEstimateLayout;
    public static LinearLayout vehicleTypesLayout;
    public static LinearLayout requestRideLayout;

    public static TextView destinationText;
    public static TextView driverNameText;
    public static TextView driverRegText;
    public static TextView carModelText;
    public static TextView driverPhoneText;
    public static ImageView driverAvatarImage;
    public static Button rideStartedButton;
    public static Button cancelRideButton;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        driverInfoLayout = (LinearLayout) findViewById(R.id.driverInfo);
        destinationLayout = (LinearLayout) findViewById(R.id.destinationLayout);
        pickupLayout = (LinearLayout) findViewById(R.id.pickupLayout);
        rideStatusLayout = (LinearLayout) findViewById(R.id.rideStatus);
        searchingLayout = (LinearLayout) findViewById(R.id.searching);
        fareEstimateLayout = (LinearLayout) findViewById(R.id.fareEstimate);
        vehicleTypesLayout = (LinearLayout) findViewById(R.id.vehicleTypes);
        requestRideLayout = (LinearLayout) findViewById(R.id.requestRide);
        destinationText = (TextView) findViewById(R.id.destination);
        driverNameText = (TextView) findViewById(R.id.driverName);
        driverRegText = (TextView) findViewById(R.id.numberPlate);
        carModelText = (TextView) findViewById(R.id.make);
        driverPhoneText = (TextView) findViewById(R.id.driverPhone);
        driverAvatarImage = (ImageView) findViewById(R.id.driverImg);
        rideStartedButton = (Button) findViewById(R.id.rideStarted);
        cancelRideButton = (Button) findViewById(R.id.cancelRide);
        findViewById(R.id.promo).setOnClickListener(this);
        findViewById(R.id.history).setOnClickListener(this);

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        // Created on the main thread, so the runnable and the tasks it starts run from the main
        // looper.
        handler = new Handler();
        pendingRunnable = new Runnable() {
            @Override
            public void run() {
                // When offline the check is skipped, but the runnable still reposts, so polling
                // resumes by itself once a network returns.
                if (BradWill.connectivity.isConnected()) {
                    new RideStatusTask(MainActivity.this).execute();
                }
                // With POLL_INTERVAL at 5000, a foreground screen starts a status task about every
                // 5 seconds, whether or not the previous check has returned.
                handler.postDelayed(this, POLL_INTERVAL);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // post runs the first check at once rather than after one interval.
        handler.post(pendingRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without this, the runnable would keep reposting itself after the screen leaves the
        // foreground.
        handler.removeCallbacks(pendingRunnable);
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        googleMap = map;
    }

    @Override
    public void onClick(final View view) {
        // Only promo and history are wired to this listener; other ids do nothing.
        switch (view.getId()) {
        case R.id.promo:
            startActivity(new Intent(this, PromoScreen.class));
            break;
        case R.id.history:
            startActivity(new Intent(this, TripsHistory.class));
            break;
        }
    }
}
