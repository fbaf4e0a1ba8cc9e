/*
 * Drives HomePage under Robolectric. Each test clicks views, then reads the intents started, the
 * dialogs shown and the latest toast. The tests cover start-up (permissions, ad initialisation and
 * the start-button animation), the navigation, share and privacy buttons, and the rating dialog's
 * routes: 0 stars warns, 1 or 2 stars leads to a feedback mail, and 3 or 5 stars leads to the
 * store or its web page. The last test covers the exit dialog that the back key opens.
 */
package com.ixvadex.coloring_dragon;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    /**
     * JUnit makes a new instance for each test, so every test starts with its own freshly set-up
     * HomePage.
     */
    private final HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();

    /**
     * Returns the intent this click started, or null if it started none.
     */
    private Intent click(int id) {
        home.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Opens the rating dialog, picks the stars and submits. */
    private Dialog rate(int stars) {
        click(R.id.btn_rate);
        Dialog rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.rating_bar)).setRating(stars);
        rating.findViewById(R.id.btn_submit).performClick();
        // Idling lets the rating dialog close, and the feedback dialog or the store start happen,
        // before the caller checks.
        shadowOf(getMainLooper()).idle();
        return rating;
    }

    @Test
    public void startAsksPermissionsInitsAdsAfterConsentAndAnimatesStart() {
        // Clearing the status means the non-null check that follows shows this launch initialised
        // ads, not an earlier test.
        ReflectionHelpers.setStaticField(MobileAds.class, "initializationStatus", null);
        HomePage fresh = Robolectric.buildActivity(HomePage.class).setup().get();
        assertNotNull(MobileAds.getInitializationStatus());
        // The last permission request asks for read and then write external storage, in that
        // order.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(fresh).getLastRequestedPermission().requestedPermissions);
        assertNotNull(fresh.findViewById(R.id.btn_start).getAnimation());
    }

    @Test
    public void buttonsOpenTheirScreensShareAndPrivacy() {
        assertEquals(SelectImage.class.getName(), click(R.id.btn_start).getComponent().getClassName());
        assertEquals(FavImageActivity.class.getName(), click(R.id.btn_fav).getComponent().getClassName());
        assertEquals(GalleryActivity.class.getName(), click(R.id.btn_mywork).getComponent().getClassName());
        Intent chooser = click(R.id.btn_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text is the SHARE_APP_LINK string followed directly by the package name.
        assertEquals(home.getString(R.string.SHARE_APP_LINK) + home.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));
        Intent privacy = click(R.id.btn_privacy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse(home.getString(R.string.privacy_policy_link)), privacy.getData());
    }

    @Test
    public void lowRatingAsksFeedbackThatIsMailed() {
        // Two stars closes the rating dialog and opens the feedback dialog.
        Dialog rating = rate(2);
        assertFalse(rating.isShowing());
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback.isShowing());
        ((EditText) feedback.findViewById(R.id.edt_feedback)).setText("More dragons");
        feedback.findViewById(R.id.btn_submit).performClick();
        assertFalse(feedback.isShowing());
        // The mail intent is wrapped in a chooser, with the typed text in its body.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{home.getString(R.string.feedback_mail)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("More dragons"));
    }

    @Test
    public void emptyFeedbackOnlyCloses() {
        rate(1);
        Dialog feedback = ShadowDialog.getLatestDialog();
        feedback.findViewById(R.id.btn_submit).performClick();
        assertFalse(feedback.isShowing());
        // Submitting an empty feedback box starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void noStarsWarnsAndNoCloses() {
        Dialog rating = rate(0);
        assertEquals(home.getString(R.string.rating_error), ShadowToast.getTextOfLatestToast());
        // With 0 stars a toast warns and the rating dialog stays open, until tv_no closes it
        // without starting anything.
        assertTrue(rating.isShowing());
        rating.findViewById(R.id.tv_no).performClick();
        assertFalse(rating.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void goodRatingOpensMarketElseTheWebPage() {
        Dialog rating = rate(3);
        assertFalse(rating.isShowing());
        // With no checks on, the store intent starts as given.
        assertEquals("market://details?id=" + home.getPackageName(),
                shadowOf(home).getNextStartedActivity().getDataString());
        // From here Robolectric throws ActivityNotFoundException for intents that no activity
        // resolves. The market intent then fails, and the app falls back to the web address.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=" + home.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser for the exact web intent, so the fallback resolves and is recorded.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        rate(5);
        assertEquals(web, shadowOf(home).getNextStartedActivity().getDataString());
    }

    /** Presses and releases the back key, and returns the dialog it opened. */
    private Dialog back() {
        // A full press, down and then up, reaches the back handling the same way a real key would.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        return exit;
    }

    @Test
    public void backOpensExitDialogThatClosesOrExits() {
        Dialog exit = back();
        exit.findViewById(R.id.btn_close).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
        // btn_close only dismisses the dialog, while btn_right finishes HomePage.
        back().findViewById(R.id.btn_right).performClick();
        assertTrue(home.isFinishing());
    }
}
