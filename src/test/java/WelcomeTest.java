/*
 * Starts Welcome with and without a saved session row and checks where it sends the user. Without
 * a row, it requests five permissions, and its buttons open Register and Login. With a row, it
 * goes straight to MainActivity and requests nothing.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import com.lorvalor.bradwillcabs.BradWill;
import com.lorvalor.bradwillcabs.MainActivity;
import com.lorvalor.bradwillcabs.R;
import com.lorvalor.bradwillcabs.Welcome;
import com.lorvalor.bradwillcabs.auth.Login;
import com.lorvalor.bradwillcabs.auth.Register;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class WelcomeTest extends ApiTestBase {

    @Test
    public void withoutSessionAsksForPermissionsAndButtonsOpenScreens() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        ShadowActivity shadow = shadowOf(welcome);
        // Robolectric records the permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS. The null right after shows it is the only activity started
        // on creation.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());
        assertArrayEquals(new String[] { Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE }, shadow.getLastRequestedPermission().requestedPermissions);

        welcome.findViewById(R.id.register).performClick();
        assertEquals(Register.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        welcome.findViewById(R.id.login).performClick();
        assertEquals(Login.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Back starts an intent in CATEGORY_HOME, which sends the user to the home screen.
        welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(true, shadow.getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void withSessionRowOpensMainScreen() {
        // The row is written directly into BradWill.database before Welcome is built, because
        // Welcome decides where to go as soon as it is created.
        BradWill.database.execSQL("INSERT INTO session (name, phone) VALUES (?, ?)", new Object[] { "Alice", ACCEPTED_RIDER });
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(welcome).getLastRequestedPermission());
    }
}
