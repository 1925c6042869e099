// Stand-in for the AdChina (adc) ad SDK (not available here): interstitial ads; no ad is shown, every request fails.
package com.adc.api;

import android.content.Context;
import android.util.Log;

import com.adc.api.listener.AdcAIListener;

public class AdcAIManager {
	private static final String TAG = "AdcAIManager";

	/** number of interstitial requests that reached the stand-in */
	public static int sRequestCount;

	private static AdcAIManager _Instance;

	public static AdcAIManager getInstance() {
		if (_Instance == null) {
			_Instance = new AdcAIManager();
		}
		return _Instance;
	}

	public void init(Context context, String key) {
		Log.d(TAG, "init key=" + key);
	}

	public void show(Context context, AdcAIListener listener) {
		sRequestCount++;
		Log.d(TAG, "show: no ad in the stand-in");
		if (listener != null) {
			listener.onFailure();
		}
	}
}
