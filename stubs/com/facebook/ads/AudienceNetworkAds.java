// Stand-in for the Audience Network ad SDK (the ad service is not rebuilt here): it loads no ad.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * Does nothing, unlike the real SDK's initialise.
     */
    public static void initialize(Context context) {
    }
}
