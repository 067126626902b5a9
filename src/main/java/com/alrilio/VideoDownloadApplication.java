/*
 * Application object that exposes itself and an analytics tracker through static getters and
 * counts app starts in preferences. Both statics are set in onCreate. Code that uses getInstance,
 * such as NetworkConnectivity, depends on onCreate having run first.
 */
package com.alrilio;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;
import com.alrilio.utils.PrefManager;

public class VideoDownloadApplication extends Application {

    private static VideoDownloadApplication instance;
    private static Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        tracker = new Tracker();
        PrefManager prefManager = new PrefManager(this);
        // Adds one per process start, so the first start stores 1, which MainScreenTest checks.
        prefManager.setAppCount(prefManager.getAppCount() + 1);
    }

    public static VideoDownloadApplication getInstance() {
        return instance;
    }

    public static Tracker tracker() {
        return tracker;
    }
}
