/*
 * Wraps a subclass's content in a FrameLayout with a notice overlay stacked on top. It implements
 * BgNoticeable, so a task can show a loading or error message over the content. Tapping the
 * overlay hides it and calls onRefresh, but only when the most recent showNotice call allowed
 * refreshing.
 */
package com.selritra.raiders.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.ui.task.BgNoticeable;

import nxys.caredsp.com.R;

/**
 * 带背景提示的Fragment：子类实现 getContentView() 提供内容
 */
public abstract class NoticeFragment extends BaseFragment implements BgNoticeable {

	private static final String TAG = "NoticeFragment";

	private View mNoticeView;
	private TextView mNoticeText;
	private ImageView mNoticeImage;
	/**
	 * Rewritten by every showNotice call; it decides whether a tap on the overlay triggers a
	 * refresh.
	 */
	private boolean mCanRefresh = false;

	protected abstract View getContentView();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		mNoticeView = inflater.inflate(R.layout.view_notice, root, false);
		mNoticeText = (TextView) mNoticeView.findViewById(R.id.vn_tv_text);
		mNoticeImage = (ImageView) mNoticeView.findViewById(R.id.vn_iv_image);
		mNoticeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCanRefresh) {
					hideNotice();
					onRefresh();
				}
			}
		});
		// When the subclass returns null, the root holds only the overlay.
		View content = getContentView();
		if (content != null) {
			root.addView(content, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Added after the content so the overlay draws above it and can catch taps.
		root.addView(mNoticeView);
		return root;
	}

	@Override
	public void showNotice(String msg) {
		// Passing -1 means no image and no tap-to-refresh.
		showNotice(msg, -1, false);
	}

	@Override
	public void showNotice(String msg, int imageRes, boolean canRefresh) {
		// Before onCreateView has run the views do not exist, so the call is ignored.
		if (mNoticeView == null) {
			return;
		}
		mCanRefresh = canRefresh;
		mNoticeText.setText(msg);
		// Only a positive resource id shows an image; 0 or -1 hides the image view.
		if (imageRes > 0) {
			mNoticeImage.setImageResource(imageRes);
			mNoticeImage.setVisibility(View.VISIBLE);
		} else {
			mNoticeImage.setVisibility(View.GONE);
		}
		mNoticeView.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideNotice() {
		if (mNoticeView != null) {
			mNoticeView.setVisibility(View.GONE);
		}
	}

	/**
	 * The default only logs; a subclass overrides it to reload after a tap on a refreshable
	 * notice.
	 */
	@Override
	public void onRefresh() {
		MyLog.d(TAG, "onRefresh");
	}
}
