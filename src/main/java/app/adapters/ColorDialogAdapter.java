/*
 * Shows a list of palettes in a RecyclerView, with each row holding a palette name and nine colour
 * swatches, and passes row taps to a listener together with the row's adapter position.
 * onCreateViewHolder inflates the row layout. The holder looks up its ten views once.
 * onBindViewHolder then fills them from the palette at that position. The constructor receives the
 * palette list and the listener and keeps both by reference, so later changes to the list only
 * appear after the adapter is notified.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvadex.coloring_dragon.R;

import app.models.ColorItem;
import app.models.ColorPalette;

import java.util.List;

public class ColorDialogAdapter extends RecyclerView.Adapter<ColorDialogAdapter.ColorViewHolder> {

    private List<ColorPalette> colors;
    private Context context;
    private OnColorClickListener listener;

    public ColorDialogAdapter(Context context, List<ColorPalette> colors, OnColorClickListener listener) {
        this.context = context;
        this.colors = colors;
        this.listener = listener;
    }

    @Override
    public ColorDialogAdapter.ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ColorDialogAdapter.ColorViewHolder(
                LayoutInflater.from(this.context).inflate(R.layout.item_dialog_color, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ColorDialogAdapter.ColorViewHolder colorViewHolder, int i) {
        // The name is read from the palette's public field. The swatches come from getColors,
        // which is called once per bind.
        colorViewHolder.nameText.setText(this.colors.get(i).name);
        List<ColorItem> paletteColors = this.colors.get(i).getColors();

        // Each palette must hold at least nine ColorItems. A shorter list makes get(i) throw
        // IndexOutOfBoundsException, and any items after the ninth are not shown. Color.parseColor
        // throws IllegalArgumentException for a code it cannot parse; for example, "#FF0000" tints
        // the first swatch red.
        colorViewHolder.colorOne.setColorFilter(Color.parseColor(paletteColors.get(0).colorCode));
        colorViewHolder.colorTwo.setColorFilter(Color.parseColor(paletteColors.get(1).colorCode));
        colorViewHolder.colorThree.setColorFilter(Color.parseColor(paletteColors.get(2).colorCode));
        colorViewHolder.colorFour.setColorFilter(Color.parseColor(paletteColors.get(3).colorCode));
        colorViewHolder.colorFive.setColorFilter(Color.parseColor(paletteColors.get(4).colorCode));
        colorViewHolder.colorSix.setColorFilter(Color.parseColor(paletteColors.get(5).colorCode));
        colorViewHolder.colorSeven.setColorFilter(Color.parseColor(paletteColors.get(6).colorCode));
        colorViewHolder.colorEight.setColorFilter(Color.parseColor(paletteColors.get(7).colorCode));
        colorViewHolder.colorNine.setColorFilter(Color.parseColor(paletteColors.get(8).colorCode));
    }

    @Override
    public int getItemCount() {
        return this.colors.size();
    }

    /**
     * Receives the tapped row view and its adapter position. The receiver maps the position back
     * to the palette list itself.
     */
    public interface OnColorClickListener {
        void onColorClick(View view, int position);
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        ImageView colorEight;
        ImageView colorFive;
        ImageView colorFour;
        ImageView colorNine;
        ImageView colorOne;
        ImageView colorSeven;
        ImageView colorSix;
        ImageView colorThree;
        ImageView colorTwo;

        TextView nameText;

        ColorViewHolder(View view) {
            super(view);

            this.colorOne = view.findViewById(R.id.color1);
            this.colorTwo = view.findViewById(R.id.color2);
            this.colorThree = view.findViewById(R.id.color3);
            this.colorFour = view.findViewById(R.id.color4);
            this.colorFive = view.findViewById(R.id.color5);
            this.colorSix = view.findViewById(R.id.color6);
            this.colorSeven = view.findViewById(R.id.color7);
            this.colorEight = view.findViewById(R.id.color8);
            this.colorNine = view.findViewById(R.id.color9);
            this.nameText = view.findViewById(R.id.dialog_tv_name);

            // The whole row handles the tap, so touching a swatch or the name reports the same
            // position.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener, taps are ignored. The position is read when the tap happens, not
            // when the row was bound.
            if (ColorDialogAdapter.this.listener != null) {
                ColorDialogAdapter.this.listener.onColorClick(view, getAdapterPosition());
            }
        }
    }

}
