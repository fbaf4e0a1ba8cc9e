/*
 * Pages through image files in a ViewPager, showing one full-screen image per path.
 * instantiateItem inflates a page, decodes that page's file into it, adds the page to the
 * container and returns the page view as its key. isViewFromObject compares views by identity, and
 * destroyItem removes that same view.
 */
package app.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixvadex.coloring_dragon.R;

import java.util.List;

public class FullscreenPagerAdapter
        extends PagerAdapter {

    List<String> paths;

    Context context;
    /**
     * Overwritten by each instantiateItem, so it only refers to the ImageView of the page created
     * most recently.
     */
    ImageView pageImage;

    public FullscreenPagerAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object object) {
        viewGroup.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.paths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        View page = LayoutInflater.from(this.context).inflate(R.layout.item_fullscreen_image, viewGroup, false);
        this.pageImage = page.findViewById(R.id.img_full_screen);
        this.pageImage.setImageBitmap(BitmapFactory.decodeFile(this.paths.get(i)));
        viewGroup.addView(page);
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // The key returned by instantiateItem is the page view itself, so an identity check is
        // enough to match it.
        return view == obj;
    }
}
