/*
 * A TextView that draws its text normally and, when a stroke color is set, draws it a second time
 * as a thin outline in that color, then restores the fill style and the original color.
 */
package com.ixvadex.coloring_dragon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class DialogTextViewView extends TextView {
    private Integer strokeColor;
    private Paint.Join strokeJoin;
    private float strokeMiter;

    public DialogTextViewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The color is read before the outline pass because setTextColor below replaces it.
        int color = getCurrentTextColor(); // 원래 color 저장
        // With strokeColor null, the view draws exactly like a plain TextView.
        if (strokeColor != null) {
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(strokeJoin);
            paint.setStrokeMiter(strokeMiter);

            setTextColor(strokeColor);
            paint.setStrokeWidth(0.3f); // 외곽선 두께
            super.onDraw(canvas);

            // 원래 상태로 복구
            paint.setStyle(Paint.Style.FILL);
            setTextColor(color);
        }
    }
}
