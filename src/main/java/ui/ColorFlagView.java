package ui;

import android.content.Context;
import android.view.View;

import com.ixvadex.coloring_dragon.R;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.flag.FlagView;

/**
 * The flag above the color picker's selector, showing the color under it.
 */
public class ColorFlagView extends FlagView {
    private final View flagColor;

    public ColorFlagView(Context context, int layout) {
        super(context, layout);
        // The layout must contain a view with id flag_color, or onRefresh fails on null.
        flagColor = findViewById(R.id.flag_color);
    }

    @Override
    public void onRefresh(ColorEnvelope colorEnvelope) {
        flagColor.setBackgroundColor(colorEnvelope.getColor());
    }
}
