/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): it never serves an ad. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** Answers every load, on the main thread, with "no fill" to the listener that is set by then. */
    interface Loader {
        AdListener listener();
    }

    static void reportNoFill(final Loader loader) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loader.listener() != null) {
                    loader.listener().onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
