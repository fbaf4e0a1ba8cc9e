/*
 * Shows the favorite images from FavoriteStore in a two-column grid and opens a chosen one for
 * coloring. loadFavorites reads the list into the favorites field, replacing it, and switches
 * between the grid and the empty text. setupList builds the adapter on that list once; onCancel
 * and onRestart reload it and hand the new list to the adapter. A tap stores the item's id and
 * path in refId and imagePath, which onConfirm and openWithImage read after the image dialog calls
 * back.
 */
package com.ixvadex.coloring_dragon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ImageGridAdapter;
import app.dialogs.ColoringDialogs;
import app.dialogs.ConfirmListener;

import database.FavoriteStore;
import models.ImageItem;
import utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class FavImageActivity extends AppCompatActivity implements ConfirmListener {

    RecyclerView favoritesList;
    TextView emptyText;
    List<ImageItem> favorites;
    /**
     * Id of the last tapped favorite, set by onItemClicked and sent as the ref_id extra together
     * with imagePath.
     */
    int refId;
    ProgressDialog progressDialog;
    ImageGridAdapter adapter;
    String imagePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_image);
        initViews();
    }

    private void initViews() {
        favorites = new ArrayList<>();
        progressDialog = new ProgressDialog(FavImageActivity.this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setTitle("");
        ImageView backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this::onBackClicked);
        favoritesList = findViewById(R.id.recyclerView);
        emptyText=findViewById(R.id.txt_no_data);
        favoritesList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        setupList();
        ViewUtils.addClickEffect(backButton);
    }
    private void onBackClicked(View view) {
        goHome();
    }

    /**
     * The position indexes favorites, the same list that was last passed to the adapter, so both
     * lookups refer to the tapped cell.
     */
    private void onItemClicked(View view, int position, String assetPath) {
        refId = favorites.get(position).id;
        imagePath = favorites.get(position).path;
        ColoringDialogs.showImageDialog(refId,this, assetPath, this);
    }
    @Override
    public void onBackPressed() {
        goHome();
    }

    public void goHome() {
        Intent homeIntent = new Intent(this, HomePage.class);
        startActivity(homeIntent);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    public void loadFavorites()
    {
        FavoriteStore favoriteStore = FavoriteStore.getInstance(FavImageActivity.this);
        // The store is opened only for this read and closed right after it.
        favoriteStore.open();
        favorites = favoriteStore.getFavorites();
        favoriteStore.close();
        // An empty result hides the grid and shows the empty-state text in its place.
        if(favorites.size()>0) {
            favoritesList.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
        else {
            favoritesList.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onConfirm() {
        // A null or empty path shows a toast instead of opening the coloring screen.
        if(!TextUtils.isEmpty(imagePath)) {
            openWithImage(ColoringActivity.class);
        }
        else
        {
            Toast.makeText(this, getString(R.string.img_not_available), Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onCancel() {

        // Reloads from the store and rebinds the adapter so the grid matches the store after the
        // dialog closes without confirming.
        loadFavorites();
        adapter.setItems(favorites);

    }
    public void openWithImage(Class activity) {
        Intent intent = new Intent(this, activity);
        intent.putExtra("ref_id", refId);
        intent.putExtra("imagePath",imagePath);
        startActivity(intent);
    }
    /**
     * Must run after favoritesList and emptyText are found, because loadFavorites sets their
     * visibility.
     */
    public void setupList() {
        loadFavorites();
        Log.e("categories", "" + favorites.size());
        adapter = new ImageGridAdapter(FavImageActivity.this, favorites, (view, pos, assetPath) -> onItemClicked(view, pos, assetPath));
        favoritesList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads when the user comes back to this screen, so favorites changed elsewhere appear;
        // the check skips the reload if no adapter exists yet.
        if(adapter!=null){
            loadFavorites();
            adapter.setItems(favorites);
        }
    }
}
