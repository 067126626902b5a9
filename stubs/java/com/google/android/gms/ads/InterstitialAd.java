/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): it never serves an ad. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd implements AdRequest.Loader {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        AdRequest.reportNoFill(this);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    @Override
    public AdListener listener() {
        return adListener;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
