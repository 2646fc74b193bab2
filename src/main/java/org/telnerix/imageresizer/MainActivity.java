/*
 * Turns a picked, captured, cropped or passed-in image into a file of a chosen pixel size. The
 * image sits in the ll2 preview box, whose on-screen size is fitted from the target size;
 * saveimage snapshots that box, scales it onto a canvas exactly ww wide and hh high, fills the
 * canvas with background_color and writes it out. The dialogs set the shared state that the save
 * reads (hh, ww, IMAGE_CONVERTION, COMPRESSVALUE, background_color, scale_type), and each size
 * change refits the box with the same halve-and-fit arithmetic. Batch mode walks mArrayUriBatch
 * with batchcounter through a chain of Glide loads and 500 ms delays, saving the shown item before
 * loading the next. Back press can halt that chain and resume it through the batch and intrupt
 * flags, and the billing callbacks show or hide the adaptive banner.
 */
package org.telnerix.imageresizer;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import at.grabner.circleprogress.CircleProgressView;

import com.android.billingclient.api.Purchase;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.OnColorSelectedListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.thuytrinh.android.collageviews.MultiTouchListener;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.telnerix.imageresizer.MultiImagePicker.item_model;

/**
 * Main editing screen. It shows an image in a preview box shaped like the target size, lets the
 * user pick size, background, scale and crop, and saves the box as a PNG of that size (a JPEG with a
 * compression preset). It can also run the same save over a list of images. Billing decides whether
 * the ad banner shows.
 */
public class MainActivity extends AppCompatActivity implements GoogleBilling.GoogleBillingHandler {

    /**
     * Full-size output canvas that saveimage draws and then compresses to disk. It is replaced on
     * every save and stays in the field afterwards.
     */
    Bitmap background;
    /**
     * dh and dw are the screen height less 300 px and the width less 50 px. onCreate sets them,
     * and saveimage reads them when it refits the box after a save. h and w hold the default 1000
     * x 1000 target converted from dp to px. Many methods declare locals with these same names,
     * and those locals shadow the fields.
     */
    int dw, dh, h, w;
    /**
     * onCreate reads these from the image view before the first layout pass, when a view still
     * reports 0 for both sides.
     */
    int view_height, view_with;
    /**
     * Zoomable preview inside ll2. Glide loads, crop results and each batch item are all drawn
     * into it, and saveimage captures it through ll2's drawing cache.
     */
    ImageViewTouch im;
    Uri img;
    /**
     * Source for the cropper. It is parsed from the launching intent's imageUri string and
     * replaced by each crop result, so the next crop starts from the image as cropped.
     */
    Uri imageUri = null;
    /**
     * Quality that save_btn_click and the batch steps pass to saveimage. The start value 100
     * selects PNG. The presets 20 to 90 from compressimage select JPEG at that quality, and no
     * shown code sets the value back to 100 once a preset is chosen.
     */
    int COMPRESSVALUE = 100;
    /**
     * Request code that onActivityResult matches for a camera result. The captured file is then
     * read from fileUri rather than from the returned intent.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 200;
    /**
     * Only MEDIA_TYPE_IMAGE gets a file from getOutputMediaFile; any other type makes it return
     * null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * URIs collected by the multi-picker result. onActivityResult appends to this list and does
     * not clear it, so a second pick in the same activity extends the earlier list.
     */
    ArrayList<Uri> mArrayUri;
    /**
     * Batch work list of item_model entries, each built from a file path. batchcounter indexes it,
     * and batchsize holds its length.
     */
    ArrayList<item_model> mArrayUriBatch;
    // Directory name to store captured images
    private static final String IMAGE_DIRECTORY_NAME = "Hello Camera";
    public Uri fileUri; // file uri of the captured image

    Dialog dialog;
    int index = 0;
    ViewGroup.LayoutParams params;
    RelativeLayout layout;
    ImageView guide, share;
    TextView image_dimension_display_et, compress_et_img;
    /**
     * Subfolder of Pictures/ImageResizer for batch output. folder_batch_dialog sets it, saveimage
     * writes into it, and it is handed to Start_Activity when the batch ends.
     */
    String batchFolderName = "";
    Button save_btn;
    /**
     * IMAGE_CONVERTION is the size label shown in image_dimension_display_et and sent to
     * Main2Activity as the type extra. scale_type records center or center_crop for
     * setImageScaleType; its start value fit_center matches neither.
     */
    String IMAGE_CONVERTION = "Facebook Square image", scale_type = "fit_center";

    /**
     * ARGB colour painted behind the image in ll2 and on the output canvas, where 0 means fully
     * transparent. temp_bg_color holds the colour dialog's pending choice until OK commits it.
     */
    int background_color = 0, temp_bg_color = 0;
    /**
     * Target height and width in pixels, kept as decimal strings and parsed wherever they are
     * used. The custom-size dialogs only store values from 100 to 3000, and every preset lies
     * inside that range too.
     */
    String hh = "1000", ww = "1000";
    /**
     * path becomes non-null once an image is shown, and crop, compress and save check it before
     * doing anything. It may hold a plain file path or a URI string. imageExtention is the suffix
     * for JPEG outputs and captured files.
     */
    String path = null, path_for_compress, selectedImagePath2, imageExtention = ".jpg";
    SharedPreferences.Editor editor;
    Context _context;
    /**
     * folder_batch_dialog sets file to test whether the batch folder exists. saveimage sets dir to
     * the folder it writes into, and savefile reuses it.
     */
    File file, dir;
    CircleProgressView mCircleView;

    /**
     * batchsize is the number of batch items. batchcounter is the zero-based index of the item on
     * screen, and it advances after each save.
     */
    int batchsize = 0, batchcounter = 0;

    /**
     * True while the scale-type panel replaces the main menu. Back press then closes the panel
     * instead of leaving the screen.
     */
    boolean scale_menu = false;
    LinearLayout scale_type_layout, menu_layout;
    ImageButton resize_btn;
    /**
     * Lets save_btn act once. The click handler clears it and onResume sets it again, so returning
     * from the result screen re-enables saving.
     */
    boolean oneClick = true;
    /**
     * elapsedRealtime of the last accepted click on the background, resize and compress buttons.
     * Any click within 1300 ms of the stored time is dropped.
     */
    long btnBackground = 0;
    long btnResize = 0;
    long btnCompress= 0;
    /**
     * batch is true while a batch is queued or running, and clearing it pauses the chain.
     * batch_start turns on once a folder name is accepted, and it sends saves to the public
     * folder. intrupt marks a pause from back press. transparent mirrors the colour dialog's
     * checkbox.
     */
    boolean batch = false;
    boolean batch_start = false;
    boolean intrupt = false;
    boolean transparent = false;

    /**
     * Billing client created in onCreate. Its callbacks into this activity decide whether the
     * banner shows.
     */
    GoogleBilling bp;
    FrameLayout adLayout;
    AdView adView;
    /**
     * Computes an adaptive banner size for the current orientation from adLayout's width converted
     * to dp. For example, 1080 px at density 2.75 gives (int)(1080 / 2.75) = 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adLayout.getWidth();

        // Before adLayout has been laid out its width reads 0, so the full screen width stands in.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }

    /*
    * Returns the output file for a captured image
    */
    private File getOutputMediaFile(int type) {

        // Output goes to a folder inside the public Pictures directory. The method returns null
        // when that folder cannot be created.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }
        // The timestamp has one-second resolution, so two captures within the same second get the
        // same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

        File mediaFile;

        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + imageExtention);
        }else {
            return null;
        }
        return mediaFile;
    }


    /**
     * Resumes a paused batch after the user chooses to stay. It reloads the item at batchcounter
     * and shows it, then 500 ms later updates the progress ring, clears intrupt and re-enters
     * batchImageProcessing, which saves that item and continues the chain. Unlike the regular
     * step, it does not reapply the background colour or the scale type before the save.
     */
    private void intrupt_method() {

        SimpleTarget target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap arg0, GlideAnimation arg1) {

                im.setImageBitmap(arg0);
                Toast.makeText(MainActivity.this, "Image " + (batchcounter + 1), Toast.LENGTH_SHORT).show();
                final Handler handler1 = new Handler();

                final Runnable r = new Runnable() {
                    public void run() {

                        mCircleView.setValueAnimated(batchcounter + 1);
                        intrupt = false;
                        batchImageProcessing();
                    }
                };

                // Same 500 ms pacing as the regular batch step between showing an item and saving
                // it.
                handler1.postDelayed(r, 500);

            }
        };
        // Batch items are loaded by their file path string, as a bitmap, into the custom target
        // rather than straight into the view.
        Glide.with(_context)
                .load(mArrayUriBatch.get(batchcounter).getPath()).asBitmap().into(target);
    }

    /**
     * Swaps whatever adLayout holds for a fresh AdView sized by getAdSize, then starts a load. The
     * callers reach it through adLayout.post, so the layout has a measured width by the time
     * getAdSize reads it.
     */
    private void loadBanner() {
        // Create an ad.
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adLayout.removeAllViews();
        adLayout.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();

// Start loading the ad in the background.
        try {
            adView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes a whole file into a bitmap at full resolution. It returns null when the file is
     * missing, and also when BitmapFactory cannot decode it.
     */
    private Bitmap loadImageFromStorage(String path)
    {
        Bitmap b=null;
        try {
            File f = new File(path);
            b = BitmapFactory.decodeStream(new FileInputStream(f));
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Copies the file at the URI's path component into dir under a fixed name, overwriting any
     * earlier copy, then asks the media scanner to index the copy. dir must already be set, and in
     * the shown code only saveimage sets it. Read and write errors are swallowed, so the scan
     * request goes out even when the copy failed.
     */
    private void savefile(Uri sourceuri) {
        String sourceFilename = sourceuri.getPath();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File newfile = new File(dir, "Cropped_ImageXXX"  + ".jpg");


        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            bis = new BufferedInputStream(new FileInputStream(sourceFilename));
            bos = new BufferedOutputStream(new FileOutputStream(newfile, false));
            // The copy runs in 1 KB chunks until read returns -1 at the end of the stream.
            byte[] buf = new byte[1024];
            int len;
            while ((len = bis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
        } catch (IOException e) {
        } finally {
            try {
                if (bis != null) bis.close();
                if (bos != null) bos.close();
            } catch (IOException e) {
            }
        }

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(newfile);
        mediaScanIntent.setData(contentUri);
        this.getApplicationContext().sendBroadcast(mediaScanIntent);

    }

    /**
     * Drops clicks within 1300 ms of the last accepted one. It repaints ll2 with the committed
     * colour before opening the dialog, so the box shows the current choice while the user picks a
     * new one.
     */
    public void background_color_click(View view) {
        if (SystemClock.elapsedRealtime() - btnBackground < 1300){
            return;
        }
        btnBackground = SystemClock.elapsedRealtime();

        layout.setBackgroundColor(background_color);
        color_picker_dialog();
    }

    /**
     * Opens a chooser that allows several images to be selected. The result returns to
     * onActivityResult under request code 714.
     */
    public void batch(View view) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 714);
    }

    /**
     * One step of the batch loop. While batch is set and no pause is pending, it saves the image
     * now in ll2. A worker thread then posts back through handler1, so the rest of the step runs
     * on the UI thread. That part advances batchcounter, loads the next path with Glide and, 500
     * ms after showing it, calls this method again. After the last item it ends the batch and
     * opens Start_Activity.
     */
    public void batchImageProcessing() {

        if (batch) {

            // A pause set by back press stops the step here, with no save and no advance.
            if (intrupt) {
                return;
            } else

                saveimage(COMPRESSVALUE);
        }


        // new Handler() binds to the calling thread's Looper. Every caller runs on the UI thread,
        // so the post below lands back there.
        final Handler handler1 = new Handler();

        Runnable r = new Runnable() {
            @Override
            public void run() {

                handler1.post(new Runnable() {
                    public void run() {
                        // batch is checked again because back press may clear it while this post
                        // is pending. The chain then stops without advancing batchcounter, and
                        // intrupt_method later resumes from that index.
                        if (batch) {
                            batchcounter++;
                            // With 3 items, saves happen at counters 0, 1 and 2, and the increment
                            // to 3 takes the else branch.
                            if (batchcounter < batchsize) {


                                SimpleTarget target = new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap arg0, GlideAnimation arg1) {

                                        // Each new item gets the background colour and the scale
                                        // mode that were chosen before the batch started.
                                        im.setImageBitmap(arg0);
                                        layout.setBackgroundColor(background_color);
                                        setImageScaleType();

                                        Toast.makeText(MainActivity.this, "Image " + (batchcounter + 1), Toast.LENGTH_SHORT).show();
                                        Handler handler1 = new Handler();

                                        Runnable r = new Runnable() {
                                            public void run() {
                                                mCircleView.setValueAnimated(batchcounter + 1);
                                                batchImageProcessing();
                                            }
                                        };

                                        handler1.postDelayed(r, 500);

                                    }
                                };
                                Glide.with(_context)
                                        .load(mArrayUriBatch.get(batchcounter).getPath()).asBitmap().into(target);

                            } else {
                                // batchcounter equals batchsize here, so the last item sits at
                                // batchcounter - 1.
                                Glide
                                        .with(_context)
                                        .load(mArrayUriBatch.get(batchcounter - 1).getPath()).asBitmap().into(im);
                                // After 500 ms the batch flag is cleared, the ring hidden and the
                                // folder name passed on. finish removes this screen from the back
                                // stack.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        batch = false;
                                        mCircleView.setVisibility(View.INVISIBLE);
                                        Toast.makeText(MainActivity.this, "All Pictures Resized", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(MainActivity.this, Start_Activity.class);
                                        intent.putExtra("folder", batchFolderName);
                                        startActivity(intent);
                                        finish();
                                    }
                                }, 500);

                                // Condition when all pictures Resized.
                            }

                        }
                    }
                });
            }
        };
        // The worker thread only posts back to the UI thread; all view and Glide work happens in
        // the posted runnable.
        new Thread(r).start();

    }

    /**
     * Shows the progress ring at the current item number and runs one batch step directly, without
     * the folder prompt that save_btn_click shows.
     */
    public void batch_compress() {
        mCircleView.setVisibility(View.VISIBLE);
        mCircleView.setValueAnimated(batchcounter + 1);
        batchImageProcessing();
    }

    /**
     * Records center for later batch items, then reloads path with Glide's fitCenter transform
     * after im.clear resets the zoom view. The millisecond signature gives each load a new cache
     * key, so the file is decoded again rather than served from the cache.
     */
    public void center_click(View view) {

        scale_type = "center";
        im.clear();
        Glide.with(this)
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.IMMEDIATE)
                .fitCenter()
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis()))) // to stop glide caching
                .into(im);
    }

    /**
     * Same reload as center_click but with centerCrop, so the image fills ll2 and its overflow is
     * cut off. The saved file shows that cut, because saveimage snapshots the box.
     */
    public void center_crop_click(View view) {

        scale_type = "center_crop";
        im.clear();
        Glide.with(this)
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.IMMEDIATE)
                .centerCrop()
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis()))) // to stop glide caching
                .into(im);
    }

    /**
     * Edits the background colour in a dialog. The transparent checkbox shows the
     * bg_background_color_picker drawable in the preview and stops picker clicks. OK commits 0
     * when the checkbox is ticked and the pending colour otherwise, while Cancel leaves
     * background_color unchanged.
     */
    public void color_picker_dialog() {

        new Fonts_Class(MainActivity.this);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialog);

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.color_picker_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);

        // Reset to red on every opening to match the picker's initial colour, so pressing OK
        // without touching the picker applies red.
        temp_bg_color = Color.RED;

        Button ok_btn = view.findViewById(R.id.ok_btn);
        Button cancel_btn = view.findViewById(R.id.cancel_btn);
        final LinearLayout bg_color = view.findViewById(R.id.bg_color_preview);
        final CheckBox checkBox = view.findViewById(R.id.transparent_checkbox);
        final ColorPickerView colorPickerView = view.findViewById(R.id.color_picker_view);


        // The checkbox state comes back from the transparent field. Clicks on the checkbox set
        // that field even when the dialog is then cancelled.
        if (transparent) {
            checkBox.setChecked(true);
            bg_color.setBackgroundResource(R.drawable.bg_background_color_picker);
            colorPickerView.setClickable(false);

        }
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkBox.isChecked()) {
                    transparent = true;
                    bg_color.setBackgroundResource(R.drawable.bg_background_color_picker);
                    colorPickerView.setClickable(false);

                } else {
                    transparent = false;
                    colorPickerView.setClickable(true);
                    bg_color.setBackgroundColor(temp_bg_color);
                }
            }
        });

        colorPickerView.setInitialColor(Color.RED, true);
        // Any movement on the wheel unticks transparency in the dialog and makes the new colour
        // pending. The transparent field itself changes only through clicks on the checkbox, since
        // setChecked does not fire the click listener.
        colorPickerView.addOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int selectedColor) {
                checkBox.setChecked(false);
                Log.d("ColorPicker", "onColorChanged: 0x" + Integer.toHexString(selectedColor));
                if (!checkBox.isChecked()) {
                    bg_color.setBackgroundColor(selectedColor);
                    temp_bg_color = selectedColor;
                }
            }
        });
        colorPickerView.addOnColorSelectedListener(new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int selectedColor) {
                checkBox.setChecked(false);
                if (!checkBox.isChecked()) {
                    temp_bg_color = selectedColor;
                    bg_color.setBackgroundColor(selectedColor);
                }
            }
        });




        final AlertDialog dialog = builder.create();
        dialog.show();

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        // Writes the choice into background_color and repaints ll2. A ticked checkbox commits 0,
        // which is fully transparent.
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (checkBox.isChecked()) {
                    temp_bg_color = 0;
                    background_color = temp_bg_color;
                }
                background_color = temp_bg_color;
                layout.setBackgroundColor(background_color);

            }
        });


    }


    /**
     * Preset picker for JPEG quality, with the same 1300 ms debounce. Past the debounce the dialog
     * opens, but its six buttons only get listeners when a size and an image are set. Otherwise a
     * toast asks for an image and the buttons do nothing. Each preset stores its value, shows it
     * as a percentage and closes the dialog.
     */
    public void compressimage(View view) {
        if (SystemClock.elapsedRealtime() - btnCompress < 1300){
            return;
        }
        btnCompress = SystemClock.elapsedRealtime();

        new Fonts_Class(MainActivity.this);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialog);
        LayoutInflater inflater = getLayoutInflater();
        View view1 = inflater.inflate(R.layout.compress_sample_dialog_layout, null);
        builder.setView(view1);
        builder.setCancelable(true);

        Button b20 = view1.findViewById(R.id.b20);
        Button b40 = view1.findViewById(R.id.b40);
        Button b50 = view1.findViewById(R.id.b50);
        Button b70 = view1.findViewById(R.id.b70);
        Button b80 = view1.findViewById(R.id.b80);
        Button b90 = view1.findViewById(R.id.b90);


        final AlertDialog dialog = builder.create();
        dialog.show();

        // hh and ww start as "1000", so in practice path is the value that decides this check.
        if (hh != null && ww != null && path != null) {


            b20.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // With 20, saveimage writes a JPEG at quality 20, and the file name ends in
                    // imageExtention instead of .png.
                    COMPRESSVALUE = 20;
                    compress_et_img.setText(COMPRESSVALUE + " %");
                    b20.setTextColor(getResources().getColor(android.R.color.white));
                    dialog.dismiss();

                }
            });
            b40.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    COMPRESSVALUE = 40;
                    compress_et_img.setText(COMPRESSVALUE + " %");
                    b40.setTextColor(getResources().getColor(android.R.color.white));
                    dialog.dismiss();

                }
            });
            b50.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    COMPRESSVALUE = 50;
                    compress_et_img.setText(COMPRESSVALUE + " %");
                    b50.setTextColor(getResources().getColor(android.R.color.white));
                    dialog.dismiss();
            }
            });
            b70.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    COMPRESSVALUE = 70;
                    compress_et_img.setText(COMPRESSVALUE + " %");
                    b70.setTextColor(getResources().getColor(android.R.color.white));
                    dialog.dismiss();

                }
            });
            b80.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    COMPRESSVALUE = 80;
                    compress_et_img.setText(COMPRESSVALUE + " %");
                    b80.setTextColor(getResources().getColor(android.R.color.white));
                    dialog.dismiss();

                }
            });
            b90.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    COMPRESSVALUE = 90;
                    compress_et_img.setText(COMPRESSVALUE + " %");
                    b90.setTextColor(getResources().getColor(android.R.color.white));
                    dialog.dismiss();

                }
            });


        } else {
            Toast.makeText(MainActivity.this, "Select image", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Dialog for a free size. OK needs both fields filled, with each value from 100 to 3000.
     * Out-of-range input shows a toast and keeps the dialog open. An accepted size becomes hh and
     * ww, the label reads width x height (Custom), and the preview box is refitted.
     */
    public void custom_dimensions_dialog() {

        new Fonts_Class(MainActivity.this);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialog);

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.custom_resolution_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);

        Button ok_btn = view.findViewById(R.id.ok_btn);
        Button cancel_btn = view.findViewById(R.id.cancel_btn);
        final EditText height_et = view.findViewById(R.id.height_et);
        final EditText width_et = view.findViewById(R.id.width_et);
        final LinearLayout custom_layout = view.findViewById(R.id.custom_layout);
        final RelativeLayout done_btn_layout = view.findViewById(R.id.done_btn_layout);


        final AlertDialog dialog = builder.create();
        dialog.show();


        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            if (!height_et.getText().toString().isEmpty() && !width_et.getText().toString().isEmpty()) {
                String height_txt = height_et.getText().toString();
                String width_txt = width_et.getText().toString();
                // The maximum is checked first, so 50 x 4000 reports the maximum limit.
                if (Integer.parseInt(height_txt) > 3000 || Integer.parseInt(width_txt) > 3000) {
                    Toast.makeText(MainActivity.this, "Maximum limit is 3000", Toast.LENGTH_SHORT).show();
                } else if (Integer.parseInt(height_txt) < 100 || Integer.parseInt(width_txt) < 100) {
                    Toast.makeText(MainActivity.this, "Minimum limit is 100", Toast.LENGTH_SHORT).show();
                } else {
                    IMAGE_CONVERTION = width_txt + " x " + height_txt + " (Custom)";
                    hh = height_txt;
                    ww = width_txt;
                    dialog.dismiss();
                    image_dimension_display_et.setText(IMAGE_CONVERTION);
                    final RelativeLayout ll2 = findViewById(R.id.ll2);
                    ViewGroup.LayoutParams params = ll2.getLayoutParams();
                    int temp_h = 0;
                    int temp_w = 0;
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    // The available area is the screen height less 300 px and the width less 50
                    // px. The target is read as dp, converted to px with the display density and
                    // then halved. On a density-2 screen the unfitted box therefore equals the
                    // target in pixels; for example, 720 x 1280 stays 720 x 1280.
                    int dh = displaymetrics.heightPixels - 300;
                    int dw = displaymetrics.widthPixels - 50;
                    Resources r = getApplicationContext().getResources();
                    int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(hh), r.getDisplayMetrics());
                    int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(ww), r.getDisplayMetrics());
                    int hhh = h/2;
                    int www = w/2;
                    // If a half side passes its limit, the longer side is pinned to that limit and
                    // the other side is divided by the same ratio; equal sides both take dw.
                    // Example at density 3 on a 1080 x 2400 screen (dw 1030, dh 2100) for 1920 x
                    // 1080: www is 2880 and hhh is 1620. The ratio is 2880 / 1030, about 2.796, so
                    // the box becomes 1030 x 579.
                    if (hhh > dh || www > dw) {
                        if (www > hhh) {
                            float value = (float) www / dw;
                            temp_w = dw;
                            temp_h = (int) (hhh / value);
                        } else if (hhh > www) {
                            float value = (float) hhh / dh;
                            temp_h = dh;
                            temp_w = (int) (www / value);
                        } else {
                            temp_w = dw;
                            temp_h = dw;
                        }
                    } else {
                        temp_h = hhh;
                        temp_w = www;
                    }
                    // ll2's size sets the aspect of the snapshot that saveimage takes, so the
                    // saved image follows this box.
                    params.height = temp_h;
                    params.width = temp_w;
                    ll2.setLayoutParams(params);
                }
            } else {
                // Each empty field gets its own error mark and toast.
                if (height_et.getText().toString().isEmpty()) {
                    height_et.setError("Enter Height");
                    Toast.makeText(MainActivity.this, "Enter Height", Toast.LENGTH_SHORT).show();
                }
                if (width_et.getText().toString().isEmpty()) {
                    width_et.setError("Enter Width");
                    Toast.makeText(MainActivity.this, "Enter Width", Toast.LENGTH_SHORT).show();
                }
            }
            }
        });
    }

    /**
     * Preset size picker. The mobile presets are portrait and the PC presets landscape, while the
     * two profile presets are 1000 x 1000. Each preset sets the label, hh and ww, closes the
     * dialog and refits the preview box with the same arithmetic as custom_dimensions_dialog. The
     * own button hands over to custom_dimensions_dialog, and the done button reads the in-dialog
     * fields.
     */
    public void dimensions_dialog() {

        new Fonts_Class(MainActivity.this);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialog);

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.resize_sample_dialog_layout, null);
        builder.setView(view);
        builder.setCancelable(true);

        Button ok_btn = view.findViewById(R.id.done_btn);
        Button btnm720 = view.findViewById(R.id.m720);
        Button btnp720 = view.findViewById(R.id.p720);
        Button btnm1080 = view.findViewById(R.id.m1080);
        Button btnp1080 = view.findViewById(R.id.p1080);
        Button btnm2k = view.findViewById(R.id.m2k);
        Button btnp2k = view.findViewById(R.id.p2k);
        Button fb = view.findViewById(R.id.facebook);
        Button insta = view.findViewById(R.id.insta);
        Button ownb = view.findViewById(R.id.own);
        final EditText height_et = view.findViewById(R.id.height_et);
        final EditText width_et = view.findViewById(R.id.width_et);
        final LinearLayout custom_layout = view.findViewById(R.id.custom_layout);
        final RelativeLayout done_btn_layout = view.findViewById(R.id.done_btn_layout);


        final AlertDialog dialog = builder.create();
        dialog.show();

        ownb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The custom dialog opens first and then this one closes, so the two are briefly
                // shown together.
                custom_dimensions_dialog();
                dialog.dismiss();
            }
        });
        btnm720.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IMAGE_CONVERTION = "720 x 1280 (Mobile)";
                image_dimension_display_et.setText(IMAGE_CONVERTION);
                hh = "1280";
                ww = "720";
                dialog.dismiss();
                final RelativeLayout ll2 = findViewById(R.id.ll2);
                ViewGroup.LayoutParams params = ll2.getLayoutParams();
                int temp_h = 0;
                int temp_w = 0;
                DisplayMetrics displaymetrics = new DisplayMetrics();
                MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int dh = displaymetrics.heightPixels - 300;
                int dw = displaymetrics.widthPixels - 50;
                Resources r = getApplicationContext().getResources();
                int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(hh), r.getDisplayMetrics());
                int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(ww), r.getDisplayMetrics());
                int hhh = h/2;
                int www = w/2;
                // At density 2 on a 1080 x 2400 screen, 720 x 1280 halves back to 720 x 1280. That
                // is under dw 1030 and dh 2100, so the box keeps those numbers.
                if (hhh > dh || www > dw) {
                    if (www > hhh) {
                        float value = (float) www / dw;
                        temp_w = dw;
                        temp_h = (int) (hhh / value);
                    } else if (hhh > www) {
                        float value = (float) hhh / dh;
                        temp_h = dh;
                        temp_w = (int) (www / value);
                    } else {
                        temp_w = dw;
                        temp_h = dw;
                    }
                } else {
                    temp_h = hhh;
                    temp_w = www;
                }
                params.height = temp_h;
                params.width = temp_w;
                ll2.setLayoutParams(params);
            }
        });
        btnm1080.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IMAGE_CONVERTION = "1080 x 1920 (Mobile)";
                image_dimension_display_et.setText(IMAGE_CONVERTION);
                hh = "1920";
                ww = "1080";
                dialog.dismiss();
                final RelativeLayout ll2 = findViewById(R.id.ll2);
                ViewGroup.LayoutParams params = ll2.getLayoutParams();
                int temp_h = 0;
                int temp_w = 0;
                DisplayMetrics displaymetrics = new DisplayMetrics();
                MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int dh = displaymetrics.heightPixels - 300;
                int dw = displaymetrics.widthPixels - 50;
                Resources r = getApplicationContext().getResources();
                int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(hh), r.getDisplayMetrics());
                int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(ww), r.getDisplayMetrics());
                int hhh = h/2;
                int www = w/2;

                    // At density 1.5, 1080 x 1920 becomes 1620 x 2880 px and halves to 810 x 1440.
                    // Both sides are within 1030 x 2100, so no scaling is applied.
                    if (hhh > dh || www > dw) {
                        if (www > hhh) {
                            float value = (float) www / dw;
                            temp_w = dw;
                            temp_h = (int) (hhh / value);
                        } else if (hhh > www) {
                            float value = (float) hhh / dh;
                            temp_h = dh;
                            temp_w = (int) (www / value);
                        } else {
                            temp_w = dw;
                            temp_h = dw;
                        }
                    } else {
                        temp_h = hhh;
                        temp_w = www;
                    }
                params.height = temp_h;
                params.width = temp_w;
                ll2.setLayoutParams(params);
            }
        });
        btnm2k.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IMAGE_CONVERTION = "1440 x 2560 (Mobile)";
                image_dimension_display_et.setText(IMAGE_CONVERTION);
                hh = "2560";
                ww = "1440";
                dialog.dismiss();
                final RelativeLayout ll2 = findViewById(R.id.ll2);
                ViewGroup.LayoutParams params = ll2.getLayoutParams();
                int temp_h = 0;
                int temp_w = 0;
                DisplayMetrics displaymetrics = new DisplayMetrics();
                MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int dh = displaymetrics.heightPixels - 300;
                int dw = displaymetrics.widthPixels - 50;
                Resources r = getApplicationContext().getResources();
                int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(hh), r.getDisplayMetrics());
                int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(ww), r.getDisplayMetrics());
                int hhh = h/2;
                int www = w/2;
                    // At density 1, 1440 x 2560 halves to 720 x 1280, which fits without scaling
                    // on a 1080 x 2400 screen.
                    if (hhh > dh || www > dw) {
                        if (www > hhh) {
                            float value = (float) www / dw;
                            temp_w = dw;
                            temp_h = (int) (hhh / value);
                        } else if (hhh > www) {
                            float value = (float) hhh / dh;
                            temp_h = dh;
                            temp_w = (int) (www / value);
                        } else {
                            temp_w = dw;
                            temp_h = dw;
                        }
                    } else {
                        temp_h = hhh;
                        temp_w = www;
                    }
                params.height = temp_h;
                params.width = temp_w;
                ll2.setLayoutParams(params);
            }
        });
        btnp720.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IMAGE_CONVERTION = "1280 x 720 (PC)";
                image_dimension_display_et.setText(IMAGE_CONVERTION);
                hh = "720";
                ww = "1280";
                dialog.dismiss();
                final RelativeLayout ll2 = findViewById(R.id.ll2);
                ViewGroup.LayoutParams params = ll2.getLayoutParams();
                int temp_h = 0;
                int temp_w = 0;
                DisplayMetrics displaymetrics = new DisplayMetrics();
                MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int dh = displaymetrics.heightPixels - 300;
                int dw = displaymetrics.widthPixels - 50;
                Resources r = getApplicationContext().getResources();
                int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(hh), r.getDisplayMetrics());
                int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(ww), r.getDisplayMetrics());
                int hhh = h/2;
                int www = w/2;
                    // At density 2, 1280 x 720 halves to 1280 x 640? No: it halves to 1280 x 720,
                    // and 1280 passes dw 1030. The ratio is about 1.2427, so the box becomes 1030
                    // x 579.
                    if (hhh > dh || www > dw) {
                        if (www > hhh) {
                            float value = (float) www / dw;
                            temp_w = dw;
                            temp_h = (int) (hhh / value);
                        } else if (hhh > www) {
                            float value = (float) hhh / dh;
                            temp_h = dh;
                            temp_w = (int) (www / value);
                        } else {
                            temp_w = dw;
                            temp_h = dw;
                        }
                    } else {
                        temp_h = hhh;
                        temp_w = www;
                    }
                params.height = temp_h;
                params.width = temp_w;
                ll2.setLayoutParams(params);
            }
        });
        btnp1080.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IMAGE_CONVERTION = "1920 x 1080 (PC)";
                image_dimension_display_et.setText(IMAGE_CONVERTION);
                hh = "1080";
                ww = "1920";
                dialog.dismiss();
                final RelativeLayout ll2 = findViewById(R.id.ll2);
                ViewGroup.LayoutParams params = ll2.getLayoutParams();
                int temp_h = 0;
                int temp_w = 0;
                DisplayMetrics displaymetrics = new DisplayMetrics();
                MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int dh = displaymetrics.heightPixels - 300;
                int dw = displaymetrics.widthPixels - 50;
                Resources r = getApplicationContext().getResources();
                int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(hh), r.getDisplayMetrics());
                int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(ww), r.getDisplayMetrics());
                int hhh = h/2;
                int www = w/2;
                    // Any 16:9 landscape preset that overflows the width ends at 1030 x 579 on a
                    // 1080-wide screen, because the height is 1030 x 9 / 16, rounded down.
                    if (hhh > dh || www > dw) {
                        if (www > hhh) {
                            float value = (float) www / dw;
                            temp_w = dw;
                            temp_h = (int) (hhh / value);
                        } else if (hhh > www) {
                            float value = (float) hhh / dh;
                            temp_h = dh;
                            temp_w = (int) (www / value);
                        } else {
                            temp_w = dw;
                            temp_h = dw;
                        }
                    } else {
                        temp_h = hhh;
                        temp_w = www;
                    }
                params.height = temp_h;
                params.width = temp_w;
                ll2.setLayoutParams(params);
            }
        });
        btnp2k.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IMAGE_CONVERTION = "2560 x 1440 (PC)";
                image_dimension_display_et.setText(IMAGE_CONVERTION);
                hh = "1440";
                ww = "2560";
                dialog.dismiss();
                final RelativeLayout ll2 = findViewById(R.id.ll2);
                ViewGroup.LayoutParams params = ll2.getLayoutParams();
                int temp_h = 0;
                int temp_w = 0;
                DisplayMetrics displaymetrics = new DisplayMetrics();
                MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int dh = displaymetrics.heightPixels - 300;
                int dw = displaymetrics.widthPixels - 50;
                Resources r = getApplicationContext().getResources();
                int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(hh), r.getDisplayMetrics());
                int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(ww), r.getDisplayMetrics());
                int hhh = h/2;
                int www = w/2;
                // At density 1, 2560 x 1440 halves to 1280 x 720 and takes the width branch,
                // giving the same 1030 x 579 box as the smaller landscape presets.
                if (hhh > dh || www > dw) {
                    if (www > hhh) {
                        float value = (float) www / dw;
                        temp_w = dw;
                        temp_h = (int) (hhh / value);
                    } else if (hhh > www) {
                        float value = (float) hhh / dh;
                        temp_h = dh;
                        temp_w = (int) (www / value);
                    } else {
                        temp_w = dw;
                        temp_h = dw;
                    }
                } else {
                    temp_h = hhh;
                    temp_w = www;
                }
                params.height = temp_h;
                params.width = temp_w;
                ll2.setLayoutParams(params);
            }
        });
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IMAGE_CONVERTION = "Facebook Profile Size";
                image_dimension_display_et.setText(IMAGE_CONVERTION);
                hh = "1000";
                ww = "1000";
                dialog.dismiss();

                final RelativeLayout ll2 = findViewById(R.id.ll2);
                ViewGroup.LayoutParams params = ll2.getLayoutParams();
                int temp_h = 0;
                int temp_w = 0;
                DisplayMetrics displaymetrics = new DisplayMetrics();
                MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int dh = displaymetrics.heightPixels - 300;
                int dw = displaymetrics.widthPixels - 50;
                Resources r = getApplicationContext().getResources();
                int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(hh), r.getDisplayMetrics());
                int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(ww), r.getDisplayMetrics());
                int hhh = h/2;
                int www = w/2;
                    // Square presets take the equal branch when they overflow. At density 3, 1000
                    // x 1000 halves to 1500 x 1500, which passes dw 1030, so the box becomes 1030
                    // x 1030, sized from the width alone.
                    if (hhh > dh || www > dw) {
                        if (www > hhh) {
                            float value = (float) www / dw;
                            temp_w = dw;
                            temp_h = (int) (hhh / value);
                        } else if (hhh > www) {
                            float value = (float) hhh / dh;
                            temp_h = dh;
                            temp_w = (int) (www / value);
                        } else {
                            temp_w = dw;
                            temp_h = dw;
                        }
                    } else {
                        temp_h = hhh;
                        temp_w = www;
                    }
                params.height = temp_h;
                params.width = temp_w;
                ll2.setLayoutParams(params);
            }
        });
        insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IMAGE_CONVERTION = "Instagram Profile Size";
                image_dimension_display_et.setText(IMAGE_CONVERTION);
                hh = "1000";
                ww = "1000";
                dialog.dismiss();

                final RelativeLayout ll2 = findViewById(R.id.ll2);
                ViewGroup.LayoutParams params = ll2.getLayoutParams();
                int temp_h = 0;
                int temp_w = 0;
                DisplayMetrics displaymetrics = new DisplayMetrics();
                MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int dh = displaymetrics.heightPixels - 300;
                int dw = displaymetrics.widthPixels - 50;
                Resources r = getApplicationContext().getResources();
                int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(hh), r.getDisplayMetrics());
                int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(ww), r.getDisplayMetrics());
                int hhh = h/2;
                int www = w/2;
                    if (hhh > dh || www > dw) {
                        if (www > hhh) {
                            float value = (float) www / dw;
                            temp_w = dw;
                            temp_h = (int) (hhh / value);
                        } else if (hhh > www) {
                            float value = (float) hhh / dh;
                            temp_h = dh;
                            temp_w = (int) (www / value);
                        } else {
                            temp_w = dw;
                            temp_h = dw;
                        }
                    } else {
                        temp_h = hhh;
                        temp_w = www;
                    }

                params.height = temp_h;
                params.width = temp_w;
                ll2.setLayoutParams(params);
            }
        });

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same 100 to 3000 rule as the custom dialog. A refused size is not kept.
                String height_txt = height_et.getText().toString();
                String width_txt = width_et.getText().toString();
                // Unlike custom_dimensions_dialog, this marks both fields with an error whenever
                // either one is empty.
                if (height_txt.isEmpty() || width_txt.isEmpty()) {
                    height_et.setError("Enter Height");
                    width_et.setError("Enter Width");
                    Toast.makeText(MainActivity.this, "Enter size", Toast.LENGTH_SHORT).show();
                } else {
                    if (Integer.parseInt(height_txt) > 3000 || Integer.parseInt(width_txt) > 3000) {
                        Toast.makeText(MainActivity.this, "Maximum limit is 3000", Toast.LENGTH_SHORT).show();
                    } else if (Integer.parseInt(height_txt) < 100 || Integer.parseInt(width_txt) < 100) {
                        Toast.makeText(MainActivity.this, "Minimum limit is 100", Toast.LENGTH_SHORT).show();
                    } else {
                        IMAGE_CONVERTION = width_txt + " x " + height_txt + " (Custom)";
                        image_dimension_display_et.setText(IMAGE_CONVERTION);
                        hh = height_txt;
                        ww = width_txt;
                        dialog.dismiss();
                        final RelativeLayout ll2 = findViewById(R.id.ll2);
                        ViewGroup.LayoutParams params = ll2.getLayoutParams();
                        int temp_h = 0;
                        int temp_w = 0;
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                        int dh = displaymetrics.heightPixels - 300;
                        int dw = displaymetrics.widthPixels - 50;
                        Resources r = getApplicationContext().getResources();
                        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(hh), r.getDisplayMetrics());
                        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(ww), r.getDisplayMetrics());
                        int hhh = h/2;
                        int www = w/2;
                            if (hhh > dh || www > dw) {
                                if (www > hhh) {
                                    float value = (float) www / dw;
                                    temp_w = dw;
                                    temp_h = (int) (hhh / value);
                                } else if (hhh > www) {
                                    float value = (float) hhh / dh;
                                    temp_h = dh;
                                    temp_w = (int) (www / value);
                                } else {
                                    temp_w = dw;
                                    temp_h = dw;
                                }
                            } else {

                                temp_h = hhh;
                                temp_w = www;
                            }

                        params.height = temp_h;
                        params.width = temp_w;
                        ll2.setLayoutParams(params);
                    }
                }


            }
        });

    }

    /**
     * Leaves scale mode. It shows the save button and main menu again and hides the done button
     * and scale panel, the same steps back press takes while scale_menu is set.
     */
    public void done_btn_click(View view) {
        scale_menu = false;
        findViewById(R.id.save_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.done_btn).setVisibility(View.GONE);
        menu_layout.setVisibility(View.VISIBLE);
        scale_type_layout.setVisibility(View.GONE);
    }

    /**
     * Asks for the batch output folder before a run starts; neither back nor an outside touch
     * dismisses it. A non-empty error_txt is shown on the field. A name whose folder already
     * exists under Pictures/ImageResizer is refused. A new name sets batch_start, shows the
     * progress ring and, 500 ms later, runs the first batch step. saveimage creates the folder on
     * the first save.
     */
    public void folder_batch_dialog(String error_txt) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialog);

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.batch_folder_name_dialog, null);
        builder.setView(view);
        builder.setCancelable(false);

        final EditText folder_name = view.findViewById(R.id.folder_name_et);
        final Button done_btn = view.findViewById(R.id.done_btn);
        Button cancel_btn = view.findViewById(R.id.cancel_btn);
        final TextView disc = view.findViewById(R.id.disc_exit_txt);
        // Error Handling
        if (!error_txt.equals("")) {
            folder_name.setError(error_txt);
            disc.setText("Choose an other Folder name to avoid override Images");
        }


        final AlertDialog dialog = builder.create();

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // An empty name gets an error mark and the dialog stays open.
                if (folder_name.getText().toString().equals("")) {
                    folder_name.setError("Enter Valid Name");
                } else {
                    batchFolderName = folder_name.getText().toString();
                    if (!batchFolderName.equals("")) {

                        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ImageResizer" + File.separator + batchFolderName);
                        // Refusing an existing folder keeps a new run from writing its files next
                        // to those of an earlier one.
                        if (file.exists()) {
                            folder_name.setError("Folder Already Exists");
                            disc.setText("Choose another to avoid overide data");
                        } else {
                            mCircleView.setVisibility(View.VISIBLE);
                            batch_start = true;
                            Toast.makeText(MainActivity.this, "Image " + (batchcounter + 1), Toast.LENGTH_SHORT).show();
                            final Handler handler1 = new Handler();

                            final Runnable r = new Runnable() {
                                public void run() {

                                    mCircleView.setValueAnimated(batchcounter + 1);
                                    batchImageProcessing();
                                }
                            };

                            handler1.postDelayed(r, 500);
                            dialog.dismiss();
                        }
                    }
                }
            }

        });

        dialog.show();
    }

    /**
     * Maps a URI to a file path through the media store's DATA column. A null URI gives null, and
     * a null cursor falls back to the URI's own path component.
     */
    public String getRealPathFromURI(Uri uri) {
        if(uri == null) {
            return null;
        }
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if(cursor != null){
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String realPath = cursor.getString(column_index);
            cursor.close();
            return realPath;
        }
        return uri.getPath();
    }

    /**
     * Shows the welcome screen and finishes this one.
     */
    public void guideme(View v){
        startActivity(new Intent(this, WelcomeActivity.class));
        finish();
    }

/**
 * Records p as the current path and shows it in the preview. Outside a batch the target resets to
 * 1000 x 1000, but neither the label nor the preview box is refitted here. The Glide call goes
 * through runOnUiThread so the method can also be called off the UI thread, and the time signature
 * forces a fresh decode.
 */
public void imageProcess(String p) {
    Log.d("path", p);
    path = p;
    if (!batch) {
        hh = "1000";
        ww = "1000";
    }
    runOnUiThread(new Runnable() {
        @Override
        public void run() {
            Log.d("UI thread", "I am the UI thread");


            Glide.with(MainActivity.this)
                    .load(p)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new StringSignature(String.valueOf(System.currentTimeMillis()))) // to stop glide caching
                    .into(im);


        }
    });
}

    /**
     * Handles camera (100), gallery (110), crop and multi-pick (714) results. Each block is tested
     * on its own rather than as an else chain. The first three leave path set and the image shown.
     * The multi-pick result switches to batch mode with the picked items.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {

            if (resultCode == RESULT_OK) {


                // The camera image is located through fileUri, not through the returned intent.
                String pp = getRealPathFromURI(Uri.parse(fileUri.getPath()));
                selectedImagePath2 = pp;
                img = Uri.parse(String.valueOf(fileUri));

                try {

                    path = pp;
                    // The image is loaded only when a path was resolved; path_for_compress keeps a
                    // copy of that path.
                    if (path != null) {
                        path_for_compress = pp;
                        imageProcess(path);

                    }
                } catch (Exception e) {
                }


            }
        } else if (resultCode == RESULT_OK && requestCode == 110) // Gallery
        {
            Uri imageUri = intent.getData();
            img = intent.getData();
            String s = getRealPathFromURI(imageUri);

            selectedImagePath2 = s;


            try {

                path = s;
                if (path != null) {
                    path_for_compress = s;
                    imageProcess(path);

                }
            } catch (Exception e) {
            }


        }


        switch (requestCode) {


            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // On success the preview box is refitted for the current hh and ww, the cropped
                // URI becomes both imageUri and path, and Glide shows it fitted in the box. If hh
                // fails to parse, both sides of the box become 0. If only ww fails, the width
                // becomes 0.
                CropImage.ActivityResult proResult = CropImage.getActivityResult(intent);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = proResult.getUri();

                    int temp_h = 0;
                    int temp_w = 0;
                    final RelativeLayout ll2 = findViewById(R.id.ll2);
                    ViewGroup.LayoutParams params = ll2.getLayoutParams();
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int dh = displaymetrics.heightPixels - 300;
                    int dw = displaymetrics.widthPixels - 50;
                    Resources r = getApplicationContext().getResources();
                    int h = 0;
                    int w;
                    try {
                        h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(hh), r.getDisplayMetrics());
                        w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(ww), r.getDisplayMetrics());
                    } catch (NumberFormatException e) {
                        Toast.makeText(this, "Number Format Exception:\n" + e, Toast.LENGTH_SHORT).show();
                        Log.e("Crop", e.getMessage());
                        w = 0;
                    }
                    int hhh = h/2;
                    int www = w/2;
                        if (hhh > dh || www > dw) {
                            if (www > hhh) {
                                float value = (float) www / dw;
                                temp_w = dw;
                                temp_h = (int) (hhh / value);
                            } else if (hhh > www) {
                                float value = (float) hhh / dh;
                                temp_h = dh;
                                temp_w = (int) (www / value);
                            } else {
                                temp_w = dw;
                                temp_h = dw;
                            }
                        } else {
                            temp_h = hhh;
                            temp_w = www;
                        }

                    params.height = temp_h;
                    params.width = temp_w;
                    ll2.setLayoutParams(params);
                    // path now holds a URI string; the checks elsewhere only need it to be
                    // non-null.
                    imageUri = resultUri;
                    path = resultUri.toString();
                    Glide.with(this)
                            .load(resultUri)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .priority(Priority.IMMEDIATE)
                            .fitCenter()
                            .signature(new StringSignature(String.valueOf(System.currentTimeMillis()))) // to stop glide caching
                            .into(im);

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // A crop error shows its message as a toast and leaves path and the box
                    // unchanged.
                    Exception error = proResult.getError();
                    Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;


        }

        // for Multiple image picker
        if (requestCode == 714) {


            // Any exception inside this block, including one from a null cursor, ends in the
            // generic toast.
            try {
                // When an Image is picked


                if (requestCode == 714 && intent != null) {
                    // Get the Image from data

                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    ArrayList<String> imagesEncodedList;
                    imagesEncodedList = new ArrayList<String>();
                    // A single pick arrives through getData and several through ClipData; both
                    // routes append to mArrayUri.
                    if(intent.getData()!=null){

                        Uri mImageUri=intent.getData();

                        // Get the cursor
                        Cursor cursor = getContentResolver().query(mImageUri,
                                filePathColumn, null, null, null);
                        mArrayUri.add(mImageUri);
                        // Move to first row
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String imageEncoded  = cursor.getString(columnIndex);
                        cursor.close();

                    } else {
                        if (intent.getClipData() != null) {
                            ClipData mClipData = intent.getClipData();
                            for (int i = 0; i < mClipData.getItemCount(); i++) {

                                ClipData.Item item = mClipData.getItemAt(i);
                                Uri uri = item.getUri();
                                mArrayUri.add(uri);
                                // Get the cursor
                                Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                                // Move to first row
                                cursor.moveToFirst();

                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                String imageEncoded  = cursor.getString(columnIndex);
                                imagesEncodedList.add(imageEncoded);
                                cursor.close();

                            }
                            Log.e("LOG_TAG", "Selected Images" + mArrayUri.size());
                        }
                    }


                    // The count shown here includes earlier picks, because mArrayUri keeps growing
                    // across results.
                    Toast.makeText(this, "" + mArrayUri.size() + "", Toast.LENGTH_SHORT).show();
                    // Batch mode starts here, but batch_start does not turn on until
                    // folder_batch_dialog accepts a name.
                    batch = true;
                    // The batch saves the picked images, by their file paths.
                    mArrayUriBatch = new ArrayList<item_model>();
                    for (Uri uri : mArrayUri) {
                        mArrayUriBatch.add(new item_model(getRealPathFromURI(uri), "", false));
                    }
                    // batchsize and the ring's maximum follow the new list, and the first picked
                    // URI is shown as the preview.
                    batchsize = mArrayUriBatch.size();
                    mCircleView.setMaxValue(batchsize);
                    path = String.valueOf(mArrayUri.get(0));
                    imageProcess(String.valueOf(mArrayUri.get(0)));
                } else {
                    Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Back press works in three layers. During a started batch it pauses the run by setting
     * intrupt and clearing batch, then asks whether to leave. In scale mode it closes the scale
     * panel. Otherwise it performs the normal back action.
     */
    @Override
    public void onBackPressed() {
        if (batch_start) {

            // Clearing batch stops the pending step from saving or advancing, and intrupt_method
            // picks up from batchcounter if the user stays.
            intrupt = true;
            batch = false;

            onback_dialog();


        } else if (scale_menu) {
            scale_menu = false;
            findViewById(R.id.save_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.done_btn).setVisibility(View.GONE);
            menu_layout.setVisibility(View.VISIBLE);
            scale_type_layout.setVisibility(View.GONE);

        } else
            super.onBackPressed();

    }

    /**
     * With error code 3 and a working network, the banner is shown and loaded; other codes leave
     * adLayout as it is.
     */
    @Override
    public void onBillingError(int err) {
        if (err == 3 && Util.isNetworkAvailable(MainActivity.this)) {
            if (adLayout != null) {
                adLayout.setVisibility(View.VISIBLE);
                adLayout.post(() -> loadBanner());
            }
        }
    }

    /**
     * A connected client that holds the image_resizer purchase hides the banner. Otherwise, when a
     * network is available, the banner is shown and loaded. The load is posted so that adLayout
     * has been measured before getAdSize reads its width.
     */
    @Override
    public void onBillingInitialized() {
        if (bp.isConnected() && bp.isPurchased("image_resizer")) {
            if (adLayout != null) {
                adLayout.setVisibility(View.GONE);
            }
        } else if (Util.isNetworkAvailable(MainActivity.this)) {
            if (adLayout != null) {
                adLayout.setVisibility(View.VISIBLE);
                adLayout.post(() -> loadBanner());
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {

    }

    @Override
    public void onPurchased(Purchase product) {

    }

    /**
     * Builds the screen in order: billing connection, save button, progress ring, labels, incoming
     * extras, preview view and first image, storage permission request, and the initial 1000 x
     * 1000 box fit. That fit also sets the dh, dw, h and w fields. The crop and resize handlers
     * are wired last. The incoming extras are imageUri as a string, a batch flag, and uriArray of
     * item_model.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);


        _context = MainActivity.this;
        mArrayUriBatch = new ArrayList<item_model>();
        save_btn = findViewById(R.id.save_btn);
        adLayout = findViewById(R.id.adLayout);


        bp = new GoogleBilling(MainActivity.this, MainActivity.this, this);
        bp.startConnection();


        save_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first click after onResume saves; later clicks are ignored until the
                // activity resumes again.
                if (oneClick) {
                    save_btn_click();
                    oneClick = false;
                }
            }
        });
        mCircleView = findViewById(R.id.circleView);


        mCircleView.setOnProgressChangedListener(new CircleProgressView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(float value) {
                Log.d("Progress:", "Progress Changed: " + value);
            }
        });

        image_dimension_display_et = findViewById(R.id.image_dimension_display_et);
        compress_et_img = findViewById(R.id.image_compress_txt);
        image_dimension_display_et.setText("Facebook Profile Size");
        compress_et_img.setText("100 %");
        Intent in = getIntent();
        String intent = in.getStringExtra("imageUri");
        boolean batchcheck = in.getBooleanExtra("batch", false);

        // A batch extra with a single item leaves batch false, so that item is edited and saved as
        // an ordinary single image.
        if(batchcheck) {
            getIntent().hasExtra("uriArray");
            mArrayUriBatch = getIntent().getParcelableArrayListExtra("uriArray");
            if (mArrayUriBatch.size() > 1) {
                batch = true;

                batchsize = mArrayUriBatch.size();
                mCircleView.setMaxValue(batchsize);
                mCircleView.setMinValueAllowed(0);
                mCircleView.setSeekModeEnabled(false);
                mCircleView.setShowTextWhileSpinning(true);
                mCircleView.setText("Loading...");

            }
        }
        imageUri = intent == null ? null : Uri.parse(intent);
        im = findViewById(R.id.image);
        menu_layout = findViewById(R.id.menu_layout);
        scale_type_layout = findViewById(R.id.scale_type_layout);
        // An image passed in the intent is shown at once with fitCenter. Without one, path stays
        // null, and crop, compress and save ask for an image.
        if (intent != null) {
            path = intent ;
            imageUri = Uri.parse(intent);
            Glide.with(this)
                    .load(path)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.IMMEDIATE)
                    .fitCenter()
                    .signature(new StringSignature(String.valueOf(System.currentTimeMillis()))) // to stop glide caching
                    .into(im);
        }

        mArrayUri = new ArrayList<Uri>();
        dialog = new Dialog(this);
        resize_btn = findViewById(R.id.resize_btn);
        hh = "1000";
        ww = "1000";
        SharedPreferences quality_pref = getSharedPreferences("quality", Context.MODE_PRIVATE);
        editor = quality_pref.edit();
        layout = findViewById(R.id.ll2);

        params = layout.getLayoutParams();
        // Requests write access to external storage under request code 1; the answer arrives in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                1);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // These fields keep the available area for the refit that saveimage runs after each save.
        dh = displaymetrics.heightPixels - 300;
        dw = displaymetrics.widthPixels - 50;
        Resources r = getApplicationContext().getResources();
        h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(hh), r.getDisplayMetrics());
        w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(ww), r.getDisplayMetrics());
        int temp_h = 0;
        int temp_w = 0;
        int hhh = h/2;
        int www = w/2;
            // Fit the preview area inside the available screen space
            if (hhh > dh || www > dw) {
                if (www > hhh) {
                    float value = (float) www / dw;
                    temp_w = dw;
                    temp_h = (int) (hhh / value);
                } else if (hhh > www) {
                    float value = (float) hhh / dh;
                    temp_h = dh;
                    temp_w = (int) (www / value);
                } else {
                    temp_w = dw;
                    temp_h = dw;
                }
            } else {
                temp_h = hhh;
                temp_w = www;
            }

            params.height = temp_h;
            params.width = temp_w;
            layout.setLayoutParams(params);
        // These are read before the first layout pass, so both are 0 at this point.
        view_height = im.getHeight();
        view_with = im.getWidth();
        findViewById(R.id.crop_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Crop needs an image first. The cropper's result returns to onActivityResult
                // under CropImage's request code.
                if (path == null) {
                    Toast.makeText(MainActivity.this, "Select image", Toast.LENGTH_SHORT).show();
                } else {
                    if(batchcheck && imageUri.getScheme() == null) {
                        // In batch mode imageUri was parsed from a plain path, so the file scheme
                        // is prefixed for the cropper, once.
                        imageUri=Uri.parse("file://"+imageUri);
                    }
                        CropImage.activity(imageUri)
                                .setActivityTitle("Crop Image")
                                .setMultiTouchEnabled(false)
                                .start(MainActivity.this);
                }
            }
        });
        resize_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same 1300 ms debounce as the background and compress buttons.
                if (SystemClock.elapsedRealtime() - btnResize < 1300){
                    return;
                }
                btnResize = SystemClock.elapsedRealtime();

                dimensions_dialog();
            }
        });
    }

    /**
     * Only request code 1 is handled. A missing or denied grant shows a toast, and nothing else
     * changes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Re-arms the save button and sets the banner's visibility from the purchase state. It does
     * not load an ad; the billing callbacks do that.
     */
    @Override
    protected void onResume() {
        oneClick = true;
        super.onResume();
        if (bp.isPurchased("image_resizer")) {
            if (adLayout != null) {
                adLayout.setVisibility(View.GONE);
            }
        } else {
            if (adLayout != null) {
                adLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Confirmation shown when back is pressed during a batch, and it cannot be cancelled. Yes
     * leaves through the base back handling. No restores batch, clears intrupt and resumes through
     * intrupt_method.
     */
    public void onback_dialog() {

        Fonts_Class fc = new Fonts_Class(MainActivity.this);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialog);

        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.onback_press_dialog, null);
        builder.setView(v);
        builder.setCancelable(false);

        TextView title = v.findViewById(R.id.title_exit_txt);
        TextView disc = v.findViewById(R.id.disc_exit_txt);
        Button noBtn = v.findViewById(R.id.no_btn);
        Button yesBtn = v.findViewById(R.id.yes_btn);

        // Adding Fonts

        title.setTypeface(fc.avenir_black);
        disc.setTypeface(fc.avenir_book);
        noBtn.setTypeface(fc.avenir_black);
        yesBtn.setTypeface(fc.avenir_black);

        final AlertDialog dialog = builder.create();

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batch = false;
                // MainActivity.super goes straight to AppCompatActivity's back handling, so this
                // activity's own onBackPressed is not entered again.
                MainActivity.super.onBackPressed();
                dialog.dismiss();

            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();


                // batch is set back to true before intrupt_method, so the resumed step's save and
                // advance both run.
                batch = true;
               intrupt = false;
                intrupt_method();

            }
        });
        dialog.show();
    }

    /**
     * Gallery pick from the media store; the result returns under request code 110.
     */
    public void openImage(View v) {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickIntent, 110);

    }

    /**
     * Opens Main2Activity on the last saved file, whose path saveimage stores in the share
     * preferences. Before any save, the path extra is null. The current label and quality go along
     * as the type and compress extras.
     */
    public void openMyGallery(View view) {
        SharedPreferences s = getSharedPreferences("share", Context.MODE_PRIVATE);
        String path = s.getString("imagepath", null);
        Intent in = new Intent(MainActivity.this, Main2Activity.class);
        in.putExtra("imagePath", path);
        in.putExtra("type", IMAGE_CONVERTION);
        in.putExtra("compress", "" + COMPRESSVALUE);
        startActivity(in);
    }

    /**
     * Enters scale mode. It swaps the save button and menu for the done button and scale panel,
     * and sets scale_menu so that back press can undo it.
     */
    public void rotate_btn_click(View view) {
        findViewById(R.id.save_btn).setVisibility(View.GONE);
        findViewById(R.id.done_btn).setVisibility(View.VISIBLE);
        menu_layout.setVisibility(View.GONE);
        scale_type_layout.setVisibility(View.VISIBLE);
        scale_menu = true;
    }

    /**
     * Batch saves need a folder name first. The toast shows when hh, ww or path is null.
     */
    public void save_btn_click() {

        // In batch mode the folder prompt starts the run, and from then on batchImageProcessing
        // does the saving.
        if (batch) {
            folder_batch_dialog("");
        } else if (hh == null || ww == null || path == null) {
            Toast.makeText(MainActivity.this, "Select image", Toast.LENGTH_SHORT).show();
        } else {
            saveimage(COMPRESSVALUE);
        }
    }

    /**
     * Renders the preview box into a file exactly ww x hh pixels. Outside a started batch it
     * writes into a private app directory from getDir; during one it writes into
     * Pictures/ImageResizer/<folder>. The box is snapshotted, scaled to the target, centred on a
     * canvas filled with background_color and compressed. Then the path is stored, the box
     * refitted and the media scanner notified, and single saves open Main2Activity.
     */
    public void saveimage(int compress) {
        File file;
        if (batch_start) {
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ImageResizer" + File.separator + batchFolderName);
        } else
            file = new File(getDir("ImageResizer", MODE_PRIVATE).getAbsolutePath());
        dir = new File("" + file.getAbsolutePath());

        System.out.println("height: " + hh);

        // If either parse fails, both sides fall back to 1000: width keeps its initial value and
        // height1 is set in the catch.
        int height1;
        int width = 1000;
        try {
            height1 = Integer.parseInt(hh);
            width = Integer.parseInt(ww);
        } catch (NumberFormatException e) {

            Toast.makeText(this, "Number Formate Exception", Toast.LENGTH_SHORT).show();
            height1 = 1000;
        }

        // The drawing cache holds ll2 as drawn on screen, background included, at its on-screen
        // size. createBitmap copies it before the cache is switched off.
        RelativeLayout ly = findViewById(R.id.ll2);
        ly.setDrawingCacheEnabled(true);
        Bitmap bit = Bitmap.createBitmap(ly.getDrawingCache());
        ly.setDrawingCacheEnabled(false);
        int w = bit.getWidth();
        int h = bit.getHeight();
        Log.v("Pictures", "Width and height are " + w + "--" + h);

        // Keep the aspect ratio of the preview while fitting the target size
        int newHeight;
        int newWidth;
        // The longer side of the snapshot is scaled to its target, and the other side keeps the
        // proportion. Example: a 1030 x 579 box saved at 1920 x 1080 gives newWidth 1920 and
        // newHeight (int)(579 / (1030 / 1920)) = 1079. A square snapshot takes both target sides,
        // so a 1030 x 1030 box saved at 1920 x 1080 is stretched to fill it.
        if (w > h) {
            newHeight = (int) (h / ((float) w / width));
            newWidth = width;
        } else {
            if (h > w) {
                newWidth = (int) (w / ((float) h / height1));
            } else {
                newWidth = width;
            }
            newHeight = height1;
        }
        Log.v("Pictures", "after scaling Width and height are " + newWidth + "--" + newHeight);

        if (bit != null) {
            try {
                bit = Bitmap.createScaledBitmap(bit, newWidth, newHeight, true);

            } catch (Exception e) {
                e.getMessage();
            }
        }

        // The canvas is the exact output size. Its fill shows only where the scaled snapshot
        // leaves a gap, such as the single row in the 1079-of-1080 example.
        background = Bitmap.createBitmap(width, height1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(background);
        canvas.drawColor(background_color);

        Matrix transformMatrix = new Matrix();
        // ScaleToFit.CENTER scales by the smaller ratio and centres the result. For 1920 x 1079
        // into 1920 x 1080 the scale is 1, and the image moves down half a pixel.
        transformMatrix.setRectToRect(
                new RectF(0, 0, newWidth, newHeight),
                new RectF(0, 0, width, height1),
                Matrix.ScaleToFit.CENTER
        );

        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bit, transformMatrix, paint);

        if (!dir.exists()) {
            dir.mkdirs();
        }
        // At 100 % PNG keeps the alpha channel of the canvas, so transparent backgrounds survive
        // in the file. A compression preset saves a JPEG at that quality, as PNG ignores quality.
        Bitmap.CompressFormat compressFormat = compress < 100 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        // The millisecond time in the name keeps successive saves, including the items of a batch,
        // from colliding.
        File newFile = new File(dir, "Resized Image" + "-" + System.currentTimeMillis() + (compressFormat == Bitmap.CompressFormat.JPEG ? imageExtention : ".png"));
        if (newFile.exists()) {
            newFile.delete();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        SharedPreferences preferences = getSharedPreferences("save", Context.MODE_PRIVATE);
        int final_Alpha = preferences.getInt("id", 0);

        // The whole file is encoded into memory first and then written with a single call.
        background.compress(compressFormat, compress, bytes);
        try {
            newFile.createNewFile();
            FileOutputStream fo = new FileOutputStream(newFile);
            fo.write(bytes.toByteArray());
            fo.flush();
            fo.close();

            // This stored path is the file that openMyGallery opens later.
            SharedPreferences pref = getSharedPreferences("share", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("imagepath", newFile.getAbsolutePath());
            editor.apply();
            editor.commit();

            // Refits the box for the current size using dh and dw from onCreate. This reuses the
            // local h and w that held the snapshot's size.
            Resources r = getApplicationContext().getResources();
            h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(hh), r.getDisplayMetrics());
            w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(ww), r.getDisplayMetrics());
            int temp_h = 0;
            int temp_w = 0;
            int hhh = h/2;
            int www = w/2;
            if (hhh > dh || www > dw) {
                if (www > hhh) {
                    float value = (float) www / dw;
                    temp_w = dw;
                    temp_h = (int) (hhh / value);
                } else if (hhh > www) {
                    float value = (float) hhh / dh;
                    temp_h = dh;
                    temp_w = (int) (www / value);
                } else {
                    temp_w = dw;
                    temp_h = dw;
                }
            } else {
                    temp_h = hhh;
                    temp_w = www;
            }
            params.height = temp_h;
            params.width = temp_w;
            layout.setLayoutParams(params);


        } catch (Exception e) {

            // A write error shows a toast and prints the stack trace.
            Toast.makeText(this, "Error in image saving.", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        //add the image to the system gallery
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(newFile);
        mediaScanIntent.setData(contentUri);
        this.getApplicationContext().sendBroadcast(mediaScanIntent);


        // Single saves open the result screen, while batch saves return control to the chain.
        if (!batch && !batch_start) {

            Intent i = new Intent(MainActivity.this, Main2Activity.class);
            i.putExtra("imagePath", newFile.getAbsolutePath());
            i.putExtra("type", IMAGE_CONVERTION);
            i.putExtra("compress", "" + COMPRESSVALUE);

            startActivity(i);


        }
    }

    /**
     * Alternative size dialog with presets and an own-size panel that is toggled in place. Unlike
     * dimensions_dialog, it changes hh and ww without updating IMAGE_CONVERTION or the size label.
     * It needs an image first, and its neutral Cancel button only closes the dialog.
     */
    public void setDialogmethod() {

        if (path == null) {

            Toast.makeText(this, "Select image", Toast.LENGTH_SHORT).show();
        } else {
            final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);

            final LayoutInflater inflater = this.getLayoutInflater();
            builder.setCancelable(false);
            builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });

            View dialogView = inflater.inflate(R.layout.dilog, null);

            builder.setView(dialogView);
            final EditText height = dialogView.findViewById(R.id.editText);
            final EditText width = dialogView.findViewById(R.id.editText2);
            Button btn = dialogView.findViewById(R.id.buttonn);
            Button btnm720 = dialogView.findViewById(R.id.m720);
            Button btnp720 = dialogView.findViewById(R.id.p720);
            Button btnm1080 = dialogView.findViewById(R.id.m1080);
            Button btnp1080 = dialogView.findViewById(R.id.p1080);
            Button btnm2k = dialogView.findViewById(R.id.m2k);
            Button btnp2k = dialogView.findViewById(R.id.p2k);
            Button fb = dialogView.findViewById(R.id.fb);
            Button backb = dialogView.findViewById(R.id.backb);
            Button ownb = dialogView.findViewById(R.id.own);
            LinearLayout btns = dialogView.findViewById(R.id.btns);
            final LinearLayout dlg = dialogView.findViewById(R.id.dlg);
            final androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.show();
            dlg.setVisibility(View.GONE);
            // The own and back buttons swap the preset buttons for the input panel, and back
            // again, within the same dialog.
            ownb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    btns.setVisibility(View.GONE);
                    dlg.setVisibility(View.VISIBLE);
                }
            });
            backb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    btns.setVisibility(View.VISIBLE);
                    dlg.setVisibility(View.GONE);
                }
            });
            // Each preset here sets hh and ww and refits the box exactly as the matching preset in
            // dimensions_dialog does.
            btnm720.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    hh = "1280";
                    ww = "720";
                    dialog.dismiss();
                    final RelativeLayout ll2 = findViewById(R.id.ll2);
                    ViewGroup.LayoutParams params = ll2.getLayoutParams();
                    int temp_h = 0;
                    int temp_w = 0;
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int dh = displaymetrics.heightPixels - 300;
                    int dw = displaymetrics.widthPixels - 50;
                    Resources r = getApplicationContext().getResources();
                    int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(hh), r.getDisplayMetrics());
                    int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(ww), r.getDisplayMetrics());
                    int hhh = h/2;
                    int www = w/2;
                        if (hhh > dh || www > dw) {
                            if (www > hhh) {
                                float value = (float) www / dw;
                                temp_w = dw;
                                temp_h = (int) (hhh / value);
                            } else if (hhh > www) {
                                float value = (float) hhh / dh;
                                temp_h = dh;
                                temp_w = (int) (www / value);
                            } else {
                                temp_w = dw;
                                temp_h = dw;
                            }
                        } else {
                            temp_h = hhh;
                            temp_w = www;
                        }
                    params.height = temp_h;
                    params.width = temp_w;
                    ll2.setLayoutParams(params);
                }
            });
            btnm1080.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    hh = "1920";
                    ww = "1080";
                    dialog.dismiss();
                    final RelativeLayout ll2 = findViewById(R.id.ll2);
                    ViewGroup.LayoutParams params = ll2.getLayoutParams();
                    int temp_h = 0;
                    int temp_w = 0;
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int dh = displaymetrics.heightPixels - 300;
                    int dw = displaymetrics.widthPixels - 50;
                    Resources r = getApplicationContext().getResources();
                    int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(hh), r.getDisplayMetrics());
                    int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(ww), r.getDisplayMetrics());
                    int hhh = h/2;
                    int www = w/2;
                    if (hhh > dh || www > dw) {
                        if (www > hhh) {
                            float value = (float) www / dw;
                            temp_w = dw;
                            temp_h = (int) (hhh / value);
                        } else if (hhh > www) {
                            float value = (float) hhh / dh;
                            temp_h = dh;
                            temp_w = (int) (www / value);
                        } else {
                            temp_w = dw;
                            temp_h = dw;
                        }
                    } else {
                        temp_h = hhh;
                        temp_w = www;
                    }
                    params.height = temp_h;
                    params.width = temp_w;
                    ll2.setLayoutParams(params);
                }
            });
            btnm2k.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    hh = "2560";
                    ww = "1440";
                    dialog.dismiss();
                    final RelativeLayout ll2 = findViewById(R.id.ll2);
                    ViewGroup.LayoutParams params = ll2.getLayoutParams();
                    int temp_h = 0;
                    int temp_w = 0;
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int dh = displaymetrics.heightPixels - 300;
                    int dw = displaymetrics.widthPixels - 50;
                    Resources r = getApplicationContext().getResources();
                    int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(hh), r.getDisplayMetrics());
                    int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(ww), r.getDisplayMetrics());
                    int hhh = h/2;
                    int www = w/2;
                    if (hhh > dh || www > dw) {
                        if (www > hhh) {
                            float value = (float) www / dw;
                            temp_w = dw;
                            temp_h = (int) (hhh / value);
                        } else if (hhh > www) {
                            float value = (float) hhh / dh;
                            temp_h = dh;
                            temp_w = (int) (www / value);
                        } else {
                            temp_w = dw;
                            temp_h = dw;
                        }
                    } else {
                        temp_h = hhh;
                        temp_w = www;
                    }
                    params.height = temp_h;
                    params.width = temp_w;
                    ll2.setLayoutParams(params);
                }
            });
            btnp720.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    hh = "720";
                    ww = "1280";
                    dialog.dismiss();
                    final RelativeLayout ll2 = findViewById(R.id.ll2);
                    ViewGroup.LayoutParams params = ll2.getLayoutParams();
                    int temp_h = 0;
                    int temp_w = 0;
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int dh = displaymetrics.heightPixels - 300;
                    int dw = displaymetrics.widthPixels - 50;
                    Resources r = getApplicationContext().getResources();
                    int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(hh), r.getDisplayMetrics());
                    int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(ww), r.getDisplayMetrics());
                    int hhh = h/2;
                    int www = w/2;
                    if (hhh > dh || www > dw) {
                        if (www > hhh) {
                            float value = (float) www / dw;
                            temp_w = dw;
                            temp_h = (int) (hhh / value);
                        } else if (hhh > www) {
                            float value = (float) hhh / dh;
                            temp_h = dh;
                            temp_w = (int) (www / value);
                        } else {
                            temp_w = dw;
                            temp_h = dw;
                        }
                    } else {
                        temp_h = hhh;
                        temp_w = www;
                    }
                    params.height = temp_h;
                    params.width = temp_w;
                    ll2.setLayoutParams(params);
                }
            });
            btnp1080.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    hh = "1080";
                    ww = "1920";
                    dialog.dismiss();
                    final RelativeLayout ll2 = findViewById(R.id.ll2);
                    ViewGroup.LayoutParams params = ll2.getLayoutParams();
                    int temp_h = 0;
                    int temp_w = 0;
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int dh = displaymetrics.heightPixels - 300;
                    int dw = displaymetrics.widthPixels - 50;
                    Resources r = getApplicationContext().getResources();
                    int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(hh), r.getDisplayMetrics());
                    int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(ww), r.getDisplayMetrics());
                    int hhh = h/2;
                    int www = w/2;
                    if (hhh > dh || www > dw) {
                        if (www > hhh) {
                            float value = (float) www / dw;
                            temp_w = dw;
                            temp_h = (int) (hhh / value);
                        } else if (hhh > www) {
                            float value = (float) hhh / dh;
                            temp_h = dh;
                            temp_w = (int) (www / value);
                        } else {
                            temp_w = dw;
                            temp_h = dw;
                        }
                    } else {
                        temp_h = hhh;
                        temp_w = www;
                    }
                    params.height = temp_h;
                    params.width = temp_w;
                    ll2.setLayoutParams(params);
                }
            });
            btnp2k.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    hh = "1440";
                    ww = "2560";
                    dialog.dismiss();
                    final RelativeLayout ll2 = findViewById(R.id.ll2);
                    ViewGroup.LayoutParams params = ll2.getLayoutParams();
                    int temp_h = 0;
                    int temp_w = 0;
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int dh = displaymetrics.heightPixels - 300;
                    int dw = displaymetrics.widthPixels - 50;
                    Resources r = getApplicationContext().getResources();
                    int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(hh), r.getDisplayMetrics());
                    int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(ww), r.getDisplayMetrics());
                    int hhh = h/2;
                    int www = w/2;
                    if (hhh > dh || www > dw) {
                        if (www > hhh) {
                            float value = (float) www / dw;
                            temp_w = dw;
                            temp_h = (int) (hhh / value);
                        } else if (hhh > www) {
                            float value = (float) hhh / dh;
                            temp_h = dh;
                            temp_w = (int) (www / value);
                        } else {
                            temp_w = dw;
                            temp_h = dw;
                        }
                    } else {
                        temp_h = hhh;
                        temp_w = www;
                    }
                    params.height = temp_h;
                    params.width = temp_w;
                    ll2.setLayoutParams(params);
                }
            });
            fb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    hh = "1000";
                    ww = "1000";
                    dialog.dismiss();

                    final RelativeLayout ll2 = findViewById(R.id.ll2);
                    ViewGroup.LayoutParams params = ll2.getLayoutParams();
                    int temp_h = 0;
                    int temp_w = 0;
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int dh = displaymetrics.heightPixels - 300;
                    int dw = displaymetrics.widthPixels - 50;
                    Resources r = getApplicationContext().getResources();
                    int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(hh), r.getDisplayMetrics());
                    int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(ww), r.getDisplayMetrics());
                    int hhh = h/2;
                    int www = w/2;
                    if (hhh > dh || www > dw) {
                        if (www > hhh) {
                            float value = (float) www / dw;
                            temp_w = dw;
                            temp_h = (int) (hhh / value);
                        } else if (hhh > www) {
                            float value = (float) hhh / dh;
                            temp_h = dh;
                            temp_w = (int) (www / value);
                        } else {
                            temp_w = dw;
                            temp_h = dw;
                        }
                    } else {
                        temp_h = hhh;
                        temp_w = www;
                    }
                    params.height = temp_h;
                    params.width = temp_w;
                    ll2.setLayoutParams(params);

                }
            });
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String height_txt = height.getText().toString();
                    String width_txt = width.getText().toString();
                    // The checks run in order: empty first, then the 3000 maximum, then the 100
                    // minimum. A refused size is not kept.
                    if (height_txt.isEmpty() || width_txt.isEmpty()) {
                        Toast.makeText(MainActivity.this, "Enter size", Toast.LENGTH_SHORT).show();
                    } else if (!(Integer.parseInt(height_txt) <= 3000 && Integer.parseInt(width_txt) <= 3000)) {
                        Toast.makeText(MainActivity.this, "Maximum limit is 3000", Toast.LENGTH_SHORT).show();
                    } else if (!(Integer.parseInt(height_txt) >= 100 && Integer.parseInt(width_txt) >= 100)) {
                        Toast.makeText(MainActivity.this, "Minimum limit is 100", Toast.LENGTH_SHORT).show();
                    } else {
                        hh = height_txt;
                        ww = width_txt;
                        dialog.dismiss();
                        final RelativeLayout ll2 = findViewById(R.id.ll2);
                        ViewGroup.LayoutParams params = ll2.getLayoutParams();
                        int temp_h = 0;
                        int temp_w = 0;
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                        int dh = displaymetrics.heightPixels - 300;
                        int dw = displaymetrics.widthPixels - 50;
                        Resources r = getApplicationContext().getResources();
                        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(hh), r.getDisplayMetrics());
                        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(ww), r.getDisplayMetrics());
                        int hhh = h/2;
                        int www = w/2;
                        if (hhh > dh || www > dw) {
                            if (www > hhh) {
                                float value = (float) www / dw;
                                temp_w = dw;
                                temp_h = (int) (hhh / value);
                            } else if (hhh > www) {
                                float value = (float) hhh / dh;
                                temp_h = dh;
                                temp_w = (int) (www / value);
                            } else {
                                temp_w = dw;
                                temp_h = dw;
                            }
                        } else {
                            temp_h = hhh;
                            temp_w = www;
                        }
                        params.height = temp_h;
                        params.width = temp_w;
                        ll2.setLayoutParams(params);
                    }
                }
            });

        }


    }

    /**
     * Applies scale_type to the view during a batch: center maps to CENTER_INSIDE and center_crop
     * to CENTER_CROP. The starting value fit_center matches neither, so the view keeps its current
     * scale type.
     */
    public void setImageScaleType() {

        if (scale_type.equals("center")) {
            im.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else if (scale_type.equals("center_crop")) {
            im.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * Returns a MultiTouchListener whose onTouch simply defers to the library's own handling.
     */
    public MultiTouchListener touchMethod() {
        return new MultiTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return super.onTouch(view, event);
            }

        };
    }

    /**
     * 0 is fully transparent; the saved PNG keeps it (a JPEG, saved with a compression preset, has
     * no alpha).
     */
    public void transparent_bacground_click(View view) {
        // The transparent field is left as it is, and the colour dialog's checkbox takes its state
        // from that field.
        background_color = 0;
        layout.setBackgroundColor(0);

    }
}
