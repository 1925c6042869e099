/*
 * A bar with a text field and a send button that posts a comment or a reply through
 * Cyan.submitComment. setCommentType chooses comment or reply and the activity used for notices,
 * and setTopicId supplies the topic; both should be set before sending. On success the field is
 * cleared and the comment or reply listener runs, depending on the type. Messages appear under the
 * title bar only when a TitleActivity is available.
 */
package com.selritra.raiders.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selritra.raiders.biz.UserBiz;
import com.selritra.raiders.entity.MetaData;
import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.third.Cyan;
import com.selritra.raiders.ui.activity.TitleActivity;
import com.selritra.raiders.utility.Util;
import com.sohu.cyan.android.sdk.entity.Comment;

import java.io.Serializable;

import nxys.caredsp.com.R;

/**
 * 评论栏：输入框和发送按钮，通过畅言发表评论或回复
 */
public class CommentBar extends LinearLayout {

	private static final String TAG = "CommentBar";
	/**
	 * With TYPE_REPLY, mObject must be a Comment, and its comment_id becomes the reply target.
	 */
	public static final int TYPE_COMMENT = 0;
	public static final int TYPE_REPLY = 1;

	private EditText mContent;
	private Serializable mObject;
	private int mType = TYPE_COMMENT;
	private Activity mActivity;
	/**
	 * Stored by setCommentType and only written to the log here.
	 */
	private int mMode;
	private long mTopicId;
	private OnCommentListener mOnCommentListener;
	private OnReplyListener mOnReplyListener;

	public interface OnCommentListener {
		void onCommentSuccess();
	}

	public interface OnReplyListener {
		void onReplySuccess();
	}

	public CommentBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// The 6 dp value is converted with Util.getPx and used on all four sides.
		int padding = Util.getPx(context, 6);
		setPadding(padding, padding, padding, padding);
		setBackgroundColor(0xfff5f5f5);
		LayoutInflater.from(context).inflate(R.layout.view_comment_bar, this);
		mContent = (EditText) findViewById(R.id.vcb_et_content);
		findViewById(R.id.vcb_bt_send).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	/**
	 * type 0 评论 object，1 回复评论 object（Comment）
	 */
	public void setCommentType(Serializable object, int type, Activity activity, int mode) {
		mObject = object;
		mType = type;
		mActivity = activity;
		mMode = mode;
	}

	public void setTopicId(long topicId) {
		mTopicId = topicId;
	}

	public void setOnCommentListener(OnCommentListener listener) {
		mOnCommentListener = listener;
	}

	public void setOnReplyListener(OnReplyListener listener) {
		mOnReplyListener = listener;
	}

	private void send() {
		String text = mContent.getText().toString();
		// Empty or whitespace-only text is rejected before any network call.
		if (text.trim().length() == 0) {
			showTopNotice("评论内容不能为空");
			return;
		}
		// The text and the logged-in user are packed into MetaData, which is sent as JSON
		// alongside the text.
		MetaData metaData = new MetaData(text, UserBiz.getInstance(getContext()).getLoginUser());
		// Stays 0 for a top-level comment; a reply sends the target comment's id.
		long replyId = 0;
		if (mType == TYPE_REPLY) {
			replyId = ((Comment) mObject).comment_id;
		}
		MyLog.d(TAG, "send:topicId=" + mTopicId + ", replyId=" + replyId + ", mode=" + mMode);
		Cyan.getInstance(getContext()).submitComment(mTopicId, replyId, text, metaData.toJson(),
				new Cyan.OnSubmitCommentListener() {

					@Override
					public void onSubmitSuccess() {
						mContent.setText("");
						showTopNotice("评论成功");
						// mType is read when the callback runs, so a setCommentType call made
						// while the request is pending changes which listener fires.
						if (mType == TYPE_COMMENT) {
							if (mOnCommentListener != null) {
								mOnCommentListener.onCommentSuccess();
							}
						} else if (mOnReplyListener != null) {
							mOnReplyListener.onReplySuccess();
						}
					}

					@Override
					public void onFail(String message) {
						showTopNotice(message);
					}
				});
	}

	private void showTopNotice(String msg) {
		// Prefers the activity passed to setCommentType and falls back to the view's context. If
		// neither is a TitleActivity, the message is dropped.
		Context context = mActivity != null ? mActivity : getContext();
		if (context instanceof TitleActivity) {
			((TitleActivity) context).showTopNotice(msg);
		}
	}
}
