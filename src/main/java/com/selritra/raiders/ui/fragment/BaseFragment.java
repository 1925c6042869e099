/*
 * Base page fragment that gives default answers for hooks a host calls on any page: no editable
 * adapter, plus item enabling and search that only log. Subclasses override what they need.
 */
package com.selritra.raiders.ui.fragment;

import android.support.v4.app.Fragment;

import com.selritra.raiders.log.MyLog;

/**
 * Fragment基类：可编辑列表、搜索的默认实现
 */
public class BaseFragment extends Fragment {

	private static final String TAG = "BaseFragment";

	/**
	 * 可编辑（删除）的适配器，没有时返回 null
	 */
	public ItemEditable getItemEditableAdapter() {
		// Null tells callers that this page has no deletable list.
		return null;
	}

	public void requestEnableItem(boolean isEnable) {
		MyLog.d(TAG, "requestEnableItem:" + isEnable);
	}

	public void search(String text) {
		MyLog.d(TAG, "search:" + text);
	}
}
