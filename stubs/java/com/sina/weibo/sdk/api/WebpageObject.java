// Stand-in for the Sina Weibo SDK (not available here): web page to share.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject extends BaseMediaObject {
	public String identify;
	public String title;
	public String description;
	public String actionUrl;
	public String defaultText;
	public Bitmap thumbImage;

	public void setThumbImage(Bitmap bitmap) {
		thumbImage = bitmap;
	}

	@Override
	public String toString() {
		return "WebpageObject{title=" + title + ", actionUrl=" + actionUrl + "}";
	}
}
