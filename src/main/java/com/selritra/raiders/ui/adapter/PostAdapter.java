/*
 * Shows community posts backed by the imported Comment entity, reading the user name and post text
 * from each comment's metadata JSON. setData copies the incoming list, and addData appends to that
 * copy. getData returns the internal list.
 */
package com.selritra.raiders.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selritra.raiders.RaiderUtil;
import com.selritra.raiders.entity.MetaData;
import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;
import java.util.List;

import nxys.caredsp.com.R;

/**
 * 社区帖子列表适配器
 */
public class PostAdapter extends BaseAdapter {

	private static final String TAG = "PostAdapter";
	private Context mContext;
	private List<Comment> mCommentList = new ArrayList<Comment>();

	public PostAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Returns the adapter's own list, so changes a caller makes to it appear after the next
	 * notifyDataSetChanged.
	 */
	public List<Comment> getData() {
		return mCommentList;
	}

	public void setData(List<Comment> commentList) {
		// Because this is a copy, the caller's list can change afterwards without affecting the
		// rows, and addData never writes into it.
		mCommentList = new ArrayList<Comment>(commentList);
		notifyDataSetChanged();
	}

	public void addData(List<Comment> commentList) {
		mCommentList.addAll(commentList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCommentList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCommentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView userName;
		TextView time;
		TextView content;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post, parent, false);
			holder.userName = (TextView) convertView.findViewById(R.id.ip_tv_username);
			holder.time = (TextView) convertView.findViewById(R.id.ip_tv_time);
			holder.content = (TextView) convertView.findViewById(R.id.ip_tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Comment comment = (Comment) getItem(position);
		// A fresh MetaData parses the comment's metadata on every bind, that is, each time a row
		// is shown.
		MetaData metaData = new MetaData();
		metaData.parseJson(comment.metadata);
		holder.userName.setText(metaData.getUserName());
		holder.time.setText(RaiderUtil.formatTime(comment.create_time));
		holder.content.setText(metaData.getPostContent());
		return convertView;
	}
}
