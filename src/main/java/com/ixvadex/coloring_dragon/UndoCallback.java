package com.ixvadex.coloring_dragon;

import android.view.MotionEvent;

import com.ixvadex.coloring_dragon.application.AdManager;

/**
 * Runs for one undo-button touch, for ACTION_UP once its ad flow finishes. ACTION_DOWN shows the
 * pressed icon. ACTION_UP disables painting and undoes one stroke.
 */
class UndoCallback implements AdManager.AdListener {
    final DrawingActivity activity;
    final MotionEvent event;
    UndoCallback(DrawingActivity activity, MotionEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void onFinished() {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP) {
                activity.drawView.setPaintEnable(false);
                activity.drawView.undo();
                activity.updateUndoRedoButtons();
            }
        } else {
            activity.btnUndo.setImageResource(R.drawable.undo_red);
        }
    }
}
