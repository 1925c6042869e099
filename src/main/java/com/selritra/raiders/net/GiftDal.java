/*
 * Fetches gift data from a JSON HTTP service and turns it into entities or a code string. Each
 * public call builds RequestParams, runs a get on the shared SyncHttpClient with a fresh
 * HttpJsonHandler, and reads the filled handler right after. It passes that handler to
 * checkResult, which throws NetException on a missing body or a non-"0" code and otherwise returns
 * the whole JSON object, so callers read its "data" field. Receiving a gift and the tao call share
 * getCode and differ only in the URL.
 */
package com.selritra.raiders.net;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selritra.raiders.entity.Gift;
import com.selritra.raiders.entity.GiftInfo;
import com.selritra.raiders.exception.NetException;
import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.net.base.HttpJsonHandler;
import com.selritra.raiders.net.base.RequestParams;
import com.selritra.raiders.net.base.SyncHttpClient;

import java.util.ArrayList;

/**
 * 礼包Dal：列表、详情、领取、淘号
 */
public class GiftDal
{
	private static final String TAG = "GiftDal";
	/**
	 * Status value the server sends on success; any other "code" makes checkResult throw.
	 */
	private static final String RESULT_OK = "0";
	private SyncHttpClient mClient;
	private Context mContext;

	public GiftDal(Context context)
	{
		mContext = context;
		mClient = new SyncHttpClient(mContext);
	}

	/**
	 * 礼包列表
	 * @param page 页码
	 * @param word 关键字
	 */
	public ArrayList<Gift> getGifts(int page, String word)
	{
		HttpJsonHandler handler = new HttpJsonHandler();
		RequestParams params = new RequestParams();
		// Page size is fixed at 20, and the keyword is sent only when non-null, so a null word
		// lists gifts without a filter.
		params.put("page", page + "");
		params.put("pagesize", "20");
		if (word != null)
		{
			params.put("word", word);
		}
		mClient.get("http://api.gameservice.example/gift/list", params, handler, true);

		// A success response without a data array gives an empty list, because the loop guard
		// checks for null.
		JSONArray array = checkResult(handler).getJSONArray("data");
		ArrayList<Gift> gifts = new ArrayList<Gift>();
		for (int i = 0; array != null && i < array.size(); i++)
		{
			JSONObject jsonGift = array.getJSONObject(i);
			Gift gift = new Gift();
			// Every field is read as a string, including the counts and the end time.
			gift.setId(jsonGift.getString("id"));
			gift.setName(jsonGift.getString("name"));
			gift.setIcon(jsonGift.getString("icon"));
			gift.setLeftCount(jsonGift.getString("left_count"));
			gift.setTotalCount(jsonGift.getString("total_count"));
			gift.setEndTime(jsonGift.getString("end_time"));
			gifts.add(gift);
		}
		return gifts;
	}

	/**
	 * 礼包详情
	 */
	public GiftInfo getGiftInfo(String id, String uid)
	{
		HttpJsonHandler handler = new HttpJsonHandler();
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("uid", uid);
		mClient.get("http://api.gameservice.example/gift/info", params, handler, true);

		GiftInfo info = new GiftInfo();
		info.parseJsonObject(checkResult(handler).getJSONObject("data"));
		return info;
	}

	/**
	 * 领取礼包
	 * @return 礼包码
	 */
	public String receiveGift(String id, String uid)
	{
		return getCode("http://api.gameservice.example/gift/receive", id, uid);
	}

	/**
	 * 淘号
	 * @return 礼包码
	 */
	public String taoGift(String id, String uid)
	{
		return getCode("http://api.gameservice.example/gift/tao", id, uid);
	}

	private String getCode(String url, String id, String uid)
	{
		HttpJsonHandler handler = new HttpJsonHandler();
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("uid", uid);
		mClient.get(url, params, handler, true);

		return checkResult(handler).getJSONObject("data").getString("code");
	}

	private JSONObject checkResult(HttpJsonHandler handler)
	{
		// The raw body is logged before any check, so failed responses are logged too.
		MyLog.d(TAG, "result=" + handler.getStringResult());
		JSONObject json = handler.getJsonObject();
		// A null object means no parsable body came back, which is reported as a connection
		// failure; otherwise the server's own message becomes the exception text.
		if (json == null)
		{
			throw new NetException("网络连接失败");
		}
		if (!RESULT_OK.equals(json.getString("code")))
		{
			throw new NetException(json.getString("message"));
		}
		return json;
	}
}
