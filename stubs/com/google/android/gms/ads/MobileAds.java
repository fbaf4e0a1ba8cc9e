// Stand-in for the Google Mobile Ads SDK entry point (the ad service is not rebuilt here).
// It loads no ad: initialisation completes at once with an empty adapter status.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static InitializationStatus initializationStatus;

    public static void initialize(Context context) {
        initialize(context, null);
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Completes synchronously here, asynchronously in the real SDK.
        initializationStatus = new InitializationStatus() {
        };
        if (listener != null) {
            listener.onInitializationComplete(initializationStatus);
        }
    }

    /** Null until initialize has run. */
    public static InitializationStatus getInitializationStatus() {
        return initializationStatus;
    }
}
