/*
 * Size helpers read from the display metrics. getPx rounds to the nearest pixel: 3 dp at density
 * 1.5 gives 4.5 + 0.5, which is 5.
 */
package com.selritra.raiders.utility;

import android.content.Context;

/**
 * 尺寸工具
 */
public class Util {

	/**
	 * dp 转 px
	 */
	public static int getPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	/**
	 * 屏幕宽度（px）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
