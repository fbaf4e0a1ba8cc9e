/*
 * A package-private PointF subtype with no added members, held by PointStore and DrawView's
 * callback.
 */
package com.ixvadex.coloring_dragon.view;

import android.graphics.PointF;

class TouchPoint extends PointF {

}
