package app.core.widget;

import android.view.View;

/**
 * A refreshable list or grid whose setEmptyView goes to the pull-to-refresh wrapper, and which
 * keeps its own implementation under setEmptyViewInternal for the wrapper to call.
 */
public interface EmptyViewAware {

    /**
     * The wrapper calls this from its own setEmptyView, so it must not route back there.
     */
    void setEmptyViewInternal(View emptyView);

    void setEmptyView(View emptyView);
}
