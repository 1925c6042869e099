// Stand-in for the Changyan comment SDK (not available here): keeps topics, comments, replies and support counts in memory.
package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CyanSdk {
	private static final String TAG = "CyanSdk";

	/** answer of a call, delivered on the main thread */
	public interface CyanCallback<T> {
		void onSuccess(T result);

		void onFailure(String message);
	}

	private static CyanSdk _Instance;

	private static final Map<String, Long> sTopicIds = new HashMap<String, Long>();
	/** comments and replies of each topic, newest first */
	private static final Map<Long, List<Comment>> sComments = new HashMap<Long, List<Comment>>();
	private static long sNextTopicId = 1;
	private static long sNextCommentId = 1;

	private CyanSdk() {
	}

	public static synchronized CyanSdk getInstance(Context context) {
		if (_Instance == null) {
			_Instance = new CyanSdk();
		}
		return _Instance;
	}

	/** gives the topic of the key, creating it the first time */
	public void loadTopic(String key, CyanCallback<TopicLoadResp> cb) {
		TopicLoadResp resp = new TopicLoadResp();
		synchronized (CyanSdk.class) {
			Long id = sTopicIds.get(key);
			if (id == null) {
				id = sNextTopicId++;
				sTopicIds.put(key, id);
				sComments.put(id, new ArrayList<Comment>());
			}
			resp.topic_id = id;
			resp.cmt_sum = sComments.get(id).size();
		}
		Log.d(TAG, "loadTopic key=" + key + " topic_id=" + resp.topic_id + " cmt_sum=" + resp.cmt_sum);
		success(cb, resp);
	}

	/** one page (from 1) of the comments whose reply_id is replyId (0: top-level comments), newest first */
	public void getComments(long topicId, long replyId, int page, int pageSize, CyanCallback<List<Comment>> cb) {
		List<Comment> result = new ArrayList<Comment>();
		synchronized (CyanSdk.class) {
			List<Comment> all = sComments.get(topicId);
			if (all == null) {
				fail(cb, "话题不存在");
				return;
			}
			int skip = (Math.max(page, 1) - 1) * pageSize;
			for (Comment c : all) {
				if (c.reply_id != replyId) {
					continue;
				}
				if (skip > 0) {
					skip--;
				} else if (result.size() < pageSize) {
					result.add(c);
				}
			}
		}
		Log.d(TAG, "getComments topic=" + topicId + " reply=" + replyId + " page=" + page + " size=" + result.size());
		success(cb, result);
	}

	/** adds a comment (replyId 0) or a reply to the comment replyId */
	public void submitComment(long topicId, long replyId, String content, String metadata, CyanCallback<Comment> cb) {
		if (content == null || content.trim().length() == 0) {
			fail(cb, "评论内容不能为空");
			return;
		}
		Comment comment = new Comment();
		synchronized (CyanSdk.class) {
			List<Comment> all = sComments.get(topicId);
			if (all == null) {
				fail(cb, "话题不存在");
				return;
			}
			if (replyId != 0 && find(all, replyId) == null) {
				fail(cb, "评论不存在");
				return;
			}
			comment.comment_id = sNextCommentId++;
			comment.reply_id = replyId;
			comment.content = content;
			comment.metadata = metadata;
			comment.create_time = System.currentTimeMillis();
			all.add(0, comment);
		}
		Log.d(TAG, "submitComment topic=" + topicId + " reply=" + replyId + " id=" + comment.comment_id);
		success(cb, comment);
	}

	/** supports a comment: its support_count goes up by one */
	public void commentAction(long topicId, long commentId, CyanCallback<CommentActionResp> cb) {
		CommentActionResp resp = new CommentActionResp();
		synchronized (CyanSdk.class) {
			List<Comment> all = sComments.get(topicId);
			Comment comment = all == null ? null : find(all, commentId);
			if (comment == null) {
				fail(cb, "评论不存在");
				return;
			}
			resp.count = ++comment.support_count;
		}
		Log.d(TAG, "commentAction topic=" + topicId + " comment=" + commentId + " count=" + resp.count);
		success(cb, resp);
	}

	private static Comment find(List<Comment> all, long commentId) {
		for (Comment c : all) {
			if (c.comment_id == commentId) {
				return c;
			}
		}
		return null;
	}

	private <T> void success(final CyanCallback<T> cb, final T result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				cb.onSuccess(result);
			}
		});
	}

	private void fail(final CyanCallback<?> cb, final String message) {
		Log.d(TAG, "fail: " + message);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				cb.onFailure(message);
			}
		});
	}
}
