package common.core.loading;

import lib.core.ui.BaseActivity;

import android.content.Intent;
import android.os.Bundle;

import com.gartetor.xjwwezzqtsg.R;

/**
 * A screen that only shows it is loading while its subclass's loadInBackground works on a
 * worker thread, and closes once that has returned (the subclass opens what comes next and sets
 * the result).
 */
public abstract class BaseLoadingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This only shows the loading layout; nothing loads until startLoading is called.
        setContentView(R.layout.loading_path);
    }

    public void startLoading() {
        new Thread() {
            @Override
            public void run() {
                // Runs on the worker thread; the screen closes only after this returns.
                loadInBackground(getIntent());
                // finish has to run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }.start();
    }

    /** The work, on the worker thread; the value is not used. */
    public abstract int loadInBackground(Intent data);
}
