/*
 * Shows a finished picture loaded from the file path passed in the imagePath extra, with actions
 * around it. The IsDrawing extra hides the edit button and is passed on to the creation dialog and
 * to the gallery. ref_id, which defaults to 0, goes back to ColoringActivity with the same path
 * when the user edits. Opening the gallery goes through AdManager.showAd with an
 * AdDismissListener, which calls openGallery when the ad finishes.
 */
package com.ixvadex.coloring_dragon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.dialogs.ColoringDialogs;

import com.ixvadex.coloring_dragon.application.AdManager;

import utils.ViewUtils;

public class ShareImage extends AppCompatActivity {

    ImageView savedImage, homeButton, myCreationButton, moreButton, editButton;
    RelativeLayout fullscreenButton;

    String imagePath;
    /**
     * Stays false unless the starting intent sets IsDrawing.
     */
    boolean isDrawing = false;

    ProgressDialog progressDialog;
    int refId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        initViews();
    }
    private void initViews() {
        // The extras are read before the views are set up, because the edit button's visibility
        // and the displayed image depend on them.
        imagePath = getIntent().getStringExtra("imagePath");
        isDrawing = getIntent().getBooleanExtra("IsDrawing", false);
        refId = getIntent().getIntExtra("ref_id", 0);
        progressDialog=new ProgressDialog(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setTitle("");
        ImageView backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this::onBackClicked);
        savedImage = findViewById(R.id.saved_image);
        fullscreenButton = findViewById(R.id.btn_fullscreen);
        moreButton = findViewById(R.id.lout_more);
        editButton = findViewById(R.id.btn_edit);
        myCreationButton = findViewById(R.id.btn_my_creation);
        homeButton = findViewById(R.id.btn_home);
        ViewUtils.addClickEffect(moreButton);
        ViewUtils.addClickEffect(editButton);
        ViewUtils.addClickEffect(myCreationButton);
        ViewUtils.addClickEffect(homeButton);
        ViewUtils.addClickEffect(backButton);
        if (isDrawing) {
            editButton.setVisibility(View.GONE);
        }

        // decodeFile returns null when the file cannot be decoded, which leaves the image view
        // empty.
        savedImage.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        setupClickListeners();
    }
    private void onBackClicked(View view) {
        goHome();
    }
    private void onSavedImageClicked(View view) {
        ColoringDialogs.showCreationDialog(this, isDrawing, imagePath,false,null);
    }

    private void onHomeClicked(View view) {
        goHome();
    }

    private void onMyCreationClicked(View view) {
        // The gallery opens only from the listener's onFinished, so it depends on AdManager
        // calling back.
        AdManager.showAd(this, new AdDismissListener(this));
    }


    private void onMoreClicked(View view) {
        ColoringDialogs.shareImage(imagePath, this);
    }

    private void onEditClicked(View view) {
        Intent intent = new Intent(this, ColoringActivity.class);
        // Uses the same imagePath and ref_id extra keys that SelectImage and FavImageActivity send
        // to ColoringActivity.
        intent.putExtra("imagePath", imagePath);
        intent.putExtra("ref_id", refId);
        startActivity(intent);
    }

    /**
     * Called by AdDismissListener from the same package once the ad finishes; it forwards
     * isDrawing to GalleryActivity.
     */
    final void openGallery() {
        Intent myCreationIntent = new Intent(this, GalleryActivity.class);
        myCreationIntent.putExtra("IsDrawing", isDrawing);
        startActivity(myCreationIntent);
    }

    /**
     * Runs after every view is found in initViews; the edit listener is set even when that button
     * is hidden.
     */
    private void setupClickListeners() {
        savedImage.setOnClickListener(this::onSavedImageClicked);
        homeButton.setOnClickListener(this::onHomeClicked);
        myCreationButton.setOnClickListener(this::onMyCreationClicked);
        moreButton.setOnClickListener(this::onMoreClicked);
        editButton.setOnClickListener(this::onEditClicked);
    }

    public void goHome() {
        Intent homeIntent = new Intent(this, HomePage.class);
        startActivity(homeIntent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        goHome();
    }
}
