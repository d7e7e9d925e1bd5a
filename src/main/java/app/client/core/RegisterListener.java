/*
 * Click listener that starts the Register screen from the activity passed in, so any button can
 * lead to account creation.
 */
package app.client.core;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorvalor.bradwillcabs.auth.Register;

public class RegisterListener implements View.OnClickListener {
    public Activity activity;

    public RegisterListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, Register.class));
    }
}
