/*
 * Singleton wrapper around CyanSdk that logs each call and forwards its asynchronous result to
 * small listener interfaces. Comments and replies share one callback factory and differ only in
 * the parent id passed to getComments, which is 0 for top-level comments. Each getInstance call
 * replaces the stored context, but the SDK instance is created from the context of the first call
 * only.
 */
package com.selritra.raiders.third;

import android.content.Context;

import com.selritra.raiders.log.MyLog;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.List;

/**
 * 畅言评论：话题、评论、回复、点赞
 */
public class Cyan {
	private static final String TAG = "Cyan";
	/**
	 * Every comments or replies page asks for 10 items.
	 */
	private static final int PAGE_SIZE = 10;

	private static Cyan _Instance;
	private static Context _Context;
	private CyanSdk mCyanSdk;

	private Cyan() {
		mCyanSdk = CyanSdk.getInstance(_Context);
	}

	public static Cyan getInstance(Context context) {
		_Context = context;
		if (_Instance == null) {
			_Instance = new Cyan();
		}
		return _Instance;
	}

	/**
	 * 读取key对应的话题
	 */
	public void loadTopicID(String key, final OnGetTopicListener l) {
		MyLog.d(TAG, "loadTopicID key=" + key);
		mCyanSdk.loadTopic(key, new CyanSdk.CyanCallback<TopicLoadResp>() {
			@Override
			public void onSuccess(TopicLoadResp result) {
				// Listeners are called without a null check, so every caller must pass one.
				l.onGetTopicSuccess(result);
			}

			@Override
			public void onFailure(String message) {
				MyLog.d(TAG, "loadTopicID fail:" + message);
				l.onFail(message);
			}
		});
	}

	/**
	 * 读取话题的评论，page从1开始
	 */
	public void loadComments(long topicId, int page, OnGetCommentListener l) {
		MyLog.d(TAG, "loadComments topicId=" + topicId + ", page=" + page);
		mCyanSdk.getComments(topicId, 0, page, PAGE_SIZE, getCommentCallback(l));
	}

	/**
	 * 读取评论的回复，page从1开始
	 */
	public void loadReplies(long topicId, long commentId, int page, OnGetCommentListener l) {
		MyLog.d(TAG, "loadReplies topicId=" + topicId + ", commentId=" + commentId + ", page=" + page);
		mCyanSdk.getComments(topicId, commentId, page, PAGE_SIZE, getCommentCallback(l));
	}

	/**
	 * Shared by comment and reply loads, so failures of both are logged under the loadComments
	 * text.
	 */
	private CyanSdk.CyanCallback<List<Comment>> getCommentCallback(final OnGetCommentListener l) {
		return new CyanSdk.CyanCallback<List<Comment>>() {
			@Override
			public void onSuccess(List<Comment> result) {
				l.onGetCommentsSuccess(result);
			}

			@Override
			public void onFailure(String message) {
				MyLog.d(TAG, "loadComments fail:" + message);
				l.onFail(message);
			}
		};
	}

	/**
	 * 给评论点赞
	 */
	public void commentPraise(long topicId, long commentId, final OnCommentPraiseListener l) {
		MyLog.d(TAG, "commentPraise topicId=" + topicId + ", commentId=" + commentId);
		mCyanSdk.commentAction(topicId, commentId, new CyanSdk.CyanCallback<CommentActionResp>() {
			@Override
			public void onSuccess(CommentActionResp result) {
				l.onCommentPraiseSuccess(result);
			}

			@Override
			public void onFailure(String message) {
				// A failure is only logged; the listener has no failure callback, so callers are
				// not told when a like fails.
				MyLog.d(TAG, "commentPraise fail:" + message);
			}
		});
	}

	/**
	 * 发表评论，replyId为0时是普通评论，否则是对该评论的回复
	 */
	public void submitComment(long topicId, long replyId, String content, String metadata,
			final OnSubmitCommentListener l) {
		MyLog.d(TAG, "submitComment topicId=" + topicId + ", replyId=" + replyId);
		mCyanSdk.submitComment(topicId, replyId, content, metadata, new CyanSdk.CyanCallback<Comment>() {
			@Override
			public void onSuccess(Comment result) {
				// The created Comment is dropped; callers only learn that the submit succeeded.
				l.onSubmitSuccess();
			}

			@Override
			public void onFailure(String message) {
				MyLog.d(TAG, "submitComment fail:" + message);
				l.onFail(message);
			}
		});
	}

	public interface OnGetTopicListener {
		void onGetTopicSuccess(TopicLoadResp data);

		void onFail(String message);
	}

	public interface OnGetCommentListener {
		void onGetCommentsSuccess(List<Comment> comments);

		void onFail(String message);
	}

	public interface OnCommentPraiseListener {
		void onCommentPraiseSuccess(CommentActionResp data);
	}

	public interface OnSubmitCommentListener {
		void onSubmitSuccess();

		void onFail(String message);
	}
}
