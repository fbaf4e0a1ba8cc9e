/*
 * Splash screen that starts the ad libraries and then moves to HomePage. The path it takes depends
 * on the network string resource, compared without regard to case.
 */
package com.ixvadex.coloring_dragon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.ironsource.mediationsdk.IronSource;
import com.ixvadex.coloring_dragon.application.AdManager;

public class SplashActivity extends AppCompatActivity
{
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        context = this;
        // Both libraries are initialized on every path, before the network check.
        MobileAds.initialize(this);
        AudienceNetworkAds.initialize(this);

        if (getResources().getString(R.string.network).equalsIgnoreCase("ironsource"))
        {
            // For ironsource, an ad is shown at once and HomePage starts after a fixed 4000 ms
            // delay.
            IronSource.init(this, getResources().getString(R.string.IronsourceAppKey));
            AdManager.showAd(SplashActivity.this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(SplashActivity.this, HomePage.class));
                    finish();
                }
            }, 4000);
        }
        else if (getResources().getString(R.string.network).equalsIgnoreCase("admob"))
        {
           // For admob, AdManager receives the HomePage intent and handles starting it; this
           // branch does not finish the splash itself.
           AdManager.showAdThenStart(this, new Intent(this, HomePage.class));
        }


        else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // For any other value, the splash waits 4000 ms, then shows an ad and starts
                    // HomePage; finish drops the splash from the back stack.
                    AdManager.showAd(SplashActivity.this);
                    startActivity(new Intent(SplashActivity.this,HomePage.class));
                    finish();
                }
            }, 4000);
        }

    }
}
