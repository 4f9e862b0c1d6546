/*
 * Hosts the bookstore home screen, with a recommendation list, a book list and an OPDS library
 * browser each in its own fragment, and implements the listener interfaces of all three. Item
 * clicks from the lists are routed by item type to a book detail screen or a series search screen.
 * A shared loading view stays up until both the recommendation and the book list report loaded,
 * and onLoadingChanged can show or hide it with its own tip. A service is bound through
 * ActivityHelper in onCreate and unbound in onDestroy. The back key first walks back inside the
 * OPDS fragment.
 */
package com.gartetor.bookstore.ui;

import common.core.helper.ActivityHelper;
import app.common.activity.BaseActivity2;
import common.lib.bookstore.BookStoreUrls;
import common.lib.bookstore.model.BookItem;
import common.lib.bookstore.model.SeriesInfo;
import common.lib.bookstore.model.SeriesItem;
import common.lib.bookstore.ui.BookListFragment;
import common.lib.bookstore.ui.OpdsLibraryFragment;
import common.lib.bookstore.ui.RecommendFragment;

import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.upload.entity.UploadFileInfo;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.BookInfo;

public class BookStoreActivity extends BaseActivity2 implements View.OnClickListener, BookListFragment.Listener, RecommendFragment.Listener, OpdsLibraryFragment.Listener{
	
	public TextView titleView = null;
	public ImageView backButton = null;
	public ImageView uploadButton;
	
	public Context context = this;
	
	public View loadingView;
	public TextView loadingText;
	
	public BinderConnection serviceConnection;

	/**
	 * Set by onRecommendLoaded and onBookListLoaded. The loading view hides only once both are
	 * true, whichever callback arrives second, and onCreate resets both.
	 */
	public boolean recommendReady;
	public boolean bookListReady;

	public OpdsLibraryFragment opdsLibraryFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_store);
		
		initViews();

		recommendReady = false;
		bookListReady = false;

		// The connection is kept in a field so onDestroy can unbind the same object; on connect,
		// BinderConnection hands the received binder to ActivityHelper.
		serviceConnection = new BinderConnection();
        ActivityHelper.getInstance().bindService(this, serviceConnection);

		// On recreation the fragment manager restores the three fragments, so they are added only
		// the first time; otherwise each list would show twice.
		if (savedInstanceState == null) {
			initRecommendFragment();
			initBookListFragment();
			initOpdsLibraryFragment();
		} else {
			// After recreation only the OPDS fragment reference is needed, for back handling, so
			// it is looked up again by its container id.
			opdsLibraryFragment = (OpdsLibraryFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_opdsLibrary);
		}
	}

	public final void initRecommendFragment() {
		RecommendFragment fragment = RecommendFragment.newInstance();
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_recoment, fragment).commit();
	}

	public final void initBookListFragment() {
		BookListFragment fragment = BookListFragment.newInstance();
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_bookList, fragment).commit();
	}

	public final void initOpdsLibraryFragment() {
		opdsLibraryFragment = OpdsLibraryFragment.newInstance();
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_opdsLibrary, opdsLibraryFragment).commit();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	public final void initViews()
	{
		backButton=(ImageView)findViewById(R.id.btnBack);
		uploadButton=(ImageView)findViewById(R.id.btnUpload);
		titleView=(TextView)findViewById(R.id.title);
		titleView.setText(R.string.shucheng);
		uploadButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		
		loadingView = findViewById(R.id.pbContentWait);
		loadingText = (TextView) findViewById(R.id.tvLoading);
		loadingText.setText(R.string.loading_data_please_wait);
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btnBack) {
			finish();
			overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
		} else if (viewId == R.id.btnUpload) {
			// The request code 992 goes to checkLogin. The upload screen is started only when
			// checkLogin returns false, with the upload type set to book.
			int reqCode = 992;
			if (!ActivityHelper.getInstance().checkLogin(this, reqCode)) {
				Intent intent = new Intent();
				intent.putExtra("uploadType", UploadFileInfo.UPLOAD_TYPE_BOOK);
				ActivityHelper.getInstance().startUpload(this, intent);
			}
		}
	}
	
	/**
	 * Both onItemClick and onItemSelected end here. A BookInfo opens the detail screen and a
	 * SeriesItem opens the series search. Null and any other BookItem subtype are ignored.
	 */
	public void dispatchItemClick(BookItem bookItem) {
		if (bookItem == null) {
			return;
		} 
		if (bookItem instanceof BookInfo) {
			openBookDetail((BookInfo)bookItem);
		} else if (bookItem instanceof SeriesItem) {
			openSeriesResult((SeriesItem) bookItem);
		}
	}

	/**
	 * Uses BookStoreUrls.getSearchPath, whereas onSeriesClick uses getOpdsSearchPath for a
	 * SeriesInfo; both pass the title and series id as extras.
	 */
	public final void openSeriesResult(SeriesItem seriesItem) {
		Intent searchIntent = new Intent(context, SearchOpdsResultActivity.class);
		searchIntent.putExtra("searchPath", BookStoreUrls.getSearchPath());
		searchIntent.putExtra("title", seriesItem.getTitle());
		searchIntent.putExtra("seriesId", seriesItem.id);
		startActivity(searchIntent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}

	public final void openBookDetail(BookInfo bookInfo) {
		Intent intent = new Intent(context, OpdsBookDetailActivity.class);
		// The book travels as a Parcelable extra under OpdsBookDetailActivity.BOOK_INFO_KEY,
		// written by BookInfo.writeToParcel, alongside a fixed type of 4.
		intent.putExtra("type", 4);
		intent.putExtra(OpdsBookDetailActivity.BOOK_INFO_KEY, bookInfo);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}
	

	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public void onDestroy() {
        // Unbinds before super.onDestroy and clears the field, so the null check keeps a second
        // call from unbinding again.
        if (serviceConnection != null) {
            ActivityHelper.getInstance().unbindService(this, serviceConnection);
            serviceConnection = null;
        }
		super.onDestroy();
		
	}
	
	class BinderConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			ActivityHelper.getInstance().attachBinder(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};

	/**
	 * While the OPDS fragment reports it can go back, the back key navigates inside it instead of
	 * leaving. Otherwise the activity finishes with the slide-out animation before the default
	 * back handling runs.
	 */
	@Override
	public void onBackPressed() {
		if (opdsLibraryFragment != null && opdsLibraryFragment.canGoBack()) {
			opdsLibraryFragment.goBack();
		} else {
			finish();
			overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
			super.onBackPressed();
		}
	}

	@Override
	public void onRecommendLoaded() {
		recommendReady = true;
		if (bookListReady) {
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBookListLoaded() {
		bookListReady = true;
		if (recommendReady) {
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike the two loaded callbacks, this shows or hides the loading view at once, regardless of
	 * recommendReady and bookListReady. bringToFront raises the view above its siblings.
	 */
	@Override
	public void onLoadingChanged(boolean show, String loadingTip) {
		if (show) {
			loadingText.setText(loadingTip);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.bringToFront();
		} else {
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * A null seriesInfo is ignored.
	 */
	@Override
	public void onSeriesClick(SeriesInfo seriesInfo) {
        if (seriesInfo != null) {
            Intent searchIntent = new Intent(context, SearchOpdsResultActivity.class);
            searchIntent.putExtra("searchPath", BookStoreUrls.getOpdsSearchPath());
            searchIntent.putExtra("title", seriesInfo.title);
            searchIntent.putExtra("seriesId", seriesInfo.seriesId);
            startActivity(searchIntent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
        }
	}

	@Override
	public void onItemClick(BookItem bookItem) {
		dispatchItemClick(bookItem);
	}

	@Override
	public void onItemSelected(BookItem bookItem) {
		dispatchItemClick(bookItem);
	}

}
