/*
 * Reaches RateTrip the way the app does, through the intent MainActivity starts for a completed,
 * unrated ride. It then submits a rating online and offline and reads the outcome from the test
 * server's ride list.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorvalor.bradwillcabs.MainActivity;
import com.lorvalor.bradwillcabs.R;
import com.lorvalor.bradwillcabs.RateTrip;

import app.config.ApiConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RateTripTest extends ApiTestBase {

    public RateTrip openFromCompletedRide() {
        logIn(UNRATED_RIDER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        Intent rate = shadowOf(main).getNextStartedActivity();
        // The started intent is passed on unchanged, so RateTrip gets whatever extras MainActivity
        // put in it.
        RateTrip rateTrip = Robolectric.buildActivity(RateTrip.class, rate).setup().get();
        settle();
        return rateTrip;
    }

    @Test
    public void ratingIsStoredOnTheRideAndMainScreenOpens() throws Exception {
        RateTrip rateTrip = openFromCompletedRide();
        assertEquals("KES 740", rateTrip.amountText.getText().toString());
        assertNotNull(picture(rateTrip.driverImage));

        rateTrip.rateBar.setRating(4);
        rateTrip.findViewById(R.id.submit).performClick();
        settle();
        // Index 5 of server.rides is the ride with id 6, the completed, unrated ride this screen
        // was opened for, so its rating goes from 0 to 4.
        assertEquals(4, server.rides.get(5).rating);
        assertEquals("Thank you for rating Peter Kamau", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(rateTrip).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineSubmitPostsNothing() {
        RateTrip rateTrip = openFromCompletedRide();
        goOffline();
        rateTrip.rateBar.setRating(2);
        rateTrip.findViewById(R.id.submit).performClick();
        settle();
        assertEquals(ApiConstants.offlineMessage, ShadowToast.getTextOfLatestToast());
        // Offline, the submit shows only the offline toast, and the ride's stored rating stays 0.
        assertEquals(0, server.rides.get(5).rating);
    }
}
