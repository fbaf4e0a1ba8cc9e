/*
 * Two callbacks the image dialog reports: coloring confirmed or cancelled.
 */
package app.dialogs;

public interface ConfirmListener {
    void onConfirm();

    void onCancel();
}
