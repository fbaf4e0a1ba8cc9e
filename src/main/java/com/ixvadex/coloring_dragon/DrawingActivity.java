/*
 * Runs a coloring screen: the user paints on a DrawView over step images whose asset names
 * FavoriteStore returns for the intent's ref_id. A header grid (exit, eraser, clear, favorite,
 * save) and a hand-built bottom strip (last-step thumbnail, paint, color, stroke, show or hide
 * step, zoom) switch DrawView's mode, and previous and next move currentStepIndex. Undo, redo,
 * clear, favorite and save wait for AdManager.showAd and act in its listener. Saving goes from the
 * save dialog through captureDrawing, ruled by imageVisible, into SaveImageTask, which writes a
 * PNG off the UI thread and reports through savedImagePath.
 */
package com.ixvadex.coloring_dragon;

import app.adapters.ToolsAdapter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import database.FavoriteStore;

import com.skydoves.colorpickerview.ColorPickerView;
import com.ixvadex.coloring_dragon.application.AdManager;
import com.ixvadex.coloring_dragon.util.TouchImageView;
import com.ixvadex.coloring_dragon.view.DrawView;
import com.warkiz.widget.IndicatorSeekBar;

import ui.ColorFlagView;
import app.models.ToolItem;

import app.dialogs.ColoringDialogs;

import utils.ViewUtils;

import com.skydoves.colorpickerview.listeners.ColorListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Selection flags in headerItems and bottomItems reach the screen only through
 * headerAdapter.updateTools or rebuildBottomItemViews, so handlers that change them call one of
 * these afterwards.
 */
public class DrawingActivity extends AppCompatActivity {
    /**
     * Does nothing; because onPreviousTouch returns true for each event, the touch listener
     * consumes the gesture and this click listener is not reached.
     */
    private static void ignoreClick(View view) {
    }

    /**
     * Only ACTION_UP goes through AdManager.showAd; other actions reach the callback at once.
     * The callback gets a copy of the event, because the system recycles the event after dispatch
     * and the callback reads its action only when the ad flow finishes. Returning true consumes
     * the whole gesture.
     */
    private boolean onUndoTouch(View view, MotionEvent event) {
        UndoCallback callback = new UndoCallback(this, MotionEvent.obtain(event));
        if (event.getAction() == MotionEvent.ACTION_UP) AdManager.showAd(this, callback);
        else callback.onFinished();
        return true;
    }

    /**
     * Same flow as onUndoTouch but with RedoCallback: only ACTION_UP waits for the ad, and the
     * copied event lets the callback read the action later.
     */
    private boolean onRedoTouch(View view, MotionEvent event) {
        RedoCallback callback = new RedoCallback(this, MotionEvent.obtain(event));
        if (event.getAction() == MotionEvent.ACTION_UP) AdManager.showAd(this, callback);
        else callback.onFinished();
        return true;
    }

    /**
     * ACTION_DOWN shows the red previous icon. ACTION_UP steps back one image when
     * currentStepIndex is above 0, sets both arrows to blue, and keeps previous enabled only if
     * the new index is still above 0. Example: at index 1, UP moves to 0, shows the first step and
     * falls through to the disabled icon; at index 0, UP only sets the disabled icon. Any other
     * action is consumed without change.
     */
    private boolean onPreviousTouch(View view, MotionEvent event) {
        int action=event.getAction();
        if(action!=MotionEvent.ACTION_DOWN) {
            if(action!=MotionEvent.ACTION_UP)
                return true;
            if(currentStepIndex>0) {
                btnNext.setImageResource(R.drawable.forward_blue);
                btnPrevious.setImageResource(R.drawable.previous_blue);
                currentStepIndex--;
                showCurrentStep();
                if(currentStepIndex>0)
                    return true;
            }
            btnPrevious.setImageResource(R.drawable.previous_disable);
        } else
            btnPrevious.setImageResource(R.drawable.previous_red);
        return true;
    }

    /**
     * Mirror of onPreviousTouch against the upper bound stepImagePaths.size() - 1. Example with 3
     * steps: at index 1, UP moves to 2, shows the last step and falls through to the disabled
     * forward icon; at index 0 it moves to 1 and returns with both arrows blue. Actions other than
     * DOWN and UP change nothing.
     */
    private boolean onNextTouch(View view, MotionEvent event) {
        int action=event.getAction();
        if(action!=MotionEvent.ACTION_DOWN) {
            if(action==MotionEvent.ACTION_UP) {
                if(currentStepIndex<stepImagePaths.size()-1) {
                    btnNext.setImageResource(R.drawable.forward_blue);
                    btnPrevious.setImageResource(R.drawable.previous_blue);
                    currentStepIndex++;
                    showCurrentStep();
                    if(currentStepIndex<stepImagePaths.size()-1)
                        return true;
                }
                btnNext.setImageResource(R.drawable.forward_disable);
            }
        } else
            btnNext.setImageResource(R.drawable.forward_red);
        return true;
    }

    /**
     * Returning true consumes the whole gesture, so handleBottomItemTouch sees both DOWN and UP
     * for the same item view.
     */
    private boolean onBottomItemTouch(int position, ImageView imageView, View view, MotionEvent event) {
        handleBottomItemTouch(position, imageView, event);
        return true;
    }

    /**
     * The color listener can't assign a local variable, so the latest color is kept in the
     * one-element array that applyPickedColor later reads; fromUser is not checked.
     */
    private static void storePickedColor(int[] selectedColor, int color, boolean fromUser) {
        selectedColor[0] = color;
    }

    /**
     * DrawView gets the color only when the select button is pressed; closing the picker leaves
     * the drawing color as it was.
     */
    private void applyPickedColor(int[] selectedColor, Dialog dialog, View v) {
        drawView.setDrawingColor(selectedColor[0]);
        dialog.dismiss();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Clearing isShowing lets handleBottomItemTouch open the stroke dialog again; while it is
     * true, stroke-tool releases are ignored.
     */
    private void cancelStrokeDialog(Dialog dialog, View v) {
        dialog.dismiss();
        isShowing=false;
    }

    /**
     * The seek bar's progress, 0 to 50 as set in showStrokeDialog, becomes the new stroke width.
     */
    private void applyStrokeWidth(IndicatorSeekBar indicatorSeekBar, Dialog dialog, View v) {
        isShowing=false;
        drawView.setDrawingStroke(indicatorSeekBar.getProgress());
        dialog.dismiss();
    }

    private static void dismissExitDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Only this confirm button closes the activity, since onBackPressed opens the exit dialog
     * instead of finishing.
     */
    private void confirmExit(AlertDialog dialog, View v) {
        dialog.dismiss();
        finish();
    }

    /**
     * captureDrawing reads imageVisible to decide whether the step image is part of the preview.
     */
    private void showPreview(ImageView imageView, View v) {
        imageVisible=true;
        imageView.setImageBitmap(captureDrawing());
    }

    /**
     * Same capture with the step image left out, so the preview and a later save show the painting
     * alone.
     */
    private void hidePreview(ImageView imageView, View v) {
        imageVisible=false;
        imageView.setImageBitmap(captureDrawing());
    }

    /**
     * The save dialog stays open while the ad flow runs; SaveCallback then starts the save and
     * dismisses it.
     */
    private void saveThenDismiss(Dialog dialog, View v) {
        AdManager.showAd(this, new SaveCallback(this, dialog));
    }

    private static void dismissSaveDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * The dialog can't be canceled by back or by an outside touch, so it closes only through
     * Cancel or through Done after its ad flow.
     */
    public void showSaveDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.save_dialog);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ImageView previewImage = dialog.findViewById(R.id.imageView);
        View withHintButton =dialog.findViewById(R.id.btn_with_hint);
        View withoutHintButton =dialog.findViewById(R.id.btn_without_hint);
        View cancelButton =dialog.findViewById(R.id.btn_cancel);
        View doneButton =dialog.findViewById(R.id.btn_done);
        ViewUtils.addClickEffect(cancelButton);
        ViewUtils.addClickEffect(withHintButton);
        ViewUtils.addClickEffect(withoutHintButton);
        ViewUtils.addClickEffect(doneButton);
        // Done saves what the preview shows until a hint button is chosen.
        imageVisible = stepImageView.getVisibility() == View.VISIBLE;
        // The capture takes paintLayout's current size. The layout must already be measured,
        // because createBitmap rejects a width or height of zero.
        previewImage.setImageBitmap(captureDrawing());

        withHintButton.setOnClickListener(v -> showPreview(previewImage, v));
        withoutHintButton.setOnClickListener(v -> hidePreview(previewImage, v));
        doneButton.setOnClickListener(v -> saveThenDismiss(dialog, v));
        cancelButton.setOnClickListener(v -> dismissSaveDialog(dialog, v));

        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Back never leaves directly; leaving needs the exit dialog's confirm button.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Fixed positions: paintToolIndex and favToolIndex index headerItems; defaultBottomIndex and
     * hideToolIndex index bottomItems after setupBottomList reverses it, where 1 is the paint item
     * and 5 the zoom item.
     */
    int paintToolIndex = 1;
    int defaultBottomIndex = 1;
    int hideToolIndex = 5;
    int favToolIndex = 3;
    /**
     * When true, SaveImageTask writes under the .share folder and opens sharing instead of
     * ShareImage.
     */
    boolean shareMode = false;
    ToolItem currentBottomItem;
    ProgressDialog progressDialog;
    /**
     * Holds the views of the last rebuildBottomItemViews pass in item order; it is cleared at the
     * start of each rebuild.
     */
    List<ImageView> stepViews = new ArrayList<>();
    LinearLayout imageContainer;
    /**
     * Written by saveDrawingToFile on the background thread and read in onPostExecute; null there
     * means the write failed.
     */
    String savedImagePath;
    TouchImageView stepImageView;
    /**
     * True from showStrokeDialog until its Cancel or Done handler runs.
     */
    boolean isShowing = false;
    /**
     * Chooses whether captures and saved files include the step image. It is set by the save
     * dialog as it opens and by its hint buttons.
     */
    boolean imageVisible;
    /**
     * The drawing to save, captured on the UI thread before SaveImageTask writes it.
     */
    Bitmap capturedBitmap;
    /**
     * Asset file names under images/; the code reads the last element, so the list must not be
     * empty.
     */
    private List<String> stepImagePaths;
    FrameLayout paintLayout;
    /**
     * Zero-based index into stepImagePaths, kept between 0 and size - 1 by the previous and next
     * handlers.
     */
    int currentStepIndex;
    /**
     * Taken from the ref_id extra, 0 when absent; it selects the step images and the favorite
     * entry and is passed on to ShareImage.
     */
    int refId;
    DrawView drawView;
    ImageView btnNext, btnPrevious;
    ImageView btnUndo, btnRedo;
    FavoriteStore stepStore;
    RecyclerView headerRecycler, bottomRecycler;
    ToolsAdapter headerAdapter;
    /**
     * After showCurrentStep it holds the result of scaleBitmap with screenWidth for both sizes,
     * while stepImageView shows the unscaled bitmap.
     */
    Bitmap currentBitmap;
    /**
     * One sixth of the screen width, for example 180 pixels on a 1080-pixel-wide screen.
     */
    int stepButtonWidth;
    int screenWidth;
    TextView stepsLabel;
    /**
     * Bottom strip items in display order: index 0 is the last step image, the rest are tools.
     */
    List<ToolItem> bottomItems;
    List<ToolItem> headerItems;
    /**
     * Set by updateFavoriteIcon from the favorite state and copied into the header favorite item.
     */
    int favIconRes;
    int favIconAltRes;

    /**
     * Order matters: stepImagePaths and screenWidth must be set before showCurrentStep, and
     * setupHeaderList and setupBottomList must both run before resetToPaintTool, which touches
     * headerItems, headerAdapter and bottomItems.
     */
    private void initViews() {
        refId = getIntent().getIntExtra("ref_id", 0);
        progressDialog = new ProgressDialog(this);
        paintLayout =findViewById(R.id.paintLayout);
        imageContainer =findViewById(R.id.img_layout);
        stepImageView =findViewById(R.id.imageView);
        btnNext =findViewById(R.id.btn_next);
        btnUndo =findViewById(R.id.btn_undo);
        btnRedo =findViewById(R.id.btn_redo);
        btnPrevious =findViewById(R.id.btn_previous);
        stepsLabel =findViewById(R.id.text_steps);
        drawView =findViewById(R.id.paintView);
        headerRecycler =findViewById(R.id.header_rec);
        bottomRecycler =findViewById(R.id.bottom_rec);
        // The store is opened only for this read and closed right after.
        FavoriteStore favoriteStore = FavoriteStore.getInstance(this);
        favoriteStore.open();
        stepImagePaths = favoriteStore.getStepImages(refId);
        favoriteStore.close();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        stepButtonWidth =screenWidth / 6;
        Log.e("imageStepsList",stepImagePaths.size()+"=="+refId);

        showCurrentStep();
        setupHeaderList();
        setupBottomList();
        // Gives updateUndoRedoButtons to drawView as its event callback; that method uses
        // headerAdapter, which setupHeaderList has just created.
        drawView.setEvent(this::updateUndoRedoButtons);
        resetToPaintTool();

        // Touch listeners rather than click listeners, so DOWN can show the pressed icon before UP
        // acts.
        btnRedo.setOnTouchListener((v, event) -> onRedoTouch(v, event));
        btnUndo.setOnTouchListener((v, event) -> onUndoTouch(v, event));
    }

    private void setupButtonListeners() {
        btnPrevious.setOnClickListener(v -> ignoreClick(v));
        btnPrevious.setOnTouchListener((v, event) -> onPreviousTouch(v, event));
        btnNext.setOnTouchListener((v, event) -> onNextTouch(v, event));
    }

    /**
     * Opens the last step, the same image the thumbnail in bottom item 0 shows.
     */
    private void openLastStepImage(View v) {
        String stepImagePath = "images/" + stepImagePaths.get(stepImagePaths.size() - 1);
        ColoringDialogs.showDisplayDialog(this, stepImagePath);
    }

    /**
     * Request code 1 is what onRequestPermissionsResult checks before it starts SaveImageTask.
     */
    public void requestStoragePermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Runs from SaveImageTask.doInBackground and writes capturedBitmap. Share mode writes to the
     * ".share" folder. Otherwise the file goes under "Drawing".
     */
    private void saveDrawingToFile() {
        String saveDir;
        File externalFilesDir=getApplicationContext().getExternalFilesDir(null);
        // Both folders sit in the app's external files directory.
        String drawingDir = externalFilesDir.getAbsolutePath() + "/PrincessPaint/Drawing/";
        if (shareMode) {
            saveDir = externalFilesDir.getAbsolutePath() + "/PrincessPaint/.share/";
        } else {
            saveDir = drawingDir;
        }
        File directory = new File(saveDir);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // The name is the current time in milliseconds plus .png, so each save normally gets a new
        // file; a name clash deletes the older file first.
        File imageFile = new File(directory, System.currentTimeMillis() + ".png");
        if (imageFile.exists()) {
            imageFile.delete();
        }
        savedImagePath = imageFile.getAbsolutePath();
        // A write failure clears savedImagePath, so the task reports it and opens no screen.
        try (OutputStream fos = new FileOutputStream(imageFile)) {
            capturedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            savedImagePath = null;
        }
        // Scan requests go out whether or not the write worked: the first names the external
        // storage root, the second the new file.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
        sendBroadcast(intent);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
    }

    /**
     * ACTION_DOWN shows the item's selected icon. ACTION_UP restores the unselected icon
     * and then acts by position: 1 paint tool, 2 color picker, 3 stroke width, 4 show or hide the
     * step image, 5 zoom. Other actions do nothing. Item 0 normally has a click listener instead,
     * see rebuildBottomItemViews.
     */
    public void handleBottomItemTouch(int position, ImageView imageView, MotionEvent event) {

        // The item is looked up before the action check so ACTION_DOWN can show its selectedIcon.
        currentBottomItem = bottomItems.get(position);
        int action=event.getAction();

        switch (action) {
            case MotionEvent.ACTION_UP:
                // UP first restores the unselected icon, which the rebuild below may replace with
                // new icons.
                imageView.setImageResource(currentBottomItem.unselectedIcon);
                if(position!=1) {
                    if(position!=2) {
                        if(position!=3) {
                            if(position!=4) {
                                // Positions outside 1 to 5 stop here.
                                if(position!=5)
                                    return;
                                    // Zoom works as a toggle: a release while zoom is on goes back
                                    // to painting through resetPaintState.
                                    if (drawView.getZoomEnabled()) {
                                        resetPaintState();
                                        return;
                                    } else if (stepImageView.getVisibility() != View.VISIBLE) {
                                        return;
                                    } else {
                                        // Entering zoom turns off painting and touch on drawView,
                                        // clears the header selection and marks only the zoom
                                        // item, which the rebuild below shows.
                                        drawView.setPaintEnable(false);
                                        drawView.setEnabled(false);
                                        drawView.setClickable(false);
                                        drawView.setZoomMode(true, stepImageView);
                                        headerItems.get(paintToolIndex).setSelected(false);
                                        headerAdapter.updateTools(headerItems);
                                        for (int i=0;i<bottomItems.size(); i++) {
                                            bottomItems.get(i).setSelected(false);
                                        }
                                        bottomItems.get(hideToolIndex).setSelected(true);
                                    }
                            }
                            else
                            {
                                // Toggles between VISIBLE and GONE; the icon pair is then swapped
                                // so the item matches the new state.
                                stepImageView.setVisibility(stepImageView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                                if (stepImageView.getVisibility() == View.VISIBLE) {
                                    currentBottomItem = bottomItems.get(position);
                                    currentBottomItem.setSelectedIcon(R.drawable.select_hide_view);
                                    currentBottomItem.setUnselectedIcon(R.drawable.un_select_hide_view);
                                    bottomItems.set(position, currentBottomItem);
                                } else {
                                    currentBottomItem = bottomItems.get(position);
                                    currentBottomItem.setSelectedIcon(R.drawable.un_select_view);
                                    currentBottomItem.setUnselectedIcon(R.drawable.select_view);
                                    bottomItems.set(position, currentBottomItem);
                                }
                            }
                            // Reached for positions 4 and 5, so icon and selection changes show at
                            // once.
                            rebuildBottomItemViews();
                        }
                        else
                        {
                            // A release while the stroke dialog is open does nothing.
                            if(isShowing) {
                                break;
                            }
                            showStrokeDialog(this);
                        }
                    }
                    else
                    {
                        showColorPicker();
                    }
                }
                else
                {
                    resetToPaintTool();
                }
                return;
            case MotionEvent.ACTION_DOWN:
                imageView.setImageResource(currentBottomItem.selectedIcon);
        }
    }

    /**
     * ColoringDialogs.isFavorite returns 0 when the page is not a favorite. The two icons go to
     * the header's favorite item. The adapter shows them only after updateTools is called.
     */
    public void updateFavoriteIcon() {
        if (ColoringDialogs.isFavorite(this, refId) == 0) {
            favIconRes = R.drawable.un_fav_select;
            favIconAltRes = R.drawable.un_fav_select_1;
        } else {
            favIconRes = R.drawable.fav_red_select;
            favIconAltRes = R.drawable.fav_red_unselect;
        }
        headerItems.get(favToolIndex).setSelectedIcon(favIconRes);
        headerItems.get(favToolIndex).setUnselectedIcon(favIconAltRes);
    }

    /**
     * Leaves zoom mode and returns to the paint tool; handleBottomItemTouch calls it when zoom is
     * toggled off.
     */
    public void resetPaintState() {
        drawView.setZoomMode(false, stepImageView);
        headerItems.get(paintToolIndex).setSelected(false);
        headerAdapter.updateTools(headerItems);
        for (int i=0;i<bottomItems.size(); i++) {
            bottomItems.get(i).setSelected(false);
        }
        resetToPaintTool();
        rebuildBottomItemViews();
    }

    /**
     * Draws paintLayout with stepImageView visible or gone to match imageVisible, then gives the
     * step image back the visibility it had.
     */
    public Bitmap captureDrawing() {
        int visibility = stepImageView.getVisibility();
        stepImageView.setVisibility(imageVisible ? View.VISIBLE : View.GONE);
        // Size comes from paintLayout; for example 1080 by 1200 pixels at 4 bytes each makes
        // 5,184,000 bytes per capture.
        Bitmap bitmap = Bitmap.createBitmap(paintLayout.getWidth(), paintLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paintLayout.draw(canvas);
        // Restoring the old visibility keeps the screen unchanged after a capture.
        stepImageView.setVisibility(visibility);
        return bitmap;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 matches requestStoragePermissions. Only the first result, the read
        // permission, is checked. If it is denied, nothing is saved.
        if (requestCode ==1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new SaveImageTask().execute();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Applies imageVisible to the real step view before saving; onPostExecute makes it visible
     * again once the task ends.
     */
    public void saveAfterPermissionCheck() {
        stepImageView.setVisibility(imageVisible ? View.VISIBLE : View.GONE);
        if (!hasStoragePermissions(getApplicationContext())) {
            requestStoragePermissions();
        } else {
            new SaveImageTask().execute();
        }
    }

    /**
     * Shows a progress dialog while the file is written. A failed write only says so. In share
     * mode it then opens sharing for the file. Otherwise it opens ShareImage with the path, the
     * drawing flag and refId.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, String> {
        /**
         * Capturing here, before doInBackground, fixes what is saved at the moment the save
         * starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
            // Views are drawn only on the UI thread.
            capturedBitmap = captureDrawing();
        }

        @Override
        protected String doInBackground(Void... params) {
            saveDrawingToFile();
            return null;
        }

        @Override
        protected void onPostExecute(String postResult) {
            super.onPostExecute(postResult);
            progressDialog.dismiss();
            // The step image is shown again after any save, whatever imageVisible chose.
            stepImageView.setVisibility(View.VISIBLE);
            if (savedImagePath == null) {
                Toast.makeText(DrawingActivity.this, getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                return;
            }
            if (shareMode) {
                ColoringDialogs.shareImage(savedImagePath, DrawingActivity.this);
                return;
            }
            Intent intent = new Intent(DrawingActivity.this, ShareImage.class);
            intent.putExtra("imagePath", savedImagePath);
            intent.putExtra("IsDrawing", true);
            intent.putExtra("ref_id", refId);
            DrawingActivity.this.startActivity(intent);
            Toast.makeText(DrawingActivity.this, DrawingActivity.this.getString(R.string.save_toast), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both permissions must be granted.
     */
    public boolean hasStoragePermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Rebuilds every view in the strip from bottomItems. Each change of selection or icon must
     * call this to become visible. The margins are raw pixels.
     */
    public void rebuildBottomItemViews() {
        LinearLayout.LayoutParams params;
        ImageView imageView;
        stepViews.clear();
        imageContainer.removeAllViews();

        // Each view gets weight 1, so the items share the container's width equally.
        for (int i=0;i<bottomItems.size();i++) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            params.weight = 1.0f;
            params.setMargins(15, 15, 15, 15);
            imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            currentBottomItem = bottomItems.get(i);
            // the first item shows the last step image instead of a tool icon
            if (i==0 && !TextUtils.isEmpty(currentBottomItem.imagePath)) {
                imageView.setImageBitmap(ColoringDialogs.loadAssetBitmap(this, currentBottomItem.imagePath));
                imageView.setOnClickListener(v -> openLastStepImage(v));
            } else {
                imageView.setImageResource(currentBottomItem.selected ? currentBottomItem.selectedIcon : currentBottomItem.unselectedIcon);
                // Copies into effectively final locals so the touch lambda keeps this item's
                // position and view.
                int position = i;
                ImageView itemView = imageView;
                imageView.setOnTouchListener((v, event) -> onBottomItemTouch(position, itemView, v, event));
            }
            stepViews.add(imageView);
            imageContainer.addView(imageView);
        }
    }

    /**
     * setContentView must come before initViews, which looks up every view by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing);
        initViews();
        setupButtonListeners();
        AdManager.init(this);
    }

    /**
     * Adds the last step as one more item and reverses the list, so it lands at index 0 and the
     * tools follow in reverse of getPointTools order; for tools A to E the result is step, E, D,
     * C, B, A. Reversing in place needs a mutable list.
     */
    public void setupBottomList() {
        bottomRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 6));
        bottomItems = ColoringDialogs.getPointTools();
        bottomItems.add(new ToolItem("images/" + stepImagePaths.get(stepImagePaths.size() - 1)));
        Collections.reverse(bottomItems);
        // Index 1 after reversal is the default paint item.
        bottomItems.get(defaultBottomIndex).setSelected(true);
        rebuildBottomItemViews();
    }

    /**
     * The dialog can be closed by back but not by touching outside.
     */
    public void showColorPicker() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_color_pallete);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ColorPickerView colorPickerView = dialog.findViewById(R.id.colorPickerView);
        View closeButton= dialog.findViewById(R.id.btn_close_picker);
        View selectButton = dialog.findViewById(R.id.btn_select_color);
        // Starts at 0 and holds the picker's latest color until Select is pressed.
        int[] selectedColor = new int[1];
        colorPickerView.attachBrightnessSlider(dialog.findViewById(R.id.brightnessSlide));
        colorPickerView.setFlagView(new ColorFlagView(this, R.layout.layout_flag));
        colorPickerView.setColorListener((ColorListener) (color, fromUser) -> storePickedColor(selectedColor, color, fromUser));
        closeButton.setOnClickListener(v -> dismissDialog(dialog, v));
        selectButton.setOnClickListener(v -> applyPickedColor(selectedColor, dialog, v));
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Switches drawView to plain painting: eraser and zoom off, touch on, header selection
     * cleared, only the default bottom item marked, then the strip and the undo and redo icons are
     * refreshed.
     */
    public void resetToPaintTool() {
        drawView.setEraserEnable(false);
        drawView.setPaintEnable(true);
        drawView.setZoomMode(false, stepImageView);
        headerItems.get(paintToolIndex).setSelected(false);
        headerAdapter.updateTools(headerItems);
        for (int i=0;i<bottomItems.size(); i++) {
            bottomItems.get(i).setSelected(false);
        }
        bottomItems.get(defaultBottomIndex).setSelected(true);
        rebuildBottomItemViews();
        drawView.setPaintEnable(true);
        drawView.setEnabled(true);
        drawView.setClickable(true);
        updateUndoRedoButtons();
    }

    /**
     * Icons follow the stack sizes: a size of 0 or less shows the inactive icon, above 0 the blue
     * one.
     */
    public void updateUndoRedoButtons() {
        if (drawView.getRedoSize() <= 0) {
            btnRedo.setImageResource(R.drawable.u_1);
        } else {
            btnRedo.setImageResource(R.drawable.redo_blue);
        }
        if (drawView.getUndoSize() <= 0) {
            btnUndo.setImageResource(R.drawable.u_2);
        } else {
            btnUndo.setImageResource(R.drawable.undo_blue);
        }
        Log.e("getRedoSize",drawView.getRedoSize()+"=="+drawView.getUndoSize());
        // Rebinding the header lets icon changes made to headerItems show.
        headerAdapter.notifyDataSetChanged();
    }

    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_exit_paint, null);
        builder.setView(dialogView);
        View closeButton= dialogView.findViewById(R.id.btn_close);
        View confirmButton= dialogView.findViewById(R.id.btn_right);
        ViewUtils.addClickEffect(closeButton);
        ViewUtils.addClickEffect(confirmButton);
        AlertDialog exitDialog = builder.create();
        Objects.requireNonNull(exitDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        exitDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        exitDialog.show();
        closeButton.setOnClickListener(v -> dismissExitDialog(exitDialog, v));
        confirmButton.setOnClickListener(v -> confirmExit(exitDialog, v));
    }

    /**
     * updateFavoriteIcon runs before the adapter is built, so the favorite item starts with the
     * right icons.
     */
    public void setupHeaderList() {
        headerRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
        headerItems = ColoringDialogs.getDrawingActions();
        updateFavoriteIcon();
        headerAdapter = new ToolsAdapter(this, headerItems, new ToolsAdapter.ToolListener() {
            @Override
            public void onToolReleased(int position) {
                // Position 0 exits, 1 turns on eraser mode, 2 clears after an ad, 3 toggles the
                // favorite after an ad, 4 opens the save dialog; other positions do nothing.
                if (position != 0) {
                    if (position != 1) {
                        if (position != 2) {
                            if (position != 3) {
                                if (position != 4) {
                                    return;
                                }
                                showSaveDialog();
                            } else {

                                AdManager.showAd(DrawingActivity.this, new AdManager.AdListener() {
                                    @Override
                                    public void onFinished() {
                                        // The store is opened only for the toggle; the icons are
                                        // then recomputed from the new state and pushed to the
                                        // adapter.
                                        stepStore = FavoriteStore.getInstance(DrawingActivity.this);
                                        stepStore.open();
                                        stepStore.toggleFavorite(refId);
                                        stepStore.close();
                                        updateFavoriteIcon();
                                        headerAdapter.updateTools(headerItems);
                                    }
                                });
                            }
                            return;
                        }
                        AdManager.showAd(DrawingActivity.this, new AdManager.AdListener() {
                            @Override
                            public void onFinished() {
                                // Clearing changes the undo and redo stacks, so the button icons
                                // are refreshed.
                                drawView.clearAll();
                                updateUndoRedoButtons();
                            }
                        });

                    } else {
                        // Marks the header item as active, deselects the paint and zoom bottom
                        // items, leaves zoom and enables painting with the eraser.
                        headerItems.get(paintToolIndex).setSelected(true);
                        headerAdapter.updateTools(headerItems);
                        bottomItems.get(hideToolIndex).setSelected(false);
                        bottomItems.get(defaultBottomIndex).setSelected(false);
                        drawView.setZoomMode(false, stepImageView);
                        drawView.setPaintEnable(true);
                        drawView.setEraserEnable(true);
                        rebuildBottomItemViews();
                    }
                } else {
                    showExitDialog();
                }
            }

            @Override
            public void onToolClicked(int position) {
            }
        });
        headerRecycler.setAdapter(headerAdapter);
    }

    /**
     * Loads the current step from assets. Example: index 0 of 4 steps shows 1/4 with the steps
     * label on the next line.
     */
    public void showCurrentStep() {
        currentBitmap = ColoringDialogs.loadAssetBitmap(this, "images/" + stepImagePaths.get(currentStepIndex));
        stepImageView.setImageBitmap(currentBitmap);
        currentBitmap = ColoringDialogs.scaleBitmap(currentBitmap, screenWidth,screenWidth);
        stepsLabel.setText((currentStepIndex + 1)+"/"+stepImagePaths.size()+"\n" + getString(R.string.steps));
    }

    /**
     * The dialog can't be canceled, so Cancel or Done, which both clear isShowing, are the only
     * ways out.
     */
    public void showStrokeDialog(Activity activity) {
        this.isShowing = true;
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_stroke);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        View cancelButton= dialog.findViewById(R.id.btn_cancel);
        TextView strokeText = dialog.findViewById(R.id.textView);
        IndicatorSeekBar seekBar = dialog.findViewById(R.id.i_seekbar);
        View doneButton= dialog.findViewById(R.id.btn_ok);
        // Progress runs up to 50 and starts at the current paint width.
        seekBar.setMax(50.0f);
        strokeText.setText(String.valueOf(drawView.getPaintWidth()));
        seekBar.setProgress(drawView.getPaintWidth());
        cancelButton.setOnClickListener(v -> cancelStrokeDialog(dialog, v));
        doneButton.setOnClickListener(v -> applyStrokeWidth(seekBar, dialog, v));
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

}
