/*
 * Ad display operations implemented by Advert; showBanner places a banner into the given layout.
 */
package com.selritra.raiders.replace;

import android.widget.LinearLayout;

public interface IAdvert {
	public void showAppWall();
	public void showInsertAd();
	public void showFullScreen();
	public void showBanner(LinearLayout adGroup);

}
