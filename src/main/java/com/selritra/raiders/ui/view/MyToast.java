/*
 * Builds a Toast centered on screen with zero offsets; the caller still has to call show.
 */
package com.selritra.raiders.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 居中显示的Toast
 */
public class MyToast {

	public static Toast getCenterToast(Context context, String text, int duration) {
		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}
}
