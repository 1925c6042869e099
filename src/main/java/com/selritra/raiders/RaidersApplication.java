/*
 * When Android creates the process, the application first sets up the shared image loader with
 * default settings and then initializes the advert singleton, both on this application context.
 */
package com.selritra.raiders;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.replace.Advert;

/**
 * 应用入口：初始化图片加载和广告
 */
public class RaidersApplication extends Application {

	private static final String TAG = "RaidersApplication";

	@Override
	public void onCreate() {
		super.onCreate();
		MyLog.d(TAG, "onCreate");
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		Advert.getInstance(this).init();
	}
}
