/*
 * A PullToRefreshBase around a plain ListView. It counts as at the top when the first row is
 * position 0 and sits no higher than the top padding, and as at the bottom when the last item is
 * visible.
 */
package com.selritra.raiders.ui.view.fresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The attrs are not passed on, so XML attributes do not reach the ListView.
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		// With no rows laid out, the list counts as at the top, so an empty list can still be
		// pulled down.
		if (listView.getChildCount() == 0) {
			return true;
		}
		View first = listView.getChildAt(0);
		return listView.getFirstVisiblePosition() == 0 && first.getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView listView = getRefreshableView();
		int count = listView.getCount();
		// An empty adapter is never ready for pull up. Example: with 20 items and last visible
		// position 19, the list is ready.
		return count > 0 && listView.getLastVisiblePosition() >= count - 1;
	}
}
