/*
 * Single callback the dialogs invoke when a picture flow finishes.
 */
package app.dialogs;

public interface ActionListener {
    void onComplete();
}
