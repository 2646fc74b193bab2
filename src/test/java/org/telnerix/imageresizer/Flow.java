package org.telnerix.imageresizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.StandInStore;
import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.telnerix.imageresizer.MultiImagePicker.GettingPictures;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helpers: real image files, and the app's screens reached the way a user reaches them. */
final class Flow {

    private Flow() {
    }

    /** A PNG on external storage: left half the given colour, right half white. */
    static File image(String name, int width, int height, int color) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.clipRect(0, 0, width / 2, height);
        canvas.drawColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper (Glide, AsyncTask and ad answers are posted to it) until done. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
    }

    /** Starts the screen that the given one asked for, with the intent it built. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static Start_Activity home() {
        return Robolectric.buildActivity(Start_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Start_Activity.class)).setup().get();
    }

    /** Taps a home button and waits for the picker's scan. */
    static GettingPictures picker(Start_Activity home, int button) throws InterruptedException {
        home.findViewById(button).performClick();
        GettingPictures picker = next(home, GettingPictures.class);
        RecyclerView list = picker.findViewById(R.id.listView_pdf2);
        idleUntil(() -> list.getAdapter() != null);
        return picker;
    }

    /** Taps the grid cell showing the file. */
    static View tap(GettingPictures picker, File file) {
        RecyclerView list = picker.findViewById(R.id.listView_pdf2);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            View cell = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) cell.findViewById(R.id.image_name)).getText().toString().equals(file.getName())) {
                cell.performClick();
                return cell;
            }
        }
        throw new AssertionError("not listed: " + file);
    }

    /** The picker's Done button (the grid's ticks share its id). */
    static View done(GettingPictures picker) {
        return ((ViewGroup) picker.findViewById(R.id.listView_pdf2).getParent()).getChildAt(1);
    }

    /** Home -> picker -> Done: the editor opened on the picked files, its preview loaded. */
    static MainActivity editor(int button, File... files) throws InterruptedException {
        Start_Activity home = home();
        GettingPictures picker = picker(home, button);
        for (File f : files) {
            tap(picker, f);
        }
        done(picker).performClick();
        shadowOf(home).receiveResult(picker.getIntent(),
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        MainActivity main = next(home, MainActivity.class);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the storage permission request
        }
        ImageView preview = main.findViewById(R.id.image);
        idleUntil(() -> preview.getDrawable() != null);
        return main;
    }

    /**
     * Each test starts with an empty store, Glide (a process-wide singleton) anew on its own
     * application, and the clock past the buttons' 1300 ms debounce.
     */
    static void fresh() throws Exception {
        StandInStore.reset();
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }
}
