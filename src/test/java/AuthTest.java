/*
 * Robolectric tests of the login, registration and password-recovery flows against the local
 * server. They click the real buttons, let settle run the tasks to completion, then check the
 * stored token and session row, the toasts, the started activities and the server's rider records.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.lorvalor.bradwillcabs.BradWill;
import com.lorvalor.bradwillcabs.MainActivity;
import com.lorvalor.bradwillcabs.R;
import com.lorvalor.bradwillcabs.auth.Login;
import com.lorvalor.bradwillcabs.auth.Recover;
import com.lorvalor.bradwillcabs.auth.Register;

import app.config.ApiConstants;
import app.prefs.PrefKeys;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AuthTest extends ApiTestBase {

    /**
     * Builds a fresh Login screen, types both fields, taps login and runs the request and its
     * result, returning the screen so its started activities can be checked.
     */
    public Login login(String phone, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.phoneInput.setText(phone);
        login.passwordInput.setText(password);
        login.findViewById(R.id.login).performClick();
        settle();
        return login;
    }

    @Test
    public void loginKeepsTokenAndSessionAndOpensMainScreen() {
        Login login = login(ACCEPTED_RIDER, "alice123");
        String token = BradWill.preferences.getValue(PrefKeys.ACCESS_TOKEN);
        // The stored token must be one that the server issued for this rider, so it is looked up
        // in server.tokens rather than compared with a fixed string.
        assertEquals(ACCEPTED_RIDER, server.tokens.get(token).phone);
        Cursor row = BradWill.database.rawQuery("SELECT name, phone FROM " + PrefKeys.tableName, null);
        row.moveToFirst();
        assertEquals("Alice Njeri", row.getString(0));
        assertEquals(ACCEPTED_RIDER, row.getString(1));
        row.close();
        // Login does not finish itself, so the started MainActivity is taken from the shadow's
        // queue of started intents.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        Login login = login(ACCEPTED_RIDER, "wrong");
        assertEquals("Wrong phone or password", ShadowToast.getTextOfLatestToast());
        assertNull(BradWill.preferences.getValue(PrefKeys.ACCESS_TOKEN));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unreachableServerShowsNetworkError() {
        // Stopping the server before the click makes the request fail, so responseJson stays null
        // and the network-error toast is shown.
        server.stop();
        login(ACCEPTED_RIDER, "alice123");
        assertEquals(ApiConstants.NETWORK_ERROR_MESSAGE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registeringOpensLoginWithThePhone() {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        register.nameInput.setText("Zoe Atieno");
        register.phoneInput.setText("0700000099");
        register.passwordInput.setText("zoe12345");
        register.findViewById(R.id.register).performClick();
        settle();
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        // Confirms that the POST fields reached the server under the new phone.
        assertEquals("zoe12345", server.riders.get("0700000099").password);

        // Building Login from the very intent RegisterTask started checks that PHONE_EXTRA
        // survives into the prefilled field.
        Login login = Robolectric.buildActivity(Login.class, next).setup().get();
        assertEquals("0700000099", login.phoneInput.getText().toString());
    }

    @Test
    public void forgotPasswordOpensLoginWithThePhoneOrShowsServerMessage() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.forgotPassword).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        assertEquals(Recover.class.getName(), open.getComponent().getClassName());

        Recover recover = Robolectric.buildActivity(Recover.class, open).setup().get();
        Recover.phoneInput.setText("0799999999");
        recover.findViewById(R.id.recover).performClick();
        settle();
        // An unknown phone gets the server's message and no next activity.
        assertEquals("No account uses this phone number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(recover).getNextStartedActivity());

        // Saved before the request so that a changed password on the server can be detected.
        String oldPassword = server.riders.get(NEW_RIDER).password;
        Recover.phoneInput.setText(NEW_RIDER);
        recover.findViewById(R.id.recover).performClick();
        settle();
        // Started intents come from a queue, so this is the one from the second click; it must
        // carry the phone, and the server's password must have changed.
        Intent next = shadowOf(recover).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertEquals(NEW_RIDER, next.getStringExtra(ApiConstants.PHONE_EXTRA));
        assertEquals(false, oldPassword.equals(server.riders.get(NEW_RIDER).password));
    }
}
