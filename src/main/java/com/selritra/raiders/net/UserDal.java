/*
 * Runs the app's user-account requests over one blocking SyncHttpClient and turns the replies into
 * User objects, booleans or exceptions. Two backends are used. One is a JSON API: each call
 * carries an atom from ApiUtil and a fixed appid, and a sign is added after the other parameters.
 * The other is a form service that answers with short plain-text codes. Login and registration on
 * the JSON API first fetch a one-time request id and mix it with the password into an
 * RSA-encrypted crypt value, and login then needs another call to load the profile.
 */
package com.selritra.raiders.net;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.selritra.raiders.entity.User;
import com.selritra.raiders.exception.LoginException;
import com.selritra.raiders.exception.RegisterException;
import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.net.base.HttpBitmapHandler;
import com.selritra.raiders.net.base.HttpJsonHandler;
import com.selritra.raiders.net.base.HttpStringHandler;
import com.selritra.raiders.net.base.RequestParams;
import com.selritra.raiders.net.base.SyncHttpClient;
import com.selritra.raiders.utility.ApiUtil;
import com.selritra.raiders.utility.EncrypUtil;

public class UserDal
{
	private static final String TAG = "UserDal";
	/**
	 * Value of the JSON "code" field that counts as success; every other code is treated as
	 * failure.
	 */
	private static final String RESULT_OK = "0";
	/**
	 * Created once per instance and reused by every request; each method reads its handler's
	 * result right after get or post returns.
	 */
	private SyncHttpClient mClient;
	private Context mContext;
	
	public UserDal(Context context)
	{
		mContext = context;
		mClient = new SyncHttpClient(mContext);
	}
	
	public String testRequest()
	{
		HttpStringHandler handler = new HttpStringHandler();
		RequestParams params = new RequestParams();
		// The atom is built with empty uid and sid, and the raw reply text is returned unparsed.
		params.put("atom", ApiUtil.getInstance(mContext).getAtom("", ""));
		
		mClient.get("http://api.gameservice.example/serviceinfo", params, handler, true);
		MyLog.d(TAG, "userdal=" + handler.getStringResult());
		return handler.getStringResult();
	}
	
	/**
	 * 登陆
	 * @param uname 用户名
	 * @param pwd 密码
	 * @return
	 * @throws LoginException 失败异常
	 */
	public User login(String uname, String pwd)
	{
		// Fetched first because the request id goes into the encrypted crypt value below, so every
		// login costs three requests: request id, login, then user info.
		String requestid = getRequestID();
		MyLog.d(TAG, "login:reuqstid=" + requestid);
		
		HttpJsonHandler handler = new HttpJsonHandler();
		RequestParams params = new RequestParams();
		params.put("phone", uname);
		params.put("atom", ApiUtil.getInstance(mContext).getAtom("", ""));
		params.put("appid", "YOUR_APP_ID");

		// The plain text is md5(pwd), the request id and pwd joined by "+", e.g. id "r1" and pwd
		// "abc" give "<md5 of abc>+r1+abc". It is then encrypted with the fixed key arguments
		// below.
		String encrypt_string = EncrypUtil.getMd5String(pwd) + "+" + requestid + "+" + pwd;
		String crypt = EncrypUtil.getRsaString(encrypt_string,
				"E78490EC2A011AF1A3FC516C9535B7B2C8E27C4BD99CB7EC0234B916991DBA4178E992D07A2DF70DE94C94384410A3A93BECFB0A168026311644C31A8C91D3CB1095CA328634FFF65AE0AF97287F540D60061F470E355D2ACF50ED4C006EFC91DA8AB9C589CD447405B87089826076CA70CA8B12E9FBFB3C6D740139577E53C9",
				65537);
		params.put("crypt", crypt);
		
		// The sign is put last, after every other parameter, the same order used by each signed
		// call in this class.
		params.put("sign", params.getSignString());
		mClient.get("http://api.gameservice.example/user/v2/user/login", params, handler, true);
		MyLog.d(TAG, "msg=" + handler.getStringResult());
		
		JSONObject json = handler.getJsonObject();
		String code = json.getString("code");
		// Any code other than "0" throws LoginException with the server's message; LoginException
		// is unchecked, since login declares no throws clause.
		if (!code.equals(RESULT_OK))
		{
			throw new LoginException(json.getString("message"));
		}
		JSONObject jsonUser = json.getJSONObject("data");
		MyLog.d(TAG, "uid=" + jsonUser.getString("uid"));
		// The login reply only yields uid and sid. A null from getUserInfo becomes a
		// LoginException ("failed to get user info"), so login never returns null.
		User user = getUserInfo(jsonUser.getString("uid"), jsonUser.getString("sid"));
		if (user == null)
		{
			throw new LoginException("获取用户信息失败");
		}
		MyLog.d(TAG, "uid=" + user.getUid());
		return user;
	}
	
	public User hbookLogin(String uname, String pwd)
	{
		HttpStringHandler handler = new HttpStringHandler();
		RequestParams params = new RequestParams();
		params.put("userName", uname);
		params.put("pwd", pwd);
		mClient.post("http://apps.videoportal.example/flashinterface/login.ashx", params, handler);
		
		String strResult = handler.getStringResult();
		// Reply fields are separated by "^". "1^Nick" gives a User holding only the nickname
		// "Nick", codes "2" and "3" both throw LoginException ("wrong user name or password"), and
		// any other first field returns null.
		String[] arrResult = strResult.split("\\^");
		User user;
		if (arrResult[0].equals("1"))
		{
			user = new User();
			user.setNickName(arrResult[1]);
		}
		else if (arrResult[0].equals("2"))
		{
			throw new LoginException("用户名或密码不正确");
		}
		else if (arrResult[0].equals("3"))
		{
			throw new LoginException("用户名或密码不正确");
		}
		else
		{
			user = null;
		}
		
		return user;
	}
	
	/**
	 * Unlike the anonymous calls, the atom is built from the given uid and sid. A code other than
	 * "0" returns null, not an exception. On success session_id maps to sid, and only uid, id, sid
	 * and nickname are filled.
	 */
	public User getUserInfo(String uid, String sid)
	{
		MyLog.d(TAG, "uid=" + uid);
		User user;
		HttpJsonHandler handler = new HttpJsonHandler();
		RequestParams params = new RequestParams();
		
		params.put("to_uid", uid);
		params.put("more", "0");
		params.put("badge", "0");
		params.put("atom", ApiUtil.getInstance(mContext).getAtom(uid, sid));
		params.put("appid", "YOUR_APP_ID");
		params.put("sign", params.getSignString());
		
		mClient.get("http://api.gameservice.example/user/v2/user/userinfo", params, handler, true);
		JSONObject json = handler.getJsonObject();
		String code = json.getString("code");
		if (code.equals(RESULT_OK))
		{
			JSONObject jsonUser = json.getJSONObject("data");
			user = new User();
		    user.setUid(jsonUser.getString("uid"));
		    user.setId(jsonUser.getString("id"));
		    user.setSid(jsonUser.getString("session_id"));
		    user.setNickName(jsonUser.getString("nickname"));
		}
		else
		{
			user = null;
		}
		
		return user;
	}
	
	//请求验证码
	public String getVcode(String phoneNumber)
	{
		HttpStringHandler handler = new HttpStringHandler();
		RequestParams params = new RequestParams();
		params.put("phone", phoneNumber);
		params.put("atom", ApiUtil.getInstance(mContext).getAtom("", ""));
		params.put("appid", "YOUR_APP_ID");
		params.put("sign", params.getSignString());
		mClient.get("http://api.gameservice.example/user/v2/umbrella/phone_vcode_request", params, handler, true);
		
		// The raw reply is returned as-is; callers must read any success code from it themselves.
		String result = handler.getStringResult();
		MyLog.d(TAG, "result=" + result);
		return result;
	}
	
	//注册
	/**
	 * @param user nickname, password, phone, vCode
	 * @return 注册结果
	 */
	public boolean register(User user)
	{
		// Three requests run in order. pre_register supplies a temporary uid and session_id for
		// the atom and the uid parameter, get_request_id supplies the id mixed into crypt, then
		// register itself is sent.
		JSONObject data = preRegister();
		String uid = data.getString("uid");
		String sid = data.getString("session_id");
		String requestid = getRequestID();
		
		HttpJsonHandler handler = new HttpJsonHandler();
		RequestParams params = new RequestParams();
		params.put("atom", ApiUtil.getInstance(mContext).getAtom(uid, sid));
		params.put("appid", "YOUR_APP_ID");
		params.put("uid", uid);
		params.put("nickname", user.getNickName());
		params.put("phone", user.getPhone());
		params.put("phone_vcode", user.getvCode());
		// Same crypt scheme as login, built from the User's password.
		String encrypt_string = EncrypUtil.getMd5String(user.getPassword()) + "+" + requestid + "+" + user.getPassword();
		String crypt = EncrypUtil.getRsaString(encrypt_string,
				"E78490EC2A011AF1A3FC516C9535B7B2C8E27C4BD99CB7EC0234B916991DBA4178E992D07A2DF70DE94C94384410A3A93BECFB0A168026311644C31A8C91D3CB1095CA328634FFF65AE0AF97287F540D60061F470E355D2ACF50ED4C006EFC91DA8AB9C589CD447405B87089826076CA70CA8B12E9FBFB3C6D740139577E53C9",
				65537);
		params.put("crypt", crypt);
		params.put("sign", params.getSignString());
		
		mClient.get("http://api.gameservice.example/user/v2/user/register", params, handler, true);
		
		JSONObject json = handler.getJsonObject();
		String resultcode = json.getString("code");
		// A failed code throws RegisterException with the server message, so this method either
		// returns true or throws.
		if (!resultcode.equals(RESULT_OK))
		{
			throw new RegisterException(json.getString("message"));
		}
		
		return true;
	}
	
	public boolean hbookRegister(User user)
	{
		HttpStringHandler handler = new HttpStringHandler();
		RequestParams params = new RequestParams();
		// The User's phone is sent as userName.
		params.put("userName", user.getPhone());
		params.put("pwd", user.getPassword());
		params.put("nickname", user.getNickName());
		params.put("validatecode", user.getHbookCode());
		mClient.post("http://apps.videoportal.example/flashinterface/Register.ashx", params, handler);
		
		String result = handler.getStringResult();
		// The reply is a single code: "1" is success, "2" email exists, "3" nickname exists, "5"
		// bad email format, "6" wrong verification code, "7" no code requested. Anything else, "4"
		// included, returns false.
		if (result.equals("1"))
		{
			return true;
		}
		else if (result.equals("2"))
		{
			throw new RegisterException("邮箱已经存在");
		}
		else if (result.equals("3"))
		{
			throw new RegisterException("昵称已经存在");
		}
		else if (result.equals("5"))
		{
			throw new RegisterException("邮箱格式不正确");
		}
		else if (result.equals("6"))
		{
			throw new RegisterException("验证码错误");
		}
		else if (result.equals("7"))
		{
			throw new RegisterException("未请求验证码");
		}
		else
		{
			return false;
		}
	}
	
	public Bitmap getVerifyImage()
	{
		HttpBitmapHandler handler = new HttpBitmapHandler();
		
		// No parameters are sent; HttpBitmapHandler decodes the image from the reply.
		mClient.get("http://apps.videoportal.example/flashinterface/checkimage.aspx", null, handler);
		
		return handler.getBitmap();
	}
	
	private String getRsaString(String crypt_src)
	{
		HttpStringHandler handler = new HttpStringHandler();
		RequestParams params = new RequestParams();
		params.put("pwd", crypt_src);
		
		mClient.get("http://app.legacyportal.example/flashinterface/GetRsa.ashx", params, handler);
		return handler.getStringResult();
	}

	private String getRequestID()
	{
		HttpJsonHandler handler = new HttpJsonHandler();
		RequestParams params = new RequestParams();
		params.put("atom", ApiUtil.getInstance(mContext).getAtom("", ""));
		params.put("appid", "YOUR_APP_ID");
		params.put("sign", params.getSignString());
		
		mClient.get("http://api.gameservice.example/user/v2/umbrella/get_request_id", params, handler, true);
		JSONObject json = handler.getJsonObject();
		// Returns data.request_id without checking the reply's code field.
		return json.getJSONObject("data").getString("request_id");
	}
	
	private JSONObject preRegister()
	{
		HttpJsonHandler handler = new HttpJsonHandler();
		RequestParams params = new RequestParams();
		params.put("atom", ApiUtil.getInstance(mContext).getAtom("", ""));
		params.put("appid", "YOUR_APP_ID");
		params.put("sign", params.getSignString());
		
		mClient.get("http://api.gameservice.example/user/v2/user/pre_register", params, handler, true);
		JSONObject json = handler.getJsonObject();
		// Returns the whole data object; register reads uid and session_id from it.
		return json.getJSONObject("data");
	}
	
}
