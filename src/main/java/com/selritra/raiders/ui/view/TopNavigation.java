/*
 * A horizontal row of equal-width text tabs, with optional thin divider lines between them. A
 * click reports the tab's caller-given index. Highlighting is separate: setSelectTextView colors
 * the tab at that list position with the theme color and every other tab with the normal color.
 */
package com.selritra.raiders.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.raiders.utility.Util;

import java.util.ArrayList;

import nxys.caredsp.com.R;

/**
 * 顶部导航：横向的文字标签，之间可加分割线
 */
public class TopNavigation extends LinearLayout {

	private ArrayList<TextView> mTextViews = new ArrayList<TextView>();
	private OnTopNaviClickListener mOnTopNaviClickListener;

	public interface OnTopNaviClickListener {
		void onTopNaviClick(int index);
	}

	public TopNavigation(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void addTextView(TextView textView, final int index) {
		// Each tab is centered, gets 10 dp of vertical padding and starts in the normal color.
		int padding = Util.getPx(getContext(), 10);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, padding, 0, padding);
		textView.setTextColor(getResources().getColor(R.color.navi_normal_text));
		textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnTopNaviClickListener != null) {
					mOnTopNaviClickListener.onTopNaviClick(index);
				}
			}
		});
		// Dividers are not added to mTextViews, so the positions used by setSelectTextView count
		// only tabs.
		addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mTextViews.add(textView);
	}

	public void addSplitLine() {
		View line = new View(getContext());
		line.setBackgroundColor(0xffdddddd);
		// One pixel wide and full height, minus the 10 dp top and bottom margins set below.
		LayoutParams params = new LayoutParams(1, LayoutParams.MATCH_PARENT);
		params.topMargin = Util.getPx(getContext(), 10);
		params.bottomMargin = params.topMargin;
		addView(line, params);
	}

	/**
	 * Does not call the listener, and a click does not change the colors by itself.
	 */
	public void setSelectTextView(int index) {
		for (int i = 0; i < mTextViews.size(); i++) {
			int color = i == index ? R.color.app_theme_color : R.color.navi_normal_text;
			mTextViews.get(i).setTextColor(getResources().getColor(color));
		}
	}

	public void setOnTopNaviClickListener(OnTopNaviClickListener listener) {
		mOnTopNaviClickListener = listener;
	}
}
