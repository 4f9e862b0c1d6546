package app.common.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.gartetor.xjwwezzqtsg.R;

/**
 * The launch screen: shows the logo and, before the subclass goes on, lets it prepare its data.
 */
public abstract class BaseLogoActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after content is added
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.logo);
		initData();
	}

	public abstract void initData();
}
