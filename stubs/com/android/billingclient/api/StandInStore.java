/*
 * Stand-in for the Play billing library, which no registry here serves: the billing service is not
 * rebuilt. It connects, owns nothing and answers every purchase flow as not bought; only a test's
 * own call to StandInStore may record a purchase, add a product or make the setup fail.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stand-in's store: what the account owns and what it sells. Only tests call its methods. */
public final class StandInStore {
    static int setupResponseCode = BillingClient.BillingResponseCode.OK;
    static final Map<String, String> prices = new LinkedHashMap<>();
    static final List<Purchase> owned = new ArrayList<>();
    static final List<BillingClient> connected = new ArrayList<>();
    static final List<String> launchedFlows = new ArrayList<>();

    private StandInStore() {
    }

    public static void reset() {
        setupResponseCode = BillingClient.BillingResponseCode.OK;
        prices.clear();
        owned.clear();
        connected.clear();
        launchedFlows.clear();
    }

    /** Makes every later connection fail with the given code, e.g. 3 (BILLING_UNAVAILABLE). */
    public static void failSetup(int responseCode) {
        setupResponseCode = responseCode;
    }

    public static void addProduct(String sku, String price) {
        prices.put(sku, price);
    }

    /** The skus whose purchase flow was started, in order. */
    public static List<String> launchedFlows() {
        return new ArrayList<>(launchedFlows);
    }

    /** Records a bought, not yet acknowledged purchase and tells every connected client of it. */
    public static Purchase completePurchase(String sku) {
        Purchase purchase = new Purchase(sku, sku + "-token-" + owned.size());
        owned.add(purchase);
        List<Purchase> bought = new ArrayList<>();
        bought.add(purchase);
        for (BillingClient client : new ArrayList<>(connected)) {
            client.listener.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK), bought);
        }
        return purchase;
    }
}
