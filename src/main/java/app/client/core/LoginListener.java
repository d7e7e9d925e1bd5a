/*
 * Click listener that opens the Login screen from the activity it was given, so any view can be
 * wired into the login flow.
 */
package app.client.core;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorvalor.bradwillcabs.auth.Login;

public class LoginListener implements View.OnClickListener {
    public Activity activity;

    public LoginListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, Login.class));
    }
}
