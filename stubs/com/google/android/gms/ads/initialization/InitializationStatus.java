// Stand-in for the Google Mobile Ads SDK's initialisation status (no ad adapters exist here).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
