/*
 * Supplies the three tabbed pages of a history screen to the TopNaviActivity base: raider and
 * video history lists and a gift cache list, each paired with a tab label.
 */
package com.selritra.raiders.ui.activity;

import android.widget.TextView;

import com.selritra.raiders.ui.fragment.BaseFragment;
import com.selritra.raiders.ui.fragment.GiftCacheFragment;
import com.selritra.raiders.ui.fragment.RaiderCacheFragment;
import com.selritra.raiders.ui.fragment.VideoCacheFragment;

import java.util.ArrayList;

import nxys.caredsp.com.R;

/**
 * 我的历史：攻略、视频、礼包
 */
public class MyHistoryActivity extends TopNaviActivity {

	private static final String TAG = "MyHistoryActivity";

	@Override
	public ArrayList<BaseFragment> getFragments() {
		ArrayList<BaseFragment> fragmentlist = new ArrayList<BaseFragment>();
		fragmentlist.add(new RaiderCacheFragment(RaiderCacheFragment.TYPE_HISTORY));
		fragmentlist.add(new VideoCacheFragment(VideoCacheFragment.TYPE_HISTORY));
		fragmentlist.add(new GiftCacheFragment());
		return fragmentlist;
	}

	@Override
	public ArrayList<TextView> getNaviText() {
		ArrayList<TextView> textViewList = new ArrayList<TextView>();
		String[] arrText = getResources().getStringArray(R.array.type_name);
		// Picks entries 0, 1 and 3 of the type_name array to match the three fragments in order.
		// The array must hold at least four entries, and this order must follow getFragments.
		int[] indexes = { 0, 1, 3 };
		for (int index : indexes) {
			TextView textView = new TextView(this);
			textView.setText(arrText[index]);
			textViewList.add(textView);
		}
		return textViewList;
	}
}
