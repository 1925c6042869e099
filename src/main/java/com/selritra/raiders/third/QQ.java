/*
 * Shares a titled link with a thumbnail through the Tencent QQ SDK, using a lazily created
 * singleton. getInstance must run first because it sets the static Context that the private
 * constructor reads to create the Tencent instance from the app id resource. share builds the
 * share bundle and posts the SDK call to the main thread.
 */
package com.selritra.raiders.third;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import nxys.caredsp.com.R;

public class QQ {

	private static QQ _Instance;
	private static Context _Context;
	private Tencent	mTencent;
	private QQ(){
		mTencent = Tencent.createInstance(_Context.getResources().getString(R.string.qq_app_id), _Context);
	}
	
	public static QQ getInstance(Context context){
		// Set before construction because the constructor reads it. Later calls replace it but
		// keep the first Tencent instance.
		_Context = context;
		if (_Instance == null){
			_Instance = new QQ();
		}
		return _Instance;
	}
	
	public void share(String title,String url,String targetUrl){
		final Bundle params = new Bundle();
		params.putString("title",  title); //标题
		params.putString("imageUrl", url);//缩略图链接
		params.putString("targetUrl", targetUrl);
		ThreadManager.getMainHandler().post( new Runnable() {
			@Override
			public void run() {
				if (mTencent != null) {
					// The latest Context is cast to Activity, so the last call to getInstance must
					// have been given an Activity.
					mTencent.shareToQQ((Activity)_Context, params, qqShareListener);
				}
			}
		});
	}
	/**
	 * All callbacks are empty, so share results are not reported.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
		}

		@Override
		public void onError(UiError e) {
		}
	};
}
