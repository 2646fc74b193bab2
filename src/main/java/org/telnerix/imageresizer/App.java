package org.telnerix.imageresizer;

import android.app.Application;

/**
 * Sets the ads up before any screen starts, as AdManager requires, and holds the app-open ad
 * manager that Splash uses.
 */
public class App extends Application {

    public static AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        AdManager.init(this);
        appOpenManager = new AppOpenManager(this);
    }
}
