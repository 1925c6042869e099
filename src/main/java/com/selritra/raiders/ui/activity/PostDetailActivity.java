/*
 * Shows one post and its replies by reusing CommentActivity in reply mode. onCreate puts the topic
 * id (passed under KEY_CATEGORY), the post, the reply type and the post's comment id into the
 * launching intent before super.onCreate runs, so they are in place when the base class starts.
 */
package com.selritra.raiders.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.third.Cyan;
import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情：帖子本身和它的回复，评论栏为回复模式
 */
public class PostDetailActivity extends CommentActivity {

	private static final String TAG = "PostDetailActivity";
	public static final String KEY_COMMENT = "comment";
	public static final String KEY_CATEGORY = "category";

	private Comment mPost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		mPost = (Comment) intent.getSerializableExtra(KEY_COMMENT);
		intent.putExtra(KEY_TOPIC_ID, intent.getLongExtra(KEY_CATEGORY, 0));
		intent.putExtra(KEY_COMMENT_OBJECT, mPost);
		intent.putExtra(KEY_COMMENT_TYPE, COMMENT_TYPE_REPLY);
		intent.putExtra(KEY_COMMENT_ID, mPost.comment_id);
		super.onCreate(savedInstanceState);
		setTitleText("帖子详情");
	}

	/**
	 * 帖子作为第一行，后面是回复
	 */
	@Override
	protected void loadComment(final int page, final boolean isRefresh, boolean isShowNotice) {
		MyLog.d(TAG, "loadComment:" + page);
		if (isShowNotice) {
			showNotice("加载中...", -1, false);
		}
		Cyan.getInstance(this).loadReplies(mTopicId, mCommentId, page, new Cyan.OnGetCommentListener() {

			@Override
			public void onGetCommentsSuccess(List<Comment> comments) {
				// A refresh rebuilds the list with the post as its first row. Later pages append
				// only non-empty results, so the current page stays put once the last page has
				// been passed.
				if (isRefresh) {
					List<Comment> list = new ArrayList<Comment>();
					list.add(mPost);
					list.addAll(comments);
					getAdapter().setData(list);
					setCurrentPage(page);
				} else if (comments.size() > 0) {
					getAdapter().addData(comments);
					setCurrentPage(page);
				}
				mPullToRefreshListView.onRefreshComplete();
				hideNotice();
			}

			@Override
			public void onFail(String message) {
				// On failure the refresh indicator and notice are still cleared, so the list
				// doesn't stay in its loading state.
				mPullToRefreshListView.onRefreshComplete();
				hideNotice();
				showTopNotice(message);
			}
		});
	}
}
