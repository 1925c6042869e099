/*
 * A vertical container with a hidden header tip, the subclass's scrollable view filling the
 * remaining height, and a hidden footer tip. A vertical drag is taken from the child once it
 * passes the touch slop while the child is at its top (pull down) or its bottom (pull up).
 * Releasing beyond the pull distance starts a refresh and calls the matching listener method.
 * While refreshing, all touches go to the child until onRefreshComplete resets the tips and the
 * state.
 */
package com.selritra.raiders.ui.view.fresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.utility.Util;

/**
 * 下拉刷新、上拉加载的容器：顶部提示 + 可刷新的View + 底部提示
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	private static final String TAG = "PullToRefreshBase";
	/**
	 * Minimum drag in dp; converted to pixels once in the constructor.
	 */
	private static final int PULL_DISTANCE_DP = 60;

	private T mRefreshableView;
	private TextView mHeader;
	private TextView mFooter;
	private OnRefreshListener2<T> mOnRefreshListener;

	private int mTouchSlop;
	private int mPullDistance;
	private float mInitialMotionY;
	/**
	 * Shared by onInterceptTouchEvent and onTouchEvent, so a drag claimed in one carries over to
	 * the other.
	 */
	private boolean mIsBeingDragged = false;
	/**
	 * Direction chosen by checkDrag when the drag starts, then read on release.
	 */
	private boolean mPullDown = true;
	/**
	 * Set by setRefreshing and cleared only by onRefreshComplete; while it is true, both touch
	 * methods return false.
	 */
	private boolean mIsRefreshing = false;

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = Util.getPx(context, PULL_DISTANCE_DP);

		mHeader = createTipView(context, "下拉刷新");
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mRefreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 lets the scrollable view take whatever space the tips leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mFooter = createTipView(context, "正在加载...");
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView createTipView(Context context, String text) {
		TextView tip = new TextView(context);
		int padding = Util.getPx(context, 10);
		tip.setPadding(0, padding, 0, padding);
		tip.setGravity(Gravity.CENTER);
		tip.setTextColor(0xff999999);
		tip.setText(text);
		tip.setVisibility(View.GONE);
		return tip;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 是否已滚动到顶部，可以下拉刷新
	 */
	protected abstract boolean isReadyForPullDown();

	/**
	 * 是否已滚动到底部，可以上拉加载
	 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * 开始刷新：pullDown 为 true 时下拉刷新，否则上拉加载
	 */
	public void setRefreshing(boolean pullDown) {
		MyLog.d(TAG, "setRefreshing:" + pullDown);
		// Can also be called directly. The listener runs synchronously, and the caller must call
		// onRefreshComplete when loading ends, or touches stay ignored.
		mIsRefreshing = true;
		if (pullDown) {
			mHeader.setText("正在刷新...");
			mHeader.setVisibility(View.VISIBLE);
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onPullDownToRefresh(this);
			}
		} else {
			mFooter.setVisibility(View.VISIBLE);
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	public void onRefreshComplete() {
		mIsRefreshing = false;
		mHeader.setVisibility(View.GONE);
		// Restores the header's idle text for the next pull.
		mHeader.setText("下拉刷新");
		mFooter.setVisibility(View.GONE);
	}

	/**
	 * 判断是否开始拖动
	 */
	private void checkDrag(float y) {
		// Example with a slop of 8 px and a start at y=100: a move to 110 gives dy=10>8, which
		// claims a pull down if the child is at its top. A move to 90 gives dy=-10, which claims a
		// pull up if it is at its bottom. The header shows as soon as a pull down starts; the
		// footer shows only when a refresh begins.
		float dy = y - mInitialMotionY;
		if (dy > mTouchSlop && isReadyForPullDown()) {
			mIsBeingDragged = true;
			mPullDown = true;
			mHeader.setVisibility(View.VISIBLE);
		} else if (dy < -mTouchSlop && isReadyForPullUp()) {
			mIsBeingDragged = true;
			mPullDown = false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing, the child receives every event.
		if (mIsRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// DOWN only records the start, so a tap still reaches the child.
			mInitialMotionY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkDrag(ev.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		// Returning true diverts the rest of the gesture to this view's onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mIsRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotionY = ev.getY();
			mIsBeingDragged = false;
			// When the child does not consume DOWN, this view claims the gesture only if the child
			// is at an edge.
			return isReadyForPullDown() || isReadyForPullUp();
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkDrag(ev.getY());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				// A cancel counts as zero distance, so a cancelled gesture never starts a refresh.
				float dy = ev.getAction() == MotionEvent.ACTION_CANCEL ? 0 : ev.getY() - mInitialMotionY;
				// Example: if mPullDistance is 120 px, releasing 130 px below the start refreshes
				// downward, while releasing 100 px below just hides the header.
				if (mPullDown && dy > mPullDistance) {
					setRefreshing(true);
				} else if (!mPullDown && -dy > mPullDistance) {
					setRefreshing(false);
				} else {
					// Short pulls hide the header that checkDrag showed; the footer was never
					// shown for an unfinished pull up.
					mHeader.setVisibility(View.GONE);
				}
			}
			return true;
		}
		return false;
	}
}
