package com.ixvadex.coloring_dragon.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its whole image in the view, zooms with a pinch and pans with a drag.
 * The zoom and pan stay when the image is replaced by one of the same size.
 */
public class TouchImageView extends ImageView {
    /**
     * Width of the image as fitted in the view, before any zoom.
     */
    public static float imageWidth;
    /**
     * Upper bound on zoom relative to the fitted size. The lower bound is 1, the fitted size
     * itself.
     */
    private static final float MAX_ZOOM = 4f;
    private final Matrix fitMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final PointF lastTouch = new PointF();
    /**
     * Maps intrinsic image pixels to view pixels at zoom 1. The zoom applies on top of it.
     */
    private float fitScale = 1f;
    private float zoom = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX is needed for setImageMatrix to take effect. Other scale types ignore the matrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so the running zoom stays within 1 to MAX_ZOOM. For example, at
                // zoom 3 a pinch factor of 2 is cut to 4/3.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                zoom *= factor;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                updateMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view's size, so it is redone here. Before layout the width is 0
        // and updateMatrix returns early.
        updateMatrix();
    }

    /**
     * Drops the zoom and pan. It may be called from any thread: the view changes on its own.
     */
    public void resetZoom() {
        post(() -> {
            zoom = 1f;
            zoomMatrix.reset();
            updateMatrix();
        });
    }

    /**
     * Maps a touch on the view through the current zoom and pan to a point on the fitted image,
     * 0 to imageWidth across. With clip the point is kept inside the image.
     */
    public PointF transformCoordTouchToBitmap(float x, float y, boolean clip) {
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        float[] point = {x, y};
        // The inverse takes the view point back to intrinsic pixels. Multiplying by fitScale gives
        // fitted units, the scale of imageWidth: for a 500-wide image fitted at scale 2, pixel 100
        // becomes 200.
        inverse.mapPoints(point);
        float fittedX = point[0] * fitScale;
        float fittedY = point[1] * fitScale;
        Drawable drawable = getDrawable();
        // Without a drawable the point is returned unclipped.
        if (clip && drawable != null) {
            fittedX = Math.max(0, Math.min(fittedX, imageWidth));
            fittedY = Math.max(0, Math.min(fittedY, drawable.getIntrinsicHeight() * fitScale));
        }
        return new PointF(fittedX, fittedY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // During a pinch the detector owns the movement, so the drag is ignored. lastTouch
                // still updates, so the pan does not jump when the pinch ends.
                if (!scaleDetector.isInProgress()) {
                    zoomMatrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                    updateMatrix();
                }
                lastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The drag goes on from the finger that stays down.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastTouch.set(event.getX(stays), event.getY(stays));
                break;
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(event.getX(), event.getY());
                break;
        }
        // Every touch is consumed and super is never called, so click listeners set on this view
        // never run.
        return true;
    }

    /**
     * Fits the image in the view, centred, then applies the zoom and pan, kept so that the zoomed
     * image always covers the area of the fitted one.
     */
    private void updateMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF fitted = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Uses the smaller ratio so the whole image fits. A 500x1000 image in a 1000x1000 view
        // gets scale 1, centred with 250 px free on each side.
        fitScale = Math.min(getWidth() / fitted.width(), getHeight() / fitted.height());
        // This field is static, so every instance shares it, and the view updated last sets it.
        imageWidth = fitted.width() * fitScale;
        fitMatrix.setScale(fitScale, fitScale);
        fitMatrix.postTranslate((getWidth() - imageWidth) / 2, (getHeight() - fitted.height() * fitScale) / 2);
        // From here on, fitted holds the image's bounds in view coordinates.
        fitMatrix.mapRect(fitted);
        RectF zoomed = new RectF(fitted);
        zoomMatrix.mapRect(zoomed);
        // If the zoomed image's left edge moved in past the fitted left edge, it is pulled back.
        // Otherwise, if its right edge falls short, it is pushed out. With zoom at least 1, at
        // most one of these applies. Example: fitted 250..750, zoomed 300..1300 gives dx = -50.
        float dx = zoomed.left > fitted.left ? fitted.left - zoomed.left : Math.max(0, fitted.right - zoomed.right);
        float dy = zoomed.top > fitted.top ? fitted.top - zoomed.top : Math.max(0, fitted.bottom - zoomed.bottom);
        // The correction goes into zoomMatrix itself, so it persists into later gestures.
        zoomMatrix.postTranslate(dx, dy);
        imageMatrix.set(fitMatrix);
        // Fit first, then zoom and pan, so the zoom acts in view coordinates, the same ones the
        // gesture focus points use.
        imageMatrix.postConcat(zoomMatrix);
        setImageMatrix(imageMatrix);
    }
}
