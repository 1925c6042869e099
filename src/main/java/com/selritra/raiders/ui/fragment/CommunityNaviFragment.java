/*
 * Drives the title bar for the community screen. Whenever it is shown it sets the title and a
 * search icon in slot 0, and once categories have arrived it adds a post icon in slot 1.
 * Categories and visibility can arrive in either order, so isShow and mIsGetCategory let whichever
 * comes second add the post icon. Title clicks open search, or open the post screen with the
 * category list for a result.
 */
package com.selritra.raiders.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selritra.raiders.entity.Category;
import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.ui.activity.PostActivity;
import com.selritra.raiders.ui.activity.SearchActivity;
import com.selritra.raiders.ui.activity.TitleActivity;
import com.selritra.raiders.utility.Util;

import java.util.ArrayList;

import nxys.caredsp.com.R;

public class CommunityNaviFragment extends NavigationFragment implements
		TitleActivity.OnTitleClickListener {
	private static final String TAG = "CommunityNaviFragment";
	public static final int REQUEST_CODE_POST = 1;

	/**
	 * Filled by onGetCategory and handed to the post screen; empty until then.
	 */
	private ArrayList<Category> mCategoryList = new ArrayList<Category>();
	private boolean mIsGetCategory = false;
	private boolean isShow = false;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The type must be set before the parent builds its view.
		setType("8");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Tracks visibility so initRight skips adding the post icon while another screen is in
		// front.
		isShow = !hidden;
		if (!hidden) {
			MyLog.d("title", "set community title");
			initTitle();

		}
	}

	private void initTitle() {
		TitleActivity activity = (TitleActivity) getActivity();
		activity.requestShowTitle();
		activity.setTitleText(getString(R.string.title_community));
		ImageView searchView = new ImageView(getActivity());
		searchView.setImageResource(R.drawable.title_search);
		searchView.setContentDescription(getString(R.string.search));
		activity.setTitleView(0, searchView, Util.getPx(getActivity(), 20),
				Util.getPx(getActivity(), 20));
		activity.setOnTitleClickListener(this);
		// Covers categories that arrived while this screen was hidden.
		if (mIsGetCategory)
			initRight();
	}

	private void initRight() {

		// 保证初始化时只有当本界面显示的时候才进行
		if (isShow) {
			TitleActivity activity = (TitleActivity) getActivity();
			ImageView postView = new ImageView(getActivity());
			postView.setImageResource(R.drawable.title_post);
			postView.setContentDescription(getString(R.string.post));
			activity.setTitleView(1, postView, Util.getPx(getActivity(), 20),
					Util.getPx(getActivity(), 20));
			activity.setOnTitleClickListener(this);
		}
	}

	@Override
	public void onGetCategory(ArrayList<Category> categories) {
		super.onGetCategory(categories);
		mCategoryList = categories;
		mIsGetCategory = true;
		// Covers the case where the screen is already visible when categories arrive; initRight
		// checks isShow itself.
		initRight();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		MyLog.d(TAG, "onActivity Result");
		// Only a successful result for the post request shows the success notice; any other result
		// is ignored.
		if (requestCode == REQUEST_CODE_POST
				&& resultCode == PostActivity.RESULT_POST_SUCCESS) {
			MyLog.d(TAG, "fa biao");
			// 发表成功 成功弹出
			TitleActivity activity = (TitleActivity) getActivity();
			activity.showTopNotice("发表成功");

		}
	}

	@Override
	public void onTitleClick(int id) {
		switch (id) {
		case 0:
			Intent searchIntent = new Intent(getActivity(),
					SearchActivity.class);
			getActivity().startActivity(searchIntent);
			break;
		case 1:
			// The post icon is only placed after categories are received, so the list passed here
			// is the received one.
			Intent postIntent = new Intent(getActivity(), PostActivity.class);
			postIntent.putExtra(PostActivity.KEY_CATEGORIES, mCategoryList);
			getActivity().startActivityForResult(postIntent, REQUEST_CODE_POST);
			break;
		default:
			break;
		}

	}
}
