/*
 * Robolectric tests of DrawingActivity opened for picture 1, which has three step images, driven
 * by synthetic touches. start() inlines async tasks, builds and shows the activity, and stores the
 * DrawView and its middle row, which stroke() and pixel() both use. ev() builds single- or
 * multi-finger events from x, y pairs, tap() sends a down and up at (1, 1) and drains the looper,
 * and header(i) and bottom(i) find the tool views by child index. Icon states are checked by the
 * resource id each drawable came from, and step images are checked pixel by pixel against assets
 * loaded through ColoringDialogs.loadAssetBitmap.
 */
package com.ixvadex.coloring_dragon;

import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvadex.coloring_dragon.view.DrawView;
import com.skydoves.colorpickerview.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import app.dialogs.ColoringDialogs;
import database.FavoriteStore;

/**
 * DrawingActivity for picture 1 (three step images), driven by touches as a user drives it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingActivityTest {
    /**
     * Passed in this order to onRequestPermissionsResult and granted to the application in the
     * save tests.
     */
    private static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Reassigned by start() before every test, so no test sees another's activity.
     */
    private DrawingActivity a;
    private DrawView draw;
    private int y;

    @Before
    public void start() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawingActivity.class).putExtra("ref_id", 1);
        a = Robolectric.buildActivity(DrawingActivity.class, intent).setup().visible().get();
        idle();
        draw = a.findViewById(R.id.paintView);
        // Read after the activity is shown and laid out; strokes are drawn along this row and
        // pixel() samples relative to it.
        y = draw.getHeight() / 2;
    }

    @Test
    public void nextAndPreviousMoveOneStepWithinBoundsAndDisableAtTheEnds() {
        ImageView next = a.findViewById(R.id.btn_next), previous = a.findViewById(R.id.btn_previous);
        // The screen opens on step 1 of 3.
        assertStep(1);
        tap(next);
        assertStep(2);
        assertEquals(R.drawable.previous_blue, res(previous));
        tap(next);
        // The third next is past the last step, so the step stays at 3 and forward shows its
        // disabled icon.
        tap(next);
        assertStep(3);
        assertEquals(R.drawable.forward_disable, res(next));
        tap(previous);
        tap(previous);
        // The third previous is below step 1, so the step stays at 1 and previous is disabled.
        tap(previous);
        assertStep(1);
        assertEquals(R.drawable.previous_disable, res(previous));
        assertEquals(R.drawable.forward_blue, res(next));
    }

    @Test
    public void strokeIsDrawnAndUndoRedoTakeItAwayAndBack() {
        ImageView undo = a.findViewById(R.id.btn_undo), redo = a.findViewById(R.id.btn_redo);
        // u_2 is undo's idle icon while nothing can be undone; u_1 plays the same role for redo.
        assertEquals(R.drawable.u_2, res(undo));
        stroke();
        // Blue is the stroke colour before any colour is picked.
        assertEquals(Color.BLUE, pixel(0));
        assertEquals(R.drawable.undo_blue, res(undo));
        assertEquals(R.drawable.u_1, res(redo));
        tap(undo);
        // 0 is a fully transparent pixel: after undo DrawView draws nothing at that point.
        assertEquals(0, pixel(0));
        assertEquals(R.drawable.u_2, res(undo));
        assertEquals(R.drawable.redo_blue, res(redo));
        tap(redo);
        assertEquals(Color.BLUE, pixel(0));
        assertEquals(R.drawable.u_1, res(redo));
    }

    @Test
    public void drawViewRules() {
        // Undo and redo with empty histories change nothing, so both sizes stay 0.
        draw.undo();
        draw.redo();
        assertEquals(0, draw.getUndoSize() + draw.getRedoSize());
        stroke();
        stroke();
        draw.undo();
        assertEquals(1, draw.getRedoSize());
        // A new stroke empties the redo stack, leaving the first and third strokes as the two
        // undoable ones.
        stroke();
        assertEquals(0, draw.getRedoSize());
        assertEquals(2, draw.getUndoSize());
    }

    @Test
    public void headerToolsExitEraseClearFavouriteAndSave() {
        tap(header(0));
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btn_close).performClick();
        assertFalse(exit.isShowing() || a.isFinishing());

        stroke();
        // Header tool 1 turns on the eraser, and a stroke along the same row clears the earlier
        // stroke back to transparent.
        tap(header(1));
        assertEquals(R.drawable.eraser_selected, res(header(1)));
        stroke();
        assertEquals(0, pixel(0));

        // Header tool 2 clears the drawing and its undo history, so undo returns to its idle icon.
        tap(header(2));
        assertEquals(0, draw.getUndoSize());
        assertEquals(R.drawable.u_2, res(a.findViewById(R.id.btn_undo)));

        // Header tool 3 toggles picture 1's favourite state, read back through favourite().
        tap(header(3));
        assertEquals(1, favourite());
        assertEquals(R.drawable.fav_red_unselect, res(header(3)));
        tap(header(3));
        assertEquals(0, favourite());
        assertEquals(R.drawable.un_fav_select_1, res(header(3)));

        // Header tool 4 opens the save dialog, recognised by its btn_done.
        tap(header(4));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_done) != null);

        tap(header(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void bottomStripImagePaintHideAndZoom() {
        // Bottom tool 0 shows the finished step image, and clicking it opens a preview of the same
        // image.
        assertTrue(bmp(bottom(0)).sameAs(asset("picture1_step3")));
        bottom(0).performClick();
        assertTrue(bmp(ShadowDialog.getLatestDialog().findViewById(R.id.imageView)).sameAs(asset("picture1_step3")));

        tap(header(1));
        assertEquals(R.drawable.eraser_selected, res(header(1)));
        // Choosing paint with bottom tool 1 also deselects the eraser.
        tap(bottom(1));
        assertEquals(R.drawable.eraser, res(header(1)));
        assertEquals(R.drawable.paint_selected, res(bottom(1)));
        stroke();
        assertEquals(Color.BLUE, pixel(0));

        ImageView step = step();
        // Bottom tool 4 hides the step image; tapping zoom while it is hidden leaves zoom off.
        tap(bottom(4));
        assertEquals(View.GONE, step.getVisibility());
        assertEquals(R.drawable.select_view, res(bottom(4)));
        tap(bottom(5));
        assertFalse(draw.getZoomEnabled());
        tap(bottom(4));
        assertEquals(View.VISIBLE, step.getVisibility());
        assertEquals(R.drawable.un_select_hide_view, res(bottom(4)));

        // With the step image visible again, bottom tool 5 turns zoom on.
        tap(bottom(5));
        assertTrue(draw.getZoomEnabled());
        assertEquals(R.drawable.zoom_select, res(bottom(5)));
        Matrix before = new Matrix(step.getImageMatrix());
        ViewGroup paint = a.findViewById(R.id.paintLayout);
        // Two fingers start 120 px apart and spread to 300 px, which moves the step image's
        // matrix; DrawView's undo size stays 1, so the pinch adds no stroke.
        paint.dispatchTouchEvent(ev(ACTION_DOWN, 100, y));
        // 1 << 8 puts pointer index 1 into the action bits, so this is the second finger going
        // down.
        paint.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 100, y, 220, y));
        paint.dispatchTouchEvent(ev(ACTION_MOVE, 50, y, 270, y));
        paint.dispatchTouchEvent(ev(ACTION_MOVE, 10, y, 310, y));
        paint.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_UP | (1 << 8), 10, y, 310, y));
        paint.dispatchTouchEvent(ev(ACTION_UP, 10, y));
        assertNotEquals(before, step.getImageMatrix());
        assertEquals(1, draw.getUndoSize());
        tap(bottom(5));
        assertFalse(draw.getZoomEnabled());
    }

    @Test
    public void colourPickerAndStrokeDialogSetTheStroke() {
        tap(bottom(2));
        Dialog picker = ShadowDialog.getLatestDialog();
        ColorPickerView cpv = picker.findViewById(R.id.colorPickerView);
        // Bottom tool 2's picker is touched at (240, 125), and that colour is expected to differ
        // from blue.
        cpv.dispatchTouchEvent(ev(ACTION_DOWN, 240, 125));
        cpv.dispatchTouchEvent(ev(ACTION_UP, 240, 125));
        idle();
        int picked = cpv.getColor();
        assertNotEquals(Color.BLUE, picked);
        picker.findViewById(R.id.btn_select_color).performClick();
        stroke();
        assertEquals(picked, pixel(0));

        tap(bottom(3));
        tap(bottom(3));
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar bar = dialog.findViewById(R.id.i_seekbar);
        // The width slider runs to 50; at 30 the stroke spans 15 px either side of the row, so a
        // pixel 10 px below it is painted.
        assertEquals(50, bar.getMax());
        bar.setProgress(30);
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(30, draw.getPaintWidth());
        stroke();
        assertEquals(picked, pixel(10));
        tap(bottom(3));
        dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.i_seekbar)).setProgress(8);
        // Cancel discards the new slider value, so the width stays 30.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(30, draw.getPaintWidth());
    }

    @Test
    public void saveAsksForStorageThenWritesThePngAndOpensShareImage() throws Exception {
        stroke();
        tap(header(4));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView preview = dialog.findViewById(R.id.imageView);
        // Without the hint the preview has no black outline pixels; with the hint the step image's
        // lines appear.
        dialog.findViewById(R.id.btn_without_hint).performClick();
        assertFalse(hasBlack(preview));
        dialog.findViewById(R.id.btn_with_hint).performClick();
        assertTrue(hasBlack(preview));
        dialog.findViewById(R.id.btn_done).performClick();
        assertFalse(dialog.isShowing());
        // The save dialog closes and asks for storage with request code 1 instead of writing at
        // once.
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(a).getNextStartedActivity(); // the permission request

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The permissions are granted on the shadow application before the result is reported, and
        // 0 is PERMISSION_GRANTED.
        a.onRequestPermissionsResult(1, STORAGE, new int[]{0, 0});
        idle();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("IsDrawing", false));
        assertEquals(1, share.getIntExtra("ref_id", 0));
        File file = new File(share.getStringExtra("imagePath"));
        // The PNG lands in PrincessPaint/Drawing under the app's external files directory.
        assertEquals(new File(a.getExternalFilesDir(null), "PrincessPaint/Drawing"), file.getParentFile());
        BitmapFactory.Options png = new BitmapFactory.Options();
        // Only the header is decoded, enough for the MIME type and width without allocating
        // pixels.
        png.inJustDecodeBounds = true;
        byte[] bytes = Files.readAllBytes(file.toPath());
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, png);
        assertEquals("image/png", png.outMimeType);
        // The saved image is as wide as paintLayout.
        assertEquals(a.findViewById(R.id.paintLayout).getWidth(), png.outWidth);
        assertEquals("Saved to My Work", ShadowToast.getTextOfLatestToast());
        // Reopening the save dialog and cancelling only dismisses it.
        tap(header(4));
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.btn_cancel).performClick();
        assertFalse(second.isShowing());
    }

    @Test
    public void deniedStorageSavesNothing() {
        tap(header(4));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done).performClick();
        shadowOf(a).getNextStartedActivity(); // the permission request
        // -1 is PERMISSION_DENIED: no ShareImage is started and no folder is created.
        a.onRequestPermissionsResult(1, STORAGE, new int[]{-1, -1});
        idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(new File(a.getExternalFilesDir(null), "PrincessPaint/Drawing").exists());
    }

    @Test
    public void aFailedWriteOpensNothingAndSaysSo() throws Exception {
        File folder = new File(a.getExternalFilesDir(null), "PrincessPaint/Drawing");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile()); // a file where the folder belongs, so no picture can be written
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Storage is already granted, so done writes at once and the failure shows the save_failed
        // toast.
        tap(header(4));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done).performClick();
        idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static MotionEvent ev(int action, float... xy) {
        // Arguments after the action are read in x, y pairs, one pair per pointer; an odd trailing
        // value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            p[i] = new MotionEvent.PointerProperties();
            p[i].id = i;
            c[i] = new MotionEvent.PointerCoords();
            c[i].x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
        }
        // Down and event times are both 0; unlike ColoringTest's events, these set no tool type,
        // pressure or size.
        return MotionEvent.obtain(0, 0, action, n, p, c, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private static void tap(View v) {
        v.dispatchTouchEvent(ev(ACTION_DOWN, 1, 1));
        v.dispatchTouchEvent(ev(ACTION_UP, 1, 1));
        idle();
    }

    /** A finger drawn across DrawView at mid height. */
    private void stroke() {
        draw.dispatchTouchEvent(ev(ACTION_DOWN, 20, y));
        draw.dispatchTouchEvent(ev(ACTION_MOVE, 150, y));
        draw.dispatchTouchEvent(ev(ACTION_MOVE, 280, y));
        draw.dispatchTouchEvent(ev(ACTION_UP, 280, y));
        idle();
    }

    /** DrawView's pixel at x 150, dy below the stroke line. */
    private int pixel(int dy) {
        // Renders DrawView into a fresh bitmap; x 150 is midway along the stroke, which runs from
        // x 20 to 280.
        Bitmap bitmap = Bitmap.createBitmap(draw.getWidth(), draw.getHeight(), Bitmap.Config.ARGB_8888);
        draw.draw(new Canvas(bitmap));
        return bitmap.getPixel(150, y + dy);
    }

    /** Whether the view's bitmap holds a black pixel (the step images' lines are black). */
    private static boolean hasBlack(View v) {
        Bitmap b = bmp(v);
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // Matches only opaque black, not dark grey anti-aliased edges.
        return Arrays.stream(px).anyMatch(p -> p == Color.BLACK);
    }

    private static Bitmap bmp(View v) {
        return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
    }

    private static int res(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    /** The label reads "n/3" and the step image is picture 1's step n. */
    private void assertStep(int n) {
        // The label shows the step number over "3", then a new line and "Steps".
        assertEquals(n + "/3\nSteps", ((TextView) a.findViewById(R.id.text_steps)).getText().toString());
        assertTrue(bmp(step()).sameAs(asset("picture1_step" + n)));
    }

    /** The step image; the header's buttons share its id, so it is looked up in paintLayout. */
    private ImageView step() {
        return a.findViewById(R.id.paintLayout).findViewById(R.id.imageView);
    }

    private Bitmap asset(String name) {
        return ColoringDialogs.loadAssetBitmap(a, "images/" + name + ".png");
    }

    private View header(int i) {
        // A child index equals the adapter position only while the header strip starts unscrolled.
        return ((RecyclerView) a.findViewById(R.id.header_rec)).getChildAt(i).findViewById(R.id.imageView);
    }

    private ImageView bottom(int i) {
        // The bottom tools are direct children of img_layout.
        return (ImageView) ((ViewGroup) a.findViewById(R.id.img_layout)).getChildAt(i);
    }

    private int favourite() {
        FavoriteStore store = FavoriteStore.getInstance(a);
        store.open();
        // The tests read 1 as favourite and 0 as not; the store is opened for this read and closed
        // again.
        int state = store.getFavoriteState(1);
        store.close();
        return state;
    }
}
