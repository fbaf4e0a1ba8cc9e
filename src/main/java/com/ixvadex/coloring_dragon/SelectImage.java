/*
 * Lists the coloring images from FavoriteStore in a two-column grid and opens the chosen one for
 * coloring after an ad. A tap records a one-based selectedId and shows the image dialog; on
 * confirm, AdManager shows an ad and its onFinished callback starts ColoringActivity with that id
 * and the item's path. The span lookup lets the adapter mix single-cell items with rows that span
 * the full width.
 */
package com.ixvadex.coloring_dragon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ImageGridAdapter;
import app.dialogs.ColoringDialogs;
import app.dialogs.ConfirmListener;

import com.ixvadex.coloring_dragon.application.AdManager;

import database.FavoriteStore;
import models.ImageItem;
import utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectImage extends AppCompatActivity implements ConfirmListener {

    RecyclerView imageList;
    List<ImageItem> imageItems;
    ProgressDialog progressDialog;
    ImageGridAdapter adapter;
    /**
     * One-based: position 0 gives 1, and imageItems is read back at selectedId - 1, so both refer
     * to the same item.
     */
    int selectedId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        initViews();
    }
    private void initViews() {
        imageItems = new ArrayList<>();
        progressDialog = new ProgressDialog(SelectImage.this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setTitle("");
        ImageView backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this::onBackClicked);
        // AdManager is set up here, before any onConfirm can call showAd.
        AdManager.init(this);

        ViewUtils.addClickEffect(backButton);
        imageList = findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(SelectImage.this, 2);
        // adapter is read only when layout asks for span sizes, which happens after loadImages
        // below has assigned it.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 0 takes one column, view type 1 the whole row
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        return layoutManager.getSpanCount();
                    default:
                        return -1;
                }
            }
        });

        imageList.setLayoutManager(layoutManager);
        loadImages();
    }
    private void onBackClicked(View view) {
        goHome();
    }
    private void onItemClicked(View view, int position, String assetPath) {
        // For example, tapping the third cell, position 2, gives selectedId 3, which is shown in
        // the dialog and later sent as ref_id.
        selectedId = position + 1;
        ColoringDialogs.showImageDialog(selectedId,this, assetPath, this);
    }
    public void goHome() {
        Intent homeIntent = new Intent(this, HomePage.class);
        startActivity(homeIntent);
    }

    @Override
    public void onConfirm() {
        // A null or empty path shows a toast. Otherwise openWithImage runs only from
        // onFinished, so opening depends on AdManager calling that listener.
        if(!TextUtils.isEmpty(imageItems.get((selectedId-1)).path)) {
            AdManager.showAd(SelectImage.this, new AdManager.AdListener() {
                @Override
                public void onFinished() {
                    openWithImage(ColoringActivity.class);
                }
            });
        }
        else
        {
            Toast.makeText(SelectImage.this, getString(R.string.img_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onBackPressed() {
        goHome();
    }
    public void openWithImage(Class activity) {
        Intent intent = new Intent(this, activity);
        // ref_id carries the one-based id, while the path comes from the zero-based list index
        // selectedId - 1.
        intent.putExtra("ref_id", selectedId);
        intent.putExtra("imagePath",imageItems.get((selectedId-1)).path);
        startActivity(intent);
    }
    public void loadImages() {
        FavoriteStore favoriteStore = FavoriteStore.getInstance(SelectImage.this);
        favoriteStore.open();
        // The list field is replaced by the store's result, and the new adapter below is bound to
        // that same list.
        imageItems = favoriteStore.getImages();
        favoriteStore.close();
        adapter = new ImageGridAdapter(this, imageItems, (view, pos, assetPath) -> onItemClicked(view, pos, assetPath));
        imageList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
