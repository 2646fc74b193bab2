/*
 * Robolectric tests of the editor screen on a fixed 360 by 640 dp xhdpi screen, so pixel sizes in
 * assertions repeat. setUp opens MainActivity through the single-image button on a 200 by 100 red
 * picture. Tests then click the editor's buttons, or call its click methods with a null view, and
 * check fields such as ww, hh, COMPRESSVALUE and background_color together with the views they
 * drive. The size button ignores a second tap within 1300 ms, so tests advance ShadowSystemClock
 * by two seconds before opening a dialog again.
 */
package org.telnerix.imageresizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** J5 open, J6 size, J7 compression, J8 background, J9 scale type, J14 permission. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Flow.fresh();
        main = Flow.editor(R.id.single_btn, Flow.image("photo.png", 200, 100, Color.RED));
    }

    private View ll2() {
        return main.findViewById(R.id.ll2);
    }

    /**
     * Checks the preview box ll2 through its layout params in pixels, not its measured size.
     */
    private void assertBox(int width, int height) {
        assertEquals(width, ll2().getLayoutParams().width);
        assertEquals(height, ll2().getLayoutParams().height);
    }

    private AlertDialog openSizes() {
        main.findViewById(R.id.resize_btn).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void openImagePicksAnotherPictureIntoThePreview() throws Exception {
        File other = Flow.image("other.png", 80, 80, Color.GREEN);
        main.openImage(null);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Drawable before = ((ImageView) main.findViewById(R.id.image)).getDrawable();
        shadowOf(main).receiveResult(pick, MainActivity.RESULT_OK, new Intent().setData(Uri.fromFile(other)));
        assertEquals(other.getAbsolutePath(), main.path);
        Flow.idleUntil(() -> ((ImageView) main.findViewById(R.id.image)).getDrawable() != before);
    }

    @Test
    public void presetsSetLabelSizeAndFitTheBoxEachWay() {
        // Before any preset the box is 670 by 670 pixels.
        assertBox(670, 670);
        openSizes().findViewById(R.id.m720).performClick();
        assertEquals("720 x 1280 (Mobile)", ((TextView) main.findViewById(R.id.image_dimension_display_et)).getText().toString());
        assertEquals("1280", main.hh);
        assertEquals("720", main.ww);
        // A tall preset fills the 980 px height, and the width follows the ratio: 980 × 720 / 1280
        // = 551.25, truncated to 551.
        assertBox(551, 980);
        // Two seconds pass so the size button, which ignores taps within 1300 ms, opens a new
        // dialog.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        openSizes().findViewById(R.id.p720).performClick();
        // A wide preset fills the 670 px width instead; with the 1280 to 720 ratio, 670 × 720 /
        // 1280 = 376.875, truncated to 376.
        assertBox(670, 376);
    }

    @Test
    public void sizeButtonIgnoresASecondTapWithin1300ms() {
        AlertDialog first = openSizes();
        main.findViewById(R.id.resize_btn).performClick();
        // The first dialog is still the latest one, so the quick second tap made no new dialog.
        assertTrue(first == ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void customSizeKeepsTo100Through3000() {
        openSizes().findViewById(R.id.own).performClick();
        AlertDialog custom = ShadowAlertDialog.getLatestAlertDialog();
        EditText width = custom.findViewById(R.id.width_et);
        EditText height = custom.findViewById(R.id.height_et);
        View ok = custom.findViewById(R.id.ok_btn);
        // With both fields empty, each EditText gets its own error and no size is applied.
        ok.performClick();
        assertEquals("Enter Height", height.getError().toString());
        assertEquals("Enter Width", width.getError().toString());
        width.setText("3001");
        height.setText("500");
        ok.performClick();
        // 3001, one past the upper bound, is refused with a toast.
        assertEquals("Maximum limit is 3000", ShadowToast.getTextOfLatestToast());
        width.setText("99");
        ok.performClick();
        // 99, one under the lower bound, is refused too. The dialog stays open and ww keeps its
        // earlier 1000.
        assertEquals("Minimum limit is 100", ShadowToast.getTextOfLatestToast());
        assertTrue(custom.isShowing());
        assertEquals("a refused size is not kept", "1000", main.ww);
        width.setText("400");
        height.setText("300");
        ok.performClick();
        assertEquals("400 x 300 (Custom)", ((TextView) main.findViewById(R.id.image_dimension_display_et)).getText().toString());
        // A size that fits inside the 670 by 980 area sets the box to exactly 400 by 300 pixels,
        // unscaled.
        assertBox(400, 300);
    }

    @Test
    public void sizesDialogOwnFieldsRefuseOutOfRangeAndKeepTheSize() {
        AlertDialog sizes = openSizes();
        ((EditText) sizes.findViewById(R.id.width_et)).setText("5000");
        ((EditText) sizes.findViewById(R.id.height_et)).setText("500");
        // The sizes dialog has its own width and height fields and done button. Width 5000 is
        // refused, and ww and the label keep their starting values.
        sizes.findViewById(R.id.done_btn).performClick();
        assertEquals("Maximum limit is 3000", ShadowToast.getTextOfLatestToast());
        assertEquals("1000", main.ww);
        assertEquals("Facebook Profile Size", ((TextView) main.findViewById(R.id.image_dimension_display_et)).getText().toString());
        ((EditText) sizes.findViewById(R.id.width_et)).setText("800");
        sizes.findViewById(R.id.done_btn).performClick();
        // Only the width was changed; the 500 still in the height field is applied with it.
        assertEquals("800 x 500 (Custom)", ((TextView) main.findViewById(R.id.image_dimension_display_et)).getText().toString());
        assertEquals("500", main.hh);
    }

    @Test
    public void editorStartedWithoutAnImageAsksForOne() {
        // Built directly, without an image extra, so the crop button has no picture and asks for
        // one.
        MainActivity bare = Robolectric.buildActivity(MainActivity.class).setup().get();
        bare.findViewById(R.id.crop_btn).performClick();
        assertEquals("Select image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setDialogmethodSizesTheSameWay() {
        // setDialogmethod shows a plain Dialog, found through ShadowDialog. Its own-size panel dlg
        // stays hidden until own is tapped.
        main.setDialogmethod();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.dlg).getVisibility());
        dialog.findViewById(R.id.own).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dlg).getVisibility());
        ((EditText) dialog.findViewById(R.id.editText)).setText("50");
        ((EditText) dialog.findViewById(R.id.editText2)).setText("200");
        dialog.findViewById(R.id.buttonn).performClick();
        // 50 is under the lower bound of 100, so hh stays 1000.
        assertEquals("Minimum limit is 100", ShadowToast.getTextOfLatestToast());
        assertEquals("1000", main.hh);
        dialog.findViewById(R.id.m2k).performClick();
        assertEquals("2560", main.hh);
        // The m2k preset sets hh to 2560 and gives the same 551 by 980 box as the m720 preset, so
        // both fit the box the same way.
        assertBox(551, 980);
    }

    @Test
    public void compressionPresetSetsTheValueAndLabel() {
        main.compressimage(null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.b70).performClick();
        // COMPRESSVALUE holds the number, and the label shows it followed by " %".
        assertEquals(70, main.COMPRESSVALUE);
        assertEquals("70 %", ((TextView) main.findViewById(R.id.image_compress_txt)).getText().toString());

        // With path cleared, the dialog still opens after the toast, but its choice is not
        // applied: COMPRESSVALUE stays 70.
        main.path = null;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        main.compressimage(null);
        assertEquals("Select image", ShadowToast.getTextOfLatestToast());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.b20).performClick();
        assertEquals(70, main.COMPRESSVALUE);
    }

    private int ll2Color() {
        return ((ColorDrawable) ll2().getBackground()).getColor();
    }

    @Test
    public void wheelColourPaintsThePreviewAndTransparentClearsIt() {
        main.background_color_click(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Flow.idle();
        ColorPickerView wheel = dialog.findViewById(R.id.color_picker_view);
        // Touches a point at 99.9% of the wheel's radius and 120 degrees from the positive x axis,
        // with y pointing down. The test expects the picker to give Color.GREEN there.
        float r = 0.999f * Math.min(wheel.getWidth(), wheel.getHeight()) / 2;
        double angle = Math.toRadians(120);
        float x = wheel.getWidth() / 2f + (float) (r * Math.cos(angle));
        float y = wheel.getHeight() / 2f + (float) (r * Math.sin(angle));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        assertEquals(Color.GREEN, ((ColorDrawable) dialog.findViewById(R.id.bg_color_preview).getBackground()).getColor());
        dialog.findViewById(R.id.ok_btn).performClick();
        // OK copies the picked colour to background_color and paints ll2 with it.
        assertEquals(Color.GREEN, main.background_color);
        assertEquals(Color.GREEN, ll2Color());

        main.transparent_bacground_click(null);
        // Transparent is stored as colour 0 and painted as such on ll2.
        assertEquals(0, main.background_color);
        assertEquals(0, ll2Color());
    }

    @Test
    public void transparentBoxCommitsZeroAndOkWithoutTouchGivesRed() {
        main.background_color_click(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // OK without any touch on the wheel commits Color.RED.
        dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals(Color.RED, main.background_color);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        main.background_color_click(null);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Ticking the transparent box overrides the wheel, so OK commits 0.
        dialog.findViewById(R.id.transparent_checkbox).performClick();
        dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals(0, main.background_color);
        assertEquals(0, ll2Color());
    }

    @Test
    public void scaleMenuReloadsTheImageAndClosesByDoneOrBack() throws Exception {
        ImageView preview = main.findViewById(R.id.image);
        // Opening the scale menu swaps the bottom bars: the scale types show, and save and the
        // main menu hide.
        main.rotate_btn_click(null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.scale_type_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.save_btn).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.menu_layout).getVisibility());
        // The default preview is 335 px tall, which matches the 200 by 100 picture scaled to the
        // 670 px width: 670 × 100 / 200 = 335.
        assertEquals(335, preview.getDrawable().getIntrinsicHeight());

        main.center_crop_click(null);
        assertEquals("center_crop", main.scale_type);
        // center_crop reloads the picture asynchronously, so the test waits until the drawable is
        // 670 px tall, filling the box height; center brings it back to 335.
        Flow.idleUntil(() -> preview.getDrawable() != null && preview.getDrawable().getIntrinsicHeight() == 670);
        main.center_click(null);
        Flow.idleUntil(() -> preview.getDrawable() != null && preview.getDrawable().getIntrinsicHeight() == 335);

        // done closes the menu and shows save again, and the done button itself hides.
        main.done_btn_click(null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.save_btn).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.done_btn).getVisibility());
        main.rotate_btn_click(null);
        // Back while the menu is open only closes the menu; the activity keeps running.
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.findViewById(R.id.menu_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.scale_type_layout).getVisibility());
        assertTrue(!main.isFinishing());
    }

    @Test
    public void storagePermissionIsAskedAndADenialToasts() {
        // The storage permission is requested as soon as the editor opens, before any save, and no
        // toast has been shown yet.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ShadowToast.getTextOfLatestToast());
        // A denial answered to request code 1 produces the permission toast.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied to read your External storage", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void touchMethodMovesTheTouchedView() {
        View preview = main.findViewById(R.id.image);
        // The listener moves the touched view by the finger's offset: down at (10, 10) and a move
        // to (40, 25) give a translation of 30 and 15.
        View.OnTouchListener listener = main.touchMethod();
        listener.onTouch(preview, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        listener.onTouch(preview, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 25, 0));
        assertEquals(30f, preview.getTranslationX(), 0.01f);
        assertEquals(15f, preview.getTranslationY(), 0.01f);
        assertNotEquals(0f, preview.getTranslationY());
    }
}
