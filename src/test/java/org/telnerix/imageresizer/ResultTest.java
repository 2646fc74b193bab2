/*
 * Covers Main2Activity, the result screen reached by saving one image in the editor, and what
 * leads from it: sharing, downloading and the two lists of saved images. setUp saves a 200x100
 * image, red on its left half, and opens the result screen. download_click shows a premium dialog.
 * There, notpro downloads into Pictures/ImageResizer on external storage, close only reveals the
 * share button, and pro opens Pro_Activity. The AdManager singleton is checked to hold the result
 * screen as its interstitial callback.
 */
package org.telnerix.imageresizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static android.content.Context.MODE_PRIVATE;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** J15 result screen, J16 share, J17 download, J18 saved images. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ResultTest {

    /**
     * Kept so tests can reopen the last saved result through openMyGallery and reach a second
     * Main2Activity.
     */
    private MainActivity main;
    private Main2Activity result;

    @Before
    public void setUp() throws Exception {
        Flow.fresh();
        // As on a device, Pictures of the public directories is the one on external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The red left half is what the download test later samples in the enlarged copy.
        main = Flow.editor(R.id.single_btn, Flow.image("r.png", 200, 100, Color.RED));
        main.findViewById(R.id.save_btn).performClick();
        result = Flow.next(main, Main2Activity.class);
        Flow.idle();
    }

    /**
     * Unwraps a chooser: asserts it is ACTION_CHOOSER carrying an ACTION_SEND intent in
     * EXTRA_INTENT, and returns that inner intent so callers can read its EXTRA_STREAM.
     */
    private static Intent sent(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void resultShowsTheImageItsLabelsAndTheLightVersionDialogOnce() throws Exception {
        ImageView photo = result.findViewById(R.id.imageSHOW);
        Flow.idleUntil(() -> photo.getDrawable() != null);
        // Both labels come from the type and compress extras that the editor's save put on the
        // intent (see SaveTest); "100 %" is the unchanged default compression.
        assertEquals("Facebook Square image", ((TextView) result.findViewById(R.id.type_txt)).getText().toString());
        assertEquals("100 %", ((TextView) result.findViewById(R.id.image_compress_txt)).getText().toString());
        AlertDialog light = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(light.isShowing());
        // The install button closes the dialog and opens a link with the market scheme.
        light.findViewById(R.id.instal_btn_d).performClick();
        assertFalse(light.isShowing());
        assertEquals("market", shadowOf(result).getNextStartedActivity().getData().getScheme());

        // Cleared so that a null below means no new dialog was shown on the second visit, which is
        // what makes it "once".
        ShadowAlertDialog.reset();
        main.openMyGallery(null);
        Main2Activity last = Flow.next(main, Main2Activity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        last.download_click(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.notpro).performClick();
        // Downloading from the reopened screen still writes exactly one file, the last saved
        // image.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "Pictures/ImageResizer").list().length);
    }

    @Test
    public void shareSendsTheSavedImage() {
        String saved = result.getIntent().getStringExtra("imagePath");
        result.findViewById(R.id.share).performClick();
        assertEquals(Uri.parse("file://" + saved), sent(shadowOf(result).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_STREAM));
        result.share_click(null);
        assertEquals(Uri.parse("file://" + saved), sent(shadowOf(result).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_STREAM));
        result.findViewById(R.id.share_btn).performClick();
        // Before any download, share_btn starts nothing.
        assertNull("nothing downloaded yet", shadowOf(result).getNextStartedActivity());
    }

    @Test
    public void freeDownloadSavesToPicturesThenSharesAndShowsTheInterstitial() throws Exception {
        result.download_click(null);
        Dialog premium = ShadowDialog.getLatestDialog();
        assertTrue(premium.isShowing());
        premium.findViewById(R.id.notpro).performClick();
        assertFalse(premium.isShowing());
        assertEquals(View.VISIBLE, result.findViewById(R.id.share_btn).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.ViewSavedImages).getVisibility());
        // The download registers this screen as the AdManager's interstitial callback and starts
        // the load that the next line waits for.
        assertSame(result, AdManager.INSTANCE.getAdCallBackInterstisial());
        Flow.idleUntil(AdManager::isInterstialLoaded);

        File[] downloads = new File(Environment.getExternalStorageDirectory(), "Pictures/ImageResizer").listFiles();
        assertEquals(1, downloads.length);
        // The name is "Image" followed by the type label with its spaces removed.
        assertTrue(downloads[0].getName().startsWith("ImageFacebookSquareimage"));
        Bitmap copy = BitmapFactory.decodeFile(downloads[0].getPath());
        // The 200 px source comes out 1000 px wide. Point (250, 500) lies in the left quarter,
        // inside the red half, and the colour bounds allow for compression error.
        assertEquals(1000, copy.getWidth());
        int left = copy.getPixel(250, 500);
        assertTrue(Color.red(left) > 240 && Color.green(left) < 16 && Color.blue(left) < 16);

        result.findViewById(R.id.share_btn).performClick();
        // After a download, share_btn sends the public downloaded file, not the private copy that
        // the share view sends.
        assertEquals(Uri.fromFile(downloads[0]), sent(shadowOf(result).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void downloadWithNothingSavedYetSavesNothing() {
        // Clearing the "share" preferences drops imagepath, so the reopened result screen has no
        // saved image behind it.
        main.getSharedPreferences("share", MODE_PRIVATE).edit().clear().commit();
        main.openMyGallery(null);
        Main2Activity empty = Flow.next(main, Main2Activity.class);
        empty.download_click(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.notpro).performClick();
        // With no saved image, the download path toasts "Select image" and never creates the
        // Pictures folder.
        assertEquals("Select image", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Pictures/ImageResizer").exists());
    }

    @Test
    public void premiumDialogProOpensProAndCloseOnlyRevealsShare() {
        result.download_click(null);
        // close dismisses the dialog without writing a file, yet still shows share_btn and
        // registers the ad callback.
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        assertEquals(View.VISIBLE, result.findViewById(R.id.share_btn).getVisibility());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Pictures/ImageResizer").exists());
        assertSame(result, AdManager.INSTANCE.getAdCallBackInterstisial());

        result.download_click(null);
        // Each download_click shows a fresh dialog; its pro button starts Pro_Activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.pro).performClick();
        Flow.next(result, Pro_Activity.class);
    }

    @Test
    public void savedImageScreensListWhatTheAppSaved() throws Exception {
        result.download_click(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.notpro).performClick();

        // openGallery lists the app's private saved images, one per save so far.
        result.findViewById(R.id.openGallery).performClick();
        ImageViewActivity singles = Flow.next(result, ImageViewActivity.class);
        RecyclerView list = singles.findViewById(R.id.saved_list);
        assertEquals(1, list.getAdapter().getItemCount());
        Flow.idle();
        ImageView thumb = list.getChildAt(0).findViewById(R.id.item);
        // Waits until the thumbnail's drawable is wider than 64 px, not merely present, before
        // reading the row.
        Flow.idleUntil(() -> thumb.getDrawable() != null && thumb.getDrawable().getIntrinsicWidth() > 64);
        assertEquals(new File(result.getIntent().getStringExtra("imagePath")).getName(),
                ((TextView) list.getChildAt(0).findViewById(R.id.image_name)).getText().toString());

        // ViewSavedImages lists the public downloads, whose names all begin with "Image".
        result.findViewById(R.id.ViewSavedImages).performClick();
        GalleryViewActivity pictures = Flow.next(result, GalleryViewActivity.class);
        RecyclerView downloads = pictures.findViewById(R.id.saved_list);
        assertEquals(1, downloads.getAdapter().getItemCount());
        Flow.idle();
        assertTrue(((TextView) downloads.getChildAt(0).findViewById(R.id.image_name)).getText().toString().startsWith("Image"));
    }
}
