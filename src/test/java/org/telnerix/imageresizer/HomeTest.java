/*
 * Drives the home screen, the multi-image picker and the guide through Robolectric the way a user
 * would. Each test writes real PNG files to external storage with Flow.image, taps a home button
 * to open GettingPictures, ticks grid cells and presses Done. It then checks either the extras
 * MainActivity was started with or what the picker showed. Flow.editor hands the picker's result
 * back to the home activity before the editor is built, so the assertions see the intent that home
 * built from that result.
 */
package org.telnerix.imageresizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.telnerix.imageresizer.MultiImagePicker.GettingPictures;
import org.telnerix.imageresizer.MultiImagePicker.item_model;

import java.io.File;
import java.util.ArrayList;

/** J2 home, J3 multi-image picker, J4 guide. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        // Must run before any activity is built: it empties the store, tears down the Glide
        // singleton, and moves the clock 2 s forward so the first tap is not swallowed by the
        // buttons' 1300 ms debounce.
        Flow.fresh();
    }

    @Test
    public void oneImageOpensTheEditorOnItsPath() throws Exception {
        File photo = Flow.image("one.png", 200, 100, 0xFFFF0000);
        // For one pick, the imageUri extra carries the file's absolute path, and the editor copies
        // it into path while staying out of batch mode.
        MainActivity main = Flow.editor(R.id.single_btn, photo);
        assertEquals(photo.getAbsolutePath(), main.getIntent().getStringExtra("imageUri"));
        assertFalse(main.batch);
        assertEquals(photo.getAbsolutePath(), main.path);
    }

    @Test
    public void severalImagesOpenTheEditorInBatchMode() throws Exception {
        File a = Flow.image("a.png", 100, 100, 0xFFFF0000);
        File b = Flow.image("b.jpg", 100, 100, 0xFF00FF00);
        File c = Flow.image("c.png", 100, 100, 0xFF0000FF);
        // Tapped in the order b, a, c, unlike their name order, so the checks below prove that tap
        // order is kept: imageUri is the first tap (b), and uriArray's third entry is c.
        MainActivity main = Flow.editor(R.id.batch_btn, b, a, c);
        assertTrue(main.getIntent().getBooleanExtra("batch", false));
        assertEquals(b.getAbsolutePath(), main.getIntent().getStringExtra("imageUri"));
        ArrayList<item_model> picked = main.getIntent().getParcelableArrayListExtra("uriArray");
        assertEquals(3, picked.size());
        assertEquals(c.getAbsolutePath(), picked.get(2).getPath());
        assertTrue(main.batch);
        assertEquals(3, main.batchsize);
    }

    @Test
    public void homeTellsWhereABatchWentAndOpensPro() {
        Start_Activity plain = Flow.home();
        assertEquals(View.GONE, plain.findViewById(R.id.folder_txt).getVisibility());
        // A folder extra is what a finished batch sends home (see SaveTest.awaitHome). With it the
        // label reads "Pictures/ImageResizer/" plus the name; without it the label stays GONE.
        Start_Activity afterBatch = Robolectric.buildActivity(Start_Activity.class,
                new Intent(plain, Start_Activity.class).putExtra("folder", "Trip")).setup().get();
        assertEquals("Images saved in Pictures/ImageResizer/Trip",
                ((TextView) afterBatch.findViewById(R.id.folder_txt)).getText().toString());
        afterBatch.findViewById(R.id.pro_btn).performClick();
        Flow.next(afterBatch, Pro_Activity.class);
    }

    @Test
    public void pickerListsImagesByTypeInTwoColumnsAndTogglesTheTick() throws Exception {
        File png = Flow.image("x.png", 10, 10, 0xFFFF0000);
        Flow.image("y.jpeg", 10, 10, 0xFFFF0000);
        Flow.image("upper.PNG", 10, 10, 0xFFFF0000);
        // A non-image file in the same DCIM folder, so the count below shows that files are
        // filtered and not simply all listed.
        new File(png.getParentFile(), "notes.txt").createNewFile();
        GettingPictures picker = Flow.picker(Flow.home(), R.id.single_btn);
        RecyclerView list = picker.findViewById(R.id.listView_pdf2);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Four files exist but only two cells appear, so the single-image picker lists by file
        // type rather than every file in the folder.
        assertEquals(2, list.getAdapter().getItemCount());

        View cell = Flow.tap(picker, png);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.done).getVisibility());
        // A second click on the same cell clears its tick, so selection toggles.
        cell.performClick();
        assertEquals(View.GONE, cell.findViewById(R.id.done).getVisibility());
        Flow.done(picker).performClick();
        // With no tick left, Done neither finishes the picker nor returns an empty result.
        assertFalse("nothing picked: Done does nothing", picker.isFinishing());
    }

    @Test
    public void pickerOfTypeTiffListsTheTiffFiles() throws Exception {
        Flow.image("scan.tiff", 10, 10, 0xFF0000FF);
        Flow.image("x.png", 10, 10, 0xFFFF0000);
        // Built directly with type "tiff" and max_number 1, bypassing the home buttons, so only
        // the type filter decides what is listed: of scan.tiff and x.png, just the TIFF.
        GettingPictures picker = Robolectric.buildActivity(GettingPictures.class, new Intent(Flow.home(), GettingPictures.class)
                .putExtra("type", "tiff").putExtra("max_number", 1)).setup().get();
        RecyclerView list = picker.findViewById(R.id.listView_pdf2);
        Flow.idleUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void pickingOverTheMaximumShowsTheToastAndStays() throws Exception {
        // Eleven files, one more than the limit in the toast below, so the batch picker's maximum
        // is exceeded by exactly one tap.
        File[] files = new File[11];
        for (int i = 0; i < files.length; i++) {
            files[i] = Flow.image("p" + i + ".png", 10, 10, 0xFF00FF00);
        }
        GettingPictures picker = Flow.picker(Flow.home(), R.id.batch_btn);
        for (File f : files) {
            Flow.tap(picker, f);
        }
        Flow.done(picker).performClick();
        assertEquals("Maximum 10 images allowed", ShadowToast.getTextOfLatestToast());
        // Over the limit, Done shows the toast and keeps the picker open with its ticks.
        assertFalse(picker.isFinishing());
    }

    @Test
    public void guideLeadsFromTheEditorBackHome() throws Exception {
        MainActivity main = Flow.editor(R.id.single_btn, Flow.image("g.png", 50, 50, 0xFF000000));
        // Called with a null View, so guideme must not read its argument; it finishes the editor
        // and opens WelcomeActivity, whose start button in turn finishes it and reopens
        // Start_Activity.
        main.guideme(null);
        assertTrue(main.isFinishing());
        WelcomeActivity guide = Flow.next(main, WelcomeActivity.class);
        guide.findViewById(R.id.start_btn).performClick();
        assertTrue(guide.isFinishing());
        Flow.next(guide, Start_Activity.class);
    }
}
