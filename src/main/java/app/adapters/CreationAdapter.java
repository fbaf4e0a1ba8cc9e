/*
 * Lists saved image files as thumbnails decoded from their paths, and each row has delete and edit
 * buttons. Taps on the two buttons and on the row reach a CreationListener as onItemDelete,
 * onItemEdit and onItemSelected, each with the path and a position. The listener is set after
 * construction and is optional; until it is set, taps do nothing. updatePaths swaps in a new list
 * and rebinds every row, which also refreshes the positions stored in the button listeners.
 */
package app.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvadex.coloring_dragon.R;

import utils.ViewUtils;

import java.util.List;

public class CreationAdapter
        extends RecyclerView.Adapter<CreationAdapter.CreationViewHolder> {

    private Context context;
    private List<String> paths;

    private CreationAdapter.CreationListener listener;

    public CreationAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    /**
     * position is the value captured when the row was bound, not the holder's current adapter
     * position.
     */
    private void onDeleteClick(int position, View view) {
        if (listener != null) {
            listener.onItemDelete(paths.get(position), position);
        }
    }

    private void onEditClick(int position, View view) {
        if (listener != null) {
            listener.onItemEdit(paths.get(position), position);
        }
    }

    @Override
    public void onBindViewHolder(CreationViewHolder creationViewHolder, int position) {
        // Decodes the whole file on every bind. BitmapFactory.decodeFile returns null when the
        // file cannot be decoded, which leaves the thumbnail empty.
        creationViewHolder.thumbnail.setImageBitmap(BitmapFactory.decodeFile(this.paths.get(position)));

        // The lambdas capture this bind's position. Rebinding sets new listeners, so a recycled
        // holder never reports the position of the row it showed before.
        creationViewHolder.deleteButton.setOnClickListener(view -> onDeleteClick(position, view));
        creationViewHolder.editButton.setOnClickListener(view -> onEditClick(position, view));
        ViewUtils.addClickEffect(creationViewHolder.deleteButton);
        ViewUtils.addClickEffect(creationViewHolder.editButton);
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    @Override
    public CreationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CreationViewHolder(
                LayoutInflater.from(this.context).inflate(R.layout.mycreation_item, viewGroup, false)
        );
    }

    /**
     * Replaces the list reference without copying it. notifyDataSetChanged makes every visible row
     * rebind against the new list.
     */
    public void updatePaths(List<String> paths){
        this.paths = paths;
        notifyDataSetChanged();
    }

    public void setListener(CreationListener listener) {
        this.listener = listener;
    }

    /**
     * onItemSelected comes from a tap on the row. The other two methods come from the buttons.
     */
    public interface CreationListener {
        void onItemDelete(String path, int position);

        void onItemSelected(String path, int position);

        void onItemEdit(String path, int position);
    }

    class CreationViewHolder extends RecyclerView.ViewHolder {
        ImageView deleteButton;
        ImageView editButton;
        ImageView thumbnail;

        CreationViewHolder(View view) {
            super(view);

            this.editButton = view.findViewById(R.id.img_edit);
            // Thumbnail id must exist in the inflated
            // layout, or findViewById returns null.
            this.thumbnail = view.findViewById(R.id.imageView);
            this.deleteButton = view.findViewById(R.id.img_delete);

            // Unlike the buttons, a tap on the row reads getAdapterPosition when the tap happens.
            view.setOnClickListener(this::onItemTapped);
        }

        private void onItemTapped(View view) {
            if (listener != null) {
                listener.onItemSelected(paths.get(getAdapterPosition()), getAdapterPosition());
            }
        }
    }
}
