/*
 * Shows a two-column grid of image files found under external storage and returns the ones the
 * user picks. onCreate reads the requested type and the maximum count from the launching intent
 * and starts a background task. That task walks the storage tree recursively, filling per-format
 * file lists kept in activity fields, then turns the chosen list into item models and installs an
 * ImageAdapter. The done button checks the adapter's selection against the maximum and, when
 * within it, sends the selection back as the parcelable extra "arrayImages" with RESULT_OK and
 * finishes.
 */
package org.telnerix.imageresizer.MultiImagePicker;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;

import org.telnerix.imageresizer.R;

public class GettingPictures extends AppCompatActivity {
    RecyclerView mImageList;
    private ImageAdapter itemAdapter;
    FloatingActionButton done;
    Intent intent;
    /**
     * Largest number of images that may be returned, read from the "max_number" extra with 1 when
     * absent, and also handed to the adapter.
     */
    int max;
    ArrayList<item_model> arrayList;

    /**
     * Accumulators filled by getData_main during the recursive scan; they live on the activity so
     * every nested call adds into the same lists, and nothing here clears them between scans.
     */
    ArrayList<File> arraylistJPG = new ArrayList<>();
    ArrayList<File> arrayListGIF = new ArrayList<>();
    ArrayList<File> arrayListPNG = new ArrayList<>();
    ArrayList<File> arrayListTIFF = new ArrayList<>();
    ArrayList<File> arrayListAllImg = new ArrayList<>();



    /**
     * Wraps each file as an unselected item_model holding its absolute path and its byte length as
     * a decimal string, e.g. a 2048-byte file gives size "2048". Every branch builds the same
     * item; a type outside png, gif, jpg, tif, tiff and all yields an empty list even when files
     * are passed in.
     */
    private ArrayList<item_model> getDataValue(String type, ArrayList<File> arrayFiles) {
        ArrayList<item_model> imageItems = new ArrayList<>();
        Log.e("error", "getData: " + arrayFiles);
        for (int i = 0; i < arrayFiles.size(); i++) {
            if (type.equalsIgnoreCase("png")) {
                imageItems.add(new item_model(arrayFiles.get(i).getAbsolutePath(), arrayFiles.get(i).length() + "", false));
            } else if (type.equalsIgnoreCase("gif")) {
                imageItems.add(new item_model(arrayFiles.get(i).getAbsolutePath(), arrayFiles.get(i).length() + "", false));
            } else if (type.equalsIgnoreCase("jpg")) {
                imageItems.add(new item_model(arrayFiles.get(i).getAbsolutePath(), arrayFiles.get(i).length() + "", false));
            } else if (type.equalsIgnoreCase("tif") || type.equalsIgnoreCase("tiff")) {
                imageItems.add(new item_model(arrayFiles.get(i).getAbsolutePath(), arrayFiles.get(i).length() + "", false));
            } else {
                if (type.equalsIgnoreCase("all")) {
                    imageItems.add(new item_model(arrayFiles.get(i).getAbsolutePath(), arrayFiles.get(i).length() + "", false));
                }
            }
        }
        return imageItems;
    }


    /**
     * Depth-first walk of dir: subdirectories recurse and their return values are ignored because
     * each level adds into the shared field lists. Files are sorted by the last letters of their
     * name, matched case-sensitively, so "a.jpeg" goes to the JPG list while "a.JPG" is skipped.
     */
    private ArrayList<File> getData_main(File dir, String type) {
        File listFile[] = dir.listFiles();

        // listFiles returns null for a path that is not a directory or cannot be read, so such a
        // folder adds nothing.
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    getData_main(listFile[i], type);
                } else {
                    // With "all" only the combined list is filled; any other type fills the four
                    // per-format lists at once, and the return below picks one of them.
                    if (type.equalsIgnoreCase("all")) {
                        if (listFile[i].getName().endsWith("png") || listFile[i].getName().endsWith("jpg") || listFile[i].getName().endsWith("jpeg") || listFile[i].getName().endsWith("gif") || listFile[i].getName().endsWith("tif") || listFile[i].getName().endsWith("tiff")) {
                            arrayListAllImg.add(listFile[i]);
                        }
                    } else {
                        if (listFile[i].getName().endsWith("png")) {
                            arrayListPNG.add(listFile[i]);
                        }
                        if (listFile[i].getName().endsWith("jpg") || listFile[i].getName().endsWith("jpeg")) {
                            arraylistJPG.add(listFile[i]);
                        }
                        if (listFile[i].getName().endsWith("gif")) {
                            arrayListGIF.add(listFile[i]);
                        }
                        if (listFile[i].getName().endsWith("tif") || listFile[i].getName().endsWith("tiff")) {
                            arrayListTIFF.add(listFile[i]);
                        }
                    }
                }
            }
        }


        // Any type other than png, tif, tiff, jpg, gif and all returns the all-images list. The
        // scan fills that list only when the type is "all".
        if (type.equalsIgnoreCase("png")) {
            Log.e("error", "getData_main: " + arrayListPNG);
            return arrayListPNG;
        } else if (type.equalsIgnoreCase("tif") || type.equalsIgnoreCase("tiff")) {
            Log.e("error", "getData_main: " + arrayListTIFF);
            return arrayListTIFF;
        } else if (type.equalsIgnoreCase("jpg")) {
            Log.e("error", "getData_main: " + arraylistJPG);
            return arraylistJPG;
        } else if (type.equalsIgnoreCase("gif")) {
            Log.e("error", "getData_main: " + arrayListGIF);
            return arrayListGIF;
        } else if (type.equalsIgnoreCase("all")) {
            Log.e("error", "getData_main: " + arrayListAllImg);

            return arrayListAllImg;
        } else {
            Log.e("error", "getData_main: " + arrayListAllImg);

            return arrayListAllImg;
        }
    }

    /**
     * Runs the scan off the main thread: onPreExecute shows a non-cancelable progress dialog,
     * doInBackground scans from the external storage root, and onPostExecute, back on the main
     * thread, closes the dialog and builds the adapter from the result.
     */
    public class AsyncTaskLoader extends AsyncTask<Void, Void, Void> {
        ArrayList<File> arrayMain = new ArrayList<>();
        ProgressDialog dialog;
        String type ="";
        public AsyncTaskLoader(String t) {
            type =t;
        }

        @Override
        protected Void doInBackground(Void... params) {
            File path = Environment.getExternalStorageDirectory();
            arrayMain = getData_main(path, type);


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Building and setting the adapter here rather than in doInBackground keeps view work
            // on the main thread; until this runs, itemAdapter is still null.
            ArrayList<item_model> item = getDataValue(type, arrayMain);

            itemAdapter = new ImageAdapter(GettingPictures.this, item ,max);
            mImageList.setAdapter(itemAdapter);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(GettingPictures.this);
            dialog.setTitle(getString(R.string.Loading_Data));
            dialog.setMessage(getString(R.string.load_your_Images));
            dialog.setCancelable(false);
            dialog.show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_picker_layout);
        mImageList = findViewById(R.id.listView_pdf2);
        // Two columns, scrolling vertically.
        mImageList.setLayoutManager(new GridLayoutManager(GettingPictures.this,2,LinearLayoutManager.VERTICAL,false));
        done = findViewById(R.id.done);
        intent = getIntent();
        if (intent != null) {
            String type = intent.getStringExtra("type");
            // With no intent no scan starts and the grid stays empty.
            max = intent.getIntExtra("max_number",1);
            new AsyncTaskLoader(type).execute();
        }

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection does nothing and the screen stays open; more than max shows a
                // toast and keeps the selection. For example, with max 3, picking 4 images is
                // refused, while picking 3 returns all three.
                if (itemAdapter.getSelected().size()>0){
                    if (itemAdapter.getSelected().size()>max){
                        Toast.makeText(GettingPictures.this,getString(R.string.Maximum_10_images_allowed),Toast.LENGTH_SHORT).show();
                    }else{
                        arrayList = itemAdapter.getSelected();
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra("arrayImages",arrayList);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }
            }
        });
    }


}
