/*
 * Praise and leave-message actions. Each call creates a new UtilDal on the application context and
 * returns its boolean result directly.
 */
package com.selritra.raiders.biz;

import android.content.Context;

import com.selritra.raiders.net.UtilDal;

/**
 * 点赞、留言业务
 */
public class UtilBiz {

	private static final String TAG = "UtilBiz";

	private static UtilBiz _Instance = null;
	private Context mContext;

	private UtilBiz(Context context) {
		mContext = context;
	}

	public static synchronized UtilBiz getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (_Instance == null || _Instance.mContext != app) {
			_Instance = new UtilBiz(app);
		}
		return _Instance;
	}

	/**
	 * typeid and targetid are passed on unchanged as strings.
	 */
	public boolean praise(String typeid, String targetid) {
		return new UtilDal(mContext).praise(typeid, targetid);
	}

	public boolean leaveMessage(String mail, String msg) {
		return new UtilDal(mContext).leaveMessage(mail, msg);
	}
}

