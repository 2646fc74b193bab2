/*
 * Stand-in for the Play billing library, which no registry here serves: the billing service is not
 * rebuilt. It connects, owns nothing and answers every purchase flow as not bought; only a test's
 * own call to StandInStore may record a purchase, add a product or make the setup fail.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, while the real builder needs it to bind to the Play billing
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A no-op in this stub, while in the real library build() throws unless this was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            int code = StandInStore.setupResponseCode;
            ready = code == BillingResponseCode.OK;
            if (ready) {
                StandInStore.connected.add(this);
            }
            stateListener.onBillingSetupFinished(new BillingResult(code));
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The sku type is ignored and every owned purchase is returned, while the real client returns
     * only purchases of the asked type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(StandInStore.owned));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            if (StandInStore.prices.containsKey(sku)) {
                details.add(new SkuDetails(sku, StandInStore.prices.get(sku)));
            }
        }
        main.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    /** The flow starts, and the stand-in answers it as not bought. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        StandInStore.launchedFlows.add(params.skuDetails.getSku());
        main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        for (Purchase purchase : StandInStore.owned) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
            }
        }
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK)));
    }
}
