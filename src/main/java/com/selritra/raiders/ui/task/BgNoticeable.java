/*
 * Contract for an overlay notice that shows a message, optionally with an image and
 * tap-to-refresh, and can be hidden.
 */
package com.selritra.raiders.ui.task;

/**
 * 背景提示：覆盖在内容上的加载中、出错（可点击刷新）提示
 */
public interface BgNoticeable {

	void showNotice(String msg);

	void showNotice(String msg, int imageRes, boolean canRefresh);

	void hideNotice();

	void onRefresh();
}
