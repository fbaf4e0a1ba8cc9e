package app.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvadex.coloring_dragon.R;

import app.models.ToolItem;

import app.dialogs.ColoringDialogs;

import java.util.List;

/**
 * Toolbar buttons: asset items act on click, others swap icons on touch.
 */
public class ToolsAdapter
        extends RecyclerView.Adapter<ToolsAdapter.ToolViewHolder> {
    private Activity activity;
    private List<ToolItem> tools;

    private ToolsAdapter.ToolListener listener;

    public ToolsAdapter(Activity activity, List<ToolItem> tools, ToolsAdapter.ToolListener listener) {
        this.activity = activity;
        this.tools = tools;
        this.listener = listener;
    }

    private void onToolTapped(int position, View view) {
        if (this.listener != null) {
            this.listener.onToolClicked(position);
        }
    }

    // Shows the active icon while pressed and restores the normal one on release.
    private boolean onToolTouch(ToolViewHolder viewHolder, int position, View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Other actions such as MOVE or CANCEL change nothing.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP) {
                viewHolder.button.setImageResource(this.tools.get(position).unselectedIcon);
                if (this.listener != null) {
                    this.listener.onToolReleased(position);
                }
            }
        } else {
            viewHolder.button.setImageResource(this.tools.get(position).selectedIcon);
        }

        // Consuming every event stops the button's own click handling, so release is reported only
        // through onToolReleased.
        return true;
    }

    @Override
    public void onBindViewHolder(ToolViewHolder toolViewHolder, int position) {
        ToolItem item = this.tools.get(position);

        // Items with an asset path use click; the rest use touch, so each holder gets one kind of
        // listener. A holder that last showed a touch tool drops its touch listener, which would
        // otherwise consume the click.
        if (!TextUtils.isEmpty(item.imagePath)) {
            toolViewHolder.button.setImageBitmap(ColoringDialogs.loadAssetBitmap(
                    this.activity, item.imagePath));

            toolViewHolder.button.setOnTouchListener(null);
            toolViewHolder.button.setOnClickListener(view -> onToolTapped(position, view));

        } else {
            if (item.selected) {
                toolViewHolder.button.setImageResource(this.tools.get(position).selectedIcon);
            } else {
                toolViewHolder.button.setImageResource(this.tools.get(position).unselectedIcon);
            }
            // This listener consumes every event, so a click listener left from an asset tool
            // never fires.
            toolViewHolder.button.setOnTouchListener((view, motionEvent) ->
                    onToolTouch(toolViewHolder, position, view, motionEvent));
        }
    }

    @Override
    public ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.activity).inflate(R.layout.item_tools, parent, false);
        return new ToolsAdapter.ToolViewHolder(view);
    }

    public void updateTools(List<ToolItem> tools) {
        this.tools = tools;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.tools.size();
    }

    public interface ToolListener {
        void onToolReleased(int position);

        void onToolClicked(int position);
    }

    class ToolViewHolder extends RecyclerView.ViewHolder {
        ImageButton button;
        LinearLayout container;
        TextView label;

        ToolViewHolder(View view) {
            super(view);

            this.label = view.findViewById(R.id.textView);
            // The button id must match the item_tools
            // layout.
            this.button = view.findViewById(R.id.imageView);
            this.container = view.findViewById(R.id.cell);
        }
    }
}
