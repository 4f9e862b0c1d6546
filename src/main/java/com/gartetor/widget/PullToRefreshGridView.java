/*
 * Plugs a GridView into PullToRefreshBase as the view that scrolls and refreshes. The inner grid
 * redirects setEmptyView to the outer wrapper and offers setEmptyViewInternal to reach GridView's
 * own handling. It also exposes its context menu info publicly.
 */
package com.gartetor.widget;

import app.core.widget.EmptyViewAware;
import app.core.widget.PullToRefreshBase;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.GridView;

import com.gartetor.core.R;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, int mode) {
		super(context, mode);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gv = new EmptyAwareGridView(context, attrs);
		// Gives the created grid the fixed id gridview.
		gv.setId(R.id.gridview);
		return gv;
	}

	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		// The cast relies on getRefreshableView returning the grid built by createRefreshableView.
		return ((EmptyAwareGridView) getRefreshableView()).getContextMenuInfo();
	}

	class EmptyAwareGridView extends GridView implements EmptyViewAware {

		public EmptyAwareGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}

		@Override
		public ContextMenu.ContextMenuInfo getContextMenuInfo() {
			return super.getContextMenuInfo();
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshGridView.this.setEmptyView(emptyView);
		}
	}
}
