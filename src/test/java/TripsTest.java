/*
 * Opens TripsHistory and TripDetails as logged-in riders and checks the listing, the empty and
 * offline panels, the row click, the call and report buttons, and the retry after going back
 * online. Details are opened with the trip id in an intent extra, the same key a history row puts
 * in the intent it starts. Reported trips and network state are read back from the test server and
 * Robolectric's connectivity shadow.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.lorvalor.bradwillcabs.R;
import com.lorvalor.bradwillcabs.TripDetails;
import com.lorvalor.bradwillcabs.TripsHistory;

import app.config.ApiConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TripsTest extends ApiTestBase {

    public TripsHistory openHistory(String rider) {
        logIn(rider);
        TripsHistory history = Robolectric.buildActivity(TripsHistory.class).setup().get();
        settle();
        return history;
    }

    public TripDetails openDetails(String tripId) {
        logIn(ACCEPTED_RIDER);
        // The id goes in as a string under ApiConstants.tripIdExtra, the same type and key the
        // history row sends. The rider is always ACCEPTED_RIDER.
        Intent intent = new Intent().putExtra(ApiConstants.tripIdExtra, tripId);
        TripDetails details = Robolectric.buildActivity(TripDetails.class, intent).setup().get();
        settle();
        return details;
    }

    @Test
    public void historyListsTripsNewestFirstOnceAndRowOpensDetails() {
        TripsHistory history = openHistory(ACCEPTED_RIDER);
        // Clicking the empty panel loads the list again. Finding still two rows afterwards shows
        // the reload replaces the rows instead of appending a second copy.
        history.findViewById(R.id.noTrips).performClick();
        settle();
        assertEquals(View.VISIBLE, TripsHistory.container.getVisibility());
        assertEquals(View.GONE, TripsHistory.noTripsLayout.getVisibility());
        assertEquals(2, TripsHistory.container.getChildCount());
        View newest = TripsHistory.container.getChildAt(0);
        assertEquals("Kilimani", ((TextView) newest.findViewById(R.id.destination)).getText().toString());
        // Row 0 holds the later of the two trips, so the list runs newest first.
        assertEquals("2026-12-15 18:40", ((TextView) newest.findViewById(R.id.date)).getText().toString());

        newest.performClick();
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(TripDetails.class.getName(), open.getComponent().getClassName());
        // The row passes its own trip id, here "2", as a string extra.
        assertEquals("2", open.getStringExtra(ApiConstants.tripIdExtra));
    }

    @Test
    public void riderWithoutTripsSeesEmptyPanel() {
        openHistory(NEW_RIDER);
        assertEquals(View.GONE, TripsHistory.container.getVisibility());
        assertEquals(View.VISIBLE, TripsHistory.noTripsLayout.getVisibility());
        assertEquals("You have no trips yet.", TripsHistory.messageText.getText().toString());
    }

    @Test
    public void offlineHistoryShowsRetryPanel() {
        goOffline();
        openHistory(ACCEPTED_RIDER);
        assertEquals(View.VISIBLE, TripsHistory.noTripsLayout.getVisibility());
        // Offline, the same panel carries a retry message, and the offline toast is shown as well.
        assertEquals("You seem to be offline. Click to retry.", TripsHistory.messageText.getText().toString());
        assertEquals(ApiConstants.offlineMessage, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsShowTripAndDriverCallAndReport() throws Exception {
        // CALL_PHONE is granted first because ACTION_CALL needs it; the call click must then start
        // the call intent with the driver's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        TripDetails details = openDetails("1");
        assertEquals("Westlands", TripDetails.pickupText.getText().toString());
        assertEquals("CBD", TripDetails.destinationText.getText().toString());
        assertEquals("KES 450", TripDetails.amountText.getText().toString());
        assertEquals("Grace Muthoni", TripDetails.driverNameText.getText().toString());
        assertEquals("Mazda Demio", TripDetails.makeText.getText().toString());
        assertNotNull(picture(TripDetails.driverImage));

        details.findViewById(R.id.callDriver).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0711000002", call.getDataString());

        details.findViewById(R.id.report).performClick();
        settle();
        // Index 0 of server.rides is ride 1, the trip whose details are open, so reporting sets
        // its reported flag.
        assertTrue(server.rides.get(0).reported);
        assertEquals("Your report on trip 1 has been received", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineDetailsFetchTheTripWhenRetriedOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network info is saved before going offline so it can be restored later with
        // setActiveNetworkInfo.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        goOffline();
        TripDetails details = openDetails("1");
        assertEquals(View.VISIBLE, TripDetails.noInternetLayout.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Clicking the no-internet panel retries once the network is back; the main container then
        // shows the fetched trip.
        details.findViewById(R.id.noInternet).performClick();
        settle();
        assertEquals(View.VISIBLE, TripDetails.mainContainer.getVisibility());
        assertEquals("Westlands", TripDetails.pickupText.getText().toString());
    }

    @Test
    public void anotherRidersTripShowsServerMessageAndNoIdShowsError() {
        openDetails("3");
        // Trip 3 is not this rider's, and the toast carries the server's own message.
        assertEquals("Trip not found", ShadowToast.getTextOfLatestToast());

        // An intent with no trip id extra at all gives the generic error toast.
        Robolectric.buildActivity(TripDetails.class).setup();
        assertEquals(ApiConstants.errorMessage, ShadowToast.getTextOfLatestToast());
    }
}
