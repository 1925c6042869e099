/*
 * A singleton that reads the device id and the app's version name once. With them, the OS release
 * and the caller's uid and sid, it builds a query string of shared request parameters.
 */
package com.selritra.raiders.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.selritra.raiders.log.MyLog;

/**
 * 接口公共参数 atom：设备、应用、会话信息
 */
public class ApiUtil {

	private static final String TAG = "ApiUtil";

	/**
	 * Created on the first getInstance call; the context passed to later calls is ignored.
	 */
	private static ApiUtil mInstance;

	private String mImei;
	private String mVersion;

	private ApiUtil(Context context) {
		Context appContext = context.getApplicationContext();
		try {
			TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
			mImei = tm.getDeviceId();
		} catch (SecurityException e) {
			MyLog.d(TAG, "imei:" + e.getMessage());
		}
		// Both fields are never left null, so getAtom never writes the text null for them.
		if (mImei == null) {
			mImei = "";
		}
		try {
			mVersion = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			MyLog.d(TAG, "version:" + e.getMessage());
		}
		if (mVersion == null) {
			mVersion = "";
		}
	}

	public static synchronized ApiUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ApiUtil(context);
		}
		return mInstance;
	}

	/**
	 * imei=&os=&version=&uid=&sid=
	 */
	public String getAtom(String uid, String sid) {
		StringBuilder builder = new StringBuilder();
		builder.append("imei=").append(mImei);
		// The os value is "android" joined directly to the release; for example, release 9 gives
		// os=android9.
		builder.append("&os=android").append(Build.VERSION.RELEASE);
		builder.append("&version=").append(mVersion);
		// A null uid or sid becomes an empty value.
		builder.append("&uid=").append(uid == null ? "" : uid);
		builder.append("&sid=").append(sid == null ? "" : sid);
		return builder.toString();
	}
}
