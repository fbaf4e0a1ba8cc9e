/*
 * Groups the app's dialogs and helpers around saved pictures. Metadata for colored pictures is
 * kept as Gson JSON in the MyPref preferences, one key per index plus a count under COLOR_MODEL.
 * loadColorModels, saveColorModels and removeColorModel read and rewrite that list together.
 * showCreationDialog pages through the files listed from a Drawing or Coloring subfolder of the
 * app's external files directory, and its arrow, swipe and delete handlers share a one-element
 * index array. Deleting goes through showDeleteDialog, which may reopen the pager, while the
 * rating, feedback, image and display dialogs are separate flows that end in store or mail
 * intents, favorite toggles or listener callbacks.
 */
package app.dialogs;

import app.adapters.FullscreenPagerAdapter;
import app.models.ColorModel;
import app.models.ToolItem;
import database.FavoriteStore;
import com.google.gson.Gson;
import utils.ViewUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.ixvadex.coloring_dragon.ColoringActivity;
import com.ixvadex.coloring_dragon.HomePage;
import com.ixvadex.coloring_dragon.R;
import com.ixvadex.coloring_dragon.application.AdManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class ColoringDialogs {
    /**
     * Reads entries 0 to count-1 in order, so the result follows the stored indices. A missing key
     * gives a null string, Gson returns null for it, and that slot is skipped rather than added.
     */
    public static List<ColorModel> loadColorModels(Context context) {
        List<ColorModel> colorModels = new ArrayList<>();
        int size = getColorModelCount(context);
        for (int i = 0; i < size; i++) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            // The key is the coloring string resource with the index appended, the same scheme
            // saveColorModels writes.
            String jsonString = sharedPreferences.getString(context.getString(R.string.coloring) + i, null);
            ColorModel colorModel = new Gson().fromJson(jsonString, ColorModel.class);
            if (colorModel != null) {
                colorModels.add(colorModel);
            }
        }
        return colorModels;
    }

    /**
     * Returns 0 when nothing has been saved yet, which makes loadColorModels return an empty list.
     */
    private static int getColorModelCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("COLOR_MODEL", 0);
    }

    /**
     * Reloads the whole list, drops every model whose path equals imagePath, and writes the rest
     * back, so the remaining models shift down to fill the gap. For example, entries A, B, C with
     * B removed are rewritten as A at 0 and C at 1, with count 2.
     */
    public static void removeColorModel(Activity activity, String imagePath) {
        List<ColorModel> colorModels = loadColorModels(activity);
        colorModels.removeIf(colorModel -> colorModel.path.equals(imagePath));
        saveColorModels(activity, colorModels);
    }

    /**
     * Duplicates, as judged by ColorModel's equals and hashCode, are dropped while first-seen
     * order is kept. Entries are rewritten from index 0 and the count is set to the new size. Keys
     * at or above that size stay in preferences, but loadColorModels never reads them because it
     * stops at the count.
     */
    public static void saveColorModels(Activity activity, List<ColorModel> colorModels) {
        Set<ColorModel> uniqueColorModels = new LinkedHashSet<>(colorModels);
        List<ColorModel> uniqueList = new ArrayList<>(uniqueColorModels);


        for (int i = 0; i < uniqueList.size(); i++) {
            // Each entry is committed with its own asynchronous apply, and the count is written
            // last by saveColorModelCount.
            SharedPreferences sharedPreferences = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            ColorModel colorModel = uniqueList.get(i);
            String jsonString = new Gson().toJson(colorModel);
            editor.putString(activity.getString(R.string.coloring) + i, jsonString);
            editor.apply();
        }
        saveColorModelCount(activity, uniqueList.size());
        Log.e("storeColorModels", "" + uniqueList.size());
    }

    /**
     * Stretches the source independently on each axis to fill exactly width by height, so the
     * aspect ratio is not kept: a 200x100 source scaled to 400x400 gives factors 2 and 4. The
     * filter flag smooths the result while scaling.
     */
    public static Bitmap scaleBitmap(Bitmap originalBitmap, int width, int height) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float ratioW = width / (float) originalBitmap.getWidth();
        float ratioH = height / (float) originalBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(ratioW, ratioH, 0, 0);
        Canvas canvas = new Canvas(bmp);
        canvas.setMatrix(matrix);
        canvas.drawBitmap(originalBitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return bmp;
    }

    /**
     * Chooses by the rating value. A rating of 3 or more opens the store listing and closes the
     * dialog. A rating of 0 keeps the dialog open with an error toast. Anything in between, such
     * as 2.5, closes the dialog and opens the feedback dialog.
     */
    private static void onRatingSubmit(RatingBar ratingBar, Activity activity, AlertDialog alert, View v) {
        if (ratingBar.getRating() >= 3.0f) {
            try {
                // The market scheme opens an installed store app; if no activity handles it, the
                // web listing for the same package id is opened instead.
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName())));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            }
            alert.dismiss();
        } else if (ratingBar.getRating() <= 0.0f) {
            Toast.makeText(activity, activity.getString(R.string.rating_error), Toast.LENGTH_SHORT).show();
        } else {
            alert.dismiss();
            showFeedbackDialog(activity);
        }
    }

    public static void showRatingDialog(Activity activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        @SuppressLint("InflateParams") View dialog_view = inflater.inflate(R.layout.dialog_rating, null);
        builder.setView(dialog_view);
        RatingBar rating_bar = dialog_view.findViewById(R.id.rating_bar);
        ImageView btn_submit = dialog_view.findViewById(R.id.btn_submit);
        TextView tv_no = dialog_view.findViewById(R.id.tv_no);
        ViewUtils.addClickEffect(btn_submit);
        ViewUtils.addClickEffect(tv_no);
        AlertDialog alert = builder.create();
        // A transparent window background lets the layout's own background and corners show
        // instead of the default dialog frame.
        Objects.requireNonNull(alert.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        alert.show();
        btn_submit.setOnClickListener(v ->
                onRatingSubmit(rating_bar, activity, alert, v));
        tv_no.setOnClickListener(v -> dismissRating(alert, v));
    }

    private static void dismissRating(AlertDialog alert, View v) {
        alert.dismiss();
    }

    //feedback dialog start
    private static void showFeedbackDialog(Activity activity) {

        // Opened only from onRatingSubmit for ratings above 0 and below 3. Submit dismisses first
        // and sends mail only when the text is non-empty; cancel just dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        @SuppressLint("InflateParams") View dialog_view = inflater.inflate(R.layout.dialog_feedback, null);
        builder.setView(dialog_view);
        EditText edt_feedback = dialog_view.findViewById(R.id.edt_feedback);
        ImageView btn_submit = dialog_view.findViewById(R.id.btn_submit);
        TextView tv_no = dialog_view.findViewById(R.id.btn_cancel);
        AlertDialog alert = builder.create();
        Objects.requireNonNull(alert.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        ViewUtils.addClickEffect(btn_submit);
        ViewUtils.addClickEffect(tv_no);
        alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alert.show();
        tv_no.setOnClickListener(v -> dismissFeedback(alert, v));
        btn_submit.setOnClickListener(v -> submitFeedback(alert, edt_feedback, activity, v));
    }

    private static void dismissFeedback(AlertDialog alert, View v) {
        alert.dismiss();
    }

    private static void submitFeedback(AlertDialog alert, EditText edt_feedback, Activity activity, View v) {
        alert.dismiss();
        // Empty feedback is dropped without notice, since the dialog has already been dismissed
        // either way.
        if (!TextUtils.isEmpty(edt_feedback.getText().toString())) {
            sendFeedbackEmail(edt_feedback.getText().toString(), activity);
        }
    }

    /**
     * Builds a mail intent whose body appends device and app version details after the user's
     * text. The message/rfc822 type limits the chooser to apps that handle mail.
     */
    private static void sendFeedbackEmail(String feedback, Activity activity) {
        try {
            // Looking up the app's own package info is what can throw NameNotFoundException; in
            // that case no mail is sent.
            String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL,
                    new String[]{activity.getResources().getString(R.string.feedback_mail)});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for battery Charger");
            intent.putExtra(Intent.EXTRA_TEXT,
                    "\n\n----------------------------------\n Device OS: Android \n Device OS version: "
                            + Build.VERSION.RELEASE + "\n App Version: " + versionName + "\n Device Brand: " + Build.BRAND
                            + "\n Device Model: " + Build.MODEL + "\n Device Manufacturer: " + Build.MANUFACTURER
                            + "\nfeedback : " + feedback);
            try {
                // The chooser lets the user pick a mail app, and when none can handle the intent a
                // toast is shown instead.
                activity.startActivity(Intent.createChooser(intent, "Send mail..."));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    //feedback dialog end
    @SuppressLint("SdCardPath")
    public static void showCreationDialog(Activity activity, boolean fromDrawing, String path, boolean isAppExit, ActionListener listener) {
        // Shows a full-width, non-cancelable pager over saved drawings (fromDrawing true) or
        // colorings, with path selecting the starting page. isAppExit and listener are handed on
        // to the delete and close handlers. Back presses and outside touches do not close the
        // dialog, so close and delete are the only exits.
        final Dialog baseDialog = new Dialog(activity);
        baseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        baseDialog.setContentView(R.layout.dialog_show_creation);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(Objects.requireNonNull(baseDialog.getWindow()).getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        baseDialog.setCanceledOnTouchOutside(false);
        baseDialog.setCancelable(false);
        baseDialog.getWindow().setAttributes(lp);
        baseDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        baseDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        ViewPager viewPager = baseDialog.findViewById(R.id.viewPager);
        ImageView btnNext = baseDialog.findViewById(R.id.btn_next);
        ImageView btnPrevious = baseDialog.findViewById(R.id.btn_previous);
        ImageView btnDelete = baseDialog.findViewById(R.id.btn_delete);
        ImageView btnShare = baseDialog.findViewById(R.id.btn_share);
        ImageView btnEdit = baseDialog.findViewById(R.id.btn_edit_image);
        ImageView btnClose = baseDialog.findViewById(R.id.btn_close);
        List<String> drawingList;
        List<ColorModel> colorModels = null;
        // One-element array so the lambdas below can update the current position; the arrows,
        // swipes and delete all read this same cell.
        int[] index = {0};
        ViewUtils.addClickEffect(btnNext);
        ViewUtils.addClickEffect(btnPrevious);
        ViewUtils.addClickEffect(btnEdit);
        ViewUtils.addClickEffect(btnShare);
        ViewUtils.addClickEffect(btnDelete);
        ViewUtils.addClickEffect(btnClose);

        // When path is not in the list the index stays 0; if path appears more than once, the last
        // match wins.
        if (fromDrawing) {
            drawingList = listDrawingFiles(activity);

            for (int i = 0; i < drawingList.size(); i++) {
                if (drawingList.get(i).equals(path)) {
                    index[0] = i;
                }
            }
            // Editing is offered only for colorings, which have stored color models; drawings hide
            // the button and leave colorModels null.
            btnEdit.setVisibility(View.GONE);
        } else {
            drawingList = listColoringFiles(activity);
            btnEdit.setVisibility(View.VISIBLE);
            colorModels = loadColorModels(activity);
            for (int i = 0; i < drawingList.size(); i++) {
                if (drawingList.get(i).equals(path)) {
                    index[0] = i;
                }
            }
        }
        // With an empty folder no adapter is set, and the checks below compare 0 against size-1 =
        // -1, so both arrows show the disabled image.
        if (!drawingList.isEmpty()) {
            FullscreenPagerAdapter pagerAdapter = new FullscreenPagerAdapter(activity, drawingList);
            viewPager.setAdapter(pagerAdapter);
            // Moves to the starting page; the arrow images below are set from the same index.
            viewPager.setCurrentItem(index[0]);
        }


        // For a one-item list, index 0 fails both checks, so both arrows start disabled.
        if (index[0] < drawingList.size() - 1) {
            btnNext.setImageResource(R.drawable.forward_blue);
            btnPrevious.setImageResource(R.drawable.previous_blue);
        } else {
            btnNext.setImageResource(R.drawable.forward_disable);
        }

        if (index[0] > 0) {
            btnNext.setImageResource(R.drawable.forward_blue);
            btnPrevious.setImageResource(R.drawable.previous_blue);
        } else {
            btnPrevious.setImageResource(R.drawable.previous_disable);
        }
        // Touch listeners are used instead of click listeners so each arrow can show a pressed
        // image on down and step on up.
        btnPrevious.setOnTouchListener((v1, event) ->
                onPreviousTouch(btnPrevious, index, btnNext, viewPager, v1, event));
        // Copied into an effectively final variable because the lambda cannot capture colorModels,
        // which is reassigned above.
        List<ColorModel> finalColorModels = colorModels;
        // Uses the pager's current item, not the index cell, to choose the picture to edit.
        btnEdit.setOnClickListener(v -> openColoringEditor(activity, drawingList.get(viewPager.getCurrentItem()), finalColorModels));
        btnNext.setOnTouchListener((v, event) ->
                onNextTouch(btnNext, index, drawingList, btnPrevious, viewPager, v, event));
        // A swipe moves the shared index too, so the arrows step from the page shown and show
        // whether they can.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                index[0] = position;
                btnPrevious.setImageResource(position > 0 ? R.drawable.previous_blue : R.drawable.previous_disable);
                btnNext.setImageResource(position < drawingList.size() - 1 ? R.drawable.forward_blue : R.drawable.forward_disable);
            }
        });
        // Delete closes this pager; the confirmation dialog may reopen it afterward.
        btnDelete.setOnClickListener(v -> onDeleteClick(drawingList, index, viewPager, activity, fromDrawing, path, isAppExit, listener, baseDialog, v));
        btnShare.setOnClickListener(v -> onShareClick(drawingList, viewPager, activity, v));
        btnClose.setOnClickListener(v -> onCloseClick(listener, baseDialog, v));
        baseDialog.show();
    }

    /**
     * Always returns true, so the touch is consumed. On release at index 2, it moves to 1 and
     * keeps both arrows enabled. From 1, it moves to 0 and then falls through to show previous as
     * disabled. At 0, it only shows the disabled image.
     */
    private static boolean onPreviousTouch(ImageView btnPrevious, int[] index, ImageView btnNext, ViewPager viewPager, View v1, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Button press
                btnPrevious.setImageResource(R.drawable.previous_red);
                break;
            case MotionEvent.ACTION_UP:
                // Button released
                if (index[0] > 0) {
                    btnNext.setImageResource(R.drawable.forward_blue);
                    btnPrevious.setImageResource(R.drawable.previous_blue);
                    --index[0];
                    // Moving the pager also fires onPageSelected, which sets the index to the same
                    // position and redraws both arrows.
                    viewPager.setCurrentItem(index[0]);
                    if (index[0] > 0) {
                        return true;
                    }

                }
                btnPrevious.setImageResource(R.drawable.previous_disable);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Opens the saved coloring for editing, with the picture id of its stored color model.
     */
    public static void openColoringEditor(Activity activity, String path, List<ColorModel> finalColorModels) {
        // The pager's file path and an edit flag are passed to ColoringActivity. ref_id is added
        // only if a stored model has the same path, and with several matches the last one's refId
        // is kept, since each putExtra overwrites the key.
        Intent intent = new Intent(activity, ColoringActivity.class);
        intent.putExtra("imagePath", path);
        intent.putExtra("IsEdit", true);
        for (ColorModel colorModel : finalColorModels) {
            if (colorModel.path.equals(path)) {
                intent.putExtra("ref_id", colorModel.refId);
            }
        }
        activity.startActivity(intent);
    }

    /**
     * Mirror of onPreviousTouch. With 3 files, releasing at 0 moves to 1 and returns early.
     * Releasing at 1 moves to 2 and falls through to show next as disabled. At 2, it only shows
     * the disabled image.
     */
    private static boolean onNextTouch(ImageView btnNext, int[] index, List<String> drawingList, ImageView btnPrevious, ViewPager viewPager, View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Button press
                btnNext.setImageResource(R.drawable.forward_red);
                break;
            case MotionEvent.ACTION_UP:
                // Button released
                if (index[0] < drawingList.size() - 1) {
                    btnNext.setImageResource(R.drawable.forward_blue);
                    btnPrevious.setImageResource(R.drawable.previous_blue);
                    ++index[0];
                    viewPager.setCurrentItem(index[0]);

                    if (index[0] < drawingList.size() - 1) {
                        return true;
                    }

                }
                btnNext.setImageResource(R.drawable.forward_disable);
                break;
            default:
                break;
        }
        return true;
    }

    private static void onDeleteClick(List<String> drawingList, int[] index, ViewPager viewPager, Activity activity, boolean fromDrawing, String path, boolean isAppExit, ActionListener listener, Dialog baseDialog, View v) {
        // The bounds check is on the index cell, but the file deleted is the pager's current item,
        // which onPageSelected keeps equal to that cell after swipes. The pager is dismissed
        // whether or not a delete dialog was shown.
        if (!drawingList.isEmpty() && index[0] >= 0 && index[0] < drawingList.size()) {
            showDeleteDialog(drawingList.get(viewPager.getCurrentItem()), activity, fromDrawing, path, isAppExit, listener);
        }
        baseDialog.dismiss();
    }

    /**
     * Shares whichever file the pager currently shows.
     */
    private static void onShareClick(List<String> drawingList, ViewPager viewPager, Activity activity, View v) {
        ColoringDialogs.shareImage(drawingList.get(viewPager.getCurrentItem()), activity);
    }

    /**
     * The listener is told of completion before the dialog closes, and a null listener is allowed.
     */
    private static void onCloseClick(ActionListener listener, Dialog baseDialog, View v) {
        if (listener != null) {
            listener.onComplete();
        }
        baseDialog.dismiss();
    }

    /**
     * imagePath is the file to delete; path, fromDraw, isExist and listener come from the pager
     * and decide in deleteAndNavigate what happens after deletion.
     */
    public static void showDeleteDialog(String imagePath, Activity activity, boolean fromDraw, String path, boolean isExist, ActionListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        @SuppressLint("InflateParams") View dialog_view = inflater.inflate(R.layout.dialog_delete_photo, null);
        builder.setView(dialog_view);
        ImageView btnClose = dialog_view.findViewById(R.id.btn_close);
        ImageView btnYes = dialog_view.findViewById(R.id.btn_right);
        ViewUtils.addClickEffect(btnClose);
        ViewUtils.addClickEffect(btnYes);
        AlertDialog alert = builder.create();
        Objects.requireNonNull(alert.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        alert.show();
        btnClose.setOnClickListener(v -> dismissAlert(alert, v));
        btnYes.setOnClickListener(v ->
                deleteAndNavigate(imagePath, fromDraw, activity, path, isExist, listener, alert, v));
    }

    private static void dismissAlert(AlertDialog alert, View v) {
        alert.dismiss();
    }

    private static void deleteAndNavigate(String imagePath, boolean fromDraw, Activity activity, String path, boolean isSameAction, ActionListener listener, AlertDialog alert, View v) {
        // Get the path of the image to delete
        File fileToDelete = new File(imagePath);

        // Delete the file
        fileToDelete.delete();
        // Colorings also have a stored color model, which is removed so the list no longer points
        // to the deleted file; drawings have none.
        if (!fromDraw) {
            removeColorModel(activity, imagePath);
        }
        Log.e("path==", imagePath + "===" + path);
        // If the deleted file is the one the pager was first opened on, the listener is notified
        // when isSameAction is set; otherwise the home page is started. Any other file reopens the
        // pager with the deleted path, which no longer matches a listed file, so the pager starts
        // at the first item.
        if (imagePath.equals(path)) {
            if (isSameAction) {
                if (listener != null) {
                    listener.onComplete();
                }
            }else {
                activity.startActivity(new Intent(activity, HomePage.class));
            }
        } else {
            ColoringDialogs.showCreationDialog(activity, fromDraw, imagePath, isSameAction, listener);
        }

        // Close the dialog
        alert.dismiss();
    }

    public static void shareImage(String filePath, Activity activity) {

        File file = new File(filePath);

        // Create share intent
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The file is shared through a content URI from FileProvider under the package name plus
        // .provider, which must match a provider declared with that authority. The MIME type is
        // fixed at image/png.
        intent.setType("image/png");

        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);

        intent.putExtra(Intent.EXTRA_STREAM, uri);

        // Start activity with share options
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.photo_editor_share_image)));
    }

    public static List<String> listDrawingFiles(Context context) {
        List<String> drawingFiles = new ArrayList<>();

        // Get a reference to the directory where saved drawings are stored
        File drawingDirectory = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/PrincessPaint/Drawing/");

        // Check if the directory exists
        if (drawingDirectory.exists()) {
            // Get all files in the directory
            File[] files = drawingDirectory.listFiles();

            // Iterate through each file and add its path to the list
            for (File file : files) {
                // Absolute paths are collected in the order listFiles returns, which java.io does
                // not guarantee to be sorted.
                drawingFiles.add(file.getAbsolutePath());
            }

            return drawingFiles;
        } else {
            // Reached only when the folder does not exist, so an empty list is returned.
            Collections.reverse(drawingFiles);
            return drawingFiles;
        }
    }

    public static List<String> listColoringFiles(Context context) {
        List<String> coloringFiles = new ArrayList<>();

        // Get a reference to the directory where saved colorings are stored
        File coloringDirectory = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/PrincessPaint/Coloring/");

        // Check if the directory exists
        if (coloringDirectory.exists()) {
            // Get all files in the directory
            File[] files = coloringDirectory.listFiles();

            // Iterate through each file and add its path to the list
            for (File file : files) {
                // Same listing as listDrawingFiles, but for the Coloring subfolder, and in
                // unsorted listFiles order.
                coloringFiles.add(file.getAbsolutePath());
            }
            return coloringFiles;
        } else {
            // Reached only when the folder is missing, so the result is empty.
            Collections.reverse(coloringFiles);
            return coloringFiles;
        }
    }

    /**
     * Cancel reports onCancel to a non-null listener before closing.
     */
    private static void onImageDialogClose(ConfirmListener listener, Dialog toolsDialog, View v) {
        if (listener != null) {
            listener.onCancel();
        }
        toolsDialog.dismiss();
    }

    private static void onColoringClick(Activity activity, ConfirmListener listener, Dialog toolsDialog, View v) {
        // The confirm and dismiss run inside the callback given to AdManager.showAd, so the image
        // dialog stays open until that callback fires.
        AdManager.showAd(activity, new AdManager.AdListener() {
            @Override
            public void onFinished() {
                Toast.makeText(activity, "chekc", Toast.LENGTH_SHORT).show();
                if (listener != null) {
                    listener.onConfirm();
                }
                toolsDialog.dismiss();
            }
        });

    }

    /**
     * Opens the favorite store for a single read and closes it again; callers treat 0 as not
     * favorite and any other value as favorite.
     */
    public static int isFavorite(Activity activity, int id) {
        FavoriteStore favoriteStore = FavoriteStore.getInstance(activity);
        favoriteStore.open();

        int isFav = favoriteStore.getFavoriteState(id);
        favoriteStore.close();
        return isFav;
    }

    /**
     * Toggles the state in the store, then reads it back instead of flipping it locally, so the
     * icon and favoriteState match what was stored.
     */
    private static void onFavoriteClick(Activity activity, int id, int[] favoriteState, ImageView imgFav, View v) {

        FavoriteStore favoriteStore = FavoriteStore.getInstance(activity);
        favoriteStore.open();
        favoriteStore.toggleFavorite(id);
        favoriteStore.close();

        favoriteState[0] = isFavorite(activity, id);


        imgFav.setImageResource(favoriteState[0] == 0 ? R.drawable.un_fav_select_1 : R.drawable.fav_red_unselect);


    }

    /**
     * Previews an asset image with a favorite toggle, a coloring button that confirms through the
     * listener, and a cancel button. favoriteState is a one-element array so the click lambda can
     * update it; it starts from the stored state for id.
     */
    public static void showImageDialog(int id, Activity activity, String imagePath, ConfirmListener listener) {
        int[] favoriteState = new int[1];
        final Dialog toolsDialog = new Dialog(activity);
        toolsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        toolsDialog.setContentView(R.layout.image_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(Objects.requireNonNull(toolsDialog.getWindow()).getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        toolsDialog.setCanceledOnTouchOutside(false);
        toolsDialog.setCancelable(false);
        toolsDialog.getWindow().setAttributes(lp);
        toolsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Objects.requireNonNull(toolsDialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        ImageView imgFav = toolsDialog.findViewById(R.id.img_fav);
        ImageView imageBg = toolsDialog.findViewById(R.id.imageView);
        ImageView btnColoring = toolsDialog.findViewById(R.id.btn_coloring);
        ImageView btnCancel = toolsDialog.findViewById(R.id.btn_cancel);
        ViewUtils.addClickEffect(btnCancel);
        ViewUtils.addClickEffect(btnColoring);
        ViewUtils.addClickEffect(imgFav);
        // imagePath is read from the app's assets, not from the file system.
        Bitmap previewBitmap = loadAssetBitmap(activity, imagePath);
        imageBg.setImageBitmap(previewBitmap);
        favoriteState[0] = isFavorite(activity, id);
        imgFav.setImageResource(favoriteState[0] == 0 ? R.drawable.un_fav_select_1 : R.drawable.fav_red_unselect);


        imgFav.setOnClickListener(v ->
                onFavoriteClick(activity, id, favoriteState, imgFav, v));


        btnColoring.setOnClickListener(v ->
                onColoringClick(activity, listener, toolsDialog, v));
        btnCancel.setOnClickListener(v -> onImageDialogClose(listener, toolsDialog, v));

        Objects.requireNonNull(toolsDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        toolsDialog.show();
    }

    private static void dismissDialog(Dialog baseDialog, View v) {
        baseDialog.dismiss();
    }

    /**
     * Read-only preview of an asset image with a close button; unlike showImageDialog, it has no
     * listener or favorite state.
     */
    public static void showDisplayDialog(Activity activity, String imagePath) {
        final Dialog toolsDialog = new Dialog(activity);
        toolsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        toolsDialog.setContentView(R.layout.display_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(Objects.requireNonNull(toolsDialog.getWindow()).getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        toolsDialog.setCanceledOnTouchOutside(false);
        toolsDialog.setCancelable(false);
        toolsDialog.getWindow().setAttributes(lp);
        toolsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Objects.requireNonNull(toolsDialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        ImageView imageView = toolsDialog.findViewById(R.id.imageView);
        ImageView btnCancel = toolsDialog.findViewById(R.id.btn_close);
        Bitmap previewBitmap = loadAssetBitmap(activity, imagePath);
        imageView.setImageBitmap(previewBitmap);
        btnCancel.setOnClickListener(v -> dismissDialog(toolsDialog, v));

        Objects.requireNonNull(toolsDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        toolsDialog.show();
    }

    /**
     * If the asset cannot be opened, the stream stays null and the failure is only logged.
     * Decoding a null stream gives a null bitmap, which leaves the image view empty.
     */
    public static Bitmap loadAssetBitmap(Activity activity, String imagePath) {
        AssetManager assetManager = activity.getAssets();
        InputStream is = null;
        try {
            is = assetManager.open(imagePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        // The stream is closed after decoding, whether or not decoding produced a bitmap.
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * folder is appended directly to the external files path, so it needs its own leading slash:
     * /Drawing/ gives .../files/Drawing/. fileName must be an absolute path, since it is compared
     * with each entry's absolute path. A null fileName or a missing folder returns false.
     */
    public static boolean hasFileInFolder(Context context, String fileName, String folder) {
        if (fileName != null) {
            String path = context.getExternalFilesDir(null).getAbsolutePath() + folder;
            File file = new File(path);
            if (file.exists()) {
                File[] files = file.listFiles();
                for (File file1 : files) {
                    Log.e("same==", fileName + "==" + file1.getAbsolutePath());

                    if (fileName.equals(file1.getAbsolutePath())) {
                        Log.e("match==", "true");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Written after the entries in saveColorModels; loadColorModels reads only this many keys.
     */
    private static void saveColorModelCount(Context context, int count) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("COLOR_MODEL", count);
        editor.apply();
    }

    /**
     * Each item pairs two drawable resources, and the order here is the order callers receive the
     * actions in.
     */
    public static List<ToolItem> getEditActions() {
        List<ToolItem> toolItems = new ArrayList<>();
        toolItems.add(new ToolItem(R.drawable.back_selected, R.drawable.back));
        toolItems.add(new ToolItem(R.drawable.refresh_selected, R.drawable.refresh));
        toolItems.add(new ToolItem(R.drawable.redo_selected, R.drawable.redo));
        toolItems.add(new ToolItem(R.drawable.undo_selected, R.drawable.undo));
        toolItems.add(new ToolItem(R.drawable.save_selected, R.drawable.save));

        return toolItems;
    }

    /**
     * Same pairing as getEditActions, with eraser and favorite entries in place of redo and undo.
     */
    public static List<ToolItem> getDrawingActions() {
        List<ToolItem> toolItems = new ArrayList<>();
        toolItems.add(new ToolItem(R.drawable.back_selected, R.drawable.back));
        toolItems.add(new ToolItem(R.drawable.eraser_selected, R.drawable.eraser));
        toolItems.add(new ToolItem(R.drawable.refresh_selected, R.drawable.refresh));
        toolItems.add(new ToolItem(R.drawable.fav_red_select, R.drawable.fav_red_unselect));
        toolItems.add(new ToolItem(R.drawable.save_selected, R.drawable.save));

        return toolItems;
    }

    /**
     * Five tool pairs, returned in a fixed order that callers index by position.
     */
    public static List<ToolItem> getPointTools() {
        List<ToolItem> toolItems = new ArrayList<>();
        toolItems.add(new ToolItem(R.drawable.zoom_select, R.drawable.zoom_unselect));
        toolItems.add(new ToolItem(R.drawable.select_hide_view, R.drawable.un_select_hide_view));
        toolItems.add(new ToolItem(R.drawable.point_select, R.drawable.point_unselect));

        toolItems.add(new ToolItem(R.drawable.picker_select, R.drawable.picker_un_select));
        toolItems.add(new ToolItem(R.drawable.paint_selected, R.drawable.paint));
        return toolItems;
    }

    /**
     * Four fill tool pairs; the first reuses the favorite drawables from getDrawingActions.
     */
    public static List<ToolItem> getFillTools() {
        List<ToolItem> toolItems = new ArrayList<>();
        toolItems.add(new ToolItem(R.drawable.fav_red_select, R.drawable.fav_red_unselect));
        toolItems.add(new ToolItem(R.drawable.fill, R.drawable.fill_1));
        toolItems.add(new ToolItem(R.drawable.drop, R.drawable.drop_1));
        toolItems.add(new ToolItem(R.drawable.paint_selected, R.drawable.paint));
        return toolItems;
    }

    /**
     * Upper-cases the first character and lower-cases the rest, so hELLO becomes Hello. An empty
     * string makes substring(0, 1) throw, so input needs at least one character; null throws as
     * well.
     */
    public static String capitalize(String input) {
        return input.substring(0, 1).toUpperCase() + input.substring(1).toLowerCase();
    }
}
