package app.main.media.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartetor.xjwwezzqtsg.R;

/**
 * A media browser in three pages (a list, what one entry holds, the player), in a pager below a
 * header of getHeaderHeight() pixels. A page moves the browser on with showPage, handing the
 * next page the entry picked. The layout (getLayoutResId) holds the pager as R.id.pager.
 */
public abstract class BaseFragment extends Fragment implements ViewPager.OnPageChangeListener {
	/**
	 * Positions: 0 the list, 1 the entry's contents, 2 the player; the pages call showPage with 1
	 * and 2.
	 */
	public static final int PAGE_COUNT = 3;

	/** A page that shows the entry the previous page picked. */
	public interface Page {
		void show(Object item);
	}

	protected LockableViewPager viewPager;
	public FragmentAdapter<Object> adapter;

	public abstract FragmentAdapter<Object> createAdapter(Fragment fragment);

	public abstract int getDefaultTab();

	public abstract int getHeaderHeight();

	public abstract int getLayoutResId();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(getLayoutResId(), container, false);
		viewPager = (LockableViewPager) root.findViewById(R.id.pager);
		// Top padding of the header's height keeps every page below the header.
		viewPager.setPadding(0, getHeaderHeight(), 0, 0);
		// Pages reach this browser through getParentFragment(), so the adapter must add them with
		// this fragment's child FragmentManager.
		adapter = createAdapter(this);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(this);
		viewPager.setCurrentItem(getDefaultTab());
		return root;
	}

	/** Hands item to the page at position and turns to it. */
	public void showPage(int position, Object item) {
		// Null until the pager has made that page; a null page fails the instanceof below and gets
		// no item, though the pager still turns.
		Fragment page = adapter.pages.get(position);
		if (page instanceof Page) {
			((Page) page).show(item);
		}
		// The page is filled before it is turned to, so it never appears showing the previous
		// entry.
		viewPager.setCurrentItem(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/** The pages, remembered by position as the pager makes them. */
	public abstract static class FragmentAdapter<T> extends FragmentPagerAdapter {
		public final SparseArray<Fragment> pages = new SparseArray<Fragment>();

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment page = (Fragment) super.instantiateItem(container, position);
			// Also runs when the pager reattaches a page it already had, as after recreation, so
			// the map holds the live instance.
			pages.put(position, page);
			return page;
		}

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}
	}
}
