/*
 * Shows the finished trip's fare and driver photo, lets the rider pick a star rating and sends it
 * with RateTripTask. onCreate fills in the fare and photo from RideInfo or RideStatusTask, cancels
 * a runnable pending on MainActivity.handler and wires the submit button. onClick stores the
 * rating in the static rating field before starting the task, which takes no rating argument here.
 * The back key sends the user to the home screen instead of leaving this screen.
 */
package com.lorvalor.bradwillcabs;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import app.config.ApiConstants;
import app.client.core.task.RateTripTask;
import app.client.core.task.RideInfo;
import app.network.task.RideStatusTask;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class RateTrip extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so the value outlives this activity instance and is shared by every instance.
     */
    public static String rating;
    public TextView amountText;
    public RatingBar rateBar;
    public Button submitButton;
    public CircleImageView driverImage;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_trip);

        amountText = (TextView) findViewById(R.id.amount);
        driverImage = (CircleImageView) findViewById(R.id.driverImg);
        rateBar = (RatingBar) findViewById(R.id.rate);
        submitButton = (Button) findViewById(R.id.submit);

        if (RideInfo.fare != null && RideInfo.avatarUrl != null) {
            amountText.setText(RideInfo.fare);
            Picasso.get().load(RideInfo.avatarUrl).into(driverImage, null);
        }

        // Applied after the RideInfo block, so when both sources are set, the RideStatusTask fare
        // and avatar are what stay on screen.
        if (RideStatusTask.finalTotal != null && RideStatusTask.driverAvatar != null) {
            amountText.setText(RideStatusTask.finalTotal);
            Picasso.get().load(RideStatusTask.driverAvatar).into(driverImage, null);
        }

        if (MainActivity.pendingRunnable != null) {
            MainActivity.handler.removeCallbacks(MainActivity.pendingRunnable);
        }

        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        String message = ApiConstants.errorMessage;
        switch (view.getId()) {
        case R.id.submit:
            if (BradWill.connectivity.isConnected()) {
                try {
                    // The cast drops the fraction, so a bar showing 3.5 stars sends "3".
                    rating = Integer.toString((int) rateBar.getRating());
                } catch (Exception e) {
                    rating = Float.toString(rateBar.getRating());
                }
                if (rating != null) {
                    new RateTripTask(this).execute();
                    return;
                }
            } else {
                message = ApiConstants.offlineMessage;
            }

            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            break;
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Returning true consumes the press, so back does not finish this activity; the home
        // screen is launched over it instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
