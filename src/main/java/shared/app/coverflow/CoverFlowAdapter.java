package shared.app.coverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gartetor.coverFlow.FancyCoverFlow;

/**
 * Adapter of a FancyCoverFlow: subclasses make each item's view, and this wraps it in a
 * CoverFlowItemView (reusing the wrapper and handing the old item back for reuse) that carries
 * the cover flow's reflection settings.
 */
public abstract class CoverFlowAdapter extends BaseAdapter {

    @Override
    public final View getView(int position, View reusableView, ViewGroup parent) {
        FancyCoverFlow coverFlow = (FancyCoverFlow) parent;
        CoverFlowItemView itemView;
        View item = null;
        if (reusableView != null) {
            // A reusable view is always a wrapper this method returned earlier.
            itemView = (CoverFlowItemView) reusableView;
            item = itemView.getChildAt(0);
            // The old item is detached before it is passed on, because a view can have only one
            // parent and it is added again below.
            itemView.removeAllViews();
        } else {
            itemView = new CoverFlowItemView(parent.getContext());
        }
        item = getCoverFlowItem(position, item, parent);
        itemView.addView(item);
        // The wrapper takes the item's layout params, so the cover flow sizes it as the item
        // asked.
        if (item.getLayoutParams() != null) {
            itemView.setLayoutParams(item.getLayoutParams());
        }
        // Copied on every call so a change to the cover flow's settings reaches reused wrappers.
        itemView.setReflectionEnabled(coverFlow.isReflectionEnabled());
        itemView.setReflectionRatio(coverFlow.getReflectionRatio());
        itemView.setReflectionGap(coverFlow.getReflectionGap());
        return itemView;
    }

    public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
