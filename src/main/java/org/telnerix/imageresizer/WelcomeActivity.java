package org.telnerix.imageresizer;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The guide to the app's use; Start leads on to the home screen.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        findViewById(R.id.start_btn).setOnClickListener(v -> {
            startActivity(new Intent(this, Start_Activity.class));
            finish();
        });
    }
}
