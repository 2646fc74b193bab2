/*
 * Small working replacement for the image cropper library's screen, which no registry here serves.
 * It shows the picture fitted to the screen; dragging a finger spans the crop rectangle (the whole
 * picture until then). Crop writes the chosen part to a JPEG in the cache folder and answers
 * RESULT_OK with its uri; a picture that can't be read answers CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {
    private Bitmap bitmap;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        String title = getIntent().getStringExtra(CropImage.EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }
        try (InputStream in = source.getScheme() == null
                ? new FileInputStream(source.getPath()) : getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            bitmap = null;
        }
        if (bitmap == null) {
            answerError(new IOException("Cannot read the picture " + source));
            return;
        }
        cropView = new CropView(this, bitmap);
        // Plain Crop and Cancel buttons below the picture take the place of the library's crop
        // item in the action bar.
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(v -> crop());
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> finish());
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(cancel);
        buttons.addView(crop);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(buttons);
        setContentView(root);
    }

    private void crop() {
        Rect r = cropView.selection;
        Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        File out = new File(getCacheDir(), "cropped-" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 95, stream);
        } catch (IOException e) {
            answerError(e);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(out)));
        finish();
    }

    private void answerError(Exception error) {
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, error));
        finish();
    }

    /** Shows the picture fitted and centred, with the selection (in picture pixels) outlined. */
    static class CropView extends View {
        final Bitmap picture;
        final Rect selection;
        private final Matrix toView = new Matrix();
        private final Paint outline = new Paint();
        private float startX, startY;

        CropView(Context context, Bitmap picture) {
            super(context);
            this.picture = picture;
            selection = new Rect(0, 0, picture.getWidth(), picture.getHeight());
            outline.setStyle(Paint.Style.STROKE);
            outline.setStrokeWidth(3);
            outline.setColor(Color.YELLOW);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            toView.setRectToRect(new RectF(0, 0, picture.getWidth(), picture.getHeight()), new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        }

        /** A view point as picture coordinates, kept inside the picture. */
        private float[] toPicture(float x, float y) {
            Matrix inverse = new Matrix();
            toView.invert(inverse);
            float[] p = {x, y};
            inverse.mapPoints(p);
            p[0] = Math.max(0, Math.min(picture.getWidth(), p[0]));
            p[1] = Math.max(0, Math.min(picture.getHeight(), p[1]));
            return p;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float[] p = toPicture(event.getX(), event.getY());
            // Each drag replaces the selection with the rectangle spanned from where the finger
            // went down, unlike the library's crop window, which the user moves and resizes by its
            // edges and corners.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                startX = p[0];
                startY = p[1];
            } else {
                Rect spanned = new Rect(Math.round(Math.min(startX, p[0])), Math.round(Math.min(startY, p[1])),
                        Math.round(Math.max(startX, p[0])), Math.round(Math.max(startY, p[1])));
                if (spanned.width() > 0 && spanned.height() > 0) {
                    selection.set(spanned);
                    invalidate();
                }
            }
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(picture, toView, null);
            RectF shown = new RectF(selection);
            toView.mapRect(shown);
            canvas.drawRect(shown, outline);
        }
    }
}
