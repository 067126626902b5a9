/*
 * Reports whether the active network is connected, using the application's ConnectivityManager. It
 * needs VideoDownloadApplication.onCreate to have set the instance first.
 */
package com.alrilio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alrilio.VideoDownloadApplication;

public class NetworkConnectivity {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) VideoDownloadApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
