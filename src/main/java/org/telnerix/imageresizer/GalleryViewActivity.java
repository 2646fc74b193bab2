package org.telnerix.imageresizer;

import android.os.Environment;

import java.io.File;

/**
 * The images in Pictures/ImageResizer: downloads from the result screen and batch folders.
 */
public class GalleryViewActivity extends ImageViewActivity {

    @Override
    protected File savedFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ImageResizer");
    }
}
