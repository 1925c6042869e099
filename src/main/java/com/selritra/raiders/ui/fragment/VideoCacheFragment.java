/*
 * Shows a grid of stored videos for one of four types: history, collected, caching or cached. The
 * list is read from VideoBiz when the view is built, with a type-specific notice when it is empty.
 * The type survives recreation through the "type" argument. When the fragment is shown again only
 * the cached list is reloaded. Tapping a video starts PlayVideoActivity with the current list and
 * the tapped position, marked as cached playback for the cached type.
 */
package com.selritra.raiders.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selritra.raiders.biz.VideoBiz;
import com.selritra.raiders.entity.Video;
import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.ui.activity.PlayVideoActivity;
import com.selritra.raiders.ui.adapter.VideoAdapter;

import java.util.ArrayList;

import nxys.caredsp.com.R;

public class VideoCacheFragment extends NoticeFragment implements AdapterView.OnItemClickListener {

	private static final String TAG = "VideoCacheFragment";
	private GridView mGridView;
	
	private VideoAdapter mVideoAdapter;
	
	/**
	 * Type codes kept in the arguments; a value outside 0 to 3 leaves the grid empty with no
	 * notice.
	 */
	public static final int TYPE_HISTORY = 0;
	public static final int TYPE_COLLECT = 1;
	public static final int TYPE_CACHING = 2;
	public static final int TYPE_CACHED = 3;
	private VideoBiz mVideoBiz;
	private int mType;
	
	public VideoCacheFragment(){
		
	}
	
	/**
	 * The type also goes into the arguments, so getContentView can recover it after recreation
	 * through the no-argument constructor.
	 */
	public VideoCacheFragment(int type){
		mType = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}
	
	@Override
	public ItemEditable getItemEditableAdapter() {
		return mVideoAdapter;
	}

	
	@Override
	protected View getContentView() {
		MyLog.d(TAG, "onCreateView");
		// With no arguments mType keeps its default 0, the history type.
		if (getArguments() != null) {
			mType = getArguments().getInt("type");
		}
		View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_video_history, null);
		mGridView = (GridView) rootView.findViewById(R.id.fvh_gv_videos);
		mVideoAdapter = new VideoAdapter(getActivity());
		mGridView.setAdapter(mVideoAdapter);
		mGridView.setOnItemClickListener(this);
		mVideoBiz = VideoBiz.getInstance(getActivity());
		
		// Each branch loads its list, shows the matching empty notice and fills the adapter; they
		// differ only in the VideoBiz call and the message.
		if(mType == TYPE_HISTORY){
			ArrayList<Video> videolist = mVideoBiz.getHistoryVideos();
			if(videolist.size() == 0){
				showNotice(getString(R.string.no_history));
			}
			mVideoAdapter.setData(videolist);
		}
		else if(mType == TYPE_COLLECT){
			ArrayList<Video> videolist = mVideoBiz.getCollectedVideo();
			if(videolist.size() == 0){
				showNotice(getString(R.string.no_collect));
			}
			mVideoAdapter.setData(videolist);
		}
		else if(mType == TYPE_CACHING){
			ArrayList<Video> videolist = mVideoBiz.getVideoCaching();
			if(videolist.size() == 0){
				showNotice(getString(R.string.no_caching));
			}
			mVideoAdapter.setData(videolist);
		}
		else if(mType == TYPE_CACHED){
			ArrayList<Video> videolist = mVideoBiz.getVideoCached();
			if(videolist.size() == 0){
				showNotice(getString(R.string.no_cached));
			}
			mVideoAdapter.setData(videolist);
		}
		return rootView;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MyLog.d(TAG, "onPause");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MyLog.d(TAG, "onResume");
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		MyLog.d(TAG, "onHiddenChanged:"+hidden);
		// Only the cached list is refreshed on show, so the other types keep what was loaded at
		// view creation; this relies on getContentView having set mVideoAdapter and mVideoBiz.
		if(!hidden){
			if(mType == TYPE_CACHED){
				MyLog.d(TAG, "setdata");
				mVideoAdapter.setData(mVideoBiz.getVideoCached());
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MyLog.d(TAG, "position="+position);
		// The whole list is sent with the tapped index, not just one video; the ArrayList goes
		// through putExtra as a Serializable, so its Video objects must serialize.
		ArrayList<Video> videoList = mVideoAdapter.getData();
		Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
		intent.putExtra(PlayVideoActivity.KEY_VIDEO, videoList);
		intent.putExtra(PlayVideoActivity.KEY_CURRENT_VIDEO, position);
		
		// Other types send no KEY_TYPE extra.
		if(mType == TYPE_CACHED){
			// cached videos are played from local storage
			intent.putExtra(PlayVideoActivity.KEY_TYPE, PlayVideoActivity.TYPE_CACHED);
		}
		startActivity(intent);
	}
}
