/*
 * Lists the files from ColoringDialogs.listColoringFiles in a two-column grid and routes the
 * adapter's three callbacks to ColoringDialogs. Delete and the viewer get reload as their
 * completion, which fetches the file list again and passes it to the same adapter through
 * updatePaths. Edit hands the path, with the color models read at that moment, to
 * openColoringEditor.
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

import app.adapters.CreationAdapter;
import app.dialogs.ColoringDialogs;

/**
 * The saved colorings in a grid. A tap opens them in the creations viewer, delete asks first, and
 * edit opens the coloring again with the picture it was colored from.
 */
public class ColoringFragment extends Fragment implements CreationAdapter.CreationListener {
    private CreationAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_creations, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new CreationAdapter(getContext(), ColoringDialogs.listColoringFiles(requireContext()));
        // The listener is set before the adapter is attached, so the first taps already reach this
        // fragment.
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    private void reload() {
        adapter.updatePaths(ColoringDialogs.listColoringFiles(requireContext()));
    }

    @Override
    public void onItemDelete(String path, int position) {
        // The third argument is false here and true in MyCreationsFragment, the only difference
        // between the two delete calls.
        ColoringDialogs.showDeleteDialog(path, requireActivity(), false, path, true, this::reload);
    }

    @Override
    public void onItemSelected(String path, int position) {
        ColoringDialogs.showCreationDialog(requireActivity(), false, path, true, this::reload);
    }

    @Override
    public void onItemEdit(String path, int position) {
        // The color models are read again on each edit, so colorings saved after the list was
        // built are included.
        ColoringDialogs.openColoringEditor(requireActivity(), path, ColoringDialogs.loadColorModels(requireContext()));
    }
}
