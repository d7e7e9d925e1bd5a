/*
 * Screen for applying a coupon: tapping apply starts PromoCodeTask when a network is present and
 * shows the offline toast otherwise. The coupon field is static so that the task can read it once
 * this activity has created it.
 */
package app.promo;

import androidx.appcompat.app.AppCompatActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvalor.bradwillcabs.BradWill;
import com.lorvalor.bradwillcabs.R;

import app.config.ApiConstants;
import app.network.task.PromoCodeTask;

public class PromoScreen extends AppCompatActivity implements View.OnClickListener {
    // Read by PromoCodeTask.
    public static EditText couponInput;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promo_screen);

        couponInput = (EditText) findViewById(R.id.coupon);
        // Only the apply button uses this listener, so onClick does not check the view id.
        findViewById(R.id.apply).setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        if (BradWill.connectivity.isConnected()) {
            new PromoCodeTask(this).execute();
        } else {
            Toast.makeText(this, ApiConstants.offlineMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
