/*
 * Completion callback that HomePage passes to MobileAds.initialize when ads are allowed; it stores
 * the HomePage it was given and takes no action on completion.
 */
package com.ixvadex.coloring_dragon;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class AdInitListener implements OnInitializationCompleteListener {
    final HomePage homePage;

    AdInitListener(HomePage homePage) {
        this.homePage = homePage;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
