/*
 * Starts SplashActivity and checks that it initialises ads, and that it starts HomePage and
 * finishes only after its delay. Both screens are saved as images with Screens.
 */
package com.ixvadex.coloring_dragon;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The app's start, as a person sees it: the splash, then HomePage. Each screen is saved under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest {
    @Test
    public void splashLeadsToHomePageOnceItsDelayRunsOut() throws Exception {
        // Clearing the status shows that this splash, not an earlier test, initialised ads.
        ReflectionHelpers.setStaticField(MobileAds.class, "initializationStatus", null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
        assertNotNull(MobileAds.getInitializationStatus());
        Screens.save(splash, "1-splash");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Nothing has started at 3000 ms, but HomePage has started by 4000 ms, so the delay is
        // more than 3 seconds and at most 4.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomePage.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        HomePage home = Robolectric.buildActivity(HomePage.class, next).setup().visible().get();
        shadowOf(getMainLooper()).idle();
        Screens.save(home, "2-home");
    }
}
