/*
 * Shares content to Sina Weibo through its share SDK, behind a lazily created singleton whose SDK
 * handle is created and registered once. getInstance stores the Context in a static field before
 * construction, and the constructor reads that field rather than its parameter. shareMultiMessage
 * downloads the image off the main thread, then builds and sends a text-plus-image message.
 * shareSingleMessage sends text only, at once. Both send with the latest Context cast to Activity,
 * which must therefore be an Activity, to open the Weibo share screen.
 */
package com.selritra.raiders.third;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.selritra.raiders.log.MyLog;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import nxys.caredsp.com.R;

public class Sina {
	private static final String TAG = "Sina";

	private static Sina _Instance;
	private static Context mContext;
	
	private IWeiboShareAPI mWeiboShareAPI;
	private Sina(Context context){
		 // Uses the static mContext that getInstance has just set; registerApp runs only on this
		 // first creation.
		 mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, mContext.getResources().getString(R.string.sina_app_key));
		 mWeiboShareAPI.registerApp();
	}
	
	public static Sina getInstance(Context context){
		mContext = context;
		if (_Instance == null){
			_Instance = new Sina(context);
		}
		return _Instance;
	}
	
	public void shareMultiMessage(final String text,final String imageurl,String link){
		MyLog.d("share", "text="+text+", imageurl="+imageurl+", link="+link);
		// AsyncTask runs doInBackground on a worker thread and onPostExecute on the main thread,
		// so the network read stays off the UI thread while the message is built and sent on it.
		new AsyncTask<Void, Void, Bitmap>(){
			@Override
			protected Bitmap doInBackground(Void... params) {
				return getImageBitmap(imageurl);
			}
			@Override
			protected void onPostExecute(Bitmap result) {
				MyLog.d(TAG, "result="+result);
				// 1. 初始化微博的分享消息   
				 WeiboMultiMessage weiboMessage = new WeiboMultiMessage(); 
				 weiboMessage.textObject = getTextObj(text);   
				 // result is null when the download or decode failed, and it is still set as the
				 // image.
				 weiboMessage.imageObject = getImageObj(result);   
				  
				 // 2. 初始化从第三方到微博的消息请求   
				 SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();   
				 // 用transaction唯一标识一个请求   
				 request.transaction = String.valueOf(System.currentTimeMillis());   
				 // The transaction set just above is the current time in milliseconds, so two
				 // requests made in the same millisecond get the same id.
				 request.multiMessage = weiboMessage;   
				  
				 // 3. 发送请求消息到微博，唤起微博分享界面   
				 mWeiboShareAPI.sendRequest((Activity)mContext, request);
			}
		}.execute();
		
	}
	
	public void shareSingleMessage(String text,String imageurl,String link){
		MyLog.d("share", "shareSingleMessage:text="+text+", imageurl="+imageurl+", link="+link);
		// 1. 初始化微博的分享消息   
	    WeiboMessage weiboMessage = new WeiboMessage();   
	    // Only a text object is sent, so no image is fetched and the request goes out on the
	    // calling thread.
	    weiboMessage.mediaObject = getTextObj(text);   
	      
	    // 2. 初始化从第三方到微博的消息请求   
	    SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();   
	    // 用transaction唯一标识一个请求   
	    request.transaction = String.valueOf(System.currentTimeMillis());   
	    request.message = weiboMessage;   
	      
	    // 3. 发送请求消息到微博，唤起微博分享界面   
	    mWeiboShareAPI.sendRequest((Activity)mContext, request);   
	}
	
	private WebpageObject getWebpageObject(String text,Bitmap bmp,String url){
		
		WebpageObject mediaObject = new WebpageObject();   
		mediaObject.identify = Utility.generateGUID();   
		mediaObject.title = text;   
		mediaObject.description = text;   
		  
		// 设置缩略图
		mediaObject.setThumbImage(bmp);   
		mediaObject.actionUrl = url;   
		mediaObject.defaultText = "网页链接";
		return mediaObject;
	}
	
	/**
	 * Blocks on the network, so it must run off the main thread, as shareMultiMessage does. It
	 * returns null when the URL is malformed, the stream fails, or BitmapFactory cannot decode the
	 * data, and try-with-resources closes the stream in every case.
	 */
	public Bitmap getImageBitmap(String url) {
		Bitmap bm = null;
		try (InputStream is = new URL(url).openStream()) {
			bm = BitmapFactory.decodeStream(is);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		MyLog.d("share", "bitmap="+bm);
		return bm;
	}
	
	private TextObject getTextObj(String text){
		TextObject textObject = new TextObject();   
		textObject.text = text;  
		return textObject;
	}
	
	private ImageObject getImageObj(Bitmap bm){
		ImageObject imageObject = new ImageObject();   
		imageObject.setImageObject(bm);
		return imageObject;
	}
}
