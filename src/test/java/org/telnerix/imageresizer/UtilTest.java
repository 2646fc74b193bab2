/*
 * Pins the behaviour of the Util helpers under Robolectric, one area per test: bitmap downscaling,
 * string preferences, file checks and decoding, density-based measures, device info text, network
 * state and toasts. Each test drives Util with a Robolectric activity and reads the results back
 * through Android APIs or Robolectric shadows. The expected numbers follow from the screen
 * qualifiers and locale set on each test.
 */
package org.telnerix.imageresizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** J21: the rules of the Util helpers. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * JUnit makes a new test instance for each method, so each test gets its own activity, already
     * created, started and resumed.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void resizeBitmapScalesOnlyPast1280ToWidth720() {
        // Past 1280 the width becomes 720 and the height keeps the ratio: 100 * 720 / 1281 = 56.2,
        // which gives 56.
        Bitmap wide = Util.INSTANCE.resizeBitmap(Bitmap.createBitmap(1281, 100, Bitmap.Config.ARGB_8888));
        assertEquals(720, wide.getWidth());
        assertEquals(56, wide.getHeight());
        Bitmap tall = Util.INSTANCE.resizeBitmap(Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888));
        // A tall image also gets width 720 (2000 * 720 / 1000 = 1440), so either side above 1280
        // triggers the scaling, not only the width.
        assertEquals(1440, tall.getHeight());
        Bitmap fits = Bitmap.createBitmap(1280, 1280, Bitmap.Config.ARGB_8888);
        // At exactly 1280 on both sides nothing is scaled, and the same instance comes back.
        assertSame(fits, Util.INSTANCE.resizeBitmap(fits));
        // The height would come out as 1 * 720 / 4000 = 0.18, below one pixel, and the expected
        // answer is null rather than a bitmap.
        assertNull(Util.INSTANCE.resizeBitmap(Bitmap.createBitmap(4000, 1, Bitmap.Config.ARGB_8888)));
        assertNull(Util.INSTANCE.resizeBitmap(null));
    }

    @Test
    public void sharedPreferencesDefaultToZeroAndKeepWhatIsSet() {
        // A key that was never written reads as the string "0", not null.
        assertEquals("0", Util.getSharedPreferences(activity, "never"));
        Util.setSharedPreferences(activity, "key", "value");
        assertEquals("value", Util.getSharedPreferences(activity, "key"));
        // Reading the file directly ties the test to that preferences file name and to private
        // mode.
        assertEquals("value", activity.getSharedPreferences("LomographShare", Context.MODE_PRIVATE).getString("key", null));
    }

    @Test
    public void filesAndBitmapsFromPaths() throws Exception {
        File png = Flow.image("u.png", 30, 20, 0xFF0000FF);
        assertTrue(Util.INSTANCE.fileChecker(png.getPath()));
        // A missing file and a null path both give false rather than throwing.
        assertFalse(Util.INSTANCE.fileChecker(png.getPath() + ".missing"));
        assertFalse(Util.INSTANCE.fileChecker(null));
        assertEquals(30, Util.INSTANCE.getBitmapFromPath(png.getPath()).getWidth());
        assertNull(Util.INSTANCE.getBitmapFromPath(png.getPath() + ".missing"));
        assertNull(Util.INSTANCE.getBitmapFromPath(null));
    }

    /**
     * 420dpi is a density of 420 / 160 = 2.625, which fixes the pixel values expected below.
     */
    @Test
    @Config(qualifiers = "en-rUS-w360dp-420dpi")
    public void screenMeasuresTruncateAndDeviceInfoNamesTheCountry() {
        // 10 dp * 2.625 = 26.25, which gives 26.
        assertEquals(26, Util.dpToPx(activity, 10));
        // 360 dp * 2.625 = 945 pixels.
        assertEquals(945, Util.getScreenWidth(activity));
        String info = Util.INSTANCE.getDeviceInfo(activity);
        assertTrue(info, info.contains("\nAndroid API: 35"));
        // The country line is last and comes from the rUS region of the locale.
        assertTrue(info, info.endsWith("\nCountry: US"));
    }

    @Test
    @Config(qualifiers = "en")
    public void deviceInfoLeavesOutAMissingCountry() {
        // The plain "en" locale has no region, so the country line is left out entirely.
        assertFalse(Util.INSTANCE.getDeviceInfo(activity).contains("Country"));
    }

    @Test
    public void networkAndToasts() {
        assertTrue(Util.isNetworkAvailable(activity));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(Util.isNetworkAvailable(activity));

        Util.showToast(RuntimeEnvironment.getApplication(), "from the application");
        // A toast from the application context is expected not to show, so no toast text is
        // recorded.
        assertNull(ShadowToast.getTextOfLatestToast());
        Util.showToast(activity, "shown");
        assertEquals("shown", ShadowToast.getTextOfLatestToast());
        activity.finish();
        // Once the activity is finishing, the toast is suppressed and the latest text stays
        // "shown".
        Util.showToast(activity, "finishing");
        assertEquals("shown", ShadowToast.getTextOfLatestToast());
    }
}
