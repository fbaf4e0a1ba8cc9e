/*
 * Builds the finished-picture screens under Robolectric and drives them as a person would: it
 * writes small solid-colour PNG files, opens ShareImage, GalleryActivity, MyCreationsFragment or a
 * viewer from ColoringDialogs.showCreationDialog, then clicks, presses or swipes. After each
 * action the main looper is drained, and the test reads what followed: the next started intent,
 * the viewer's page, an arrow's drawable resource, the grid's item count, or whether a file still
 * exists on disk. Expected ref_id values come from the order in which saveColorings wrote the
 * files. Expected pages and paths come from the order the app itself lists them.
 */
package com.ixvadex.coloring_dragon;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.dialogs.ColoringDialogs;
import app.models.ColorModel;
import fragments.MyCreationsFragment;

/**
 * What was made: ShareImage, the gallery and its fragments, and the creations viewer, on PNG files
 * written where the app saves them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinishedPicturesTest {
    /**
     * Every path the tests write or expect is built from this application's external files folder.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** FileProvider keeps the roots it read in a static cache, but each test has its own folders. */
    @Before
    public void forgetProviderRoots() {
        // With an empty map, FileProvider builds its roots again from this test's folders when a
        // share Uri is made.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /**
     * Runs all work queued on the main looper, so anything the app posts after a click has
     * finished before the test checks its effect.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Writes a PNG of one colour into the app's folder, named so that files sort in order. */
    private String save(String folder, String name, int color) throws IOException {
        // The folders used are PrincessPaint/Coloring and PrincessPaint/Drawing.
        File dir = new File(app.getExternalFilesDir(null), "PrincessPaint/" + folder);
        // The result is ignored, because a folder that already exists is just as good.
        dir.mkdirs();
        File file = new File(dir, name);
        // The bitmap is 40 by 40 and one solid colour, so the pixel that pixel() reads at (1,1) is
        // always the saved colour.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect. The file is PNG data even
            // though its name ends in .jpg.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The absolute path is the form the app passes on as imagePath, and the form the tests
        // compare with it.
        return file.getAbsolutePath();
    }

    /** Three saved colorings, each with its stored model; the ref_id of the n-th is n + 1. */
    private List<String> saveColorings(Activity activity) throws IOException {
        List<String> paths = new ArrayList<>();
        List<ColorModel> models = new ArrayList<>();
        for (int n = 0; n < 3; n++) {
            // The files are 0.jpg, 1.jpg and 2.jpg, with red values of 0, 100 and 200.
            paths.add(save("Coloring", n + ".jpg", Color.rgb(n * 100, 0, 0)));
            // ref_id is n + 1, so paths.indexOf(path) + 1 later gives the expected ref_id for any
            // file. For example, 1.jpg gives 2.
            models.add(new ColorModel(paths.get(n), n + 1));
        }
        // The models are stored through the app's own code, so the gallery and the viewer can
        // match each file to its ref_id.
        ColoringDialogs.saveColorModels(activity, models);
        return paths;
    }

    /**
     * Idling first lets a start that was posted by the click be recorded. getNextStartedActivity
     * removes the intent it returns, so each call gets the next start in order, or null if there
     * is none.
     */
    private static Intent started(Activity activity) {
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        // Only called on intents that name a class. A chooser intent has no component here, so its
        // inner intent is read from EXTRA_INTENT instead.
        return intent.getComponent().getClassName();
    }

    private static int pixel(ImageView view) {
        // Assumes the image view holds a BitmapDrawable. For a picture saved with Color.BLUE, this
        // returns Color.BLUE.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1);
    }

    private static int icon(Dialog dialog, int id) {
        // Arrow state is compared by the drawable resource the app set, such as previous_disable
        // or forward_blue, not by pixels.
        return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Sends the button a DOWN and then an UP 10 ms later at (1,1) with no modifier keys, so its
     * touch handling runs and not only its click listener.
     */
    private static void press(Dialog dialog, int id) {
        View button = dialog.findViewById(id);
        long time = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static void click(Dialog dialog, int id) {
        // Idles after the click so that dialogs it dismisses or shows, and activities it starts,
        // are in place before the next check.
        dialog.findViewById(id).performClick();
        idle();
    }

    private static int page(Dialog viewer) {
        return ((ViewPager) viewer.findViewById(R.id.viewPager)).getCurrentItem();
    }

    private static View item(RecyclerView grid, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out,
        // so the grid must be visible and laid out first.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void shareImageShowsThePictureAndLeadsOn() throws IOException {
        String path = save("Coloring", "1.jpg", Color.BLUE);
        // ref_id 2 is checked later to reach the edit intent unchanged.
        Intent intent = new Intent(app, ShareImage.class).putExtra("imagePath", path).putExtra("ref_id", 2);
        ShareImage share = Robolectric.buildActivity(ShareImage.class, intent).setup().get();
        assertEquals(Color.BLUE, pixel(share.findViewById(R.id.saved_image)));
        assertEquals(View.VISIBLE, share.findViewById(R.id.btn_edit).getVisibility());

        share.findViewById(R.id.saved_image).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        // The viewer opened from a single picture has one page.
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.viewPager)).getAdapter().getCount());
        share.findViewById(R.id.btn_home).performClick();
        assertEquals(HomePage.class.getName(), target(started(share)));
        share.findViewById(R.id.btn_my_creation).performClick();
        assertEquals(GalleryActivity.class.getName(), target(started(share)));
        share.findViewById(R.id.lout_more).performClick();
        // The send intent is wrapped in a chooser and read from its EXTRA_INTENT.
        Intent send = started(share).getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("content", uri.getScheme());
        // The stream is a content Uri under the app's package name plus ".provider". It is built
        // from the FileProvider roots that were reset before the test.
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        share.findViewById(R.id.btn_edit).performClick();
        Intent edit = started(share);
        assertEquals(ColoringActivity.class.getName(), target(edit));
        assertEquals(path, edit.getStringExtra("imagePath"));
        assertEquals(2, edit.getIntExtra("ref_id", 0));
        // Back leads to HomePage, just as the home button does.
        share.onBackPressed();
        assertEquals(HomePage.class.getName(), target(started(share)));

        // The same intent with IsDrawing set to true builds a second screen, and on that screen
        // the edit button is gone.
        intent.putExtra("IsDrawing", true);
        ShareImage drawing = Robolectric.buildActivity(ShareImage.class, intent).setup().get();
        assertEquals(View.GONE, drawing.findViewById(R.id.btn_edit).getVisibility());
    }

    @Test
    public void galleryListsColoringsToViewDeleteAndEdit() throws IOException {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // The first gallery only provides an Activity for saving models. The gallery that is
        // checked is built after the files exist.
        List<String> paths = saveColorings(gallery);
        // visible() lays out the RecyclerView, so the view holders looked up below exist.
        gallery = Robolectric.buildActivity(GalleryActivity.class).setup().visible().get();
        idle();
        TabLayout tabs = gallery.findViewById(R.id.tab);
        assertEquals(1, tabs.getTabCount());
        assertEquals(app.getString(R.string.coloring), tabs.getTabAt(0).getText().toString());
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        assertEquals(3, grid.getAdapter().getItemCount());

        // The app's own listing order is used, not the save order, so the test does not depend on
        // how files are sorted.
        String tapped = ColoringDialogs.listColoringFiles(gallery).get(1);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        // Tapping a grid item opens the viewer at that file's index in the listing.
        assertEquals(ColoringDialogs.listColoringFiles(gallery).indexOf(tapped), page(viewer));
        click(viewer, R.id.btn_close);
        assertFalse(viewer.isShowing());

        String edited = ColoringDialogs.listColoringFiles(gallery).get(0);
        item(grid, 0, R.id.img_edit).performClick();
        Intent edit = started(gallery);
        assertEquals(ColoringActivity.class.getName(), target(edit));
        assertEquals(edited, edit.getStringExtra("imagePath"));
        assertTrue(edit.getBooleanExtra("IsEdit", false));
        // The ref_id must match the file's saved model. For example, 0.jpg gives 1.
        assertEquals(paths.indexOf(edited) + 1, edit.getIntExtra("ref_id", 0));

        item(grid, 0, R.id.img_delete).performClick();
        // btn_right confirms the delete dialog. After that the file is gone and the grid shrinks
        // from 3 items to 2.
        click(ShadowDialog.getLatestDialog(), R.id.btn_right);
        assertFalse(new File(edited).exists());
        assertEquals(2, grid.getAdapter().getItemCount());
        gallery.onBackPressed();
        assertEquals(HomePage.class.getName(), target(started(gallery)));
    }

    @Test
    public void theViewerPagesSharesEditsAndDeletesTheCurrentFile() throws IOException {
        Activity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        List<String> paths = saveColorings(activity);
        List<String> files = ColoringDialogs.listColoringFiles(activity);
        // A one-element array, so the lambda can set the flag that is checked after the viewer
        // closes.
        boolean[] closed = {false};
        ColoringDialogs.showCreationDialog(activity, false, files.get(0), true, () -> closed[0] = true);
        Dialog viewer = ShadowDialog.getLatestDialog();
        // The viewer opens on the page of files.get(0), so the previous arrow starts disabled and
        // the next arrow starts enabled.
        assertEquals(0, page(viewer));
        assertEquals(R.drawable.previous_disable, icon(viewer, R.id.btn_previous));
        assertEquals(R.drawable.forward_blue, icon(viewer, R.id.btn_next));
        ((ViewPager) viewer.findViewById(R.id.viewPager)).setCurrentItem(2); // as a swipe ends
        // On the last page the next arrow shows its disabled drawable.
        assertEquals(R.drawable.forward_disable, icon(viewer, R.id.btn_next));
        press(viewer, R.id.btn_previous);
        assertEquals("the arrow steps from the swiped-to page", 1, page(viewer));
        press(viewer, R.id.btn_previous);
        // A third press on page 0 leaves it at 0, so the previous arrow stops at the first page.
        press(viewer, R.id.btn_previous);
        assertEquals(0, page(viewer));
        press(viewer, R.id.btn_next);
        press(viewer, R.id.btn_next);
        assertEquals(2, page(viewer));
        assertEquals(R.drawable.forward_disable, icon(viewer, R.id.btn_next));
        assertEquals(R.drawable.previous_blue, icon(viewer, R.id.btn_previous));
        press(viewer, R.id.btn_next);
        // Next on the last page leaves it at 2.
        assertEquals(2, page(viewer));
        press(viewer, R.id.btn_previous);
        assertEquals(1, page(viewer));

        click(viewer, R.id.btn_share);
        Uri shared = started(activity).getParcelableExtra(Intent.EXTRA_INTENT, Intent.class)
                .getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // Share and edit act on the current page, which is page 1 here, not on the file the viewer
        // was opened with.
        assertEquals(new File(files.get(1)).getName(), shared.getLastPathSegment());
        click(viewer, R.id.btn_edit_image);
        Intent edit = started(activity);
        assertEquals(files.get(1), edit.getStringExtra("imagePath"));
        assertEquals(paths.indexOf(files.get(1)) + 1, edit.getIntExtra("ref_id", 0));

        click(viewer, R.id.btn_delete);
        // Delete closes the viewer before the confirm dialog is answered.
        assertFalse(viewer.isShowing());
        click(ShadowDialog.getLatestDialog(), R.id.btn_right);
        assertFalse(new File(files.get(1)).exists());
        assertTrue(new File(files.get(0)).exists() && new File(files.get(2)).exists());
        List<ColorModel> models = ColoringDialogs.loadColorModels(activity);
        // Only the deleted file's model is removed. Each remaining model keeps its path and its
        // original ref_id.
        assertEquals(2, models.size());
        for (ColorModel model : models) {
            assertEquals(paths.indexOf(model.path) + 1, model.refId);
            assertTrue(new File(model.path).exists());
        }

        // After the delete, the latest dialog is a new viewer over the two files that are left.
        Dialog reopened = ShadowDialog.getLatestDialog();
        assertEquals(2, ((ViewPager) reopened.findViewById(R.id.viewPager)).getAdapter().getCount());
        click(reopened, R.id.btn_close);
        // Closing that viewer runs the callback that was passed to showCreationDialog.
        assertTrue(closed[0]);
        assertFalse(reopened.isShowing());
    }

    @Test
    public void theViewerOfAnEmptyFolderShowsNoPage() {
        Activity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // No picture is saved in this test, and the path given does not exist. The viewer still
        // shows, with no adapter, with edit hidden and with both arrows disabled, and a null
        // callback does not break closing it.
        ColoringDialogs.showCreationDialog(activity, true, "none.jpg", true, null);
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        assertEquals(null, ((ViewPager) viewer.findViewById(R.id.viewPager)).getAdapter());
        assertEquals(View.GONE, viewer.findViewById(R.id.btn_edit_image).getVisibility());
        assertEquals(R.drawable.forward_disable, icon(viewer, R.id.btn_next));
        assertEquals(R.drawable.previous_disable, icon(viewer, R.id.btn_previous));
        click(viewer, R.id.btn_close);
        assertFalse(viewer.isShowing());
    }

    @Test
    public void myCreationsListsDrawingsToViewShareAndDelete() throws IOException {
        // Two drawings, each with the same colour, in the Drawing folder.
        save("Drawing", "0.jpg", Color.GREEN);
        save("Drawing", "1.jpg", Color.GREEN);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        Fragment fragment = new MyCreationsFragment();
        // commitNow adds the fragment at once, so its view and grid exist when idle() returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        RecyclerView grid = fragment.requireView().findViewById(R.id.recyclerView);
        assertEquals(2, grid.getAdapter().getItemCount());
        String first = ColoringDialogs.listDrawingFiles(host).get(0);

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        // The viewer opened from a drawing hides the edit button.
        assertEquals(View.GONE, viewer.findViewById(R.id.btn_edit_image).getVisibility());
        click(viewer, R.id.btn_close);

        // In the drawings grid, img_edit starts a share chooser for that file.
        item(grid, 0, R.id.img_edit).performClick();
        Uri shared = started(host).getParcelableExtra(Intent.EXTRA_INTENT, Intent.class)
                .getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals(new File(first).getName(), shared.getLastPathSegment());

        item(grid, 0, R.id.img_delete).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.btn_right);
        assertFalse(new File(first).exists());
        grid = fragment.requireView().findViewById(R.id.recyclerView);
        // The count drops from 2 to 1 after the confirmed delete.
        assertEquals(1, grid.getAdapter().getItemCount());
    }
}
