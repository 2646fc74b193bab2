/*
 * Builder-style saver: setFileName, setDirectoryName and setExternal each return the same object,
 * and save is called last. Unset values default to images/image.jpg in private storage. save works
 * out the folder, creates it if needed and writes the bitmap, replacing any file of the same name.
 */
package org.telnerix.imageresizer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap as a JPEG. External files go to Pictures/<directory>/<file> on external storage,
 * the path Main2Activity.saveImage builds; others to the app's private <directory>.
 */
public class ImageSaver {

    private final Context context;
    private String directoryName = "images";
    private String fileName = "image.jpg";
    private boolean external;

    public ImageSaver(Context context) {
        this.context = context;
    }

    public ImageSaver setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ImageSaver setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
        return this;
    }

    public ImageSaver setExternal(boolean external) {
        this.external = external;
        return this;
    }

    public void save(Bitmap bitmap) {
        File directory = external
                ? new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES, directoryName)
                : context.getDir(directoryName, Context.MODE_PRIVATE);
        // The mkdirs result is not checked. If the folder cannot be made, opening the stream
        // throws, the IOException is only printed, and save returns normally with no file written.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(new File(directory, fileName))) {
            // Quality 100 is the top of the 0 to 100 range, so the least compression is applied.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
