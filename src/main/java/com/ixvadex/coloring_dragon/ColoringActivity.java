/*
 * Lets the user color a line drawing by tapping regions. Each tap reads the color under the finger
 * and runs FloodFillTask from that pixel with the selected color, then records a PaintStep so undo
 * and redo can replay the fill either way. initViews reads the intent extras and loads the
 * picture, either a saved file or a scaled asset. It also builds the header and bottom tool grids
 * and the palette pager, and setupListeners then installs the touch handler. The static bitmaps
 * carry the picture between the touch handler, undo/redo and reload. Saving runs in SaveImageTask
 * after storage permission and an ad, then closes the activity or opens ShareImage.
 */
package com.ixvadex.coloring_dragon;

import app.adapters.ColorDialogAdapter;
import app.adapters.ColorPagerAdapter;
import app.adapters.ToolsAdapter;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.listeners.ColorListener;
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar;
import com.ixvadex.coloring_dragon.application.AdManager;
import com.ixvadex.coloring_dragon.util.TouchImageView;

import database.FavoriteStore;

import ui.ColorFlagView;
import app.models.ColorModel;
import app.models.ColorPalette;
import models.ColorPageProvider;
import models.PaintStep;
import app.models.ToolItem;

import app.dialogs.ColoringDialogs;

import tasks.FloodFillTask;

import utils.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements ColorPagerAdapter.OnPagerItemClickListener so that swatch taps in any palette page
 * reach onItemClick; initViews registers the activity through the static
 * ColorPagerAdapter.setListener.
 */
public class ColoringActivity extends AppCompatActivity implements ColorPagerAdapter.OnPagerItemClickListener {
    String imagePath;
    FrameLayout paintLayout;
    ProgressDialog progressDialog;
    RecyclerView colorRecycler;
    public List<ColorModel> colorModels = new ArrayList<>();
    TouchImageView touchImageView;
    ViewPager colorPager;
    boolean isEdit = false;
    public int permissionRequestCode = 1;
    /**
     * Static bitmap pixel coordinates of the last finger lift, written by the touch handler just
     * before the fill starts.
     */
    private static int touchX;
    private static int touchY;
    ColorDialogAdapter colorDialogAdapter;
    ProgressBar progressBar;
    boolean isSaved;
    RecyclerView dialogRecycler;
    ImageView btnClose;
    /**
     * The int that every fill uses; it and selectedColorHex both start as #F02640, onItemClick
     * updates both, and the custom picker updates only this one.
     */
    int selectedColor;
    RecyclerView headerRecycler;
    RecyclerView bottomRecycler;
    /**
     * Both lists keep the newest step last: undo takes from the end of undoSteps and appends to
     * redoSteps, and redo does the reverse.
     */
    public ArrayList<PaintStep> undoSteps;
    public ArrayList<PaintStep> redoSteps;

    int refId;
    private List<String> imageNames;
    ColorPagerAdapter colorAdapter;
    ToolsAdapter headerToolsAdapter;
    ToolsAdapter bottomToolsAdapter;
    ImageView dummyImageView;
    public static String selectedColorHex;
    RelativeLayout dialogLayout;
    /**
     * originalBitmap is the picture as loaded, paintedBitmap is the mutable copy that fills
     * change, and currentBitmap is set to paintedBitmap on each tap and handed to undo and redo
     * fills.
     */
    public static Bitmap originalBitmap;
    public static Bitmap paintedBitmap;
    public static Bitmap currentBitmap;
    Dialog colorDialog;
    List<ColorPalette> colorPages = new ArrayList<>();
    PalettePagerAdapter colorPagerAdapter;
    FloodFillTask floodFillTask;
    List<ToolItem> headerTools;
    /**
     * Index of the favorite tool in bottomTools after it is reversed; updateFavoriteIcon writes
     * its icons at this index.
     */
    int favoriteIndex = 4;
    int favSelectedIcon;
    int favUnselectedIcon;
    List<ToolItem> bottomTools;

    /**
     * Order matters here: imageNames must be read before setupBottomTools takes its last entry,
     * and setupHeaderTools must create headerTools and its adapter before updateUndoRedoIcons uses
     * them. loadImage needs imagePath and the views found above.
     */
    private void initViews() {
        undoSteps = new ArrayList<>();
        redoSteps = new ArrayList<>();
        // refId falls back to 0 and imagePath to null when the intent lacks them; refId keys both
        // the favorite flag and the step images.
        refId =getIntent().getIntExtra("ref_id", 0);
        isEdit = getIntent().getBooleanExtra("IsEdit", false);
        imagePath=getIntent().getStringExtra("imagePath");
        progressDialog = new ProgressDialog ( this );
        paintLayout = findViewById( R.id.paintLayout );
        touchImageView = findViewById( R.id.imageView );
        dialogLayout =findViewById(R.id.layout_dialog);
        colorPager=findViewById(R.id.pager_color);
        btnClose =findViewById(R.id.btn_close);
        dialogRecycler =findViewById(R.id.rec_dialog);
        progressBar =findViewById(R.id.progress_bar);
        dummyImageView =findViewById(R.id.dummy_imageView);
        headerRecycler =findViewById(R.id.header_rec);
        bottomRecycler =findViewById(R.id.bottom_rec);
        selectedColorHex = "#F02640";
        selectedColor = Color.parseColor("#F02640");
        // The store is opened only for this one query and closed right away; the favorite toggle
        // follows the same open, use, close pattern.
        FavoriteStore store = FavoriteStore.getInstance(this);
        store.open();
        imageNames = store.getStepImages(refId);
        store.close();
        setupHeaderTools();
        setupBottomTools();
        loadImage ();
        setupColorList();
        ColorPagerAdapter.setListener(this);
        ViewUtils.addClickEffect(btnClose);
        updateUndoRedoIcons();
    }

    /**
     * runOnUiThread runs the Runnable at once when called on the UI thread, as it is from
     * onCreate, so the touch listener is in place before the activity first draws.
     */
    private void setupListeners() {

        btnClose.setOnClickListener(v -> closeDialogLayout(v));

        this.runOnUiThread(new Runnable() {
            private boolean onTouch(View view, MotionEvent event) {
                // A fill happens once per gesture, when the finger lifts.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // map the touch point from view coordinates to bitmap pixels
                    float scale = TouchImageView.imageWidth / originalBitmap.getWidth();
                    // Example: with a displayed width of 1080 and a bitmap 540 pixels wide, scale
                    // is 2, so a transformed x of 600 becomes pixel column 300.
                    PointF point = touchImageView.transformCoordTouchToBitmap(event.getX(), event.getY(), true);
                    touchX = (int) (point.x / scale);
                    touchY = (int) (point.y / scale);
                    currentBitmap = paintedBitmap;
                    // Touches that map beyond the right or bottom edge of the bitmap do nothing.
                    if (currentBitmap.getWidth() > touchX && currentBitmap.getHeight() > touchY) {
                        // The color under the finger is the one the fill replaces, and it is what
                        // undo paints back.
                        int targetColor = currentBitmap.getPixel(touchX, touchY);
                        int newColor = selectedColor;
                        Point startPoint = new Point();
                        startPoint.x = touchX;
                        startPoint.y = touchY;
                        Log.e("currentX", touchX + " " + touchY + " " + targetColor + " " + newColor);
                        FloodFillTask fillColor = new FloodFillTask(ColoringActivity.this, currentBitmap, startPoint, targetColor, newColor, touchImageView);
                        fillColor.execute();
                        paintedBitmap = fillColor.getBitmap();
                        // A PaintStep stores the start point together with the colors before and
                        // after, so the fill can be replayed from the same pixel in either
                        // direction.
                        // A new fill can be undone, and it ends what could be redone.
                        undoSteps.add(new PaintStep(startPoint, targetColor, newColor));
                        redoSteps.clear();
                        updateUndoRedoIcons();
                    }
                }
                // Returning false leaves the event unconsumed, so TouchImageView still handles
                // panning and zooming.
                return false;
            }

            @Override
            public void run() {
                touchImageView.setOnTouchListener((View v, MotionEvent event) -> this.onTouch(v, event));
            }
        });
    }

    /**
     * Palette pages from ColorPageProvider feed both the pager, one page per palette, and the
     * vertical list in dialogLayout; a row tap there moves the pager to the same index.
     */
    private void setupColorList() {
        dialogRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        colorDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        colorPages.clear();
        this.colorPages = ColorPageProvider.getPages();
        colorPagerAdapter = new PalettePagerAdapter(colorPages, getApplicationContext());
        colorPager.setAdapter(colorPagerAdapter);
        colorDialogAdapter = new ColorDialogAdapter(getApplicationContext(), colorPages, (v, position) -> onPaletteItemSelected(v, position));
        dialogRecycler.setAdapter(colorDialogAdapter);
        colorPagerAdapter.notifyDataSetChanged();
        colorDialogAdapter.notifyDataSetChanged();
    }



    private void initAds() {
        AdManager.init(this);
    }

    /**
     * Takes the newest undo step, runs a fill at its point from newColor back to oldColor, and
     * moves the step onto redoSteps. With an empty list it only refreshes the icons.
     */
    private void undo() {
        if (undoSteps.size() > 0) {
            FloodFillTask fillColor = new FloodFillTask(this, currentBitmap,
                    undoSteps.get(undoSteps.size() - 1).point, undoSteps.get(undoSteps.size() - 1).newColor,
                    undoSteps.get(undoSteps.size() - 1).oldColor, touchImageView);
            fillColor.execute();
            paintedBitmap = fillColor.getBitmap();
            redoSteps.add(undoSteps.get(undoSteps.size() - 1));
            undoSteps.remove(undoSteps.size() - 1);
        }
        updateUndoRedoIcons();
    }

    /**
     * Runs on the worker thread of SaveImageTask. It sets isSaved before writing and clears it on
     * an IOException, and onPostExecute reads the flag to choose its reply.
     */
    private void saveImage() {
        touchImageView.resetZoom();
        isSaved = true;
        // The folder suffix must stay equal to the one loadImage passes to hasFileInFolder, or saved
        // pictures are reopened as assets.
        String path = getExternalFilesDir(null).getAbsolutePath() + "/PrincessPaint/Coloring/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The bitmap written is whatever touchImageView currently shows, so the saved picture is
        // the painted one.
        BitmapDrawable drawable = (BitmapDrawable) touchImageView.getDrawable();
        Bitmap bitmap = drawable.getBitmap();
        File file;
        // Edit mode overwrites the file the picture was opened from; a new picture gets a file
        // named by the current time in milliseconds.
        if (isEdit) {
            file = new File(imagePath);
        } else {

            file = new File(dir, System.currentTimeMillis() + ".png");
        }

        // imagePath now names the written file, which SaveImageTask passes on to ShareImage.
        imagePath = file.getAbsolutePath();
        // An entry is appended on every save, edit mode included, and the whole list is stored
        // before the PNG is written.
        colorModels.add(new ColorModel(file.getAbsolutePath(), refId));
        ColoringDialogs.saveColorModels(ColoringActivity.this, colorModels);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

            out.flush();

        } catch (IOException e) {
            e.printStackTrace();
            // Nothing was saved, so the task reports the failure and back asks again.
            isSaved = false;
        }
        // Two scan broadcasts are sent, one for the storage root and one for the saved file
        // itself.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * Measures v with its width capped at the display width and an unbounded height, then returns
     * the height v asks for. The call changes v's measured size as a side effect.
     */
    public static int measureHeight(View v) {
        WindowManager manager = (WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int deviceWidth= size.x;

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(deviceWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        v.measure(widthMeasureSpec, heightMeasureSpec);

        return v.getMeasuredHeight();
    }

    /**
     * Same measurement as measureHeight, returning the measured width instead.
     */
    public static int measureWidth(View v ) {
        WindowManager manager = (WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int deviceWidth= size.x;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(deviceWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(widthMeasureSpec, heightMeasureSpec);
        return v.getMeasuredWidth();
    }



    private void closeDialogLayout(View v) {
        dialogLayout.setVisibility(View.GONE);
    }

    /**
     * The picker reports each color change here. A one-element array lets the lambda keep the
     * latest value, and fromUser is ignored.
     */
    private static void setPickedColor(int[] currentColor, int color, boolean fromUser) {
        currentColor[0] = color;
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * The fill color changes only when the select button is pressed. If the picker never reported
     * a color, currentColor[0] is still 0, which is fully transparent.
     */
    private void confirmPickedColor(int[] currentColor, Dialog dialog, View v) {
        selectedColor = currentColor[0];
        dialog.dismiss();
    }

    /**
     * Rows of the palette list and pages of the pager share the same index.
     */
    private void onPaletteItemSelected(View v, int position) {
        colorPager.setCurrentItem(position);
        dialogLayout.setVisibility(View.GONE);
    }

    private static void dismissExitDialog(AlertDialog alert, View v) {
        alert.dismiss();
    }

    /**
     * Confirming exit finishes the activity without saving.
     */
    private void confirmExit(AlertDialog alert, View v) {
        alert.dismiss();
        exitActivity();
    }


    /**
     * Mirror of undo, for the most recently undone step.
     */
    private void redo() {
        if (redoSteps.size() > 0) {
            // Same point and colors as the stored step: oldColor is the target and newColor the
            // replacement again. The step then moves to undoSteps.
            FloodFillTask fillColor = new FloodFillTask(this, currentBitmap,
                    redoSteps.get(redoSteps.size() - 1).point, redoSteps.get(redoSteps.size() - 1).oldColor,
                    redoSteps.get(redoSteps.size() - 1).newColor, touchImageView);
            fillColor.execute();
            paintedBitmap = fillColor.getBitmap();
            undoSteps.add(redoSteps.get(redoSteps.size() - 1));

            redoSteps.remove(redoSteps.size() - 1);
        }
        updateUndoRedoIcons();
    }

    /**
     * A path found in the app's Coloring folder is decoded at its stored size. Any other path is
     * read as an asset under floodfillimages/ and scaled to a square of screen width, for example
     * 1080 by 1080. Header tool 1 calls this again to reset the picture.
     */
    public void loadImage()
    {
            DisplayMetrics displayMetrics = new DisplayMetrics ();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            // Saved ColorModels are reloaded each time, so saveImage appends to the stored list.
            this.colorModels = ColoringDialogs.loadColorModels(getApplicationContext());
            Log.e("storeColorModel", measureHeight(paintLayout)+"==="+measureWidth(paintLayout));
            if (ColoringDialogs.hasFileInFolder(getApplicationContext(), imagePath, "/PrincessPaint/Coloring/")) {
                originalBitmap = BitmapFactory.decodeFile(imagePath);
                touchImageView.setImageBitmap(originalBitmap);
            }
            else {
                originalBitmap = ColoringDialogs.loadAssetBitmap(ColoringActivity.this, "floodfillimages/" + imagePath);
                originalBitmap = ColoringDialogs.scaleBitmap(originalBitmap, width, width);
                touchImageView.setImageBitmap(originalBitmap);
                dummyImageView.setImageBitmap(originalBitmap);
            }
            // The copy is mutable, so fills change its pixels while originalBitmap stays as
            // loaded; reloading therefore brings back the unpainted picture.
            paintedBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
            floodFillTask = new FloodFillTask();
    }

    /**
     * The bottom row is the fill tools plus one item for the newest step image, and the list is
     * then reversed. If getFillTools returned four items A to D, the row would read step image, D,
     * C, B, A.
     */
    public void setupBottomTools() {
        bottomRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
        bottomTools = ColoringDialogs.getFillTools();
        // imageNames must not be empty: an empty list makes get(-1) throw
        // IndexOutOfBoundsException.
        bottomTools.add(new ToolItem("images/" +imageNames.get(imageNames.size()-1)));
        Collections.reverse(bottomTools);
        updateFavoriteIcon();
        // Position 1 is shown selected when the screen opens.
        bottomTools.get(1).setSelected(true);
        Log.e("bottomToolsModels", "" + bottomTools.size());
        bottomToolsAdapter = new ToolsAdapter(this, bottomTools, new ToolsAdapter.ToolListener() {
            @Override
            public void onToolClicked(int position) {
                // Whatever position is reported, a click shows the newest step image in a dialog.
                ColoringDialogs.showDisplayDialog(ColoringActivity.this, "images/" +imageNames.get(imageNames.size()-1));
            }

            @Override
            public void onToolReleased(int position) {
                // The action comes on release: 2 opens the palette list, 3 the custom color
                // picker, and 4 toggles the favorite; 0 and 1 do nothing here.
                switch (position) {
                    case 2:
                        dialogLayout.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        showColorPicker();
                        break;
                    case 4:
                        FavoriteStore store = FavoriteStore.getInstance(ColoringActivity.this);
                        store.open();
                        store.toggleFavorite(refId);
                        store.close();
                        // The icon is re-read from the store after the toggle, then the adapter is
                        // handed the changed list.
                        updateFavoriteIcon();
                        bottomToolsAdapter.updateTools(bottomTools);
                        break;
                }

            }
        });
        bottomRecycler.setAdapter(bottomToolsAdapter);
    }

    /**
     * The picker updates currentColor as it moves, and the select button copies that value into
     * selectedColor.
     */
    public void showColorPicker() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_color_pallete);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        // Touches outside the dialog do not close it, but the back key does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ColorPickerView colorPickerView = dialog.findViewById(R.id.colorPickerView);
        BrightnessSlideBar brightnessSlideBar = dialog.findViewById(R.id.brightnessSlide);
        ImageView btnClose = dialog.findViewById(R.id.btn_close_picker);
        ImageView btnSelect = dialog.findViewById(R.id.btn_select_color);
        final int[] currentColor = new int[1];
        ViewUtils.addClickEffect(btnClose);
        ViewUtils.addClickEffect(btnSelect);
        colorPickerView.attachBrightnessSlider(brightnessSlideBar);
        colorPickerView.setFlagView(new ColorFlagView(this, R.layout.layout_flag));
        colorPickerView.setColorListener((ColorListener) (color, fromUser) -> setPickedColor(currentColor, color, fromUser));
        btnClose.setOnClickListener(v -> dismissDialog(dialog, v));

        btnSelect.setOnClickListener(v -> confirmPickedColor(currentColor, dialog, v));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * isFavorite returns an int: 0 gives the outline icons and any other value the red ones.
     */
    public void updateFavoriteIcon() {
        int favValue = ColoringDialogs.isFavorite(this, refId);
        if (favValue == 0) {
            favSelectedIcon = R.drawable.un_fav_select;
            favUnselectedIcon = R.drawable.un_fav_select_1;
        } else {
            favSelectedIcon = R.drawable.fav_red_select;
            favUnselectedIcon = R.drawable.fav_red_unselect;
        }

        bottomTools.get(favoriteIndex).setSelectedIcon(favSelectedIcon);
        bottomTools.get(favoriteIndex).setUnselectedIcon(favUnselectedIcon);
    }

    /**
     * Header positions on release: 0 asks to exit, 1 reloads the picture, 2 redoes, 3 undoes and 4
     * saves.
     */
    public void setupHeaderTools() {
        headerRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
        headerTools = ColoringDialogs.getEditActions();
        headerToolsAdapter = new ToolsAdapter(this, headerTools, new ToolsAdapter.ToolListener() {
            @Override
            public void onToolClicked(int position) {
            }

            @Override
            public void onToolReleased(int pos) {
                switch (pos) {
                    case 0:
                        showExitDialog();
                        break;
                    case 1:
                        loadImage ();
                        // The reloaded picture has no fills to undo or redo.
                        undoSteps.clear();
                        redoSteps.clear();
                        updateUndoRedoIcons();
                        break;
                    case 2:
                        redo();
                        updateUndoRedoIcons();
                        break;
                    case 3:
                        undo();
                        updateUndoRedoIcons();
                        break;
                    case 4:
                        // Without both storage permissions the save is deferred;
                        // onRequestPermissionsResult starts it if the user grants them.
                        if (!hasStoragePermission(getApplicationContext())) {
                            requestStoragePermission();
                            return;
                        }
                        // Saving begins only when the ad listener reports onFinished.
                        AdManager.showAd(ColoringActivity.this, new AdManager.AdListener() {
                            @Override
                            public void onFinished() {
                                new SaveImageTask().execute();
                            }
                        });
                        break;
                }
            }
        });
        headerRecycler.setAdapter(headerToolsAdapter);
    }

    /**
     * True only when both read and write storage permissions are granted.
     */
    public boolean hasStoragePermission(Context applicationContext) {
        int readPermission = ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return (readPermission == PackageManager.PERMISSION_GRANTED) && (writePermission == PackageManager.PERMISSION_GRANTED);
    }


    public void exitActivity() {
        finish();
    }
    /**
     * The close button only dismisses the dialog; the right button dismisses it and finishes the
     * activity.
     */
    public void showExitDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_exit_paint, null);
        dialogBuilder.setView(dialogView);
        ImageView btnClose = dialogView.findViewById(R.id.btn_close);
        ImageView btnRight = dialogView.findViewById(R.id.btn_right);
        ViewUtils.addClickEffect(btnClose);
        ViewUtils.addClickEffect(btnRight);
        AlertDialog alert = dialogBuilder.create();
        alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        alert.show();
        btnClose.setOnClickListener(v -> dismissExitDialog(alert, v));
        btnRight.setOnClickListener(v -> confirmExit(alert, v));
    }

    /**
     * A swatch tap sets both color fields. Setting the same adapter again makes the pager rebuild
     * its pages, then it shows page previewPosition.
     */
    @Override
    public void onItemClick(View v, int position, String colorHex, int previewPosition) {
        selectedColorHex = colorHex;
        selectedColor = Color.parseColor(selectedColorHex);
        colorPager.setAdapter(colorPagerAdapter);
        colorPager.setCurrentItem(previewPosition);
    }

    /**
     * Each page shows a palette name above a horizontal list of its swatches.
     */
    public class PalettePagerAdapter extends PagerAdapter {
        Context context;
        List<ColorPalette> colorList;

        PalettePagerAdapter(List<ColorPalette> list, Context context) {
            this.colorList = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return colorList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the inflated view itself, so identity
            // is the right test.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View colorView = LayoutInflater.from(context).inflate(R.layout.item_pagercolor, container, false);
            TextView tvColorName = colorView.findViewById(R.id.tv_color_name);
            // Each new page overwrites colorRecycler and colorAdapter, so these fields refer to
            // the most recently created page, not necessarily the visible one.
            colorRecycler = colorView.findViewById(R.id.rec_2);
            tvColorName.setText(colorList.get(position).name);
            colorAdapter = new ColorPagerAdapter(getApplicationContext(), colorList.get(position).getColors(), position);
            colorRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            colorRecycler.setAdapter(colorAdapter);
            container.addView(colorView);
            return colorView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position,@NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Header tools 2 (redo) and 3 (undo) get their active icon only while their list has steps.
     */
    public void updateUndoRedoIcons() {
        if (redoSteps.size() > 0) {
            headerTools.get(2).setUnselectedIcon(R.drawable.redo);
        } else {
            headerTools.get(2).setUnselectedIcon(R.drawable.redo_unselected);
        }
        if (undoSteps.size() > 0) {
            headerTools.get(3).setUnselectedIcon(R.drawable.undo);
        } else {
            headerTools.get(3).setUnselectedIcon(R.drawable.undo_unselected);
        }
        headerToolsAdapter.updateTools(headerTools);
    }

    @Override
    public void onBackPressed() {
        // isSaved becomes true only through saveImage, so leaving an unsaved picture always asks
        // first.
        if (!isSaved) showExitDialog();
        else finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_coloring);
        initViews();

        setupListeners();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first result, the read permission, is checked before saving.
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new SaveImageTask().execute();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // AdManager.init runs again on every resume, not only on first start.
        initAds();
    }

    public void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
    }


    /**
     * The progress dialog is shown on the UI thread, saveImage runs in the background, and
     * onPostExecute reads isSaved to decide what follows.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            saveImage();
            // The result is always null, so onPostExecute does not use its uri argument.
            return null;
        }

        @Override
        protected void onPostExecute(String uri) {
            super.onPostExecute(uri);
            progressDialog.dismiss();
            // A failed write only says so. In edit mode the activity just closes. A new picture
            // opens ShareImage with its path and ref_id.
            if (!isSaved) {
                Toast.makeText(ColoringActivity.this, getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
            } else if (isEdit) {
                finish();
            } else {
                Intent i = new Intent(ColoringActivity.this, ShareImage.class);
                i.putExtra("imagePath", imagePath);
                i.putExtra("ref_id",refId);
                startActivity(i);
                Toast.makeText(ColoringActivity.this,getString(R.string.save_toast), Toast.LENGTH_SHORT).show();
            }
        }

    }
}
