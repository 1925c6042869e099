/*
 * A horizontal bar of equal-width items. Tapping an item or calling setSelect marks only the item
 * at that position as selected and reports the index to the listener.
 */
package com.selritra.raiders.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.selritra.raiders.log.MyLog;

import java.util.ArrayList;

/**
 * 底部导航栏：横向等分的选项
 */
public class BottomNavigation extends LinearLayout {

	private static final String TAG = "BottomNavigation";

	private ArrayList<View> mItems = new ArrayList<View>();
	private OnBottomClickListener mOnBottomClickListener;

	public interface OnBottomClickListener {
		void onBottomClick(int item);
	}

	public BottomNavigation(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * The index comes from the caller. setSelect compares it with the position in mItems, so the
	 * two match only when items are added with indexes 0, 1, 2 in order.
	 */
	public void addItem(View view, final int index) {
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setSelect(index);
			}
		});
		// Width 0 with weight 1 gives every item an equal share of the row.
		addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mItems.add(view);
	}

	/**
	 * 选中第 index 项并通知监听者
	 */
	public void setSelect(int index) {
		MyLog.d(TAG, "setSelect:" + index);
		for (int i = 0; i < mItems.size(); i++) {
			mItems.get(i).setSelected(i == index);
		}
		// The listener is called even when the index was already selected.
		if (mOnBottomClickListener != null) {
			mOnBottomClickListener.onBottomClick(index);
		}
	}

	public void setOnBottomClickListener(OnBottomClickListener listener) {
		mOnBottomClickListener = listener;
	}
}
