/*
 * Sends a like, a guest message and an app-activation record to the plain-text form service over
 * one SyncHttpClient, turning each reply into a boolean.
 */
package com.selritra.raiders.net;

import android.content.Context;

import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.net.base.HttpStringHandler;
import com.selritra.raiders.net.base.RequestParams;
import com.selritra.raiders.net.base.SyncHttpClient;

import nxys.caredsp.com.R;

/**
 * 点赞、留言、统计Dal
 */
public class UtilDal
{
	private static final String TAG = "UtilDal";
	
	private Context mContext;
	private SyncHttpClient mClient;

	
	public UtilDal(Context context)
	{
		mContext = context;
		mClient = new SyncHttpClient(context);
	}
	
	/**
	 * 赞一个
	 * @param typeId 类型id
	 * @param targetId 目标id
	 * @return
	 */
	public boolean praise(String typeId, String targetId)
	{
		HttpStringHandler handler = new HttpStringHandler();
		RequestParams params = new RequestParams();
		params.put("typeid", typeId);
		params.put("targetid", targetId);
		params.put("operation", "2");
		
		mClient.get("http://apps.videoportal.example/flashinterface/AdditionalOperation.ashx", params, handler);
		String result = handler.getStringResult();
		// Reply fields are split on "|" and only the first is checked, so "1|35" gives true and
		// any other first field gives false.
		String[] strings = result.split("\\|");
		
		return strings[0].equals("1");
	}
	
	/**
	 * 留言
	 * @param mail 邮箱
	 * @param msg 消息内容
	 * @return
	 */
	public boolean leaveMessage(String mail, String msg)
	{
		HttpStringHandler handler = new HttpStringHandler();
		RequestParams params = new RequestParams();
		params.put("email", mail);
		params.put("message", msg);
		// The topic id comes from the app's string resources, so every message goes to that one
		// topic. The result is true only when the whole reply is exactly "1".
		params.put("topicid", mContext.getResources().getString(R.string.topic_id));
		params.put("typeid", "2");
		
		mClient.get("http://apps.videoportal.example/flashinterface/AddLeaveMessage.ashx", params, handler, true);
		String result = handler.getStringResult();
		
		return result.equals("1");
	}
	
	/**
	 * 统计应用数据
	 * @param imei IMEI
	 * @param os 系统版号
	 * @return
	 */
	public boolean sendStatistics(String imei, String os)
	{
		MyLog.d(TAG, "imei=" + imei + ", os=" + os);
		HttpStringHandler handler = new HttpStringHandler();
		RequestParams params = new RequestParams();
		// idfa is sent empty and devicetype is fixed at "2".
		params.put("idfa", "");
		params.put("imei", imei);
		params.put("devicetype", 2+"");
		params.put("os", os);
		mClient.get("http://apps.videoportal.example/openinterface/activeapp.ashx", params, handler);
		
		// The reply is only logged; the method returns true whatever it contains.
		String result = handler.getStringResult();
		MyLog.d(TAG, "result=" + result);
		
		return true;
	}

}
