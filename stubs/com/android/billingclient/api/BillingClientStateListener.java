/*
 * Stand-in for the Play billing library, which no registry here serves: the billing service is not
 * rebuilt. It connects, owns nothing and answers every purchase flow as not bought; only a test's
 * own call to StandInStore may record a purchase, add a product or make the setup fail.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
