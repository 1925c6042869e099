/*
 * Shows one paged list of Cyan comments for a category and keeps it in step with pulls and new
 * posts. Each load first resolves the topic id for the key made of the topic_id string resource,
 * an underscore and the category, then fetches the requested page of that topic. The fetched page
 * either replaces or is appended to the adapter's data. Pulling down reloads page 1, pulling up
 * asks for mCurrentPage + 1, and a post-success broadcast also reloads page 1. The receiver is
 * registered when the content view is built and unregistered in onDestroyView, so the two must
 * stay paired.
 */
package com.selritra.raiders.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.third.Cyan;
import com.selritra.raiders.ui.activity.PostDetailActivity;
import com.selritra.raiders.ui.activity.TitleActivity;
import com.selritra.raiders.ui.adapter.PostAdapter;
import com.selritra.raiders.ui.view.fresh.PullToRefreshBase;
import com.selritra.raiders.ui.view.fresh.PullToRefreshListView;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.List;

import nxys.caredsp.com.R;

@SuppressLint("NewApi")
public class CommunityFragment extends NoticeFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private static final String TAG = "CommunityFragment";

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mCommentListView;
	private PostAdapter mPostAdapter;
	private long mTopicId;
	/**
	 * Last page shown successfully; it only advances when an appended page really holds new
	 * comments, so a failed or repeated pull-up asks for the same next page again.
	 */
	private int mCurrentPage = 1;
	private String mCategory;

	public CommunityFragment() {
	}

	/**
	 * The category is also written to the arguments so that getContentView reads it back, which
	 * keeps it when the fragment is recreated through the empty constructor.
	 */
	public CommunityFragment(String category) {
		mCategory = category;
		Bundle args = new Bundle();
		args.putString("category", category);
		setArguments(args);
	}

	@Override
	protected View getContentView() {
		if (getArguments() != null) {
			mCategory = getArguments().getString("category");
		}
		View rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_community, null);
		mPullToRefreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.fc_prlv_post);
		mPullToRefreshListView.setOnRefreshListener(this);
		mCommentListView = mPullToRefreshListView.getRefreshableView();
		mCommentListView.setOnItemClickListener(this);
		mPostAdapter = new PostAdapter(getActivity());
		mCommentListView.setAdapter(mPostAdapter);
		// The first load shows the loading notice and replaces the list rather than appending to
		// it.
		loadTopicIdAndComments(mCurrentPage, true, false);
		IntentFilter filter = new IntentFilter(
				"com.selritra.raiders.ui.activity.PostActivity.PostSuccess");
		getActivity().registerReceiver(mPostReceiver, filter);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the registration made in getContentView; each content view build registers the
		// receiver again, so each needs this matching call.
		getActivity().unregisterReceiver(mPostReceiver);
	}

	private BroadcastReceiver mPostReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A new post may appear at the top, so the list restarts from page 1 and replaces its
			// data, without the loading background.
			mCurrentPage = 1;
			loadTopicIdAndComments(mCurrentPage, false, false);
			((TitleActivity) getActivity()).showTopNotice("发表成功");
		}
	};

	/**
	 * page is the Cyan page to fetch, isShowBg shows the loading notice while waiting, and isAdd
	 * appends instead of replacing. Each call resolves the topic id again before loading comments,
	 * and every success or failure path ends the pull-to-refresh animation.
	 */
	private void loadTopicIdAndComments(final int page, boolean isShowBg,
			final boolean isAdd) {
		MyLog.d(TAG, "loadTopicIdAndComments");
		if (isShowBg) {
			showNotice("加载中...", -1, false);
		}
		MyLog.d(TAG, "topicid=" + getString(R.string.topic_id) + "_"
				+ mCategory);
		Cyan.getInstance(getActivity()).loadTopicID(
				getString(R.string.topic_id) + "_" + mCategory,
				new Cyan.OnGetTopicListener() {

					@Override
					public void onGetTopicSuccess(TopicLoadResp data) {
						// Kept for item clicks, which pass it to the detail screen.
						mTopicId = data.topic_id;
						Cyan.getInstance(getActivity()).loadComments(
								data.topic_id, page, new Cyan.OnGetCommentListener() {

									@Override
									public void onGetCommentsSuccess(
											List<Comment> comments) {
										MyLog.d(TAG,
												"comments=" + comments.size());
										// 解决最后一页刷新不停的bug
										final List<Comment> nowData = mPostAdapter
												.getData();
										// Treats the incoming page as a repeat when its first
										// comment has the same id as the last one shown. For
										// example, if the list ends with id 42 and the fetched
										// page starts with 42, nothing is added, the page number
										// is left alone and only the refresh spinner stops.
										if (nowData.size() > 0
												&& comments.size() > 0
												&& nowData
														.get(nowData.size() - 1).comment_id == comments
														.get(0).comment_id) {
											mPullToRefreshListView
													.onRefreshComplete();
										} else {
											hideNotice();
											// Appending records the requested page as current;
											// replacing always resets it to 1.
											if (isAdd) {
												updatePage(page);
												mPostAdapter.addData(comments);
											} else {
												updatePage(1);
												mPostAdapter.setData(comments);
											}
											mPullToRefreshListView
													.onRefreshComplete();
										}

									}

									@Override
									public void onFail(String message) {
										hideNotice();
										// The activity may be gone by the time the callback
										// arrives, hence the null check before showing the
										// message.
										TitleActivity activity = (TitleActivity) getActivity();
										if (activity != null)
											activity.showTopNotice(message);

										mPullToRefreshListView
												.onRefreshComplete();
									}
								});
					}

					@Override
					public void onFail(String message) {
						hideNotice();
						TitleActivity activity = (TitleActivity) getActivity();
						if (activity != null)
							activity.showTopNotice(message);
						mPullToRefreshListView.onRefreshComplete();
					}
				});
	}

	public void updatePage(int page) {
		mCurrentPage = page;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadTopicIdAndComments(1, false, false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests one page past the last shown; mCurrentPage changes only in the success
		// callback.
		loadTopicIdAndComments(mCurrentPage + 1, false, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Comment comment = (Comment) parent.getAdapter().getItem(position);
		Intent intent = new Intent(getActivity(), PostDetailActivity.class);
		intent.putExtra(PostDetailActivity.KEY_COMMENT, comment);
		// The topic id travels under the category key; it stays 0 until a topic load has
		// succeeded.
		intent.putExtra(PostDetailActivity.KEY_CATEGORY, mTopicId);
		startActivity(intent);
	}
}
