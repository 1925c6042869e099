/*
 * A title-less waiting dialog whose message can be set with chaining. Touches outside the dialog
 * do not close it.
 */
package com.selritra.raiders.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import nxys.caredsp.com.R;

/**
 * 等待对话框
 */
public class LoadingDialog extends Dialog {

	private TextView mMessage;

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_loading);
		setCanceledOnTouchOutside(false);
		mMessage = (TextView) findViewById(R.id.dl_tv_message);
	}

	public LoadingDialog setMessage(String message) {
		mMessage.setText(message);
		return this;
	}
}
