/*
 * Holds the callback given at construction and one touch point created with it; DrawView builds
 * one in initialize with its own callback subclass.
 */
package com.ixvadex.coloring_dragon.view;

public class PointStore {

    private final PointCallback callback;
    private TouchPoint point;

    public PointStore(PointCallback callback) {

        this.callback = callback;
        point = new TouchPoint();
    }
    interface PointCallback {

    }
    public static class BasePointCallback implements PointCallback {

    }

}
