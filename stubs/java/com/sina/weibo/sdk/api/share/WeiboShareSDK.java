// Stand-in for the Sina Weibo SDK (not available here): sendRequest only logs the request and keeps it.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class WeiboShareSDK {
	private static final String TAG = "WeiboShareSDK";

	/** the last request handed to sendRequest */
	public static BaseRequest sLastRequest;

	public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				Log.d(TAG, "registerApp appKey=" + appKey);
				return true;
			}

			@Override
			public boolean sendRequest(Activity activity, BaseRequest request) {
				Log.d(TAG, "sendRequest " + request);
				sLastRequest = request;
				return true;
			}
		};
	}
}
