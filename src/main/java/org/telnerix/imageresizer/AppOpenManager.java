/*
 * Keeps at most one preloaded app-open ad for the whole application. loadOpenAd requests an ad
 * only when none is stored and no request is pending. The load callback then either stores the ad
 * or clears the loading flag, so a later call can try again after a failure. isAdAvailable reports
 * only whether an ad is stored.
 */
package org.telnerix.imageresizer;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Preloads one app-open ad and keeps it until it is used. A second call while an ad is held or
 * loading requests nothing.
 */
public class AppOpenManager {

    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000003";
    private final Application application;
    private AppOpenAd appOpenAd = null;
    private boolean loading = false;

    public AppOpenManager(Application application) {
        this.application = application;
    }

    public void loadOpenAd() {
        if (isAdAvailable() || loading) {
            return;
        }
        // Set before the asynchronous load, so a call made before either callback runs returns
        // early; both callbacks clear it, so after a failed load the next call requests again.
        loading = true;
        AppOpenAd.load(application, AD_UNIT_ID, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                loading = false;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loading = false;
            }
        });
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }
}
