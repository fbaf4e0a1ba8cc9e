package com.ixvadex.coloring_dragon;

import android.view.MotionEvent;

import com.ixvadex.coloring_dragon.application.AdManager;

/**
 * Runs for one redo-button touch, for ACTION_UP once its ad flow finishes. ACTION_DOWN shows the
 * pressed icon. ACTION_UP disables painting and redoes one stroke.
 */
class RedoCallback implements AdManager.AdListener {
    final DrawingActivity activity;
    final MotionEvent event;
    RedoCallback(DrawingActivity activity, MotionEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void onFinished() {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP) {
                activity.drawView.setPaintEnable(false);
                activity.drawView.redo();
                activity.updateUndoRedoButtons();
            }
        } else {
            activity.btnRedo.setImageResource(R.drawable.redo_red);
        }
    }
}
