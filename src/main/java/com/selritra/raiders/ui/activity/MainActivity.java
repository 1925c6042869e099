/*
 * Home screen with bottom-tab navigation. It starts DownloadService when created and stops it when
 * destroyed. Tabs come from resource arrays: type_show lists indexes into type_class, type_name
 * and type_image, and each chosen fragment is created by reflection or reused by tag. On a bottom
 * click, one transaction hides all fragments and a second shows the chosen one. It also schedules
 * a full-screen advert 50 ms after the content view is built, and it only exits on a second back
 * press within two seconds.
 */
package com.selritra.raiders.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.replace.Advert;
import com.selritra.raiders.replace.IAdvert;
import com.selritra.raiders.service.DownloadService;
import com.selritra.raiders.ui.fragment.BaseFragment;
import com.selritra.raiders.ui.view.BottomNavigation;
import com.selritra.raiders.ui.view.MyToast;
import com.selritra.raiders.utility.FileUtil;

import java.util.ArrayList;

import nxys.caredsp.com.R;

/**
 * 主界面
 * 
 */

@SuppressLint({ "NewApi", "CommitTransaction" })
public class MainActivity extends TitleActivity implements BottomNavigation.OnBottomClickListener {

	public static final String TAG="MainActivity";

	// Message codes; EVENT_EXIT goes to mHandler and EVENT_ADVERT goes to mAdHandler.
	private static final int EVENT_EXIT =0 ;
	private static final int EVENT_ADVERT =1 ;

	private BottomNavigation mBottomNavigation;
	private FragmentManager mFragmentManager;
	private FragmentTabHost mTabHost;
	private FragmentTransaction mFragmentTransaction;
	private ArrayList<BaseFragment> mFragmentlist = new ArrayList<BaseFragment>();
	private IAdvert mAdvert;
	// mAdvert is assigned in getContentView before EVENT_ADVERT is sent, so it is set when this
	// runs.
	private Handler mAdHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_ADVERT:
				MyLog.d(TAG, "showFullScreen");
				mAdvert.showFullScreen();
				break;
			default:
				break;
			}
		};
	};

	// Set by the first back press and cleared by EVENT_EXIT 2000 ms later; a back press while it
	// is true finishes the activity.
	private boolean isExitShow=false;

	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case EVENT_EXIT:
				isExitShow=false;
				break;
			}
		};
	};
	private Toast mExitToast;
	private Intent mDownloadIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDownloadIntent = new Intent(this, DownloadService.class);
		startService(mDownloadIntent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopService(mDownloadIntent);
	}

	@Override
	protected void onActivityFinish() {
		finish();
	}

	@Override
	public View getContentView() {
		FileUtil.getInstance(this).getLogFile();
		View rootView = getLayoutInflater().inflate(R.layout.activity_main, null);
		mBottomNavigation=(BottomNavigation) rootView.findViewById(R.id.am_ft_bottom);
		mBottomNavigation.setOnBottomClickListener(this);
		initFragmentAndBottomBar();
		mExitToast = MyToast.getCenterToast(this, "再按一次退出程序", Toast.LENGTH_SHORT);
		mAdvert = Advert.getInstance(this);
		mAdHandler.sendEmptyMessageDelayed(EVENT_ADVERT, 50);
		return rootView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(isExitShow){
				finish();
			}else{
				mExitToast.show();
				isExitShow=true;
				mHandler.sendEmptyMessageDelayed(EVENT_EXIT, 2000);
			}
			break;
		default:
			// Only BACK is consumed here; other keys keep default handling.
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	public void initFragmentAndBottomBar() {
		mFragmentManager = getSupportFragmentManager();
		// Every add in the loop goes into this one transaction, committed once after the loop.
		mFragmentTransaction = mFragmentManager.beginTransaction();

		String [] typelist=getResources().getStringArray(R.array.type_show);
		String [] typeClass=getResources().getStringArray(R.array.type_class);
		String [] typeName= getResources().getStringArray(R.array.type_name);
		String [] typeImage= getResources().getStringArray(R.array.type_image);
		String classname="";
		String packageName="com.selritra.raiders.ui.fragment.";

		for (int i = 0; i < typelist.length; i++) {

			// For example, type_show {"2","0"} builds tab 0 from typeClass[2], typeName[2] and
			// typeImage[2], and tab 1 from index 0.
			int id=Integer.parseInt(typelist[i]);

			classname=packageName+typeClass[id];
			MyLog.d(TAG, "classname="+classname);
			Class<?> c = null;
			try {
				c = Class.forName(classname);
				// The class name is also the fragment tag, so a fragment the manager already holds
				// under that tag is reused instead of added twice.
				BaseFragment fragment  = (BaseFragment)mFragmentManager.findFragmentByTag(classname);
				if (fragment == null) {
					fragment = (BaseFragment)c.newInstance();
					mFragmentTransaction.add(R.id.am_ll_container, fragment, classname);
				}

				mFragmentlist.add(fragment);

				View itemView = getLayoutInflater().inflate(R.layout.item_bottom_navigation, null);
				ImageView itemImage=(ImageView) itemView.findViewById(R.id.ibn_iv_image);
				// The drawable ID is looked up by field name on R.drawable, so each type_image
				// entry must match a drawable resource name.
				itemImage.setBackgroundResource(R.drawable.class.getField(typeImage[id]).getInt(null));
				TextView itemText=(TextView)itemView.findViewById(R.id.ibn_tv_text);
				itemText.setText(typeName[id]);

				mBottomNavigation.addItem(itemView, i);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}

		mFragmentTransaction.commit();
		mBottomNavigation.setSelect(0);
	}

	// id indexes mFragmentlist, which lines up with bottom item positions when every entry loads.
	private void showFragment(int id) {
		hideAllFragment();
		mFragmentTransaction=mFragmentManager.beginTransaction();
		mFragmentTransaction.show(mFragmentlist.get(id)).commit();
	}

	private void hideAllFragment() {
		mFragmentTransaction=mFragmentManager.beginTransaction();
		for (BaseFragment fragment : mFragmentlist) {
			mFragmentTransaction.hide(fragment);
		}
		mFragmentTransaction.commit();
	}

	@Override
	public void onBottomClick(int item) {
		MyLog.d(TAG, "item:"+item);
		showFragment(item);
	}
}
