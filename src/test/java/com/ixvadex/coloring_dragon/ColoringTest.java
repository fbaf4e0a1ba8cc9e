/*
 * Robolectric tests that drive the picture grid, the colouring screen and the favourites list
 * through their real views, with native graphics so pixels can be read back. Each test opens a
 * screen with open(), which builds, resumes and shows the activity and then drains the main
 * looper. runTasksInline makes async tasks run on the calling thread, so a fill or a save is done
 * once the touch or click and the following idle() return. Fill results are read from the static
 * ColoringActivity.paintedBitmap and from the bitmap an ImageView shows. Icons are checked by the
 * resource id each drawable was created from.
 */
package com.ixvadex.coloring_dragon;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.skydoves.colorpickerview.ColorPickerView;
import com.ixvadex.coloring_dragon.util.TouchImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.dialogs.ColoringDialogs;
import app.models.ColorModel;
import database.FavoriteStore;

/**
 * Colouring a picture: picking it, filling its regions, the colour tools, undo and redo, saving,
 * and the favourites list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColoringTest {
    /**
     * The colour a fill uses when no swatch has been chosen; a tap on a fresh screen is expected
     * to paint this.
     */
    private static final int RED = Color.parseColor("#F02640");
    /**
     * Context used to build intents and to read the bundled assets that previews are compared
     * against.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void runTasksInline() {
        // Replaces the AsyncTask executor with one that runs each task at once on the caller, so
        // background work never waits on a thread and only its posted results wait for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void idle() {
        // Runs every task already queued on the paused main looper, so posted UI updates are
        // applied before the next assertion.
        shadowOf(getMainLooper()).idle();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window so views are measured and laid out; tap() depends on real widths and heights.
        T activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
        idle();
        return activity;
    }

    /**
     * Sends the same extras the picture dialog sends, so refId 1 opens with imagePath
     * "picture1.png".
     */
    private ColoringActivity coloring(int refId) {
        return open(ColoringActivity.class, new Intent(app, ColoringActivity.class)
                .putExtra("ref_id", refId).putExtra("imagePath", "picture" + refId + ".png"));
    }

    private static void touch(View view, float x, float y) {
        // Down and up share one down time, with the up 10 ms later, so the pair reads as a short
        // tap.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Taps the picture at a distance from its centre, as a share of the fitted image's width. */
    private static void tap(ColoringActivity activity, float fromCentre) {
        TouchImageView view = activity.touchImageView;
        // The offset is scaled by the static TouchImageView.imageWidth: 0 hits the view's centre,
        // and 0.6 lands 0.6 image widths right of it, past the image's right half.
        touch(view, view.getWidth() / 2f + fromCentre * TouchImageView.imageWidth, view.getHeight() / 2f);
    }

    private static void useTool(Activity activity, int toolsId, int position) {
        RecyclerView tools = activity.findViewById(toolsId);
        // findViewHolderForAdapterPosition returns null for an item that is not laid out, so the
        // position must be on screen; (1, 1) is local to the icon view.
        touch(tools.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView), 1, 1);
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int corner(Bitmap bitmap) {
        // A pixel just inside the top-left corner, used as a sample of the background that
        // surrounds the figure.
        return bitmap.getPixel(2, 2);
    }

    private static Bitmap shown(ImageView view) {
        // Assumes the view shows a BitmapDrawable; any other drawable type fails with a
        // ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void clickItem(RecyclerView list, int position) {
        // Uses performClick, so the item's click listener runs without any touch dispatch.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static int icon(ImageView view) {
        // Robolectric records the resource id each drawable was inflated from, which lets icon
        // states be compared as ids instead of pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void selectImageOpensTheTappedPictureThroughItsDialog() throws Exception {
        SelectImage activity = open(SelectImage.class, new Intent());
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // Four pictures laid out two per row.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // Position 2 is the third picture, so the dialog and the intent below refer to ref_id 3
        // and picture3.png.
        clickItem(grid, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Bitmap picture = BitmapFactory.decodeStream(app.getAssets().open("floodfillimages/picture3.png"));
        assertTrue(shown(dialog.findViewById(R.id.imageView)).sameAs(picture));
        ImageView heart = dialog.findViewById(R.id.img_fav);
        // The heart toggles: the first click stores picture 3 as a favourite with the red icon,
        // and the second click clears it again.
        heart.performClick();
        assertEquals(1, ColoringDialogs.isFavorite(activity, 3));
        assertEquals(R.drawable.fav_red_unselect, icon(heart));
        heart.performClick();
        assertEquals(0, ColoringDialogs.isFavorite(activity, 3));
        assertEquals(R.drawable.un_fav_select_1, icon(heart));

        dialog.findViewById(R.id.btn_coloring).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ColoringActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("ref_id", 0));
        assertEquals("picture3.png", next.getStringExtra("imagePath"));
        // Starting the colouring screen also dismisses the dialog.
        assertFalse(dialog.isShowing());

        clickItem(grid, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Back from the grid starts HomePage instead of only closing the screen.
        activity.onBackPressed();
        assertEquals(HomePage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTapFillsOnlyTheTappedRegionWithTheSelectedColour() {
        ColoringActivity activity = coloring(1);
        tap(activity, 0);
        Bitmap painted = ColoringActivity.paintedBitmap;
        // Compared by identity: the view shows paintedBitmap itself, not a copy of it.
        assertEquals(painted, shown(activity.touchImageView));
        assertEquals(RED, centre(painted));
        assertEquals(Color.WHITE, corner(painted));
        // One sixth of the height down from the top lies on the black outline, which a fill leaves
        // unchanged.
        assertEquals(Color.BLACK, painted.getPixel(painted.getWidth() / 2, painted.getHeight() / 6));

        // An immutable snapshot, so later taps can be checked for leaving every pixel unchanged.
        Bitmap before = painted.copy(painted.getConfig(), false);
        // A tap at 0.1 stays inside the region that is already red, so refilling it changes
        // nothing.
        tap(activity, 0.1f);
        assertTrue(before.sameAs(ColoringActivity.paintedBitmap));
        tap(activity, 0.6f);
        assertTrue("a tap past the picture's right edge fills nothing", before.sameAs(ColoringActivity.paintedBitmap));
    }

    @Test
    public void aTapAfterAPinchZoomFillsTheRegionUnderTheFinger() {
        ColoringActivity activity = coloring(1);
        TouchImageView view = activity.touchImageView;
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // The first finger goes down 100 px left of centre.
        view.dispatchTouchEvent(fingers(time, MotionEvent.ACTION_DOWN, y, x - 100));
        // Index 1 is shifted into the action's pointer-index bits, so this event puts the second
        // finger down, 100 px right of centre.
        view.dispatchTouchEvent(fingers(time, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y, x - 100, x + 100));
        for (int step = 1; step <= 10; step++) {
            // At step s the fingers are 200 + 20s px apart; after ten steps they are 400 px apart,
            // a spread that zooms the image in.
            view.dispatchTouchEvent(fingers(time + 10 * step, MotionEvent.ACTION_MOVE, y, x - 100 - 10 * step, x + 100 + 10 * step));
        }
        // The gesture ends with a cancel rather than pointer-up and up events.
        view.dispatchTouchEvent(fingers(time + 200, MotionEvent.ACTION_CANCEL, y, x - 200, x + 200));
        // Unzoomed, this point lies outside the circle; zoomed in, it lies inside.
        tap(activity, 0.45f);
        assertEquals(RED, centre(ColoringActivity.paintedBitmap));
        assertEquals(Color.WHITE, corner(ColoringActivity.paintedBitmap));
    }

    /**
     * Builds one event with a finger at each given x, all at the same y, with pointer ids 0, 1, …
     * in order.
     */
    private static MotionEvent fingers(long time, int action, float y, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Arguments after the coordinates are meta state 0, button state 0, x and y precision 1,
        // device 0, edge flags 0, touchscreen source and flags 0.
        return MotionEvent.obtain(time, time, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void swatchesPalettesAndThePickerChooseTheFillColour() {
        ColoringActivity activity = coloring(1);
        ViewPager pager = activity.findViewById(R.id.pager_color);
        // Swatch 3 on the first palette page is expected to select #FF5722.
        clickItem(pager.getChildAt(0).findViewById(R.id.rec_2), 3);
        assertEquals("#FF5722", ColoringActivity.selectedColorHex);
        RecyclerView swatches = pager.getChildAt(0).findViewById(R.id.rec_2);
        // The chosen swatch's holder shows its img_selected mark.
        assertEquals(View.VISIBLE, swatches.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.img_selected).getVisibility());
        tap(activity, 0);
        assertEquals(Color.parseColor("#FF5722"), centre(ColoringActivity.paintedBitmap));

        // Bottom tool 2 opens the palette panel; picking palette 2 turns the pager to page 2 and
        // hides the panel.
        useTool(activity, R.id.bottom_rec, 2);
        View palettes = activity.findViewById(R.id.layout_dialog);
        assertEquals(View.VISIBLE, palettes.getVisibility());
        clickItem(activity.findViewById(R.id.rec_dialog), 2);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, palettes.getVisibility());
        useTool(activity, R.id.bottom_rec, 2);
        // The panel's close button also hides it without changing the page.
        activity.findViewById(R.id.btn_close).performClick();
        assertEquals(View.GONE, palettes.getVisibility());

        // Bottom tool 3 opens the colour picker dialog, where a touch at a quarter of its width
        // picks a colour.
        useTool(activity, R.id.bottom_rec, 3);
        Dialog picker = ShadowDialog.getLatestDialog();
        ColorPickerView colorPickerView = picker.findViewById(R.id.colorPickerView);
        touch(colorPickerView, colorPickerView.getWidth() / 4f, colorPickerView.getHeight() / 2f);
        int picked = colorPickerView.getColor();
        picker.findViewById(R.id.btn_select_color).performClick();
        assertFalse(picker.isShowing());
        // At 0.45 the tap falls in the background around the figure, so the corner sample takes
        // the picked colour.
        tap(activity, 0.45f);
        // The picked colour must differ from the swatch colour, or the corner check could not show
        // that the picker changed the fill colour.
        assertNotEquals(Color.parseColor("#FF5722"), picked);
        assertEquals(picked, corner(ColoringActivity.paintedBitmap));
    }

    /** On a narrow screen, scrolling rebinds the holder of the selected swatch for another one. */
    @Test
    @Config(qualifiers = "w240dp")
    public void onlyTheSelectedSwatchIsMarkedAfterScrolling() {
        ColoringActivity activity = coloring(1);
        RecyclerView swatches = ((ViewPager) activity.findViewById(R.id.pager_color)).getChildAt(0).findViewById(R.id.rec_2);
        // 10000 px is far past the list's width, so it scrolls to the end and recycles the first
        // holders.
        swatches.scrollBy(10000, 0);
        idle();
        // Every holder on screen must hide img_selected, so a mark carried over by a rebound
        // holder fails here.
        for (int i = 0; i < swatches.getChildCount(); i++) {
            assertEquals(View.GONE, swatches.getChildAt(i).findViewById(R.id.img_selected).getVisibility());
        }
    }

    @Test
    public void headerToolsExitReloadAndReplayStepsAndBottomToolsPreviewAndFavourite() throws Exception {
        ColoringActivity activity = coloring(2);
        // Header tool 0 opens the exit dialog; its close button dismisses it and the screen stays
        // open.
        useTool(activity, R.id.header_rec, 0);
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btn_close).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        tap(activity, 0);
        // Header tool 2 is redo and 3 is undo: after a single fill only undo shows its active
        // icon.
        assertEquals(R.drawable.redo_unselected, activity.headerTools.get(2).unselectedIcon);
        assertEquals(R.drawable.undo, activity.headerTools.get(3).unselectedIcon);
        // Undo restores the white region and swaps which of the two icons is active.
        useTool(activity, R.id.header_rec, 3);
        assertEquals(Color.WHITE, centre(ColoringActivity.paintedBitmap));
        assertEquals(R.drawable.redo, activity.headerTools.get(2).unselectedIcon);
        assertEquals(R.drawable.undo_unselected, activity.headerTools.get(3).unselectedIcon);
        // Redo repaints red in both the shared bitmap and the bitmap the view shows.
        useTool(activity, R.id.header_rec, 2);
        assertEquals(RED, centre(ColoringActivity.paintedBitmap));
        assertEquals(RED, centre(shown(activity.touchImageView)));
        useTool(activity, R.id.header_rec, 3);
        tap(activity, 0);
        // Undo first, then a new fill: the redo icon goes inactive because the undone step can no
        // longer be redone.
        assertEquals("a new fill ends the redo history", R.drawable.redo_unselected, activity.headerTools.get(2).unselectedIcon);
        useTool(activity, R.id.header_rec, 3);

        // Header tool 1 reloads the blank picture into both the shared bitmap and the view.
        useTool(activity, R.id.header_rec, 1);
        assertEquals(Color.WHITE, centre(ColoringActivity.paintedBitmap));
        assertEquals(Color.WHITE, centre(shown(activity.touchImageView)));
        useTool(activity, R.id.header_rec, 2);
        assertEquals("the reload leaves nothing to redo", Color.WHITE, centre(shown(activity.touchImageView)));

        RecyclerView bottom = activity.findViewById(R.id.bottom_rec);
        // Bottom tool 0 is clicked directly and opens a preview of the finished picture,
        // images/picture2_step3.png.
        bottom.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        Bitmap finished = BitmapFactory.decodeStream(app.getAssets().open("images/picture2_step3.png"));
        assertTrue(shown(preview.findViewById(R.id.imageView)).sameAs(finished));
        preview.findViewById(R.id.btn_close).performClick();

        // Bottom tool 4 toggles picture 2's favourite state, and its icon follows: red when
        // stored, the other icon when cleared.
        useTool(activity, R.id.bottom_rec, 4);
        assertEquals(1, ColoringDialogs.isFavorite(activity, 2));
        assertEquals(R.drawable.fav_red_unselect, activity.bottomTools.get(4).unselectedIcon);
        useTool(activity, R.id.bottom_rec, 4);
        assertEquals(0, ColoringDialogs.isFavorite(activity, 2));
        assertEquals(R.drawable.un_fav_select_1, activity.bottomTools.get(4).unselectedIcon);

        useTool(activity, R.id.header_rec, 0);
        // The exit dialog's right button finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveAsksForStorageAndOnAGrantWritesThePictureAndOpensShareImage() {
        ColoringActivity activity = coloring(1);
        tap(activity, 0);
        // Back after a fill shows a dialog instead of finishing.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        // Header tool 4 saves, which first requests storage permissions; the second one asked for
        // is WRITE_EXTERNAL_STORAGE.
        useTool(activity, R.id.header_rec, 4);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[1]);
        // Request code 1 with both permissions denied: no file is written and no model is stored.
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertTrue("a denial saves nothing", ColoringDialogs.listColoringFiles(activity).isEmpty());
        assertTrue(ColoringDialogs.loadColorModels(activity).isEmpty());

        // Once granted, exactly one PNG is written under PrincessPaint/Coloring in the app's
        // external files directory.
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        List<String> files = ColoringDialogs.listColoringFiles(activity);
        assertEquals(1, files.size());
        assertTrue(files.get(0).startsWith(app.getExternalFilesDir(null).getAbsolutePath() + "/PrincessPaint/Coloring/"));
        assertEquals(RED, centre(BitmapFactory.decodeFile(files.get(0))));
        List<ColorModel> models = ColoringDialogs.loadColorModels(activity);
        // The stored model pairs the saved path with ref_id 1 and is compared by equals.
        assertEquals(new ColorModel(files.get(0), 1), models.get(0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), next.getComponent().getClassName());
        assertEquals(files.get(0), next.getStringExtra("imagePath"));
        assertEquals(1, next.getIntExtra("ref_id", 0));
        assertEquals(app.getString(R.string.save_toast), ShadowToast.getTextOfLatestToast());
        // After a save, back finishes the activity without the dialog.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editModeLoadsTheSavedFileAndASaveOverwritesItAndCloses() {
        // Granted up front, so header tool 4 writes at once without a permission round.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ColoringActivity first = coloring(3);
        tap(first, 0);
        useTool(first, R.id.header_rec, 4);
        String path = ColoringDialogs.listColoringFiles(first).get(0);

        // With IsEdit, imagePath names the saved file, so the screen loads the earlier red fill
        // instead of a bundled picture.
        ColoringActivity edit = open(ColoringActivity.class, new Intent(app, ColoringActivity.class)
                .putExtra("imagePath", path).putExtra("IsEdit", true).putExtra("ref_id", 3));
        assertEquals(RED, centre(shown(edit.touchImageView)));
        tap(edit, 0.45f);
        useTool(edit, R.id.header_rec, 4);
        // The save overwrites the same path: still one file, now with a red corner, and still one
        // model.
        assertEquals(List.of(path), ColoringDialogs.listColoringFiles(edit));
        assertEquals(RED, corner(BitmapFactory.decodeFile(path)));
        assertEquals(1, ColoringDialogs.loadColorModels(edit).size());
        // A save in edit mode finishes the screen.
        assertTrue(edit.isFinishing());
    }

    @Test
    public void favouritesListOnlyFavouritesOrItsEmptyText() {
        FavImageActivity empty = open(FavImageActivity.class, new Intent());
        // With no favourites the grid is hidden and the empty text is shown.
        assertEquals(View.GONE, empty.findViewById(R.id.recyclerView).getVisibility());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txt_no_data).getVisibility());

        FavoriteStore store = FavoriteStore.getInstance(app);
        // Pictures 2 and 4 are stored as favourites and the store is closed before the screen is
        // opened again.
        store.open();
        store.toggleFavorite(2);
        store.toggleFavorite(4);
        store.close();
        FavImageActivity activity = open(FavImageActivity.class, new Intent());
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_no_data).getVisibility());
        assertEquals(2, grid.getAdapter().getItemCount());

        // The second item is picture 4, which its dialog opens as ref_id 4 and picture4.png.
        clickItem(grid, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_coloring).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ColoringActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("ref_id", 0));
        assertEquals("picture4.png", next.getStringExtra("imagePath"));

        clickItem(grid, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Unfavouriting picture 2 and then cancelling the dialog drops it from the list, leaving
        // only picture 4.
        dialog.findViewById(R.id.img_fav).performClick();
        dialog.findViewById(R.id.btn_cancel).performClick();
        idle();
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(4, activity.favorites.get(0).id);
    }
}
