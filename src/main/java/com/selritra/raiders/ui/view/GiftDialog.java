/*
 * A title-less dialog showing a gift's name and code. Its copy button puts the code on the
 * clipboard as plain text, dismisses the dialog, then notifies the listener. The setters return
 * this for chaining, and setGiftCode should run before a copy so there is a code to place.
 */
package com.selritra.raiders.ui.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selritra.raiders.entity.GiftInfo;
import com.selritra.raiders.log.MyLog;

import nxys.caredsp.com.R;

/**
 * 礼包码对话框：显示礼包名和礼包码，可复制到剪贴板
 */
public class GiftDialog extends Dialog {

	private static final String TAG = "GiftDialog";

	private TextView mGiftName;
	private TextView mGiftCode;
	/**
	 * Kept apart from the TextView because copyToClip reads it; setGiftInfo sets only the name.
	 */
	private String mCode;
	private OnCopyToClipListner mOnCopyToClipListner;

	public interface OnCopyToClipListner {
		void onCopyToClipSuccess();
	}

	public GiftDialog(Context context) {
		super(context);
		// Must come before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_gift);
		mGiftName = (TextView) findViewById(R.id.dg_tv_name);
		mGiftCode = (TextView) findViewById(R.id.dg_tv_code);
		findViewById(R.id.dg_bt_copy).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				copyToClip();
			}
		});
	}

	private void copyToClip() {
		MyLog.d(TAG, "copy:" + mCode);
		ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip's label is "code"; the clipboard text is exactly mCode.
		clipboard.setPrimaryClip(ClipData.newPlainText("code", mCode));
		// The dialog is dismissed before the listener runs, so the listener sees it already
		// closed.
		dismiss();
		if (mOnCopyToClipListner != null) {
			mOnCopyToClipListner.onCopyToClipSuccess();
		}
	}

	public GiftDialog setOnCopyToClipListner(OnCopyToClipListner listener) {
		mOnCopyToClipListner = listener;
		return this;
	}

	public GiftDialog setGiftInfo(GiftInfo info) {
		mGiftName.setText(info.getName());
		return this;
	}

	public GiftDialog setGiftCode(String code) {
		mCode = code;
		mGiftCode.setText(code);
		return this;
	}
}
