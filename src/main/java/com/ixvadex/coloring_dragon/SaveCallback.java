/*
 * Ad listener for the save dialog's Done button: once the ad flow finishes it starts the
 * permission-checked save, then dismisses the dialog.
 */
package com.ixvadex.coloring_dragon;

import android.app.Dialog;

import com.ixvadex.coloring_dragon.application.AdManager;

class SaveCallback implements AdManager.AdListener {
    final DrawingActivity activity;
    final Dialog dialog;
    SaveCallback(DrawingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onFinished() {
        activity.saveAfterPermissionCheck();
        dialog.dismiss();
    }
}
