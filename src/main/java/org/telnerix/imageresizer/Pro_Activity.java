/*
 * Purchase screen for the "image_resizer" in-app product. Once billing reports it is ready, owners
 * see "Already Purchased" with no price, while others get the price fetched from the store. The
 * buy button starts a purchase only when billing is connected and the product is not owned. A
 * completed purchase that billing confirms sends the user back to Start_Activity with the
 * activities above it cleared.
 */
package org.telnerix.imageresizer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

public class Pro_Activity extends AppCompatActivity implements GoogleBilling.GoogleBillingHandler {

    GoogleBilling bp;
    TextView proBtn;
    TextView price_txt;

    @Override
    public void onBillingInitialized() {
        if (bp.isConnected() && bp.isPurchased("image_resizer")) {
            proBtn.setText("Already Purchased");
            price_txt.setVisibility(View.GONE);
        } else {
            price_txt.setVisibility(View.VISIBLE);
            try {
                ArrayList<String> skuList = new ArrayList<>();
                skuList.add("image_resizer");
                if (bp.isConnected()) {
                    // The price shown is taken from the first SKU detail returned, and an empty
                    // result is only logged. The lambda has to return a value, so it returns null.
                    bp.getInAppSkuDetails(skuList, (responseCode, skuDetails) -> {
                        if (skuDetails != null && !skuDetails.isEmpty()) {
                            price_txt.setText(skuDetails.get(0).getPrice());
                        } else {
                            Log.e("error", "error.toString()");
                        }
                        return null;
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onBillingError(int i) {

    }

    @Override
    public void onBillingServiceDisconnected() {

    }

    @Override
    public void onPurchased(Purchase purchases) {

        if (bp.isPurchased("image_resizer")) {
            // If Start_Activity is already in the task, the activities above it are cleared, and
            // this one also finishes itself.
            Intent intent = new Intent(this, Start_Activity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro);


        bp = new GoogleBilling(this, this, this);
        bp.startConnection();

        proBtn = findViewById(R.id.buyPro);



        price_txt = findViewById(R.id.price_txt);


        proBtn.setOnClickListener(v -> {
            // A purchase starts only when billing is connected and the product is not owned; any
            // other state gives the toast.
            if (bp.isConnected() && !bp.isPurchased("image_resizer")) {
                bp.purchase("image_resizer");
            } else {


                Toast.makeText(Pro_Activity.this, "Already Purchased", Toast.LENGTH_SHORT).show();

            }

        });


    }


    @Override
    protected void onResume() {
        super.onResume();

    }
}
