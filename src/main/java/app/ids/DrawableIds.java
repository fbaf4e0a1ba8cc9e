/*
 * Holds one resource id as a compile-time int constant.
 */
package app.ids;

public final class DrawableIds {
    public static final int resourceId = 2131230966;
}
