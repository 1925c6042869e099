/*
 * Account operations. Login, register, verification code, verify image and the test request each
 * go through a new UserDal. The logged-in user is kept in the private "user" SharedPreferences
 * file. saveLoginUser replaces the whole file, and getLoginUser treats an empty file as logged
 * out.
 */
package com.selritra.raiders.biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.selritra.raiders.entity.User;
import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.net.UserDal;

/**
 * 用户业务：登录、注册、验证码，保存登录用户
 */
public class UserBiz {

	private static final String TAG = "UserBiz";
	/**
	 * Name of the preferences file that holds only the logged-in user's fields.
	 */
	private static final String PREFS_NAME = "user";

	private static UserBiz _Instance = null;
	private Context mContext;

	private UserBiz(Context context) {
		mContext = context;
	}

	public static synchronized UserBiz getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (_Instance == null || _Instance.mContext != app) {
			_Instance = new UserBiz(app);
		}
		return _Instance;
	}

	public User login(String uname, String pwd) {
		return new UserDal(mContext).login(uname, pwd);
	}

	public User hbookLogin(String uname, String pwd) {
		return new UserDal(mContext).hbookLogin(uname, pwd);
	}

	public boolean register(User user) {
		return new UserDal(mContext).register(user);
	}

	public boolean hbookRegister(User user) {
		return new UserDal(mContext).hbookRegister(user);
	}

	public String getVcode(String phone) {
		return new UserDal(mContext).getVcode(phone);
	}

	public Bitmap getVerifyImage() {
		return new UserDal(mContext).getVerifyImage();
	}

	public String testRequest() {
		return new UserDal(mContext).testRequest();
	}

	public void saveLoginUser(User user) {
		// user must not be null, because getNickName is called before anything is written.
		MyLog.d(TAG, "saveLoginUser:" + user.getNickName());
		// clear() drops the fields of any earlier user, so no stale value mixes in. commit()
		// writes synchronously, so a getLoginUser call right after sees the new values. Password,
		// vCode and hbookCode are not stored.
		mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.clear()
				.putString("uid", user.getUid())
				.putString("id", user.getId())
				.putString("sid", user.getSid())
				.putString("nickName", user.getNickName())
				.putString("phone", user.getPhone())
				.commit();
	}

	/**
	 * @return 登录用户，未登录返回null
	 */
	public User getLoginUser() {
		SharedPreferences sp = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// A file with no keys means no user was saved. If any key is present, a User is returned,
		// and fields missing from the file come back null.
		if (sp.getAll().isEmpty()) {
			return null;
		}
		User user = new User();
		user.setUid(sp.getString("uid", null));
		user.setId(sp.getString("id", null));
		user.setSid(sp.getString("sid", null));
		user.setNickName(sp.getString("nickName", null));
		user.setPhone(sp.getString("phone", null));
		return user;
	}
}
