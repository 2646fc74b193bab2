/*
 * Shows every file found under savedFolder, at any depth, as a two-column grid. onCreate gathers
 * the files with the recursive collect and sorts them by modification time. Each file becomes an
 * item_model holding its absolute path and its byte length as text, and the list goes to
 * ImageAdapter. A subclass picks the folder by overriding savedFolder, as GalleryViewActivity
 * does.
 */
package org.telnerix.imageresizer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.telnerix.imageresizer.MultiImagePicker.ImageAdapter;
import org.telnerix.imageresizer.MultiImagePicker.item_model;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Grid of the images saved in savedFolder and its subfolders, newest first. Here that is the private
 * ImageResizer folder that single saves go to.
 */
public class ImageViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_images);
        ArrayList<File> files = new ArrayList<>();
        collect(savedFolder(), files);
        // b is compared before a, so a file modified at time 200 sorts ahead of one modified at
        // 100.
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        ArrayList<item_model> items = new ArrayList<>();
        for (File f : files) {
            items.add(new item_model(f.getAbsolutePath(), f.length() + "", false));
        }
        RecyclerView list = findViewById(R.id.saved_list);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        list.setAdapter(new ImageAdapter(this, items, items.size()));
    }

    protected File savedFolder() {
        return getDir("ImageResizer", MODE_PRIVATE);
    }

    private static void collect(File dir, ArrayList<File> files) {
        // listFiles returns null for a folder that does not exist or cannot be listed, so a
        // missing folder gives an empty grid.
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File f : list) {
            if (f.isDirectory()) {
                collect(f, files);
            } else {
                files.add(f);
            }
        }
    }
}
