/*
 * Drives a list of downloading or cached videos, showing each one's thumbnail, title,
 * downloaded/total size, percent progress and state, and forwards start, pause and delete requests
 * to a DownloadService. The service must be supplied through setDownloader before any of these
 * requests or any tap outside delete mode, since each one calls it directly. As the service's
 * listener, the adapter takes over a new list in onRefreshList. In delete mode, turned on by
 * beginDelete, taps toggle a video's checked flag instead of starting or pausing it.
 */
package com.selritra.raiders.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selritra.raiders.RaiderUtil;
import com.selritra.raiders.entity.Video;
import com.selritra.raiders.service.DownloadService;
import com.selritra.raiders.ui.fragment.ItemEditable;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import nxys.caredsp.com.R;

public class VideoCacheAdapter extends BaseAdapter implements
		DownloadService.OnDowanloadListener,ItemEditable {

	private static final String TAG = "VideoCacheAdapter";
	private Context mContext;
	private ArrayList<Video> mVideoList = new ArrayList<Video>();
	private DownloadService mDownloader;
	/**
	 * Batch-delete mode flag; while it is true, getView shows check marks and changes what a tap
	 * does.
	 */
	private boolean isDelete;

	public VideoCacheAdapter(Context context) {
		mContext = context;
	}

	@Override
	public void beginDelete() {
		isDelete = true;
		notifyDataSetChanged();
	}

	@Override
	public void finishDelete() {
		isDelete = false;
		for(Video vl:mVideoList){
			vl.setChecked(false);
		}
		notifyDataSetChanged();
	}

	/**
	 * This method and disSelectAll set the flag on every video whether or not delete mode is on.
	 */
	@Override
	public void selectAll() {
		for(Video vl:mVideoList){
			vl.setChecked(true);
		}
		notifyDataSetChanged();
	}

	@Override
	public void disSelectAll() {
		for(Video vl:mVideoList){
			vl.setChecked(false);
		}
		notifyDataSetChanged();
	}

	@Override
	public void deleteSelectItem() {
		// Only the checked videos are collected and handed to the service in one call; mVideoList
		// itself stays as it is until setData or onRefreshList replaces it.
		ArrayList<Video> temp = new ArrayList<Video>();
		for(Video vl:mVideoList){
			if(vl.isChecked()){
				temp.add(vl);
			}			
		}
		mDownloader.deleteMultiDownload(temp);

	}

	public void setData(ArrayList<Video> videos) {
		mVideoList = videos;
		notifyDataSetChanged();
	}

	public void setDownloader(DownloadService downloader) {
		mDownloader = downloader;
	}

	public void startAll() {
		mDownloader.beginAll();
	}

	public void pauseAll() {
		mDownloader.pauseAll();
	}

	/**
	 * The DownloadService listener callback; the adapter adopts the given list by reference and
	 * redraws.
	 */
	@Override
	public void onRefreshList(ArrayList<Video> video) {
		mVideoList = video;
		notifyDataSetChanged();
	}

	public void pauseDownload(Video video) {
		mDownloader.pauseDownload(video);
	}

	public void startDownload(Video video) {
		mDownloader.beginDownload(video);
	}

	@Override
	public int getCount() {
		return mVideoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mVideoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView image;
		ImageView check;
		TextView title;
		ProgressBar progress;
		TextView progressText;
		TextView stateText;
		ImageView stateImage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_video_caching, null);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.ivc_iv_image);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.ivc_tv_title);
			viewHolder.progress = (ProgressBar) convertView
					.findViewById(R.id.ivc_download_progress);
			viewHolder.progressText = (TextView) convertView
					.findViewById(R.id.ivc_progress_text);
			viewHolder.check = (ImageView) convertView
					.findViewById(R.id.ivc_iv_video_check);
			viewHolder.stateText = (TextView) convertView
					.findViewById(R.id.ivc_tv_download_text);
			viewHolder.stateImage = (ImageView) convertView
					.findViewById(R.id.ivc_iv_download_image);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final Video video = (Video) getItem(position);

		Picasso.with(mContext).load(video.getImageUrl())
				.placeholder(R.drawable.image_loading).into(viewHolder.image);

		viewHolder.title.setText(video.getTitle());

		String strProg = RaiderUtil.formateDownloadSize(video.getComplete())
				+ "/" + RaiderUtil.formateDownloadSize(video.getTotal());
		viewHolder.progressText.setText(strProg);

		// Progress is a whole percent: 512 of 2048 gives 0.25*100 = 25. The float casts avoid
		// integer division, and 0 of 0 gives NaN, which the int cast turns into 0.
		int progress = (int) (((float) video.getComplete()) / ((float) video
				.getTotal()) * 100);
		viewHolder.progress.setProgress(progress);

		int downloadState = video.getState();
		// State 0 shows paused with the pause icon, state 1 shows waiting, and states 2 and 3 both
		// show caching with the downloading icon.
		switch (downloadState) {
		case 0:
			viewHolder.stateText.setText("暂停中");
			viewHolder.stateImage.setImageResource(R.drawable.download_pause);
			break;
		case 1:
			viewHolder.stateText.setText("等待中");
			viewHolder.stateImage.setImageResource(R.drawable.download_ing);
			break;
		case 2:
			viewHolder.stateText.setText("缓存中");
			viewHolder.stateImage.setImageResource(R.drawable.download_ing);
			break;
		case 3:
			viewHolder.stateText.setText("缓存中");
			viewHolder.stateImage.setImageResource(R.drawable.download_ing);
			break;
		}

		if (isDelete){
			viewHolder.check.setVisibility(View.VISIBLE);
			if(video.isChecked()){
				viewHolder.check.setImageResource(R.drawable.item_checked);
			}
			else{
				viewHolder.check.setImageResource(R.drawable.item_not_check);
			}
			// In delete mode a tap only toggles the checked flag and redraws, so no download is
			// started or paused.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(video.isChecked())
						video.setChecked(false);
					else
						video.setChecked(true);
					notifyDataSetChanged();
				}
			});
		}
			
		else{
			viewHolder.check.setVisibility(View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Outside delete mode a tap starts a paused or waiting video, pauses one in
					// state 2 and does nothing in state 3.
					switch (video.getState()) {
					// 暂停中或等待中：开始下载
					case 0:
					case 1:
						mDownloader.beginDownload(video);
						break;
					// 缓存中：暂停下载
					case 2:
						mDownloader.pauseDownload(video);
						break;
					case 3:
						break;
					}
				}
			});
		}

		return convertView;
	}

}
