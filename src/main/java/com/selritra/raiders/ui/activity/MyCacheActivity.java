/*
 * Cache screen built on TopNaviActivity. The fragment list holds the in-progress download fragment
 * first and the cached-videos fragment second. The navigation labels come from the
 * cache_navigation array in array order, and onCreate sets the title.
 */
package com.selritra.raiders.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.selritra.raiders.ui.fragment.BaseFragment;
import com.selritra.raiders.ui.fragment.VideoCacheFragment;
import com.selritra.raiders.ui.fragment.VideoCachingFragment;

import java.util.ArrayList;

import nxys.caredsp.com.R;

/**
 * 我的缓存
 */
public class MyCacheActivity extends TopNaviActivity implements TitleActivity.OnTitleClickListener {

	private static final String TAG = "MyCacheActivity";
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getString(R.string.personal_mycache));
	}

	@Override
	public ArrayList<BaseFragment> getFragments() {
		ArrayList<BaseFragment> fragmentlist = new ArrayList<BaseFragment>();
		fragmentlist.add(new VideoCachingFragment());
		fragmentlist.add(new VideoCacheFragment(VideoCacheFragment.TYPE_CACHED));
		return fragmentlist;
		
	}

	@Override
	public ArrayList<TextView> getNaviText() {
		ArrayList<TextView> textViewList = new ArrayList<TextView>();
		
		String[] arrText = getResources().getStringArray(R.array.cache_navigation);

		// One label per array entry, so the label count follows cache_navigation, not the number
		// of fragments.
		for (int i = 0; i < arrText.length; i++) {

			TextView textView = new TextView(this);
			textView.setText(arrText[i]);
			textViewList.add(textView);
		}
		return textViewList;
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
