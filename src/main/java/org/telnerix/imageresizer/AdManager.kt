/*
 * Wraps one interstitial ad and one rewarded ad of the Google Mobile Ads SDK in a process-wide
 * singleton. init must run first: it stores the context, initialises the SDK and creates both ad
 * objects, which the other methods read through non-null assertions. Load and show calls store the
 * caller's callback in a shared field, and the SDK listeners pass each event to whichever callback
 * was stored last. Closing either ad starts a new load, so a later show call can find a loaded ad
 * once that request succeeds.
 */
package org.telnerix.imageresizer

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

object AdManager {
    private const val TAG = "AdManager"
    /**
     * Set only by init; the interstitial close handler reads it to request the next ad, so that
     * handler needs init to have run.
     */
    private lateinit var mContext: Context
    /**
     * init uses the interstitial unit below and the first rewarded unit; the rewarded unit is used
     * again when a closed rewarded ad is replaced.
     */
    private const val interstitialAds = "ca-app-pub-0000000000000000/0000000000"
    private const val rewardeAds1 = "ca-app-pub-0000000000000000/0000000001"
    private const val interstitialAdsSimple = "ca-app-pub-3940256099942544/1033173712"
    private const val rewardeAdsSimple = "ca-app-pub-3940256099942544/5224354917"
    /**
     * Set to true once the user earns a reward in showRewardedVideo; no method here sets it back
     * to false.
     */
    var mRewardItem = false
    //InterstitialAd
    var mIntersital: InterstitialAd? = null
    var mRewardedAd: RewardedAd? = null
    /**
     * Every load and show call overwrites this, so events from an ad reach only the callback
     * passed most recently.
     */
    var adCallBackInterstisial: CallBackInterstial? = null
    var adCallBackRewardedAd: CallBackRewardedAd? = null

    /**
     * Mirrors the interstitial AdListener events one to one; adListner passes each on after
     * logging.
     */
    interface CallBackInterstial {
        fun onAdClicked()
        fun onAdClosed()
        fun onAdFailedToLoad(errorCode: Int)
        fun onAdLeftApplication()
        fun onAdLoaded()
        fun onAdOpened()
    }

    /**
     * Gets the load events from loadRewardedAd and the show events from showRewardedVideo, so one
     * implementation sees the whole rewarded ad cycle.
     */
    interface CallBackRewardedAd {
        fun onRewardedAdClosed()
        fun onRewardedAdFailedToLoad(loadAdError: LoadAdError?)
        fun onRewardedAdFailedToShow(adError: AdError?)
        fun onRewardedAdLoaded()
        fun onRewardedAdOpened()
        fun onUserEarnedReward(rewardItem: RewardItem?)
    }

    /**
     * Attaches a new listener to the interstitial, replacing any earlier one, and does nothing
     * when init has not created the ad. loadInterstial stores the callback before calling this,
     * which is why the close handler asserts that callback is non-null.
     */
    @JvmStatic
    private fun adListner() {
        if (mIntersital != null) {
            mIntersital!!.adListener = object : AdListener() {
                override fun onAdClicked() {
                    Log.d(TAG, "Ad Clicked")
                    adCallBackInterstisial?.onAdClicked()
                }

                override fun onAdClosed() {
                    Log.d(TAG, "Ad Closed")
                    // Requests the next interstitial before telling the caller, so a later
                    // showInterstial may find it loaded.
                    loadInterstial(mContext, adCallBackInterstisial!!)
                    adCallBackInterstisial?.onAdClosed()
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    // Only the no-fill code gets a log line; every error code is still passed on
                    // to the callback.
                    if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                        Log.d(TAG, "Ad Failed To Load = Ad request successful, but no ad returned due to lack of ad inventory.")
                    }
                    adCallBackInterstisial?.onAdFailedToLoad(errorCode)
                }

                override fun onAdLeftApplication() {
                    Log.d(TAG, "User Left Application")
                    adCallBackInterstisial?.onAdLeftApplication()
                }

                override fun onAdLoaded() {
                    Log.d(TAG, "Ad Loaded")
                    adCallBackInterstisial?.onAdLoaded()
                }

                override fun onAdOpened() {
                    Log.d(TAG, "Ad Opened")
                    adCallBackInterstisial?.onAdOpened()
                }
            }
        }
    }

    /**
     * Calling it again replaces both ad objects with unloaded ones, and the new interstitial has
     * no listener until loadInterstial runs.
     */
    @JvmStatic
    fun init(context: Context){
        mContext = context
        MobileAds.initialize(context)
        mIntersital = InterstitialAd(context)

        Log.d(TAG, "ads with release")
        mIntersital?.adUnitId = interstitialAds
        mRewardedAd = RewardedAd(context, rewardeAds1)
    }

    /**
     * Throws NullPointerException if init has not run, since the ad object is asserted non-null.
     */
    @JvmStatic
    fun isInterstialLoaded(): Boolean {
        return mIntersital!!.isLoaded
    }

    /**
     * Same precondition as isInterstialLoaded: init must have created the rewarded ad.
     */
    @JvmStatic
    fun isRewardedAdLoaded(): Boolean {
        return mRewardedAd!!.isLoaded
    }

    /**
     * Stores the callback even when no request is sent, so an already loaded ad reports its later
     * events to this caller. With a null interstitial nothing is requested. On
     * UninitializedPropertyAccessException it runs init with the given context but requests no ad
     * in that call.
     */
    @JvmStatic
    fun loadInterstial(context: Context, adCallBack: CallBackInterstial) {
        adCallBackInterstisial = adCallBack
        try {
            if (mIntersital != null) {
                // A request is sent only when no ad is loaded, so repeated calls while an ad is
                // ready send nothing.
                if (!mIntersital!!.isLoaded) {
                    mIntersital!!.loadAd(AdRequest.Builder().build())
                    adListner()
                    Log.d(TAG, "Ads is not load")
                } else {
                    Log.d(TAG, "Ads is already load")
                }
            }

        } catch (e: UninitializedPropertyAccessException) {
            e.printStackTrace()
            init(context)
        }
    }

    /**
     * Follows the same flow as loadInterstial. Here the load events come through a
     * RewardedAdLoadCallback made for each request. That callback reads the stored field when it
     * fires, so a later call's callback gets the result, not necessarily the one passed here.
     */
    @JvmStatic
    fun loadRewardedAd(context: Context, adCallBack: CallBackRewardedAd){
        adCallBackRewardedAd = adCallBack
        try {
            if (mRewardedAd != null) {
                if (!mRewardedAd!!.isLoaded){
                    mRewardedAd!!.loadAd(AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
                        override fun onRewardedAdLoaded() {
                            Log.d(TAG, "onRewardedAdLoaded")
                            adCallBackRewardedAd?.onRewardedAdLoaded()
                        }

                        override fun onRewardedAdFailedToLoad(loadAdError: LoadAdError) {
                            Log.d(TAG, "onRewardedAdFailedToLoad")
                            adCallBackRewardedAd?.onRewardedAdFailedToLoad(loadAdError)
                        }
                    })
                    Log.d(TAG, "Ads is not load")
                } else {
                    Log.d(TAG, "Ads is already load")
                }
            }

        } catch (e: UninitializedPropertyAccessException) {
            e.printStackTrace()
            init(context)
        }
    }

    /**
     * Handles three cases. With no ad object yet, it only runs init and shows nothing. A loaded ad
     * is shown and then loadInterstial is called. With an unloaded ad, it only requests one, so
     * the caller sees no ad this time.
     */
    @JvmStatic
    fun showInterstial(context: Context, adCallBack: CallBackInterstial) {
        if (mIntersital == null) {
            init(context)
        } else if (mIntersital!!.isLoaded) {
            adCallBackInterstisial = adCallBack
            mIntersital?.show()
            loadInterstial(context, adCallBack)
        } else {
            loadInterstial(context, adCallBack)
        }

    }

    /**
     * Stores the callback before checking the ad, so even when nothing is loaded and a request is
     * sent instead, the load events reach this caller. Needs init to have run, as the rewarded ad
     * is asserted non-null.
     */
    @JvmStatic
    fun showRewardedVideo(activity: Activity, adCallBack: CallBackRewardedAd){
        adCallBackRewardedAd = adCallBack
        if (mRewardedAd!!.isLoaded) {
            // The show callback holds the activity, which its close handler reuses to build and
            // load the replacement ad.
            mRewardedAd!!.show(activity, object : RewardedAdCallback() {
                override fun onRewardedAdOpened() {
                    Log.d(TAG, "onRewardedAdOpened")
                    adCallBackRewardedAd?.onRewardedAdOpened()
                }

                override fun onRewardedAdClosed() {
                    Log.d(TAG, "onRewardedAdClosed")
                    // A shown ad is used up, so a new one is made and requested before the caller
                    // is told of the close.
                    mRewardedAd = RewardedAd(activity, rewardeAds1)
                    loadRewardedAd(activity, adCallBack)
                    adCallBackRewardedAd?.onRewardedAdClosed()
                }

                override fun onUserEarnedReward(rewardItem: RewardItem) {
                    Log.d(TAG, "onUserEarnedReward")
                    // The caller's callback runs before the flag is set, so code inside it still
                    // reads mRewardItem at its earlier value.
                    adCallBackRewardedAd?.onUserEarnedReward(rewardItem)
                    mRewardItem = true
                }

                override fun onRewardedAdFailedToShow(adError: AdError) {
                    Log.d(TAG, "onRewardedAdFailedToShow")
                    adCallBackRewardedAd?.onRewardedAdFailedToShow(adError)
                }
            })
        } else {
            loadRewardedAd(activity, adCallBack)
        }
    }

}
