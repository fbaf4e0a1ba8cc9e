/*
 * A finger-drawing view that turns touch events into smoothed Path strokes and keeps each finished
 * stroke with its own Paint so strokes can be undone and redone. onTouch sends DOWN, MOVE and UP
 * to startPath, addQuadPoint and finishPath, but only when painting is on and zoom is off. onDraw
 * replays every finished stroke and then the one in progress. undo and redo move the last stroke
 * between the undoPaths/drawPaints pair and the redoPaths/redoPaints pair. initialize runs from
 * the constructor and creates the paint and path that every touch handler uses.
 */
package com.ixvadex.coloring_dragon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

public class DrawView extends View implements View.OnTouchListener {

    public DrawListener listener;
    private Canvas bitmapCanvas;                          // canvas that finished paths are drawn on
    private Paint paint;                                  // the Paint to draw with
    private Path currentPath;                             // the path currently being drawn
    /**
     * Entry i is the paint for entry i of undoPaths, and onDraw indexes both lists with the same
     * i, so the two lists must grow and shrink together.
     */
    private ArrayList<Paint> drawPaints = new ArrayList<Paint>();   // Paints for drawing
    private ArrayList<Path> undoPaths = new ArrayList<Path>();      // undo paths
    private ArrayList<Path> redoPaths = new ArrayList<Path>();      // redo paths
    private ArrayList<Paint> redoPaints = new ArrayList<Paint>();   // redo paints
    private float lastX;
    private float lastY;
    /**
     * configurePaint applies this width on every touch event, so a change also reaches a stroke
     * already in progress.
     */
    int paintWidth = 5;
    boolean paintEnabled = false;
    int drawingColor = Color.BLUE;
    private PointStore pointStore;
    private boolean initialized;
    boolean eraserEnabled;
    boolean pendingClear = false;

    // Zoom functionality
    private boolean zoomEnabled;               // whether zoom mode is enabled
    private ImageView zoomView;


    int layerTypeCode = View.LAYER_TYPE_HARDWARE;

    private class PointCallbackImpl extends PointStore.BasePointCallback {

        private TouchPoint pointBuffer = new TouchPoint();

    }

    /***
     * drawing points
     * @param x X coordinate
     * @param y Y coordinate
     */
    private void addQuadPoint(float x, float y) {

        // A move smaller than 4 pixels on both axes is dropped, so jitter adds no tiny curve
        // segments.
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);

        if (dx >= 4 || dy >= 4) {

            // The last point is the control point and the midpoint to the new point is the end
            // point, so consecutive segments join smoothly. Moving from (0,0) to (10,4) ends the
            // segment at (5,2), and lastX, lastY become 10, 4.
            currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);

            lastX = x;
            lastY = y;

        }
    }

    /***
     * beginning to draw the points when touch
     * @param x X coordinate
     * @param y Y coordinate
     */
    private void startPath(float x, float y) {

        // A new stroke discards the redo history; both redo lists are cleared together so they
        // stay aligned.
        redoPaths.clear();
        redoPaints.clear();

        currentPath.reset();
        currentPath.moveTo(x, y);

        lastX = x;
        lastY = y;
    }

    /***
     * when TouchEvent is up need to save the path in the drawing path
     */
    private void finishPath() {

        // Extends the path to the last accepted point, closing the gap left by the midpoint end of
        // the final quad segment.
        currentPath.lineTo(lastX, lastY);

        bitmapCanvas.drawPath(currentPath, paint);
        // The path and paint objects are stored, not copied, so a fresh Path and Paint are created
        // below; reusing them would alter strokes already saved.
        drawPaints.add(paint);
        undoPaths.add(currentPath);
        currentPath = new Path();
        paint = new Paint();

        // Gives the new paint the current color, width and eraser setting.
        configurePaint();



    }

    /***
     * clearing the drawing
     */
    public void clearAll() {

        // All four lists are emptied, so after invalidate onDraw shows only the path in progress.
        undoPaths.clear();
        drawPaints.clear();
        redoPaths.clear();
        redoPaints.clear();
        invalidate();
    }

    public void initialize() {

        initialized = true;

        pointStore = new PointStore(new PointCallbackImpl());

        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnTouchListener(this);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(drawingColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(paintWidth);


        bitmapCanvas = new Canvas();
        currentPath = new Path();


        configurePaint();
    }

    public void redo() {

        // Does nothing when there is nothing to redo. Otherwise the path and its paint move from
        // the ends of the redo lists back onto the ends of the draw lists.
        if (redoPaths.size() > 0) {

            undoPaths.add(redoPaths.remove(redoPaths.size() - 1));
            drawPaints.add(redoPaints.remove(redoPaints.size() - 1));
            invalidate();

        }

    }

    public void undo() {

        if (undoPaths.size() > 0) {

            // The last stroke and its paint leave together so the index pairing in onDraw holds.
            // With three strokes, one undo leaves two drawn and one ready to redo.
            redoPaths.add(undoPaths.remove(undoPaths.size() - 1));
            redoPaints.add(drawPaints.remove(drawPaints.size() - 1));
            invalidate();

        }

    }

    public DrawView(Context context, AttributeSet attrs) {

        super(context, attrs); // pass the context

        initialize();
    }

    public void configurePaint() {   // configure the paint to draw with

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setMaskFilter(null);  // use no filter
        paint.setStrokeWidth(paintWidth);

        if (eraserEnabled) {

            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.STROKE);

            // clear the pixels under the stroke
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            paint.setAntiAlias(true);


        } else {

            paint.setColor(drawingColor);
            paint.setXfermode(null);
            // A normal stroke switches the view to a software layer each time it is configured;
            // eraser mode leaves the layer type as it is.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            paint.setMaskFilter(null);
        }
    }

    /***
     * enable or disable the Zoom function
     * @param enabled boolean value
     * @param imageView ImageView stored with the zoom state
     */
    public void setZoomMode(boolean enabled, ImageView imageView) {
        zoomEnabled = enabled;
        zoomView = imageView;
        invalidate();
    }

    public int getPaintWidth() {

        return paintWidth;
    }

    public int getRedoSize() {

        return redoPaths.size();
    }

    public int getUndoSize() {

        return undoPaths.size();
    }

    public boolean getZoomEnabled() {

        return zoomEnabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Each saved stroke is drawn with the paint it was finished with, so earlier colors and
        // widths stay after the settings change.
        for (int i = 0; i < undoPaths.size(); ++i) {

            canvas.drawPath(undoPaths.get(i), drawPaints.get(i));

        }

        // The stroke in progress uses the current paint; right after finishPath it is an empty
        // path.
        canvas.drawPath(currentPath, paint);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // This runs on every event, even when drawing is off, so color, width and eraser changes
        // reach the current paint before the next point.
        configurePaint();

        // With zoom on or painting off, events are still consumed by returning true, but nothing
        // is drawn or reported.
        if (!zoomEnabled && paintEnabled) {

            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    startPath(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    addQuadPoint(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    finishPath();
                    invalidate();
                    break;
            }

            // The listener fires on each handled event, every move included, not only when a
            // stroke ends.
            if (listener != null) {

                listener.onStrokeChanged();
            }

        }

        return true;
    }

    public void setDrawingColor(int drawingColor) {

        this.drawingColor = drawingColor;
    }

    public void setDrawingStroke(int strokeWidth) {

        this.paintWidth = strokeWidth;
    }

    public void setEraserEnable(boolean eraserEnabled) {

        this.eraserEnabled = eraserEnabled;
    }

    public void setEvent(DrawListener listener) {

        this.listener = listener;
    }

    public void setPaintEnable(boolean paintEnabled) {

        this.paintEnabled = paintEnabled;
    }

    public interface DrawListener {

        void onStrokeChanged();
    }

}
