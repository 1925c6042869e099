// Stand-in for the AdChina (adc) ad SDK (not available here): banner ads; no ad is shown, every request fails.
package com.adc.api;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.adc.api.listener.AdcABListener;

public class AdcABManager {
	private static final String TAG = "AdcABManager";

	/** number of banner requests that reached the stand-in */
	public static int sRequestCount;

	private static AdcABManager _Instance;

	public static AdcABManager getInstance() {
		if (_Instance == null) {
			_Instance = new AdcABManager();
		}
		return _Instance;
	}

	public void init(Context context, String key) {
		Log.d(TAG, "init key=" + key);
	}

	public void loadBannerAD(Context context, LinearLayout adGroup, AdcABListener listener) {
		sRequestCount++;
		Log.d(TAG, "loadBannerAD: no ad in the stand-in");
		if (listener != null) {
			listener.onFailure();
		}
	}
}
