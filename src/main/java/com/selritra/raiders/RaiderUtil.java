/*
 * Static helpers used across the app: they open a URL in a browser activity, break long category
 * labels over two lines, and format millisecond timestamps and byte counts for display.
 */
package com.selritra.raiders;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 攻略通用工具方法
 */
public class RaiderUtil {

	/**
	 * 用浏览器打开网页
	 */
	public static void openWebBrower(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets the call start the browser even when the context is not an Activity, such
		// as the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 目录名超过4个字时从中间分成两行
	 */
	public static String splitCategory(String category) {
		if (category == null || category.length() <= 4) {
			return category;
		}
		// Rounding up puts the extra character on the first line, so a 5-character label splits
		// into 3 characters, a newline, then 2.
		int middle = (category.length() + 1) / 2;
		return category.substring(0, middle) + "\n" + category.substring(middle);
	}

	/**
	 * 毫秒时间转成 yyyy-MM-dd HH:mm
	 */
	public static String formatTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		return format.format(new Date(time));
	}

	/**
	 * 字节数转成 12.3M
	 */
	public static String formateDownloadSize(long size) {
		// The byte count is divided by 1024 twice: 1572864 bytes gives 1.5 and prints as "1.5M".
		return String.format(Locale.US, "%.1fM", size / 1024f / 1024f);
	}
}
