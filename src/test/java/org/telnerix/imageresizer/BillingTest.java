/*
 * Robolectric tests of buying Pro and of how ads depend on ownership. Each test starts from
 * Flow.fresh() and drives real screens by clicking their buttons. StandInStore sets the products,
 * purchases and setup failures the billing client sees. Flow.idle() runs after each step whose
 * result comes through a callback, such as a store answer or an ad load, before anything is
 * asserted. The last test calls AdManager directly with an Events recorder to check the order of
 * interstitial and rewarded callbacks.
 */
package org.telnerix.imageresizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.StandInStore;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J19 buying Pro, J20 ads for non-buyers. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @Before
    public void setUp() throws Exception {
        Flow.fresh();
    }

    /**
     * Opens Pro through the home screen's button, as a user would, then idles so pending callbacks
     * have run before the caller inspects the screen.
     */
    private static Pro_Activity pro() {
        Start_Activity home = Flow.home();
        home.findViewById(R.id.pro_btn).performClick();
        Pro_Activity pro = Flow.next(home, Pro_Activity.class);
        Flow.idle();
        return pro;
    }

    @Test
    public void proShowsThePriceAndBuyStartsAFlowTheStoreAnswersUnpaid() {
        StandInStore.addProduct("image_resizer", "$2.99");
        Pro_Activity pro = pro();
        assertEquals("$2.99", ((TextView) pro.findViewById(R.id.price_txt)).getText().toString());
        pro.findViewById(R.id.buyPro).performClick();
        Flow.idle();
        // The store records one launched flow for the product. With no completed purchase the item
        // stays unowned, no toast appears and the screen does not move on.
        assertEquals(Arrays.asList("image_resizer"), StandInStore.launchedFlows());
        assertFalse(pro.bp.isPurchased("image_resizer"));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pro).getNextStartedActivity());
    }

    @Test
    public void aRecordedPurchaseIsAcknowledgedOwnedAndReturnsHome() {
        Pro_Activity pro = pro();
        // After idling, the purchase must be acknowledged, owned and reported. The screen then
        // returns home with CLEAR_TOP set and finishes itself.
        Purchase bought = StandInStore.completePurchase("image_resizer");
        Flow.idle();
        assertTrue(bought.isAcknowledged());
        assertTrue(pro.bp.isPurchased("image_resizer"));
        Intent home = shadowOf(pro).getNextStartedActivity();
        assertEquals(Start_Activity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(pro.isFinishing());

        // The second visit builds a new billing object, whose setup reads the purchase from the
        // store again. So the button shows the bought state, the price is hidden and a tap only
        // toasts.
        Pro_Activity again = pro();
        assertEquals("Already Purchased", ((TextView) again.findViewById(R.id.buyPro)).getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.price_txt).getVisibility());
        again.findViewById(R.id.buyPro).performClick();
        assertEquals("Already Purchased", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyWithoutAConnectionSaysAlreadyPurchased() {
        // Setup is made to fail with code 3, so owned stays empty and the client is not ready. The
        // test expects a toast and no launched flow.
        StandInStore.failSetup(3);
        pro().findViewById(R.id.buyPro).performClick();
        assertEquals("Already Purchased", ShadowToast.getTextOfLatestToast());
        assertTrue(StandInStore.launchedFlows().isEmpty());
    }

    private static View banner(Activity screen) {
        ViewGroup adLayout = screen.findViewById(R.id.adLayout);
        // Counts as a banner only when the ad layout is visible and holds exactly one child;
        // otherwise null, which fails the instanceof checks.
        return adLayout.getVisibility() == View.VISIBLE && adLayout.getChildCount() == 1 ? adLayout.getChildAt(0) : null;
    }

    @Test
    public void nonBuyersSeeTheBannerOnBothScreens() throws Exception {
        MainActivity main = Flow.editor(R.id.single_btn, Flow.image("a.png", 100, 100, Color.RED));
        Flow.idle();
        assertTrue(banner(main) instanceof AdView);
        // The banner is 50 dp in pixels, within one pixel; at a density of 2 that is 100 px.
        assertEquals(50 * main.getResources().getDisplayMetrics().density, banner(main).getHeight(), 1);
        main.findViewById(R.id.save_btn).performClick();
        Main2Activity result = Flow.next(main, Main2Activity.class);
        Flow.idle();
        assertTrue(banner(result) instanceof AdView);
    }

    @Test
    public void buyersSeeNoBannerAndSaveWithoutThePremiumDialog() throws Exception {
        // The purchase is completed before any screen opens, so the editor's billing setup already
        // finds it owned.
        StandInStore.completePurchase("image_resizer");
        MainActivity main = Flow.editor(R.id.single_btn, Flow.image("a.png", 100, 100, Color.RED));
        Flow.idle();
        assertEquals(View.GONE, main.findViewById(R.id.adLayout).getVisibility());
        main.findViewById(R.id.save_btn).performClick();
        Main2Activity result = Flow.next(main, Main2Activity.class);
        Flow.idle();
        assertEquals(View.GONE, result.findViewById(R.id.adLayout).getVisibility());
        ShadowDialog.reset();
        // Called directly with no view. With Pro owned no premium dialog appears, and exactly one
        // file lands in Pictures/ImageResizer on external storage.
        result.download_click(null);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "Pictures/ImageResizer").list().length);
    }

    @Test
    public void billingUnavailableShowsAdsAndLoadsTheInterstitial() throws Exception {
        // With setup failing, no purchase can be known, so the app acts as for a non-buyer:
        // banners on both screens and an interstitial loaded by the time the result screen is
        // idle.
        StandInStore.failSetup(3);
        MainActivity main = Flow.editor(R.id.single_btn, Flow.image("a.png", 100, 100, Color.RED));
        Flow.idle();
        assertTrue(banner(main) instanceof AdView);
        main.findViewById(R.id.save_btn).performClick();
        Main2Activity result = Flow.next(main, Main2Activity.class);
        Flow.idle();
        assertTrue(banner(result) instanceof AdView);
        assertTrue(AdManager.isInterstialLoaded());
    }

    /** Records every AdManager callback by name. */
    static class Events implements AdManager.CallBackInterstial, AdManager.CallBackRewardedAd {
        /**
         * Names are appended in arrival order, so tests can compare exact sequences.
         */
        final List<String> seen = new ArrayList<>();
        boolean rewardFlagDuringCallback;

        public void onAdClicked() { seen.add("clicked"); }
        public void onAdClosed() { seen.add("closed"); }
        public void onAdFailedToLoad(int errorCode) { seen.add("failed"); }
        public void onAdLeftApplication() { seen.add("left"); }
        public void onAdLoaded() { seen.add("loaded"); }
        public void onAdOpened() { seen.add("opened"); }
        public void onRewardedAdClosed() { seen.add("rewarded closed"); }
        public void onRewardedAdFailedToLoad(LoadAdError e) { seen.add("rewarded failed"); }
        public void onRewardedAdFailedToShow(AdError e) { seen.add("rewarded failed to show"); }
        public void onRewardedAdLoaded() { seen.add("rewarded loaded"); }
        public void onRewardedAdOpened() { seen.add("rewarded opened"); }

        public void onUserEarnedReward(RewardItem item) {
            seen.add("reward " + item.getAmount());
            // Reads AdManager's reward flag while the reward callback is still running, to show
            // whether the flag is set before or after the callback.
            rewardFlagDuringCallback = AdManager.INSTANCE.getMRewardItem();
        }
    }

    @Test
    public void interstitialAndRewardedLoadShowAndReload() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Events events = new Events();
        AdManager.init(activity);
        // The flag is cleared first, so the later true reading can only come from this run.
        AdManager.INSTANCE.setMRewardItem(false);
        // With nothing loaded, the first call only loads. After idling, the recorder holds just
        // "loaded" and nothing has been shown.
        AdManager.showInterstial(activity, events);
        Flow.idle();
        assertEquals(Arrays.asList("loaded"), events.seen);
        // The second call shows the loaded ad; opened and closed are recorded at once, with no
        // idle in between.
        AdManager.showInterstial(activity, events);
        assertEquals(Arrays.asList("loaded", "opened", "closed"), events.seen);
        Flow.idle();
        // Closing the ad starts a new load, which idling completes.
        assertTrue("reloaded after the close", AdManager.isInterstialLoaded());

        AdManager.showRewardedVideo(activity, events);
        Flow.idle();
        assertTrue(AdManager.isRewardedAdLoaded());
        AdManager.showRewardedVideo(activity, events);
        // containsAll checks that the rewarded events occur, not their order; the recorded reward
        // amount is 1.
        assertTrue(events.seen.containsAll(Arrays.asList("rewarded loaded", "rewarded opened", "reward 1", "rewarded closed")));
        // The flag was still false during onUserEarnedReward and is true afterwards, so AdManager
        // sets it after calling back.
        assertFalse(events.rewardFlagDuringCallback);
        assertTrue(AdManager.INSTANCE.getMRewardItem());
        Flow.idle();
        assertTrue("reloaded after the close", AdManager.isRewardedAdLoaded());
    }
}
