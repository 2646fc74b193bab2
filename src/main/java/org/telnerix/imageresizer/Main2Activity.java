/*
 * Shows a resized image passed in through intent extras (path, type label and compress
 * percentage), lets the user save it to a public Pictures folder and share it, and shows or hides
 * banner ads according to the purchase state reported by GoogleBilling. onCreate wires the views,
 * starts the billing connection and loads the image with Glide. The billing callbacks then decide
 * whether the ad container is shown and a banner loaded. Saving is gated: download_click saves
 * directly for purchasers, and otherwise opens a dialog whose free button saves. saveImage records
 * the written path in FileURL, which share_btn later reads, so sharing through that button depends
 * on an earlier save.
 */
package org.telnerix.imageresizer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class Main2Activity extends AppCompatActivity implements GoogleBilling.GoogleBillingHandler, AdManager.CallBackInterstial {

    /**
     * Works out an adaptive banner size from the container width in density-independent pixels.
     * Before layout the container width is 0, so the screen width is used instead. For example, a
     * 1080 px container at density 2.75 gives (int) 392.7 = 392 dp, which is passed to the
     * current-orientation adaptive size.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixel = adLayout.getWidth();
        if (adWidthPixel == 0) {
            adWidthPixel = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixel / density);
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }
    /**
     * Path of the image to display and save, taken from the "imagePath" extra; saveImage decodes
     * it as a file path.
     */
    String image_url;
    ImageView photo;
    Button gallery;
    /**
     * type is shown as a label and is also built, with whitespace removed, into saved file names;
     * compressValue is only displayed.
     */
    String type, compressValue;
    TextView type_txt;
    Button share;
    ImageButton share_btn;
    /**
     * Billing wrapper created in onCreate; checks against the "image_resizer" product decide ads,
     * saving and interstitials.
     */
    GoogleBilling bp;
    TextView compress_et_txt,ViewSavedImages;
    FrameLayout adLayout;
    /**
     * Replaces any earlier banner in adLayout with a fresh AdView, sizes it with getAdSize and
     * requests an ad. The billing callbacks run it through adLayout.post, so it runs after pending
     * view work, when the container width is more likely known. A failing load call is caught and
     * only logged.
     */
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adLayout.removeAllViews();
        adLayout.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        try {
            adView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    AdView adView;
    /**
     * Interstitial callbacks required by AdManager.CallBackInterstial; none of them reacts to ad
     * events here.
     */
    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdFailedToLoad(int i) {

    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdLeftApplication() {

    }

    @Override
    public void onAdClicked() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        photo = findViewById(R.id.imageSHOW);
        share = findViewById(R.id.share);
        gallery = findViewById(R.id.openGallery);
        share_btn = findViewById(R.id.share_btn);
        type_txt = findViewById(R.id.type_txt);
        compress_et_txt = findViewById(R.id.image_compress_txt);
        ViewSavedImages = findViewById(R.id.ViewSavedImages);
        share_btn.setVisibility(View.GONE);
        adLayout = findViewById(R.id.adLayout);
        // Ads are not decided here but in onBillingInitialized or onBillingError, once billing
        // reports back.
        bp = new GoogleBilling(this, this, this);
        bp.startConnection();

        image_url = getIntent().getStringExtra("imagePath");
        type = getIntent().getStringExtra("type");
        compressValue = getIntent().getStringExtra("compress");

        type_txt.setText(type);

        // A missing extra shows as "null %" through string concatenation.
        compress_et_txt.setText(compressValue + " %");
        // The time-based signature makes every load a new cache key, so a file rewritten at the
        // same path is never served stale from Glide's cache.
        Glide.with(this)
                .load(image_url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.IMMEDIATE)
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                .into(photo);
        SharedPreferences prefs = getSharedPreferences("share", MODE_PRIVATE);
        // Read once in onCreate; the share button and share_click build their file URI from this
        // value, and it is null when nothing is stored under "imagepath".
        restoredText = prefs.getString("imagepath", null);
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Main2Activity.this, ImageViewActivity.class);
                startActivity(intent);
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (image_url != null) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + restoredText));
                    try {
                        // As for share_btn, the policy is relaxed so the file uri may leave the app.
                        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                        startActivity(Intent.createChooser(intent, "Share photo"));
                    } catch (Exception e) {
                    }
                }
            }
        });
        // Shares the last saved file. FileURL is set only by saveImage, so before any save in this
        // activity the click does nothing.
        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (FileURL != null) {
                    try {
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());

                        File file = new File(FileURL);

                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        startActivity(Intent.createChooser(share, "Share using"));
                    } catch (Exception e) {
                        // Failures show as a toast with the exception message instead of ending
                        // the click handler with an exception.
                        Toast.makeText(Main2Activity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // into(photo) replaces the earlier Glide request for the same view, so this load, without
        // the cache and priority options, supersedes the one above.
        if (getIntent() != null) {
            // Get the image path from the intent
            image_url = getIntent().getStringExtra("imagePath");

            // Load and display the selected image with Glide
            Glide.with(this)
                    .load(image_url)
                    .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                    .into(photo);

        }
        SharedPreferences sharedPreferences = getSharedPreferences("myprefs", MODE_PRIVATE);
        // Defaults to true, so the dialog appears only on the first run. The flag is written with
        // commit before the dialog is shown, so dismissing it at once still keeps it from showing
        // again.
        boolean isFirstLogin = sharedPreferences.getBoolean("firstLogin", true);

        if (isFirstLogin) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("firstLogin", false);
            editor.commit();

            old_version_dialog();
        }
        ViewSavedImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Main2Activity.this, GalleryViewActivity.class));


            }
        });

    }

    @Override
    public void onBillingInitialized() {
        // Purchasers get the ad container hidden. Others get it shown with a banner load only when
        // a network is available; offline, the container keeps whatever visibility onResume gave
        // it.
        if (bp.isConnected() && bp.isPurchased("image_resizer")) {

            if (adLayout != null) {
                adLayout.setVisibility(View.GONE);
            }

        } else {
            if (Util.isNetworkAvailable(this)) {
                if (adLayout != null) {
                    adLayout.setVisibility(View.VISIBLE);
                    adLayout.post(this::loadBanner);
                }
            }

        }


    }

    @Override
    public void onBillingError(int i) {
        // Only error code 3 together with a network leads to ads. An interstitial is loaded for
        // later use, and the banner is shown as for non-purchasers in onBillingInitialized.
        if (i == 3
                && Util.isNetworkAvailable(this)) {
            AdManager.loadInterstial(this, this);
            if (adLayout != null) {
                adLayout.setVisibility(View.VISIBLE);
                adLayout.post(this::loadBanner);
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {

    }

    @Override
    public void onPurchased(Purchase purchases) {


    }

    /**
     * Preference path used by the share actions; null when nothing was stored.
     */
    String restoredText;

    /**
     * Layout click handler that works like the share button wired in onCreate, but shows a "false"
     * toast when no image path came in.
     */
    public void share_click(View view) {

        if (image_url != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + restoredText));
            try {
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                startActivity(Intent.createChooser(intent, "Share photo"));
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(this, "false", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Absolute path of the last image written by saveImage; it stays null until then, which keeps
     * share_btn from doing anything.
     */
    String FileURL;

    /**
     * Purchasers save at once. Everyone else goes through premium_Dialog, whose free option also
     * saves. isPurchased is asked at click time, so the answer depends on what the billing wrapper
     * knows then.
     */
    public void download_click(View view) {
        if (bp.isPurchased("image_resizer")) {

            saveImage();


        } else {
            premium_Dialog();
        }

    }

    /**
     * Shows a title-less, cancelable custom dialog with close, free and pro choices. Close and
     * free both reveal share_btn and, for a connected non-purchaser, show an interstitial. Only
     * free saves; pro opens Pro_Activity without saving.
     */
    public void premium_Dialog() {
        Fonts_Class fonts_class = new Fonts_Class(this);
        View mView = getLayoutInflater().inflate(R.layout.dialog, null);
        ImageView close = mView.findViewById(R.id.close);
        Button pro = mView.findViewById(R.id.pro), free = mView.findViewById(R.id.notpro);


        free.setTypeface(fonts_class.avenir_black);
        pro.setTypeface(fonts_class.avenir_black);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(mView);

        dialog.setCancelable(true);
        dialog.show();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share_btn.setVisibility(View.VISIBLE);
                dialog.dismiss();
                if (bp.isConnected() && !bp.isPurchased("image_resizer")) {
                    AdManager.showInterstial(Main2Activity.this, Main2Activity.this);
                }
            }

        });
        free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share_btn.setVisibility(View.VISIBLE);
                dialog.dismiss();
                // The image is saved before the interstitial is requested, so the file is written
                // even if the ad then covers the screen.
                saveImage();
                if (bp.isConnected() && !bp.isPurchased("image_resizer")) {
                    AdManager.showInterstial(Main2Activity.this, Main2Activity.this);
                }
            }
        });

        pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent(Main2Activity.this,
                        Pro_Activity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * First-run dialog. Its install button opens the store page of another package through a
     * market URI; cancel or back only dismisses it.
     */
    public void old_version_dialog() {
        Fonts_Class fonts_class = new Fonts_Class(this);

        //Inflate the dialog with custom view
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(Main2Activity.this);
        View mView = getLayoutInflater().inflate(R.layout.light_version_dialog, null);
        mBuilder.setView(mView);
        mBuilder.setCancelable(true);

        final android.app.AlertDialog dialogName = mBuilder.create();


        TextView title = mView.findViewById(R.id.title_permissions_txt);
        TextView disc = mView.findViewById(R.id.disc_permissions_txt);
        Button cancel = mView.findViewById(R.id.cancel_btn_d);
        Button install = mView.findViewById(R.id.instal_btn_d);


        title.setTypeface(fonts_class.avenir_black);
        disc.setTypeface(fonts_class.avenir_book);
        cancel.setTypeface(fonts_class.avenir_black);
        install.setTypeface(fonts_class.avenir_black);


        //cancel button click of custom layout
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //dismissing the dialog when the user clicks the cancel button
                dialogName.dismiss();
            }
        });

        install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogName.dismiss();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.resize.image.resizer.lite")));


            }
        });
        //finally displaying the dialog
        dialogName.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Resets the ad container's visibility on each return, for example after Pro_Activity. It only
     * toggles visibility; loading a banner is left to the billing callbacks.
     */
    @Override
    protected void onResume() {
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
     * Makes the saved file visible to gallery apps. From KitKat on, the single file is scanned;
     * older versions get a media-mounted broadcast for the whole ImageResizer folder.
     */
    public void addImageIntoGallery(File imagePath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(imagePath);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
        } else {
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "ImageResizer")));
        }
    }

    /**
     * Decodes the displayed file and writes it through ImageSaver as a new JPEG named from type
     * and the current time. For example, type "Custom Size" gives "ImageCustomSize" plus the
     * milliseconds plus ".jpg", so each save makes a distinct file.
     */
    private void saveImage() {
        String imgname = "Image" + type.replaceAll("\\s", "") + System.currentTimeMillis() + ".jpg";
        Bitmap bitmap = BitmapFactory.decodeFile(image_url);
        // With no saved image yet ("Last result" before any save) there is nothing to save.
        if (bitmap == null) {
            Toast.makeText(Main2Activity.this, "Select image", Toast.LENGTH_SHORT).show();
            return;
        }
        new ImageSaver(Main2Activity.this).
                setFileName(imgname).
                setDirectoryName("ImageResizer").
                setExternal(true).
                save(bitmap);
        // The path under external Pictures/ImageResizer is rebuilt here for the media scan and for
        // FileURL. It has to match the place ImageSaver writes to with setExternal(true), or
        // sharing and scanning point at a file that does not exist.
        final File newFile = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "ImageResizer" + File.separator +  imgname);

        FileURL = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "ImageResizer" + File.separator + imgname;
        addImageIntoGallery(newFile);
        Toast.makeText(Main2Activity.this, "Image Saved", Toast.LENGTH_SHORT).show();
        // The link to saved images is revealed only after a save.
        ViewSavedImages.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
