package models;

import android.graphics.Point;

/**
 * One fill: the pixel it started from and the colors of its region before and after.
 */
public class PaintStep {
    public Point point;
    public int oldColor;
    public int newColor;

    /**
     * Holds the Point it is given, not a copy, so later changes to that Point show here.
     */
    public PaintStep(Point point, int oldColor, int newColor) {
        this.point = point;
        this.oldColor = oldColor;
        this.newColor = newColor;
    }
}
