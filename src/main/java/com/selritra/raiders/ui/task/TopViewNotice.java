/*
 * Adapts a TitleActivity to Noticeable by forwarding each message to its showTopNotice method.
 */
package com.selritra.raiders.ui.task;

import com.selritra.raiders.ui.activity.TitleActivity;

/**
 * 在标题栏下方显示提示
 */
public class TopViewNotice implements Noticeable {

	private TitleActivity mActivity;

	public TopViewNotice(TitleActivity activity) {
		mActivity = activity;
	}

	@Override
	public void showNotice(String msg) {
		mActivity.showTopNotice(msg);
	}
}
