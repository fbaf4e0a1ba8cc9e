/*
 * Hosts a tabbed ViewPager under a toolbar whose back button, like the system back key, starts
 * HomePage. TabsAdapter supplies the pages and their titles, and the tab strip builds its tabs
 * from that adapter through setupWithViewPager. getCount reports one page, so the pager asks
 * getItem and getPageTitle only for position 0, which is a ColoringFragment titled with the
 * coloring string.
 */
package com.ixvadex.coloring_dragon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import fragments.ColoringFragment;
import fragments.MyCreationsFragment;

import com.google.android.material.tabs.TabLayout;

import utils.ViewUtils;

public class GalleryActivity extends AppCompatActivity {
    ViewPager viewPager;
    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_fragment);
        initViews();
    }
    private void initViews() {
        viewPager =findViewById(R.id.viewPager);
        tabLayout =findViewById(R.id.tab);
        // Fixed mode with fill gravity spreads the tabs evenly across the full width.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        final PagerAdapter adapter = new TabsAdapter(getSupportFragmentManager(),
                getApplicationContext());
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Runs after setAdapter because the tab layout takes its tab count and titles from the
        // pager's adapter.
        tabLayout.setupWithViewPager(viewPager);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setTitle("");
        ImageView backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this::onBackClicked);

        ViewUtils.addClickEffect(backButton);
    }
    private void onBackClicked(View view) {
        goHome();
    }

    public void goHome() {
        Intent homeIntent = new Intent(this, HomePage.class);
        startActivity(homeIntent);
    }

    @Override
    public void onBackPressed() {
        goHome();
    }

    /**
     * FragmentPagerAdapter calls getItem to create the fragment for a page; positions at or beyond
     * getCount are not requested.
     */
    public class TabsAdapter extends FragmentPagerAdapter {
        TabsAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new ColoringFragment();

                case 1:
                    return new MyCreationsFragment();

                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.coloring);


                default:
                    return null;
            }
        }

        Context context;
    }
}
