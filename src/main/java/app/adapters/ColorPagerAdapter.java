/*
 * Shows a strip of colour swatches in which even and odd positions alternate between two layouts.
 * Each item is tinted with its colour code and gets a check mark when its code equals
 * ColoringActivity.selectedColorHex. Taps go to one static listener with the item's position, its
 * colour code and the categoryId this adapter was built with, so the receiver can tell which
 * category's swatch was picked. Because the listener is static, setListener replaces it for every
 * instance of the adapter, and it stays set until it is replaced.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvadex.coloring_dragon.ColoringActivity;
import com.ixvadex.coloring_dragon.R;

import app.models.ColorItem;

import java.util.List;

public class ColorPagerAdapter
        extends RecyclerView.Adapter<ColorPagerAdapter.PagerViewHolder> {
    /**
     * Static, so all adapters share it. An adapter created after setListener already reports to
     * that listener.
     */
    private static OnPagerItemClickListener listener;
    private Context context;
    /**
     * 123 and 345 are view-type codes. They only need to differ from each other, because
     * getItemViewType returns them and onCreateViewHolder matches on them.
     */
    private int imageType = 123;
    private List<ColorItem> items;
    private int subImageType = 345;

    /**
     * Not used for display. It is passed unchanged to every click callback.
     */
    private int categoryId;

    public ColorPagerAdapter(Context context, List<ColorItem> items, int categoryId) {
        this.context = context;
        this.items = items;
        this.categoryId = categoryId;
    }

    public static void setListener(OnPagerItemClickListener listener) {
        ColorPagerAdapter.listener = listener;
    }

    @Override
    public PagerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedLayout = null;

        // getItemViewType returns only the two type codes, so one of these branches runs. For
        // example, position 0 gives 123, which inflates item_color_pager, and position 1 gives
        // 345, which inflates item_color_sub_pager.
        if (viewType == imageType) {
            inflatedLayout = LayoutInflater.from(this.context).inflate(
                    R.layout.item_color_pager,
                    parent, false);
        } else if (viewType == subImageType) {
            inflatedLayout = LayoutInflater.from(this.context).inflate(
                    R.layout.item_color_sub_pager,
                    parent, false);
        }

        return new PagerViewHolder(inflatedLayout);
    }

    @Override
    public void onBindViewHolder(
            PagerViewHolder holder,
            int position) {
        // Color.parseColor throws IllegalArgumentException when an item's colorCode is not a
        // colour string it accepts.
        holder.colorImage.setColorFilter(Color.parseColor(this.items.get(position).colorCode));

        // Shows the check mark only for the color matching ColoringActivity.selectedColorHex, and
        // hides it otherwise, so a recycled holder keeps no stale mark.
        if (!TextUtils.isEmpty(ColoringActivity.selectedColorHex)
                && ColoringActivity.selectedColorHex.equals(this.items.get(position).colorCode)) {
            holder.selectedImage.setVisibility(View.VISIBLE);
        } else {
            holder.selectedImage.setVisibility(View.GONE);
        }
    }

    // Even and odd positions use different layouts.
    @Override
    public int getItemViewType(int position) {
        // For example, position 4 is even and returns imageType, while position 5 returns
        // subImageType.
        if (position % 2 == 0) {
            return this.imageType;
        }
        return this.subImageType;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public interface OnPagerItemClickListener {
        void onItemClick(View view, int position, String colorCode, int categoryId);
    }

    public class PagerViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        ImageView colorImage;
        ImageView selectedImage;

        PagerViewHolder(View view) {
            super(view);

            colorImage = view.findViewById(R.id.img_color);
            selectedImage = view.findViewById(R.id.img_selected);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A click during a list change has no adapter position and is ignored.
            if (ColorPagerAdapter.listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The colour code is read from the list at tap time, so the list must still hold
                // that position.
                ColorPagerAdapter.listener.onItemClick(view,
                        getAdapterPosition(),
                        items.get(getAdapterPosition()).colorCode,
                        categoryId);
            }
        }
    }
}
