/*
 * Holds three view id values as compile-time int constants.
 */
package app.resources;

public final class ViewIds {
    public static final int viewIdFirst = 2131362122;
    public static final int viewIdSecond = 2131362309;
    public static final int viewIdThird = 2131362400;
}
