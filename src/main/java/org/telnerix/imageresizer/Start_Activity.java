/*
 * Starts the editing flow. Each button opens GettingPictures for a result, with a cap on how many
 * images may be chosen, and onActivityResult forwards the choice to MainActivity. The request code
 * decides batch mode, not the number of images returned. So one image picked through the batch
 * button still opens the editor in batch mode.
 */
package org.telnerix.imageresizer;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.telnerix.imageresizer.MultiImagePicker.GettingPictures;
import org.telnerix.imageresizer.MultiImagePicker.item_model;

import java.util.ArrayList;

/**
 * Home screen. One picked image opens the editor on it; several open it in batch mode, where
 * "imageUri" is the first path and "uriArray" the whole list. Started with "folder" after a batch,
 * it tells where the batch was saved.
 */
public class Start_Activity extends AppCompatActivity {

    private static final int PICK_ONE = 1;
    private static final int PICK_MANY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // The folder line stays hidden unless the intent carries this extra.
        String folder = getIntent().getStringExtra("folder");
        if (folder != null) {
            TextView folder_txt = findViewById(R.id.folder_txt);
            folder_txt.setText(getString(R.string.batch_saved_in, folder));
            folder_txt.setVisibility(TextView.VISIBLE);
        }
        findViewById(R.id.single_btn).setOnClickListener(v -> pickImages(1, PICK_ONE));
        // The single picker allows 1 image and the batch picker up to 10; the request code passed
        // here is what onActivityResult later checks.
        findViewById(R.id.batch_btn).setOnClickListener(v -> pickImages(10, PICK_MANY));
        findViewById(R.id.pro_btn).setOnClickListener(v -> startActivity(new Intent(this, Pro_Activity.class)));
    }

    private void pickImages(int max, int requestCode) {
        Intent intent = new Intent(this, GettingPictures.class);
        intent.putExtra("type", "all");
        intent.putExtra("max_number", max);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without data, leaves the home screen as it is.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<item_model> images = data.getParcelableArrayListExtra("arrayImages");
        Intent intent = new Intent(this, MainActivity.class);
        // The first chosen image always goes as imageUri, so the editor opens on it in both modes;
        // in batch mode it is also the first entry of uriArray.
        intent.putExtra("imageUri", images.get(0).getPath());
        if (requestCode == PICK_MANY) {
            intent.putExtra("batch", true);
            intent.putParcelableArrayListExtra("uriArray", images);
        }
        startActivity(intent);
    }
}
