/*
 * Hosts a video screen: a title bar whose left button closes the activity, and a VideoFragment
 * that pages three child fragments in a pager with swiping locked. VideoFragment reports each
 * selected page back to the activity through OnPageSelectedListener, and the activity shows the
 * toggle button only on page 2. Tapping the toggle flips innerMode, updates the button label, and
 * passes the mode to the PlayerController held by the pager adapter.
 */
package com.gartetor.ui;

import app.common.activity.BaseActivity2;
import app.main.VideoConstants;
import app.main.media.base.BaseFragment;
import app.main.media.player.PlayerController;
import app.main.media.list.FragmentFactory;
import app.main.media.list.ResourceFragmentFactory;
import app.main.ui.OnPageSelectedListener;
import lib.core.util.Logger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gartetor.xjwwezzqtsg.R;

public class TittleVideoActivity extends BaseActivity2 implements View.OnClickListener, OnPageSelectedListener  {
	public static final String TAG = TittleVideoActivity.class.getSimpleName();
	
	public TextView titleView;
    
    public VideoFragment videoFragment;
    public Button toggleButton;
    /**
     * Starts false and is flipped on each tap of the toggle.
     */
    public boolean innerMode;
    

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_titled_video);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("微视频");

		Button leftBtn = (Button) findViewById(R.id.btn_left);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		
		// Its visibility is set by updateButtonVisibility for each selected page.
		toggleButton = (Button) findViewById(R.id.btn_done);
		toggleButton.setOnClickListener(this);
		
	    FragmentManager fragmentManager = getSupportFragmentManager();
        // install reuses a fragment already in the manager under TAG.
        videoFragment = VideoFragment.install(fragmentManager, R.id.container);
		
		Logger.debug(TAG, "onCreate");
	}

	@Override
	public void onDestroy() {
		if (videoFragment != null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.remove(videoFragment);
			
		}
		
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_left) {
			 finish();
		} else if (id == R.id.btn_done) {
			// The toggle flips the flag first, then the label, then the player.
			innerMode = !innerMode;
			if (innerMode) {
				toggleButton.setText(R.string.inner_mode);
			} else { 
				toggleButton.setText(R.string.outer_mode);
			}
			// Passes the new mode to the PlayerController that the adapter created for page 2.
			videoFragment.setVideoMode(innerMode);
		}
	}



	/**
	 * Pager fragment that builds the three pages through VideoPagerAdapter and reports page
	 * changes to a host that implements OnPageSelectedListener.
	 */
	public static class VideoFragment extends BaseFragment {
		/**
		 * Serves as both the fragment-manager tag that install searches for and the log tag.
		 */
		public static final String TAG = "a";
		public OnPageSelectedListener pageListener;
		public VideoPagerAdapter pagerAdapter;
		
		
		public void setVideoMode(boolean innerMode) {
			pagerAdapter.getController().setPlayMode(innerMode);
		}


	   /**
	    * Keeps a reference to the PlayerController page so the activity can change its play mode.
	    */
	   class VideoPagerAdapter extends FragmentAdapter<Object> {
		    public PlayerController controller;

			public VideoPagerAdapter(FragmentManager fm) {
				super(fm);
			}
			
	        /**
	         * Overridden with no body, so nothing is done when a page leaves the pager's range.
	         */
	        @Override
	        public void destroyItem(ViewGroup container, int position, Object object) {
	    	}
	        
			@Override
			public Fragment getItem(int position) {
				// Position 0 gives the FragmentFactory page and 1 a resource list of
				// VideoConstants.RESOURCE_TYPE; any other position gives a new PlayerController,
				// stored in controller and replacing any earlier one.
				if (position == 0) {
				    return FragmentFactory.newInstance();
				} else if (position == 1) {
					return ResourceFragmentFactory.newInstance(VideoConstants.RESOURCE_TYPE);
				} else {
				    controller = (PlayerController) PlayerController.newInstance(2);
					return controller;
				}
			}
			
			public PlayerController getController() {
				return controller;
			}

		}
		
		

		@Override
		public void onActivityCreated(Bundle saveInstanceState) {
			super.onActivityCreated(saveInstanceState);
			// Locks swiping on the pager and makes it consume touches while locked.
			viewPager.setSwipeLocked(true);	
			viewPager.setConsumeTouchesWhenLocked(true);
			Logger.debug(TAG, "onActivityCreated");
		}

		
		/**
		 * Reuses the fragment found under TAG (committed with replace) or adds a new one; either
		 * way the instance is returned so the activity can hold it.
		 */
		public static VideoFragment install(FragmentManager fragmentManager, int id) {
			VideoFragment fragment = (VideoFragment) 
				fragmentManager.findFragmentByTag(TAG);
			if (fragment == null) {
				fragment = new VideoFragment();
				Logger.debug(TAG, "onCreate new TittleVideoFragment");
				fragmentManager.beginTransaction().add(id, fragment, TAG).commit();
			} else {
				Logger.debug(TAG, "onCreate replaces TittleVideoFragment");
				fragmentManager.beginTransaction().replace(id, fragment, TAG).commit();
			}
			return fragment;
		}

		@Override
		public FragmentAdapter<Object> createAdapter(Fragment fragment) {
			// Uses the child fragment manager, so the pages are nested under this fragment.
			pagerAdapter = new VideoPagerAdapter(fragment.getChildFragmentManager()); 
			return pagerAdapter;
		}

		@Override
		public int getDefaultTab() {
			return 0;
		}

		@Override
		public int getHeaderHeight() {
			return 0;
		}

		@Override
		public int getLayoutResId() {
			return R.layout.fragment_lang_settings;
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// The listener is kept only when the host implements the interface, as
			// TittleVideoActivity does.
			if (activity instanceof OnPageSelectedListener) {
				pageListener = (OnPageSelectedListener) activity;
			}
			Logger.debug(TAG, "onAttach");
		}

		
		@Override
		public void onResume() {
			super.onResume();
			Logger.debug(TAG, "onResume");
		}

		@Override
		public void onPause() {
			super.onPause();
			Logger.debug(TAG, "onPause");
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			Logger.debug(TAG, "onDestroy");
		}
		

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			super.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int position) {
			// Forwards the selected index; the host shows the toggle only for index 2.
			super.onPageSelected(position);
			if (pageListener != null) {
				pageListener.updateButtonVisibility(position);
			}
		}
    }
		
	@Override
	public void finish() {
		super.finish();
		// Because finish is overridden, every close path, including btn_left, plays the slide
		// animation.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}


	@Override
	public void updateButtonVisibility(int position) {
		// Position 2 makes the toggle VISIBLE; positions 0 and 1 hide it with GONE.
		int visibility = (position == 2)? View.VISIBLE: View.GONE;
		toggleButton.setVisibility(visibility);
	}
	
}
