/*
 * Holds a single integer resource identifier constant for a view.
 */
package lifecycle.viewmodel;

public final class ViewResourceIds {

    public static final int viewId = 2131362398 ;

}
