/*
 * Shows videos with thumbnail, title, duration and view count, and implements ItemEditable for
 * batch deletion. beginDelete turns on a mode in which each row shows a check mark and a tap
 * toggles that video's checked flag. selectAll and disSelectAll act only in that mode,
 * deleteSelectItem removes checked videos through VideoBiz and keeps the rest, and finishDelete
 * leaves the mode and clears every flag. Each of these calls notifyDataSetChanged so the rows are
 * redrawn with the new state.
 */
package com.selritra.raiders.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.raiders.biz.VideoBiz;
import com.selritra.raiders.entity.Video;
import com.selritra.raiders.ui.fragment.ItemEditable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import nxys.caredsp.com.R;

public class VideoAdapter extends BaseAdapter implements ItemEditable {

	private Context mContext;
	private ArrayList<Video> mVideoList = new ArrayList<Video>();
	/**
	 * True while batch-delete mode is on; getView reads it to decide whether rows show check marks
	 * and respond to taps.
	 */
	private boolean mIsDelete = false;

	public VideoAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<Video> videoList) {
		mVideoList = videoList;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the list currently held, which is the one last passed to setData unless
	 * deleteSelectItem has since replaced it, so that caller's list grows too.
	 */
	public void addData(ArrayList<Video> videoList) {
		mVideoList.addAll(videoList);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list rather than a copy, so changes made through it appear after the next
	 * redraw.
	 */
	public ArrayList<Video> getData() {
		return mVideoList;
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

	@Override
	public void beginDelete() {
		mIsDelete = true;
		notifyDataSetChanged();
	}

	@Override
	public void finishDelete() {
		mIsDelete = false;
		for (Video vl : mVideoList) {
			vl.setChecked(false);
		}
		notifyDataSetChanged();
	}

	@Override
	public void selectAll() {
		if (mIsDelete) {
			for (Video vl : mVideoList) {
				vl.setChecked(true);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public void disSelectAll() {
		if (mIsDelete) {
			for (Video vl : mVideoList) {
				vl.setChecked(false);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public void deleteSelectItem() {

		// Unchecked videos go into a new list and checked ones are deleted through VideoBiz; the
		// field then points at the new list, so this method does not modify the list previously
		// given to setData.
		ArrayList<Video> tempList = new ArrayList<Video>();
		for (Video video : mVideoList) {
			if (video.isChecked()) {
				VideoBiz.getInstance(mContext).deleteVideo(video);
			} else {
				tempList.add(video);
			}
		}
		mVideoList = tempList;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		ImageView viewImage;
		ImageView check;
		TextView title;
		TextView duration;
		TextView clickCount;
		ImageView clickImage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_videos, null);
			viewHolder.viewImage = (ImageView) convertView
					.findViewById(R.id.iv_iv_image);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.iv_tv_title);
			viewHolder.duration = (TextView) convertView
					.findViewById(R.id.iv_tv_duration);
			viewHolder.clickCount = (TextView) convertView
					.findViewById(R.id.iv_tv_click);
			viewHolder.check = (ImageView) convertView
					.findViewById(R.id.iv_iv_video_check);
			viewHolder.clickImage = (ImageView) convertView
					.findViewById(R.id.iv_iv_click_img);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final Video video = (Video) getItem(position);

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading) // 加载图片时的图片
				.showImageOnFail(R.drawable.image_loading) // 加载失败时显示的图片
				.cacheInMemory(true) // 使用内存缓存
				.cacheOnDisk(true) // 使用硬盘缓存
				.build();
		ImageLoader.getInstance().displayImage(video.getImageUrl(),
				viewHolder.viewImage, options);

		viewHolder.title.setText(video.getTitle());
		viewHolder.duration.setText(video.getDuration());

		// A count of 0 hides the click icon and blanks the text, so unviewed videos show no number
		// at all.
		if (video.getViewCount() == 0) {
			viewHolder.clickImage.setVisibility(View.INVISIBLE);
			viewHolder.clickCount.setText("");
		} else {
			viewHolder.clickCount.setText("" + video.getViewCount());
			viewHolder.clickImage.setVisibility(View.VISIBLE);
		}

		// The check image and click handler are set in both branches, because a recycled row may
		// come from the other mode.
		if (mIsDelete) {
			viewHolder.check.setVisibility(View.VISIBLE);
			if (video.isChecked()) {
				viewHolder.check.setImageResource(R.drawable.item_checked2);
			} else {
				viewHolder.check.setImageResource(R.drawable.item_not_check2);
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (video.isChecked()) {
						video.setChecked(false);
					} else {
						video.setChecked(true);
					}
					VideoAdapter.this.notifyDataSetChanged();
				}
			});
		} else {
			viewHolder.check.setVisibility(View.INVISIBLE);
			// setOnClickListener marks a view clickable even when passed null, so
			// setClickable(false) follows to leave the row non-clickable outside delete mode.
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}

		return convertView;
	}

}
