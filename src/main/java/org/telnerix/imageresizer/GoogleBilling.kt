/*
 * Wraps a Play Billing client and turns its asynchronous answers into GoogleBillingHandler calls.
 * startConnection must run first: once setup succeeds, already-bought in-app items are copied into
 * owned, and a ready client can look up product details for purchase. Purchases reported later
 * arrive at onPurchasesUpdated, which adds to the same set, so isPurchased covers both earlier and
 * new purchases.
 */
package org.telnerix.imageresizer

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

/**
 * One billing connection per screen. Owned in-app items are read once the connection is set up and
 * kept in owned; until then isPurchased answers false. Results reach the screen through
 * GoogleBillingHandler.
 */
class GoogleBilling(private val activity: Activity, context: Context, private val handler: GoogleBillingHandler) : PurchasesUpdatedListener {

    interface GoogleBillingHandler {
        fun onBillingInitialized()
        fun onBillingError(errorCode: Int)
        fun onBillingServiceDisconnected()
        fun onPurchased(purchases: Purchase)
    }

    /**
     * setListener(this) makes the client deliver purchase results to onPurchasesUpdated on this
     * object.
     */
    private val billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build()
    private val owned = HashSet<String>()

    fun startConnection() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Only items in PURCHASED state count, so a pending purchase reads as not
                    // owned. A null list leaves owned empty but still reports initialization.
                    billingClient.queryPurchases(BillingClient.SkuType.INAPP).purchasesList
                            ?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                            ?.forEach { owned.add(it.sku) }
                    handler.onBillingInitialized()
                } else {
                    // On a failed setup owned stays empty, so isPurchased answers false for every
                    // product and the handler gets the response code.
                    handler.onBillingError(billingResult.responseCode)
                }
            }

            override fun onBillingServiceDisconnected() {
                handler.onBillingServiceDisconnected()
            }
        })
    }

    fun isConnected(): Boolean = billingClient.isReady

    fun isPurchased(sku: String): Boolean = owned.contains(sku)

    /** Starts the store's purchase flow for a product the store knows; the answer comes to onPurchasesUpdated. */
    fun purchase(sku: String) {
        // The purchase flow needs a SkuDetails object, so details are fetched first. If the store
        // returns none for this id, nothing is launched and the handler hears nothing, whatever
        // the response code.
        getInAppSkuDetails(listOf(sku)) { _, skuDetails ->
            if (skuDetails.isNotEmpty()) {
                billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails[0]).build())
            }
        }
    }

    fun getInAppSkuDetails(skuList: List<String>, callback: (Int, List<SkuDetails>) -> Unit) {
        val params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build()
        // A null details list becomes an empty one, so callers only need a size check; the
        // response code is passed through unchanged.
        billingClient.querySkuDetailsAsync(params) { billingResult, skuDetails ->
            callback(billingResult.responseCode, skuDetails ?: emptyList())
        }
    }

    /** A bought item is acknowledged (the store refunds unacknowledged ones), recorded as owned, then reported. */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // A cancelled or failed purchase, or an OK answer without a list, is dropped without
        // calling the handler.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK || purchases == null) {
            return
        }
        for (purchase in purchases) {
            if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                continue
            }
            // An acknowledged purchase is recorded and reported at once. An unacknowledged one is
            // recorded only when the store confirms the acknowledgement, so a failed
            // acknowledgement leaves it unowned and unreported.
            if (purchase.isAcknowledged) {
                owned.add(purchase.sku)
                handler.onPurchased(purchase)
            } else {
                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                billingClient.acknowledgePurchase(params) { result ->
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                        owned.add(purchase.sku)
                        handler.onPurchased(purchase)
                    }
                }
            }
        }
    }
}
