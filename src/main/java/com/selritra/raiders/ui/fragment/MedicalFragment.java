/*
 * Shows a fixed list of medical entries and turns taps into screens. The first entry opens
 * DiagnosisActivity, and the second builds a query URL with device and app parameters and opens it
 * in WebActivity. Whenever the fragment is shown it sets the title bar text, and title click id 1
 * shows the advert app wall.
 */
package com.selritra.raiders.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selritra.raiders.entity.MedicalItem;
import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.net.base.RequestParams;
import com.selritra.raiders.replace.Advert;
import com.selritra.raiders.replace.IAdvert;
import com.selritra.raiders.ui.activity.DiagnosisActivity;
import com.selritra.raiders.ui.activity.TitleActivity;
import com.selritra.raiders.ui.activity.WebActivity;
import com.selritra.raiders.ui.adapter.MedicalItemAdapter;
import com.selritra.raiders.utility.MyVolley;

import nxys.caredsp.com.R;

public class MedicalFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, TitleActivity.OnTitleClickListener {
	private static final String TAG = "MedicalFragment";

	private ListView mListView;
	private MedicalItemAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_medical, null);
		mListView = (ListView) rootView.findViewById(R.id.fm_lv_list);
		mAdapter = new MedicalItemAdapter(getActivity());
		// The entries come from MedicalItem's static list, so the positions 0 and 1 handled in
		// onItemClick depend on its order.
		mAdapter.setData(MedicalItem.getMedicalList());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The title is set again on each show because other screens overwrite it with their own
		// text.
		if (!hidden) {
			initTitle();
		}
	}

	private void initTitle() {
		TitleActivity activity = (TitleActivity) getActivity();
		activity.requestShowTitle();
		activity.setTitleText("医疗");
	}

	@Override
	public void onTitleClick(int id) {
		switch (id) {
		// Any other title id is ignored.
		case 1:
			IAdvert advert = Advert.getInstance(getActivity());
			advert.showAppWall();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions other than 0 and 1 do nothing.
		if (position == 0) {
			// 打开急诊医疗界面
			Intent intent = new Intent(getActivity(), DiagnosisActivity.class);
			startActivity(intent);
		} else if (position == 1) {
			// 打开网页
			TelephonyManager tm = (TelephonyManager) getActivity()
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The device id, package name, app name, a fixed source of 1 and the channel string
			// are sent as query parameters, and from is sent empty.
			String imei = tm.getDeviceId();
			String bid = getActivity().getPackageName();
			Intent intent = new Intent(getActivity(), WebActivity.class);

			RequestParams params = new RequestParams();
			params.put("from", "");
			params.put("appName", getString(R.string.app_name));
			params.put("source", 1 + "");
			params.put("ime", imei);
			params.put("bid", bid);
			params.put("channel", getString(R.string.umeng_channel));
			// WebActivity loads the URL that MyVolley returns from the base address and these
			// parameters.
			String url = MyVolley.getRequestUrl(
					"https://search-service.example/api/search", params, true);
			MyLog.d(TAG, "url=" + url);
			intent.putExtra(WebActivity.KEY_URL,url );
			startActivity(intent);
		}
	}
}
