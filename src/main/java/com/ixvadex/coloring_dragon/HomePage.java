/*
 * Main menu screen: six image buttons share one click handler that opens the image picker,
 * favorites, the gallery, a share chooser, a rating dialog or the privacy policy link. onCreate
 * first starts a consent check through the User Messaging Platform; when the update succeeds, the
 * consent form is loaded and shown if required, and once that finishes ads are initialized only if
 * consent allows requesting them. It also asks for storage permissions when either is missing. The
 * back key opens a custom exit dialog whose exit button leaves the app.
 */
package com.ixvadex.coloring_dragon;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import app.dialogs.ColoringDialogs;

import utils.ViewUtils;

import java.util.Objects;

public class HomePage extends AppCompatActivity implements View.OnClickListener {

    ImageView favButton, startButton, myWorkButton, shareButton, privacyButton, rateButton;

    private void initViews() {
        startButton = findViewById(R.id.btn_start);
        favButton = findViewById(R.id.btn_fav);
        myWorkButton = findViewById(R.id.btn_mywork);
        shareButton = findViewById(R.id.btn_share);
        privacyButton = findViewById(R.id.btn_privacy);
        rateButton = findViewById(R.id.btn_rate);




        // Every button routes to onClick, which tells them apart by view id.
        setupButton(startButton);
        setupButton(favButton);
        setupButton(myWorkButton);
        setupButton(shareButton);
        setupButton(rateButton);
        setupButton(privacyButton);

        // Only the start button gets the play animation.
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.play);

        startButton.startAnimation(anim);
    }

    private void onExitClicked(View v) {
        // finishAffinity finishes this activity and the activities below it in the task that share
        // its affinity, which closes the app's screens.
        ActivityCompat.finishAffinity(this);
    }

    /**
     * Has a click-listener shape so the close button's lambda can bind the dialog and pass the
     * clicked view along.
     */
    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }
    private void setupButton(View button) {
        button.setOnClickListener(this);
        ViewUtils.addClickEffect(button);
    }
    @Override
    public void onBackPressed() {
        showExitDialog();
    }
    /**
     * Set in onCreate before the consent request and read later by initAdsIfAllowed.
     */
    private ConsentInformation consentInformation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page);
        ConsentRequestParameters request = new ConsentRequestParameters.Builder()
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // The update runs asynchronously: success calls loadConsentForm and failure goes to
        // ignoreConsentError, so a failed update never reaches initAdsIfAllowed from this screen.
        consentInformation.requestConsentInfoUpdate(
                this,
                request,
                this::loadConsentForm,
                HomePage::ignoreConsentError
        );

        // Both read and write are requested whenever either one is not granted.
        if (!hasStoragePermissions(getApplicationContext())) {
            requestStoragePermissions();
        }
        // initViews runs without waiting for the consent or permission results.
        initViews();
    }

    private void loadConsentForm() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                this,
                this::initAdsIfAllowed
        );

    }

    private static void ignoreConsentError(FormError error) {
        // consent errors are ignored
    }

    /**
     * The form error is not inspected; canRequestAds alone decides, so ads are still initialized
     * after a form error if consent already allows them.
     */
    private void initAdsIfAllowed(FormError error) {
        if (consentInformation.canRequestAds()) {
            MobileAds.initialize(HomePage.this, new AdInitListener(HomePage.this));
        }
    }

    public boolean hasStoragePermissions(Context context) {
        // Returns true only when both the read and the write permission are granted.
        int readPermissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return readPermissionCheck == PackageManager.PERMISSION_GRANTED && writePermissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    public void requestStoragePermissions() {
        // Request code 2 identifies this request in the permission result callback.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
    }

    public void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // With this flag the chooser's screen is cleared from this task when the task is reset
        // from the launcher.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Xyz");
        // The message is the share-link string with this app's package name appended, so the link
        // points at this app.
        String shareMessage = getString(R.string.SHARE_APP_LINK) + getPackageName();
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(shareIntent, "Share Link!"));
    }

    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(HomePage.this);
        View dialogView = LayoutInflater.from(HomePage.this).inflate(R.layout.dialog_exit, null);
        builder.setView(dialogView);
        ImageView closeButton = dialogView.findViewById(R.id.btn_close);
        ImageView exitButton = dialogView.findViewById(R.id.btn_right);

        ViewUtils.addClickEffect(closeButton);
        ViewUtils.addClickEffect(exitButton);

        AlertDialog dialog = builder.create();
        // The transparent window background lets the inflated layout's own shape show;
        // requireNonNull fails fast if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        dialog.show();

        // The listeners are attached after show; they act only on later taps, so this order is
        // harmless.
        closeButton.setOnClickListener(view -> dismissDialog(dialog, view));
        exitButton.setOnClickListener(this::onExitClicked);
    }
    @Override
    public void onClick(View v) {
        // Taps on ids not listed here fall through without any action.
        switch (v.getId()) {
            case R.id.btn_start:
                startActivity(new Intent(HomePage.this, SelectImage.class));
                break;

            case R.id.btn_fav:
                startActivity(new Intent(HomePage.this, FavImageActivity.class));
                break;

            case R.id.btn_mywork:
                startActivity(new Intent(HomePage.this, GalleryActivity.class));
                break;

            case R.id.btn_share:
                shareApp();
                break;

            case R.id.btn_rate:
               ColoringDialogs.showRatingDialog(HomePage.this);
                break;

            case R.id.btn_privacy:
                Intent privacyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_link)));
                startActivity(privacyIntent);
                break;
        }

    }
}
