// Stand-in for the AdChina (adc) ad SDK (not available here): app wall; nothing is shown.
package com.adc.api;

import android.content.Context;
import android.util.Log;

public class AdcAAppWallManager {
	private static final String TAG = "AdcAAppWallManager";

	/** number of app-wall requests that reached the stand-in */
	public static int sRequestCount;

	private static AdcAAppWallManager _Instance;

	public static AdcAAppWallManager getInstance() {
		if (_Instance == null) {
			_Instance = new AdcAAppWallManager();
		}
		return _Instance;
	}

	public void init(Context context, String key) {
		Log.d(TAG, "init key=" + key);
	}

	public void loadAd(Context context, String key) {
		sRequestCount++;
		Log.d(TAG, "loadAd key=" + key + ": no app wall in the stand-in");
	}
}
