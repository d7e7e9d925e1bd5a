/*
 * Entry screen that sends a returning user to MainActivity and otherwise checks the runtime
 * permissions the app uses. onCreate counts the rows of the local table named by
 * PrefKeys.tableName through BradWill.database, keeping the cursor and count on the shared
 * BradWill.cache. Any row means a stored record exists. The register and login buttons get their
 * listeners in both cases. The back key goes to the home screen instead of closing this activity.
 */
package com.lorvalor.bradwillcabs;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;

import app.client.core.LoginListener;
import app.client.core.RegisterListener;
import app.client.core.db.LocalCache;
import app.prefs.PrefKeys;

public class Welcome extends AppCompatActivity {

    public Button registerButton;
    public Button loginButton;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        setContentView(R.layout.welcome);

        registerButton = (Button) findViewById(R.id.register);
        loginButton = (Button) findViewById(R.id.login);

        // Check whether the local table already holds records.
        final LocalCache cache = BradWill.cache;
        // The cursor is reset first so that a failed query leaves null on the shared cache rather
        // than an earlier cursor.
        cache.cursor = null;
        boolean exists;

        try {
            cache.cursor = BradWill.database.rawQuery("SELECT * FROM " + PrefKeys.tableName, null);
            cache.cursor.moveToFirst();
            // The count stays on the shared cache after the cursor is closed; with zero rows,
            // exists is false.
            cache.count = cache.cursor.getCount();
            if (cache.count != 0) {
                cache.cursor.close();
                exists = true;
            } else {
                cache.cursor.close();
                exists = false;
            }
        } catch (SQLException e) {

            // A failing query is treated the same as an empty table.
            Log.i("SQL_ERROR", e.getMessage());
            exists = false;
        }

        if (exists) {
            // Starting MainActivity does not finish this screen, and the buttons below are still
            // wired.
            startActivity(new Intent(Welcome.this, MainActivity.class));
        } else {
            final String[] PERMISSIONS = { android.Manifest.permission.INTERNET, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.READ_PHONE_STATE };

            boolean allPermissionsGranted = false;

            // allPermissionsGranted ends true only if every permission in the loop is granted. For
            // example, with the third one denied, the first two set it true, then the third sets
            // it false and breaks. Below Android M, permissions are treated as granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (final String perm : PERMISSIONS) {
                    final int res = ContextCompat.checkSelfPermission(this, perm);

                    if (!(res == PackageManager.PERMISSION_GRANTED)) {
                        allPermissionsGranted = false;
                        break;
                    } else {
                        allPermissionsGranted = true;
                    }
                }
            } else {
                allPermissionsGranted = true;
            }

            if (!allPermissionsGranted) {
                // Request code 1. This array repeats PERMISSIONS and must be changed along
                // with it.
                ActivityCompat.requestPermissions(
                        Welcome.this,
                        new String[] { android.Manifest.permission.INTERNET, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION,
                                android.Manifest.permission.READ_PHONE_STATE }, 01);
            }
        }

        // sets on click listener
        registerButton.setOnClickListener(new RegisterListener(this));
        loginButton.setOnClickListener(new LoginListener(this));
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Returning true consumes the back press, so this screen is not finished; the home screen
        // is launched instead.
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
