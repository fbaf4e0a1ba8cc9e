// Stand-in for the ironSource mediation SDK (the ad service is not rebuilt here): it loads no ad.
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {
    /**
     * Does nothing, unlike the real SDK's initialization.
     */
    public static void init(Activity activity, String appKey) {
    }
}
