/*
 * Shared Robolectric setup for tests that drive real screens against a local HTTP server. Before
 * each test it redirects the app's base URL and parks every AsyncTask on a paused executor, so
 * tests decide when background work runs. Helpers log a rider in directly, drain pending work,
 * wait for images and cut the network.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;

import com.lorvalor.bradwillcabs.BradWill;
import com.squareup.picasso.PicassoProvider;

import app.config.ApiConstants;
import app.prefs.PrefKeys;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the API stand-in on a free port for each test, points the app at it and runs the app's
 * background tasks on demand.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiTestBase {
    /**
     * Phone numbers that the tests use as keys into server.riders.
     */
    public static final String ACCEPTED_RIDER = "0700000001";
    public static final String STARTED_RIDER = "0700000002";
    public static final String UNRATED_RIDER = "0700000003";
    public static final String CANCELLED_RIDER = "0700000004";
    public static final String NEW_RIDER = "0700000005";

    public ApiServer server;
    public PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(0);
        server.start();
        // Works because BASE_URL is not final and each request reads it when it runs.
        ApiConstants.BASE_URL = "http://localhost:" + server.port() + "/";
        // Tasks started by screens now wait in executor until runAll is called.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // Robolectric installs no provider from the manifest: this one gives Picasso its context.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Gives the rider a token from the server, as a login would, and stores it in the app. */
    public void logIn(String phone) {
        // Maps the token to the server's rider record, so requests carrying it authenticate as
        // that phone without a login call.
        server.tokens.put("token-" + phone, server.riders.get(phone));
        BradWill.preferences.setValue(PrefKeys.ACCESS_TOKEN, "token-" + phone);
    }

    /** Runs the started tasks, and those their results start, to the end. */
    public void settle() {
        // Idling runs main-thread work such as onPostExecute, which may start more tasks. runAll
        // returns how many tasks ran, and the loop ends on a pass that runs none. E.g. after one
        // click: idle, runAll runs 1, idle delivers the result, runAll runs 0.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.runAll() > 0);
    }

    /** Waits up to five seconds for Picasso, which loads on its own threads, to show a picture. */
    public Drawable picture(ImageView view) throws InterruptedException {
        // 100 tries of 50 ms make the limit; the real sleep lets Picasso's threads work, and
        // idleFor lets their main-thread posts run. Returns null if no picture arrived.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return view.getDrawable();
    }

    public void goOffline() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network the app's connectivity check returns false, so screens toast the
        // offline message instead of starting tasks.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
