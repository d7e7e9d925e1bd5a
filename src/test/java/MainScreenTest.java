/*
 * Drives MainActivity under Robolectric against the test HTTP server, with one test for each ride
 * state of the logged-in rider, and also checks the map screen's single marker. Every test logs a
 * rider in before the activity is built and calls settle() before asserting on anything that
 * depends on a server reply. Later polls are reached by idling the main looper for
 * MainActivity.POLL_INTERVAL. The views are read through MainActivity's static fields, so each
 * assertion sees the fields set by the activity built last.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.time.Duration;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lorvalor.bradwillcabs.MainActivity;
import com.lorvalor.bradwillcabs.MapsActivity;
import com.lorvalor.bradwillcabs.R;
import com.lorvalor.bradwillcabs.RateTrip;
import com.lorvalor.bradwillcabs.TripsHistory;

import app.network.task.RideStatusTask;
import app.promo.PromoScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainScreenTest extends ApiTestBase {

    /**
     * Logs in before building so the activity starts as this rider, then settles so the first ride
     * check has been applied by the time the caller asserts.
     */
    public MainActivity openAs(String rider) {
        logIn(rider);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    @Test
    public void acceptedRideShowsDriverAndCancelButton() throws Exception {
        openAs(ACCEPTED_RIDER);
        assertEquals("Sam Mwangi", MainActivity.driverNameText.getText().toString());
        assertEquals("KDA 123A", MainActivity.driverRegText.getText().toString());
        assertEquals("Toyota Axio", MainActivity.carModelText.getText().toString());
        assertEquals("0711000001", MainActivity.driverPhoneText.getText().toString());
        // picture() must give non-null, which shows the avatar view received an image and was not
        // merely left empty.
        assertNotNull(picture(MainActivity.driverAvatarImage));
        // An accepted ride shows the driver panel and the cancel button, while the started-ride
        // button and the pickup panel stay hidden.
        assertEquals(View.VISIBLE, MainActivity.driverInfoLayout.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.cancelRideButton.getVisibility());
        assertEquals(View.GONE, MainActivity.rideStartedButton.getVisibility());
        assertEquals(View.GONE, MainActivity.pickupLayout.getVisibility());
    }

    @Test
    public void startedRideShowsRideStartedButton() {
        openAs(STARTED_RIDER);
        assertEquals("Grace Muthoni", MainActivity.driverNameText.getText().toString());
        // A started ride swaps the two buttons: the started-ride button shows and cancel hides.
        assertEquals(View.VISIBLE, MainActivity.rideStartedButton.getVisibility());
        assertEquals(View.GONE, MainActivity.cancelRideButton.getVisibility());
    }

    @Test
    public void rideCancelledByDriverResetsScreen() {
        logIn(CANCELLED_RIDER);
        // There is no settle() here, so the stale panel, text and marker below are in place before
        // the cancelled reply is applied. Settling first would let the reply land on a fresh
        // screen, and the test would prove nothing about the reset.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.driverInfoLayout.setVisibility(View.VISIBLE);
        MainActivity.destinationText.setText("Westlands");
        // The marker is there so the reset can be seen clearing the map down to zero markers.
        MainActivity.googleMap.addMarker(new MarkerOptions().position(new LatLng(-1.26, 36.8)));
        settle();
        assertEquals(View.GONE, MainActivity.driverInfoLayout.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.pickupLayout.getVisibility());
        assertEquals("Set destination", MainActivity.destinationText.getText().toString());
        assertEquals(0, MainActivity.googleMap.markers.size());
        // A ride cancelled by the driver must not start any other screen.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // A reply that lacks the driver leaves the screen as it is, not reset again from the last one.
        server.server.createContext("/check/ride", exchange -> ApiServer.send(exchange, 200, "application/json",
                "{\"status\":true,\"rideDetails\":{\"rideID\":9,\"ride_status\":\"accepted\"}}".getBytes()));
        // The context just added is more specific than the server's "/" handler, so the JDK server
        // routes later /check/ride polls to it. The text is changed after the reset so the test
        // can tell whether the driverless reply resets it again.
        MainActivity.destinationText.setText("Kilimani");
        // Idling one poll interval lets the next scheduled poll run, and settle() then lets its
        // reply arrive.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.POLL_INTERVAL));
        settle();
        assertEquals("Kilimani", MainActivity.destinationText.getText().toString());
    }

    @Test
    public void completedUnratedRideOpensRateTrip() {
        logIn(UNRATED_RIDER);
        // The controller is kept so the same activity can be paused and stopped later in the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity main = controller.get();
        // The first check of a completed, unrated ride opens RateTrip, and RideStatusTask keeps
        // that ride's total and id in static fields.
        assertEquals(RateTrip.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("KES 740", RideStatusTask.finalTotal);
        assertEquals("6", RideStatusTask.rideId);

        // While RateTrip covers the main screen, polling stops and RateTrip is not opened again.
        controller.pause().stop();
        // After pause and stop, a whole poll interval passes, and no second RateTrip intent may
        // appear.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.POLL_INTERVAL));
        settle();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pollsAgainAndButtonsOpenPromoAndHistory() {
        MainActivity main = openAs(NEW_RIDER);
        // Adds an arrived, unrated ride for a rider whose first check found none. The ride goes to
        // the second driver in the server's list, so the poll after one interval finds it.
        server.ride(NEW_RIDER, 2, "CBD", "Karen", "2026-12-16 08:00", "KES 900", "arrived", 0);
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.POLL_INTERVAL));
        settle();
        assertEquals("Grace Muthoni", MainActivity.driverNameText.getText().toString());
        // An arrived ride is shown like an accepted one, with the driver panel and the cancel
        // button.
        assertEquals(View.VISIBLE, MainActivity.cancelRideButton.getVisibility());

        main.findViewById(R.id.promo).performClick();
        assertEquals(PromoScreen.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Each getNextStartedActivity call takes an intent off the queue, so this one sees only
        // the history click's intent.
        main.findViewById(R.id.history).performClick();
        Intent history = shadowOf(main).getNextStartedActivity();
        assertEquals(TripsHistory.class.getName(), history.getComponent().getClassName());
    }

    @Test
    public void mapScreenShowsOneMarkerWithTheCameraOnIt() {
        // No login is needed here; the map must hold exactly one marker, and the camera target
        // must equal that marker's position.
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        assertEquals(1, maps.map.markers.size());
        MarkerOptions marker = maps.map.markers.get(0);
        assertEquals("Marker in Sydney", marker.getTitle());
        assertEquals(marker.getPosition(), maps.map.cameraTarget);
        // A delta of 0 makes both coordinate checks exact.
        assertEquals(-34, marker.getPosition().latitude, 0);
        assertEquals(151, marker.getPosition().longitude, 0);
    }
}
