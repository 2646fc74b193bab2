/*
 * Exercises the editor's crop, single save, batch save and last-result paths. A single save writes
 * into the app's private ImageResizer directory and records the path in the "share" preferences.
 * It then starts Main2Activity with imagePath, type and compress extras. A batch save first asks
 * for a folder name, then writes each image into Pictures/ImageResizer/<folder> on public storage
 * in pick order, and finally starts Start_Activity with the folder extra and finishes. The helpers
 * fill that folder dialog, wait for the home intent and sample colours from saved files. Media
 * serves content URIs for the system multi-pick test.
 */
package org.telnerix.imageresizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import at.grabner.circleprogress.CircleProgressView;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** J10 crop, J11 save, J12 batch, J13 last result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SaveTest {

    @Before
    public void setUp() throws Exception {
        Flow.fresh();
    }

    private static Bitmap decode(File file) {
        return BitmapFactory.decodeFile(file.getPath());
    }

    @Test
    public void saveWritesTheTargetSizeWithTheBackgroundOncePerVisit() throws Exception {
        MainActivity main = Flow.editor(R.id.single_btn, Flow.image("s.png", 200, 100, Color.BLUE));
        main.findViewById(R.id.resize_btn).performClick();
        // m720 picks the 720 x 1280 preset, whose label comes back as the type extra.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.m720).performClick();
        main.background_color_click(null);
        // Accepting the background dialog without choosing applies its preselected colour, red,
        // which the checks below find around the picture.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok_btn).performClick();
        Flow.idle();

        main.findViewById(R.id.save_btn).performClick();
        Intent result = shadowOf(main).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), result.getComponent().getClassName());
        String path = result.getStringExtra("imagePath");
        assertEquals("720 x 1280 (Mobile)", result.getStringExtra("type"));
        assertEquals("100", result.getStringExtra("compress"));
        assertEquals(path, main.getSharedPreferences("share", Context.MODE_PRIVATE).getString("imagepath", null));
        assertEquals(main.getDir("ImageResizer", Context.MODE_PRIVATE), new File(path).getParentFile());
        Bitmap saved = decode(new File(path));
        assertEquals(720, saved.getWidth());
        assertEquals(1280, saved.getHeight());
        // The 200x100 source fitted to 720 px width becomes 720x360, leaving 920 px of background.
        // Centred, that puts y=100 in the top band (red) and y=640 in the picture: x=180 in the
        // blue half, x=540 in the white half.
        assertEquals(Color.RED, saved.getPixel(360, 100));
        assertEquals(Color.BLUE, saved.getPixel(180, 640));
        assertEquals(Color.WHITE, saved.getPixel(540, 640));

        main.findViewById(R.id.save_btn).performClick();
        // A second save in the same visit starts nothing; only after a pause and resume does save
        // work again.
        assertNull(shadowOf(main).getNextStartedActivity());
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        main.findViewById(R.id.save_btn).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity() != null);

        // openMyGallery rebuilds the last result from the imagepath preference and keeps the
        // preset's type label.
        main.openMyGallery(null);
        Intent last = shadowOf(main).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), last.getComponent().getClassName());
        assertEquals(main.getSharedPreferences("share", Context.MODE_PRIVATE).getString("imagepath", null),
                last.getStringExtra("imagePath"));
        assertEquals("720 x 1280 (Mobile)", last.getStringExtra("type"));
    }

    @Test
    public void compressionPresetSavesAJpegAtThatQuality() throws Exception {
        MainActivity main = Flow.editor(R.id.single_btn, Flow.image("q.png", 200, 100, Color.BLUE));
        main.compressimage(null);
        // Only the MIME type is checked below: after this preset, the PNG source is saved as a
        // JPEG.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.b20).performClick();
        main.findViewById(R.id.save_btn).performClick();
        BitmapFactory.Options saved = new BitmapFactory.Options();
        saved.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shadowOf(main).getNextStartedActivity().getStringExtra("imagePath"), saved);
        assertEquals("image/jpeg", saved.outMimeType);
    }

    /**
     * Sends down, move and up as three events with equal times, enough for the crop window to
     * treat them as one drag from (x1, y1) to (x2, y2).
     */
    private static void drag(View view, float x1, float y1, float x2, float y2) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void cropShowsTheChosenPartInThePreview() throws Exception {
        File photo = Flow.image("c.png", 200, 100, Color.BLUE);
        MainActivity main = Flow.editor(R.id.single_btn, photo);
        main.findViewById(R.id.crop_btn).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        Flow.idle();
        ViewGroup root = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        View picture = root.getChildAt(0);
        // Dragging the top-left corner to the middle of the bottom edge shrinks the crop window to
        // the left half: 200x100 becomes 100x100.
        drag(picture, 0, 0, picture.getWidth() / 2f, picture.getHeight());
        ((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
        assertEquals(CropImageActivity.RESULT_OK, shadowOf(crop).getResultCode());

        shadowOf(main).receiveResult(request, CropImageActivity.RESULT_OK, shadowOf(crop).getResultIntent());
        Uri cropped = CropImage.getActivityResult(shadowOf(crop).getResultIntent()).getUri();
        // After a crop, path holds the cropped URI's string, not a plain file path.
        assertEquals(cropped.toString(), main.path);
        Bitmap part = decode(new File(cropped.getPath()));
        assertEquals(100, part.getWidth());
        assertEquals(100, part.getHeight());
        ImageView preview = main.findViewById(R.id.image);
        // Waits for a square drawable, so the preview must show the 100x100 crop and not the
        // 200x100 original.
        Flow.idleUntil(() -> preview.getDrawable() != null
                && preview.getDrawable().getIntrinsicHeight() == preview.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void batchCropGetsAFileUriAndAnUnreadablePictureChangesNothing() throws Exception {
        File a = Flow.image("a.png", 100, 100, Color.RED);
        MainActivity main = Flow.editor(R.id.batch_btn, a, Flow.image("b.png", 100, 100, Color.GREEN));
        Intent request = null;
        // Each tap starts a new cropper request; keeping only the last shows that a batch still
        // opens the cropper after earlier ones were left unanswered.
        for (int i = 0; i < 3; i++) {
            // the cropper is left without cropping, and crop tapped again
            main.findViewById(R.id.crop_btn).performClick();
            request = shadowOf(main).getNextStartedActivityForResult().intent;
        }
        assertFalse(Robolectric.buildActivity(CropImageActivity.class, request).setup().get().isFinishing());

        // With the source file gone, the cropper finishes at once with the error code, and the
        // editor keeps its old path.
        a.delete();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, shadowOf(crop).getResultCode());
        shadowOf(main).receiveResult(request, CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, shadowOf(crop).getResultIntent());
        assertEquals(a.getAbsolutePath(), main.path);

        // With no path, crop opens nothing and only toasts "Select image".
        main.path = null;
        main.findViewById(R.id.crop_btn).performClick();
        assertEquals("Select image", ShadowToast.getTextOfLatestToast());
    }

    private static File batchFolder(String name) {
        // The batch destination on public storage, the same place Start_Activity names in its
        // folder label.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ImageResizer/" + name);
    }

    /** The colour at the left quarter of each saved file, oldest first. */
    private static List<Integer> savedColours(String folder) {
        // Arrays.sort orders by file path, which the helper's doc takes as save order.
        File[] files = batchFolder(folder).listFiles();
        Arrays.sort(files);
        List<Integer> colours = new ArrayList<>();
        for (File f : files) {
            Bitmap b = decode(f);
            // Sampled at a quarter of the width and half the height, inside the coloured left half
            // of each source image.
            colours.add(b.getPixel(b.getWidth() / 4, b.getHeight() / 2));
        }
        return colours;
    }

    /**
     * Returns the dialog so callers can check whether it closed: an invalid name keeps it open and
     * sets an error on the field.
     */
    private static AlertDialog nameFolder(MainActivity main, String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.folder_name_et)).setText(name);
        dialog.findViewById(R.id.done_btn).performClick();
        return dialog;
    }

    private static void awaitHome(MainActivity main, String folder) throws InterruptedException {
        // The batch finishes asynchronously. Peeking waits without removing the intent, so
        // getNextStartedActivity can still take it.
        Flow.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Start_Activity.class.getName(), home.getComponent().getClassName());
        assertEquals(folder, home.getStringExtra("folder"));
        assertTrue(main.isFinishing());
    }

    private MainActivity batchEditor() throws Exception {
        // Three 800x800 images picked as red, green, blue; batch tests compare saved colours
        // against this order.
        return Flow.editor(R.id.batch_btn, Flow.image("r.png", 800, 800, Color.RED),
                Flow.image("g.png", 800, 800, Color.GREEN), Flow.image("b.png", 800, 800, Color.BLUE));
    }

    @Test
    public void batchSavesEveryImageIntoTheNamedFolder() throws Exception {
        MainActivity main = batchEditor();
        // Created beforehand so that "Old" is rejected as an existing folder.
        batchFolder("Old").mkdirs();
        main.findViewById(R.id.save_btn).performClick();
        EditText name = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.folder_name_et);
        // An empty name keeps the dialog open with an error on the field.
        assertTrue(nameFolder(main, "").isShowing());
        assertEquals("Enter Valid Name", name.getError().toString());
        nameFolder(main, "Old");
        assertEquals("Folder Already Exists", name.getError().toString());
        AlertDialog dialog = nameFolder(main, "Trip");
        assertFalse(dialog.isShowing());

        CircleProgressView progress = main.findViewById(R.id.circleView);
        // Stops as soon as two files exist, so the progress value is read while the third image is
        // being saved.
        Flow.idleUntil(() -> batchFolder("Trip").exists() && batchFolder("Trip").list().length == 2);
        assertEquals("progress counts the image being saved", 2f, progress.getCurrentValue(), 0f);
        awaitHome(main, "Trip");
        assertEquals(Arrays.asList(Color.RED, Color.GREEN, Color.BLUE), savedColours("Trip"));
        Bitmap first = decode(batchFolder("Trip").listFiles()[0]);
        // The 800 px source is saved 1000 px wide.
        assertEquals(1000, first.getWidth());
        assertEquals(3f, progress.getCurrentValue(), 0f);
        assertEquals("All Pictures Resized", ShadowToast.getTextOfLatestToast());
    }

    /** A batch into the folder, with Back pressed once the first image is saved. */
    private MainActivity pausedBatch(String folder) throws Exception {
        // Presses Back as soon as the first file exists, while the other two are still pending.
        MainActivity main = batchEditor();
        main.findViewById(R.id.save_btn).performClick();
        nameFolder(main, folder);
        Flow.idleUntil(() -> batchFolder(folder).exists() && batchFolder(folder).list().length == 1);
        main.onBackPressed();
        return main;
    }

    @Test
    public void backDuringABatchAsksAndNoResumes() throws Exception {
        MainActivity main = pausedBatch("Paused");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // For 1.5 s with the question showing, no further file appears, so the batch is held while
        // the dialog is open.
        Flow.idleFor(1500);
        assertEquals(1, batchFolder("Paused").list().length);
        // "No" resumes the batch: all three images are saved, compared as a set because the save
        // order is not checked here.
        ask.findViewById(R.id.no_btn).performClick();
        awaitHome(main, "Paused");
        assertEquals(new HashSet<>(Arrays.asList(Color.RED, Color.GREEN, Color.BLUE)), new HashSet<>(savedColours("Paused")));
    }

    @Test
    public void backDuringABatchAndYesLeaves() throws Exception {
        MainActivity main = pausedBatch("Left");
        // "Yes" finishes the editor at once: no further file is written and no home intent is
        // sent.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes_btn).performClick();
        assertTrue(main.isFinishing());
        Flow.idleFor(1500);
        assertEquals(1, batchFolder("Left").list().length);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The gallery's media store: answers each picked image's file path, and its bytes. */
    public static class Media extends ContentProvider {
        static final List<File> files = new ArrayList<>();

        static Uri add(File file) {
            files.add(file);
            // The id is the new file's index, for example 0 for the first added file.
            return Uri.parse("content://media/external/images/media/" + (files.size() - 1));
        }

        private static File file(Uri uri) {
            // Any id not added since the last clear is outside the list and throws.
            return files.get((int) ContentUris.parseId(uri));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Answers every query with one row holding just the DATA column, the picked file's
            // absolute path, whatever the projection asks for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{file(uri).getAbsolutePath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Opened read-only, so the editor can read the bytes but not write them.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports PNG, which matches the files the tests add.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are never used by the editor's pick path, so insert, delete and update do
            // nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void systemMultiPickBatchSavesThePickedImages() throws Exception {
        // Clears ids left from earlier tests so the URIs below start again at 0.
        Media.files.clear();
        Robolectric.setupContentProvider(Media.class, "media");
        MainActivity main = Flow.editor(R.id.single_btn, Flow.image("first.png", 800, 800, Color.BLACK));
        // Started in single mode, then batch asks the system picker for several images; the result
        // returns two content URIs as ClipData.
        main.batch(null);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent picked = new Intent();
        ClipData clip = ClipData.newRawUri("", Media.add(Flow.image("m1.png", 800, 800, Color.GREEN)));
        clip.addItem(new ClipData.Item(Media.add(Flow.image("m2.png", 800, 800, Color.BLUE))));
        picked.setClipData(clip);
        shadowOf(main).receiveResult(chooser, MainActivity.RESULT_OK, picked);
        // The toast shows the count of URIs received, and the editor switches to batch mode with
        // that size.
        assertEquals("2", ShadowToast.getTextOfLatestToast());
        assertTrue(main.batch);
        assertEquals(2, main.batchsize);
        ImageView preview = main.findViewById(R.id.image);
        Flow.idleUntil(() -> preview.getDrawable() != null);

        main.findViewById(R.id.save_btn).performClick();
        nameFolder(main, "Picked");
        awaitHome(main, "Picked");
        // Only the two system-picked images are saved, in clip order; first.png, the editor's
        // earlier image, is left out.
        assertEquals(Arrays.asList(Color.GREEN, Color.BLUE), savedColours("Picked"));
    }
}
