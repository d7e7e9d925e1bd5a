/*
 * Applies two coupons in turn on PromoScreen. PromoCodeTask.promoId must keep the valid coupon's
 * id, and then return to null when the expired coupon is applied, each step with its own toast.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorvalor.bradwillcabs.R;

import app.network.task.PromoCodeTask;
import app.promo.PromoScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PromoTest extends ApiTestBase {

    @Test
    public void validCouponKeepsItsIdAndExpiredOneClearsIt() {
        logIn(ACCEPTED_RIDER);
        PromoScreen promo = Robolectric.buildActivity(PromoScreen.class).setup().get();
        PromoScreen.couponInput.setText("WELCOME10");
        promo.findViewById(R.id.apply).performClick();
        settle();
        assertEquals("7", PromoCodeTask.promoId);
        assertEquals("Promo Code applied successfully", ShadowToast.getTextOfLatestToast());

        PromoScreen.couponInput.setText("SUMMER20");
        promo.findViewById(R.id.apply).performClick();
        settle();
        // The second apply must clear the id left over from the first apply, not keep it.
        assertNull(PromoCodeTask.promoId);
        assertEquals("This promo code has expired", ShadowToast.getTextOfLatestToast());
    }
}
