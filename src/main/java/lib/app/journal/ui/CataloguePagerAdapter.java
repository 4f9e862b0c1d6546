/*
 * A PagerAdapter over views built beforehand: instantiateItem adds the view at a position to the
 * container and returns that same view as its key, isViewFromObject compares by identity, and
 * destroyItem removes it again.
 */
package lib.app.journal.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/** The pages of a journal year's issue grid, one view each. */
public class CataloguePagerAdapter extends PagerAdapter {
    /**
     * Page count is pages.size(); each index maps to one view, reused whenever the pager brings
     * that page back.
     */
    public ArrayList<View> pages;

    public CataloguePagerAdapter(ArrayList<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
