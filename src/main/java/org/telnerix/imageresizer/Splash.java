/*
 * Splash screen that starts the billing connection, loads an app-open ad for users without
 * "image_resizer", and spins a logo. After about 1.5 seconds it opens Start_Activity and finishes.
 * The purchase check runs right after startConnection, and the billing callbacks are left empty.
 */
package org.telnerix.imageresizer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.android.billingclient.api.Purchase;

public class Splash extends Activity implements GoogleBilling.GoogleBillingHandler {


    GoogleBilling bp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        bp = new GoogleBilling(this, this, this);
        bp.startConnection();
        // The delay runs on a plain background thread. An interruption or any other exception
        // skips the navigation silently.
        Thread t = new Thread() {

            @Override
            public void run() {
                try {
                    sleep(1500);

                    Intent in = new Intent(getBaseContext(), Start_Activity.class);
                    startActivity(in);
                    finish();
                } catch (Exception e) {

                }
            }
        };
        if (!bp.isPurchased("image_resizer")) {
            App.appOpenManager.loadOpenAd();
        }
        t.start();
        ImageView img = findViewById(R.id.img);
        Animation aniRotate = AnimationUtils.loadAnimation(Splash.this, R.anim.rotateanimation);
        img.startAnimation(aniRotate);
    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onBillingError(int i) {

    }

    @Override
    public void onBillingServiceDisconnected() {

    }

    @Override
    public void onPurchased(Purchase purchases) {

    }


}
