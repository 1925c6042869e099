/*
 * Forwards debug messages to Log.d only while the isDebug constant is true.
 */
package com.selritra.raiders.log;

import android.util.Log;

/**
 * 输出log信息
 */
public class MyLog {
	public static final boolean isDebug = true;

	public static void d(String TAG, String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}
}
