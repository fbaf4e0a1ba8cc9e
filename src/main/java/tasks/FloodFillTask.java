package tasks;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;

import com.ixvadex.coloring_dragon.util.TouchImageView;

/**
 * Fills, in place on the given mutable bitmap, the 4-connected region of targetColor around the
 * point with newColor, then shows the bitmap in the view. Nothing changes when the two colors are
 * the same.
 */
public class FloodFillTask extends AsyncTask<Void, Void, Bitmap> {
    private Bitmap bitmap;
    private Point point;
    private int targetColor;
    private int newColor;
    private TouchImageView imageView;

    /**
     * Leaves every field unset. Only getBitmap is meaningful on such a task.
     */
    public FloodFillTask() {
    }

    public FloodFillTask(Activity activity, Bitmap bitmap, Point point, int targetColor, int newColor, TouchImageView imageView) {
        this.bitmap = bitmap;
        this.point = point;
        this.targetColor = targetColor;
        this.newColor = newColor;
        this.imageView = imageView;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // This check is required, not just a shortcut. With equal colors, a filled pixel would
        // still match and be queued again, overrunning the queue.
        if (targetColor == newColor) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Each pixel is queued once: it takes the new color as it is queued.
        int[] queue = new int[width * height];
        int head = 0;
        int tail = 0;
        // Row-major index, so point must lie inside the bitmap. For example, (3,2) in a 10-wide
        // bitmap is index 23.
        int start = point.y * width + point.x;
        if (pixels[start] == targetColor) {
            pixels[start] = newColor;
            queue[tail++] = start;
        }
        while (head < tail) {
            int index = queue[head++];
            int x = index % width;
            // Left and right are dropped at the row edges, since index±1 would wrap onto the next
            // row. Up and down fall out of range on the top and bottom rows, and the bounds check
            // drops them.
            int[] neighbours = {x > 0 ? index - 1 : -1, x < width - 1 ? index + 1 : -1, index - width, index + width};
            for (int neighbour : neighbours) {
                if (neighbour >= 0 && neighbour < pixels.length && pixels[neighbour] == targetColor) {
                    pixels[neighbour] = newColor;
                    queue[tail++] = neighbour;
                }
            }
        }
        // Writes into the same bitmap it was given, which must therefore be mutable.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // Runs on the main thread, where the view may be touched.
        imageView.setImageBitmap(result);
    }
}
