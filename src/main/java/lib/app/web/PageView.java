package lib.app.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the web viewers, which step back through its history by these names.
 */
public class PageView extends WebView {

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Aliases of WebView's canGoBack and goBack for the viewers that use these names.
     */
    public boolean canNavigateBack() {
        return canGoBack();
    }

    public void navigateBack() {
        goBack();
    }
}
