// Stand-in for the AdChina (adc) ad SDK (not available here): full-screen ads; no ad is shown, every request fails.
package com.adc.api;

import android.content.Context;
import android.util.Log;

import com.adc.api.listener.AdcAFListener;

public class AdcAFSManager {
	private static final String TAG = "AdcAFSManager";

	/** number of full-screen requests that reached the stand-in */
	public static int sRequestCount;

	private static AdcAFSManager _Instance;

	public static AdcAFSManager getInstance() {
		if (_Instance == null) {
			_Instance = new AdcAFSManager();
		}
		return _Instance;
	}

	public void init(Context context, String key) {
		Log.d(TAG, "init key=" + key);
	}

	public void showFullScreenAd(Context context, AdcAFListener listener) {
		sRequestCount++;
		Log.d(TAG, "showFullScreenAd: no ad in the stand-in");
		if (listener != null) {
			listener.onFailure();
		}
	}
}
