/*
 * Navigation fragment for the raider section. It sets the type "7" on its NavigationFragment
 * parent before the parent's onCreateView runs. Each time it becomes visible it rewrites the host
 * TitleActivity's title bar with its own title and a search icon and registers itself for title
 * clicks. In onTitleClick, id 0 opens the search screen and id 1 shows the advert wall.
 */
package com.selritra.raiders.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.replace.Advert;
import com.selritra.raiders.replace.IAdvert;
import com.selritra.raiders.ui.activity.SearchActivity;
import com.selritra.raiders.ui.activity.TitleActivity;
import com.selritra.raiders.utility.Util;

import nxys.caredsp.com.R;

public class RaiderNaviFragment extends NavigationFragment implements TitleActivity.OnTitleClickListener{

	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The type is set before calling the parent's onCreateView.
		setType("7");
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs on every show, not once; the host must be a TitleActivity or the cast throws
		// ClassCastException.
		if(!hidden){
			MyLog.d("title", "set raider title");
			TitleActivity activity = (TitleActivity) getActivity();
			activity.requestShowTitle();
			// The title is the first entry of the type_name string array.
			activity.setTitleText(this.getResources().getStringArray(R.array.type_name)[0]);
			ImageView searchView = new ImageView(getActivity());
			searchView.setImageResource(R.drawable.title_search);
			searchView.setContentDescription(getString(R.string.search));
			// The icon is 20 by 20 after Util.getPx conversion, placed at index 0, the id
			// onTitleClick treats as search.
			activity.setTitleView(0, searchView, Util.getPx(getActivity(), 20), Util.getPx(getActivity(), 20));
			activity.setOnTitleClickListener(this);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyLog.d("raiderding", "RaiderNaviFragment:onAcvitityResult");
	}

	@Override
	public void onTitleClick(int id) {
		// Ids other than 0 and 1 are ignored.
		switch (id) {
		case 0:
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			getActivity().startActivity(intent);
			break;

		case 1:
			IAdvert advert = Advert.getInstance(getActivity());
			advert.showAppWall();
			break;
		default:
			break;
		}
	}
	
}
