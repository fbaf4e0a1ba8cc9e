package utils;

import android.view.MotionEvent;
import android.view.View;

public class ViewUtils {
    /**
     * Dims the view while it is pressed. The touch is not consumed, so its click still runs.
     */
    public static void addClickEffect(View view) {
        // Replaces any touch listener the view already had.
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.5f);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                v.setAlpha(1f);
            }
            return false;
        });
    }
}
