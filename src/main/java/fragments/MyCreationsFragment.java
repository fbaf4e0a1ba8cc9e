/*
 * Lists the files from ColoringDialogs.listDrawingFiles in a two-column grid. Delete and the
 * viewer go through ColoringDialogs with reload as their completion, and edit shares the file.
 * Unlike ColoringFragment, reload builds a new ShareCreationAdapter each time instead of updating
 * one, so recyclerView must be set before the first reload.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvadex.coloring_dragon.R;

import app.adapters.ShareCreationAdapter;
import app.dialogs.ColoringDialogs;

/**
 * The saved drawings in a grid. A tap opens them in the creations viewer, delete asks first, and
 * the edit button shares the file.
 */
public class MyCreationsFragment extends Fragment implements ShareCreationAdapter.ShareCreationListener {
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_creations, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Runs only after recyclerView is assigned above; an earlier call would dereference a null
        // field.
        reload();
        return view;
    }

    private void reload() {
        // The files are listed again on each reload, so a deleted file drops out of the new
        // adapter.
        ShareCreationAdapter adapter = new ShareCreationAdapter(getContext(), ColoringDialogs.listDrawingFiles(requireContext()));
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemDelete(String path, int position) {
        ColoringDialogs.showDeleteDialog(path, requireActivity(), true, path, true, this::reload);
    }

    @Override
    public void onItemSelected(String path) {
        ColoringDialogs.showCreationDialog(requireActivity(), true, path, true, this::reload);
    }

    @Override
    public void onItemEdit(String path, int position) {
        // Sharing needs only the path.
        ColoringDialogs.shareImage(path, requireActivity());
    }
}
