/*
 * Plays one video chosen from a serialized list and lets the user collect it or queue it for
 * offline caching. getContentView reads the intent and hides the action buttons for raider and
 * cached videos. It then picks the source: the local file for a cached video, a known play URL, or
 * a URL fetched in a background task. Caching binds to DownloadService and queues the video once
 * connected; onDestroy drops the binding. Each play outside raider mode is saved to history.
 */
package com.selritra.raiders.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.selritra.raiders.biz.VideoBiz;
import com.selritra.raiders.entity.Video;
import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.service.DownloadService;
import com.selritra.raiders.ui.task.BaseNetTasks;
import com.selritra.raiders.ui.task.BgNoticeable;
import com.selritra.raiders.utility.Util;

import java.util.ArrayList;

import nxys.caredsp.com.R;

/**
 * 视频播放：在线播放、已缓存的本地播放、攻略内的视频；可收藏、缓存
 */
public class PlayVideoActivity extends TitleActivity implements TitleActivity.OnTitleClickListener {

	private static final String TAG = "PlayVideoActivity";
	public static final String KEY_VIDEO = "video";
	public static final String KEY_CURRENT_VIDEO = "current_video";
	public static final String KEY_TYPE = "type";
	public static final String KEY_IS_RAIDER = "is_raider";
	/**
	 * Only this type value is checked here; any other type is treated as online playback.
	 */
	public static final int TYPE_CACHED = 2;

	private VideoView mVideoView;
	private TextView mVideoTitle;
	private Video mVideo;
	private int mType;
	private boolean mIsRaider;
	private DownloadService mDownloadService;
	/**
	 * True only when bindService succeeded, so onDestroy unbinds only a real binding.
	 */
	private boolean mIsBound = false;

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mDownloadService = ((DownloadService.DownloadBinder) service).getService();
			// The first cache tap only binds; queuing happens here once the service is connected,
			// by calling cacheVideo again.
			cacheVideo();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mDownloadService = null;
		}
	};

	@Override
	public View getContentView() {
		View contentView = getLayoutInflater().inflate(R.layout.activity_play_video, null);
		mVideoView = (VideoView) contentView.findViewById(R.id.apv_vv_video);
		mVideoView.setMediaController(new MediaController(this));
		mVideoTitle = (TextView) contentView.findViewById(R.id.apv_tv_title);
		Button collect = (Button) contentView.findViewById(R.id.apv_bt_collect);
		Button cache = (Button) contentView.findViewById(R.id.apv_bt_cache);
		collect.setOnClickListener(this);
		cache.setOnClickListener(this);

		Intent intent = getIntent();
		ArrayList<Video> videos = (ArrayList<Video>) intent.getSerializableExtra(KEY_VIDEO);
		// KEY_CURRENT_VIDEO defaults to 0, so without it the first video of the list plays.
		mVideo = videos.get(intent.getIntExtra(KEY_CURRENT_VIDEO, 0));
		mType = intent.getIntExtra(KEY_TYPE, 0);
		mIsRaider = intent.getBooleanExtra(KEY_IS_RAIDER, false);
		mVideoTitle.setText(mVideo.getTitle());
		if (mIsRaider || mType == TYPE_CACHED) {
			contentView.findViewById(R.id.apv_ll_buttons).setVisibility(View.GONE);
		}
		initTitle();

		if (mType == TYPE_CACHED) {
			playVideo(mVideo.getLocalPath());
		} else if (mVideo.getPlayUrl() != null) {
			// 攻略内的视频或历史、收藏中已有播放地址
			playVideo(mVideo.getPlayUrl());
		} else {
			loadPlayUrl();
		}
		return contentView;
	}

	private void initTitle() {
		setTitleText("视频");
		requestShowTitle();
		ImageView leftImageView = new ImageView(this);
		leftImageView.setImageResource(R.drawable.title_left_arrow);
		leftImageView.setContentDescription(getString(R.string.back));
		setTitleView(0, leftImageView, Util.getPx(this, 11), Util.getPx(this, 18));
		setOnTitleClickListener(this);
	}

	private void loadPlayUrl() {
		new BaseNetTasks(this) {

			@Override
			public Object execBizTask() {
				return VideoBiz.getInstance(PlayVideoActivity.this).getVideoPlayUrl(mVideo);
			}

			@Override
			public void onBizResult(Object result) {
				// The fetched URL is kept on the video, so the history entry and a later cache
				// download reuse it.
				String url = (String) result;
				mVideo.setPlayUrl(url);
				playVideo(url);
			}

			@Override
			public BgNoticeable getBgNoticeable() {
				return PlayVideoActivity.this;
			}
		}.startTask();
	}

	private void playVideo(String url) {
		MyLog.d(TAG, "play:" + url);
		mVideoView.setVideoURI(Uri.parse(url));
		mVideoView.start();
		// Raider videos are not recorded; each call here, including replays after onRefresh, saves
		// the video to history.
		if (!mIsRaider) {
			VideoBiz.getInstance(this).saveVideoInHistory(mVideo);
		}
	}

	private void cacheVideo() {
		if (mDownloadService == null) {
			Intent intent = new Intent(this, DownloadService.class);
			// 先启动服务，离开本页后继续下载
			startService(intent);
			mIsBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
			return;
		}
		// beginDownload ignores a video already waiting or downloading, so repeated taps don't
		// queue it twice.
		mDownloadService.beginDownload(mVideo);
		showTopNotice("已加入缓存");
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// A refresh fetches the URL again only for online videos; local and raider playback have
		// nothing to reload.
		if (!mIsRaider && mType != TYPE_CACHED) {
			loadPlayUrl();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.apv_bt_collect:
			VideoBiz.getInstance(this).collectVideo(mVideo);
			showTopNotice("收藏成功");
			break;
		case R.id.apv_bt_cache:
			cacheVideo();
			break;
		default:
			break;
		}
	}

	@Override
	public void onTitleClick(int index) {
		switch (index) {
		case 0:
			onActivityFinish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mVideoView.stopPlayback();
		// Unbinding doesn't stop the started service, so queued downloads go on.
		if (mIsBound) {
			unbindService(mConnection);
			mIsBound = false;
		}
	}
}
