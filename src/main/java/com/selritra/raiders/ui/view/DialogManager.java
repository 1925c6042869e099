/*
 * Static factories that return a new LoadingDialog or GiftDialog for the given context on every
 * call.
 */
package com.selritra.raiders.ui.view;

import android.content.Context;

/**
 * 创建各种对话框
 */
public class DialogManager {

	public static LoadingDialog getLoadingDialog(Context context) {
		return new LoadingDialog(context);
	}

	public static GiftDialog getGiftDialog(Context context) {
		return new GiftDialog(context);
	}
}
