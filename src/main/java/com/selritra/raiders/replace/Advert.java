/*
 * Implements the IAdvert operations as a process-wide singleton over four third-party ad managers:
 * interstitial, banner, full screen and app wall. getInstance stores the given Context in a static
 * field on every call, and each method uses the most recent one. init registers all four managers
 * with the same key string resource. The show methods then request ads with callbacks that take no
 * action.
 */
package com.selritra.raiders.replace;

import android.content.Context;
import android.widget.LinearLayout;

import com.adc.api.AdcAAppWallManager;
import com.adc.api.AdcABManager;
import com.adc.api.AdcAFSManager;
import com.adc.api.AdcAIManager;
import com.adc.api.listener.AdcABListener;
import com.adc.api.listener.AdcAFListener;
import com.adc.api.listener.AdcAIListener;
import com.selritra.raiders.log.MyLog;

import nxys.caredsp.com.R;

public class Advert implements IAdvert {
	
	private static final String TAG = "Advert";
	
	private static Advert _Instance;
	/**
	 * Replaced on every getInstance call, so ads load against the most recently passed Context.
	 */
	private static Context _Context;
	
	/**
	 * The argument is not kept on the instance; only the static field holds the Context.
	 */
	private Advert(Context context){
		
	}
	
	public static Advert getInstance(Context context){
		_Context = context;
		if (_Instance == null){
			_Instance = new Advert(context);
		}
		return _Instance;
	}

	public void init() {
		AdcAIManager.getInstance().init(_Context, _Context.getString(R.string.bayiad_key));  
        AdcABManager.getInstance().init(_Context, _Context.getString(R.string.bayiad_key));  
        AdcAFSManager.getInstance().init(_Context, _Context.getString(R.string.bayiad_key));  
        AdcAAppWallManager.getInstance().init(_Context, _Context.getString(R.string.bayiad_key));  
	}

	@Override
	public void showBanner(LinearLayout adGroup) {
		MyLog.d(TAG, "showBanner");

		// The banner is loaded into adGroup. Both callbacks are empty, so the caller gets no
		// signal whether a banner appeared.
		AdcABManager.getInstance().loadBannerAD(_Context, adGroup, new AdcABListener() {

			@Override
			public void onSuccess() {
				
			}

			@Override
			public void onFailure() {
				
			}
		});
	}

	@Override
	public void showFullScreen() {
		// Full-screen success, failure and close are all ignored.
		AdcAFSManager.getInstance().showFullScreenAd(_Context, new AdcAFListener() {
			
			@Override
			public void onSuccess() {
				
			}
			
			@Override
			public void onFailure() {
				
			}
			
			@Override
			public void onClosed() {
				
			}
		});
	}

	@Override
	public void showInsertAd() {
		AdcAIManager.getInstance().show(_Context, new AdcAIListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onClosed() {

            }
        });
	}

	@Override
	public void showAppWall() {
		// The app wall receives the key again at load time, in addition to the key given in init.
		AdcAAppWallManager.getInstance().loadAd(_Context, _Context.getString(R.string.bayiad_key));
	}

}
