/*
 * Lists image files as thumbnails using the same row layout as the creations list, but replaces
 * the edit button's icon with a share drawable. Button taps report the path and the position
 * captured at bind time. A tap on the row reports only the path, read at the current adapter
 * position. The path list is set once in the constructor, and this class has no method to replace
 * it.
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

import java.util.List;

public class ShareCreationAdapter
        extends RecyclerView.Adapter<ShareCreationAdapter.ShareCreationViewHolder> {

    private Context context;
    private List<String> paths;

    private ShareCreationAdapter.ShareCreationListener listener;

    public ShareCreationAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    /**
     * The position is the bind-time value captured by the lambda in onBindViewHolder.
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
    public void onBindViewHolder(ShareCreationViewHolder creationViewHolder, int position) {
        // decodeFile returns null when the file cannot be decoded, which leaves the thumbnail
        // empty.
        creationViewHolder.thumbnail.setImageBitmap(BitmapFactory.decodeFile(this.paths.get(position)));

        creationViewHolder.deleteButton.setOnClickListener(view -> onDeleteClick(position, view));
        // This button shows the share icon but still reports through onItemEdit.
        creationViewHolder.editButton.setOnClickListener(view -> onEditClick(position, view));
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    @Override
    public ShareCreationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ShareCreationViewHolder(
                LayoutInflater.from(this.context).inflate(R.layout.mycreation_item, viewGroup, false)
        );
    }

    public void setListener(ShareCreationAdapter.ShareCreationListener listener) {
        this.listener = listener;
    }

    public interface ShareCreationListener {
        void onItemDelete(String path, int position);

        void onItemSelected(String path);

        void onItemEdit(String path, int position);
    }

    class ShareCreationViewHolder extends RecyclerView.ViewHolder {
        ImageView deleteButton;
        ImageView editButton;
        ImageView thumbnail;

        ShareCreationViewHolder(View view) {
            super(view);

            this.editButton = view.findViewById(R.id.img_edit);
            this.thumbnail = view.findViewById(R.id.imageView);
            this.deleteButton = view.findViewById(R.id.img_delete);

            // Set once when the holder is created. Rebinding never changes it, so every row keeps
            // the share icon.
            editButton.setImageResource(R.drawable.share_1);
            view.setOnClickListener(this::onItemTapped);
        }

        private void onItemTapped(View view) {
            if (listener != null) {
                // Passes only the path, which is read at the holder's current adapter position.
                listener.onItemSelected(paths.get(getAdapterPosition()));
            }
        }
    }
}
