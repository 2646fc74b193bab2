/*
 * Checks the launcher path from Splash to the home screen. Splash starts an animation on its image
 * at once. It connects billing and preloads the app-open ad once the main looper runs. Only after
 * a delay does it start Start_Activity and finish itself.
 */
package org.telnerix.imageresizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1, and the README's start command: the launcher screen leads to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        Flow.fresh();
    }

    @Test
    public void splashConnectsBillingPreloadsTheAdAndOpensStartActivity() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertNotNull(splash.findViewById(R.id.img).getAnimation());
        // Running the looper delivers the posted billing-connection and ad-load answers; neither
        // is ready before this.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.bp.isConnected());
        assertTrue(App.appOpenManager.isAdAvailable());
        // Right after setup nothing has been started yet, so the hand-off to the home screen is
        // delayed.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The start of Start_Activity is only recorded after this real-time wait of 1700 ms; the
        // looper idle above does not trigger it.
        Thread.sleep(1700);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Start_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Builds the home screen from the exact intent Splash sent, so the check below covers what
        // a launch would really show.
        Start_Activity start = Robolectric.buildActivity(Start_Activity.class, next).setup().get();
        assertTrue(start.findViewById(R.id.single_btn).isShown());
        System.out.println("Start_Activity is up");
    }
}
