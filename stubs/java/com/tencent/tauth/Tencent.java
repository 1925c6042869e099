// Stand-in for the Tencent QQ open SDK (not available here): shareToQQ only logs the bundle, keeps it and answers onCancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Tencent {
	private static final String TAG = "Tencent";

	/** the last bundle handed to shareToQQ */
	public static Bundle sLastShare;

	private String mAppId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		Log.d(TAG, "shareToQQ appId=" + mAppId + " params=" + params);
		sLastShare = params;
		if (listener != null) {
			listener.onCancel();
		}
	}
}
