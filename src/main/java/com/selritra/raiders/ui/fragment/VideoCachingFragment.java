/*
 * Lists the videos being downloaded. When its view is created it binds to DownloadService, then
 * hands the service's download list and progress callbacks to a VideoCacheAdapter. The start-all
 * and pause-all buttons act through the adapter and are ignored until the service connects. The
 * binding is released when the view is destroyed.
 */
package com.selritra.raiders.ui.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.service.DownloadService;
import com.selritra.raiders.ui.adapter.VideoCacheAdapter;

import nxys.caredsp.com.R;

/**
 * 缓存中的视频列表
 */
public class VideoCachingFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "VideoCachingFragment";

	private ListView mListView;
	private VideoCacheAdapter mAdapter;
	private DownloadService mDownloadService;

	/**
	 * Runs on the main thread some time after bindService and links both sides: the adapter gets
	 * the service as its downloader, and the service reports download events to the adapter.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			MyLog.d(TAG, "onServiceConnected");
			mDownloadService = ((DownloadService.DownloadBinder) service).getService();
			mAdapter.setDownloader(mDownloadService);
			mDownloadService.setOnDowanloadListener(mAdapter);
			// The list is filled only here, so it shows the empty view until the connection is
			// made.
			mAdapter.setData(mDownloadService.getDownloadList());
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clearing the reference makes onClick ignore the buttons again.
			mDownloadService = null;
		}
	};

	/**
	 * Hands the adapter to BaseFragment's item-editing hook.
	 */
	@Override
	public ItemEditable getItemEditableAdapter() {
		return mAdapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_video_caching, null);
		mListView = (ListView) rootView.findViewById(R.id.fvc_lv_caching);
		mListView.setEmptyView(rootView.findViewById(R.id.fvc_tv_empty));
		// The adapter is created before bindService is called, so onServiceConnected always finds
		// it.
		mAdapter = new VideoCacheAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		((Button) rootView.findViewById(R.id.fvc_bt_start_all)).setOnClickListener(this);
		((Button) rootView.findViewById(R.id.fvc_bt_pause_all)).setOnClickListener(this);
		// BIND_AUTO_CREATE starts the service if it is not running. It is paired with the
		// unbindService call in onDestroyView.
		getActivity().bindService(new Intent(getActivity(), DownloadService.class), mConnection,
				Context.BIND_AUTO_CREATE);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Both buttons do nothing while the service is not connected.
		if (mDownloadService == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.fvc_bt_start_all:
			mAdapter.startAll();
			break;
		case R.id.fvc_bt_pause_all:
			mAdapter.pauseAll();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unbinding does not invoke onServiceDisconnected, so the reference is cleared by hand.
		getActivity().unbindService(mConnection);
		mDownloadService = null;
	}
}
