package com.ixvadex.coloring_dragon.application;

import android.app.Activity;
import android.content.Intent;

/**
 * Ad glue over the ad SDKs. The SDKs here are stand-ins that never fill an ad, so no interstitial
 * is ever loaded and each ad flow goes straight on to what follows it.
 */
public class AdManager {

    /**
     * Runs once when the ad flow is over, whether or not an ad was shown.
     */
    public interface AdListener {
        void onFinished();
    }

    /**
     * Would preload an interstitial; with no ad fill there is nothing to load.
     */
    public static void init(Activity activity) {
    }

    /**
     * The listener runs at once, on the calling thread. A null listener makes the call do nothing.
     */
    public static void showAd(Activity activity, AdListener listener) {
        if (listener != null) {
            listener.onFinished();
        }
    }

    public static void showAd(Activity activity) {
        showAd(activity, null);
    }

    /**
     * Starts the intent and finishes the calling activity once the ad flow is over.
     */
    public static void showAdThenStart(Activity activity, Intent intent) {
        // The activity starts the next screen first and only then finishes, so it is left off the
        // back stack.
        showAd(activity, () -> {
            activity.startActivity(intent);
            activity.finish();
        });
    }
}
