/*
 * Shows each ImageItem as a thumbnail of its picture under assets/floodfillimages/. A tap on a
 * cell goes to the listener with the cell's position and the same asset path the thumbnail came
 * from. The list is held as given, not copied, and setItems swaps it and redraws every cell.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvadex.coloring_dragon.R;

import app.dialogs.ColoringDialogs;

import models.ImageItem;

import java.util.List;

/**
 * Grid of the pictures to color, each cell a thumbnail. A tap reports the cell's position and its
 * asset path.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder> {
    private final Activity activity;
    private List<ImageItem> items;
    private final OnImageClickListener listener;

    public ImageGridAdapter(Activity activity, List<ImageItem> items, OnImageClickListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    public void setItems(List<ImageItem> items) {
        this.items = items;
        // No finer change is known here, so every visible cell is rebound.
        notifyDataSetChanged();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_image_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // The stored name is relative, so path picture1.png becomes floodfillimages/picture1.png,
        // and that string is used both to load and to report.
        String assetPath = "floodfillimages/" + items.get(position).path;
        // loadAssetBitmap is called on every bind, so a recycled cell always gets the picture for
        // its new position.
        holder.image.setImageBitmap(ColoringDialogs.loadAssetBitmap(activity, assetPath));
        // The position is read when the tap happens, not when the cell is bound, so it follows
        // items that moved; RecyclerView gives NO_POSITION (-1) for a cell that is being removed.
        holder.itemView.setOnClickListener(view -> listener.onImageClick(view, holder.getAdapterPosition(), assetPath));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnImageClickListener {
        void onImageClick(View view, int position, String assetPath);
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ImageViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imageView);
        }
    }
}
