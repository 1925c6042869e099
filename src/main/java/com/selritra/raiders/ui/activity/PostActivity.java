/*
 * Screen for writing a new post under one of the passed categories, shown as radio buttons with
 * the first one preselected. Pressing the title's right button checks the text and the choice. It
 * then loads the comment topic keyed by the topic_id string, an underscore and the category name.
 * The text is then submitted as a top-level comment with metadata built from the text and the
 * logged-in user. Success broadcasts ACTION_POST_SUCCESS, sets RESULT_POST_SUCCESS and closes the
 * screen; any failure hides the loading dialog and shows the message.
 */
package com.selritra.raiders.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selritra.raiders.biz.UserBiz;
import com.selritra.raiders.entity.Category;
import com.selritra.raiders.entity.MetaData;
import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.third.Cyan;
import com.selritra.raiders.ui.view.DialogManager;
import com.selritra.raiders.ui.view.LoadingDialog;
import com.selritra.raiders.utility.Util;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;

import nxys.caredsp.com.R;

/**
 * 发表帖子：选择分类，填写内容，发到该分类的话题
 */
public class PostActivity extends TitleActivity implements TitleActivity.OnTitleClickListener {

	private static final String TAG = "PostActivity";
	public static final String KEY_CATEGORIES = "categories";
	public static final String ACTION_POST_SUCCESS = "com.selritra.raiders.ui.activity.PostActivity.PostSuccess";
	public static final int RESULT_POST_SUCCESS = 2;

	private RadioGroup mCategoryGroup;
	private EditText mContent;
	private LoadingDialog mLoadingDialog;

	@Override
	public View getContentView() {
		View contentView = getLayoutInflater().inflate(R.layout.activity_post, null);
		mCategoryGroup = (RadioGroup) contentView.findViewById(R.id.ap_rg_category);
		mContent = (EditText) contentView.findViewById(R.id.ap_et_content);
		ArrayList<Category> categories = (ArrayList<Category>) getIntent().getSerializableExtra(KEY_CATEGORIES);
		if (categories != null) {
			for (int i = 0; i < categories.size(); i++) {
				RadioButton radio = new RadioButton(this);
				// Ids run from 1 to n, so check(1) selects the first category; the name is kept in
				// the tag for post to read back.
				radio.setId(i + 1);
				radio.setText(categories.get(i).getCategory());
				radio.setTag(categories.get(i).getCategory());
				mCategoryGroup.addView(radio);
			}
			if (categories.size() > 0) {
				mCategoryGroup.check(1);
			}
		}
		mLoadingDialog = DialogManager.getLoadingDialog(this);
		initTitle();
		return contentView;
	}

	private void initTitle() {
		setTitleText("发表帖子");
		requestShowTitle();
		ImageView leftImageView = new ImageView(this);
		leftImageView.setImageResource(R.drawable.title_left_arrow);
		leftImageView.setContentDescription(getString(R.string.back));
		setTitleView(0, leftImageView, Util.getPx(this, 11), Util.getPx(this, 18));
		TextView rightTextView = new TextView(this);
		rightTextView.setText("发表");
		rightTextView.setTextColor(Color.WHITE);
		setTitleView(3, rightTextView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setOnTitleClickListener(this);
	}

	private void post() {
		final String text = mContent.getText().toString().trim();
		// Whitespace-only text is rejected, since it was trimmed above.
		if (text.equals("")) {
			showTopNotice("内容不能为空");
			return;
		}
		// With nothing checked the id is -1, which findViewById does not match, so the post is
		// refused.
		View checked = mCategoryGroup.findViewById(mCategoryGroup.getCheckedRadioButtonId());
		if (checked == null) {
			showTopNotice("请选择分类");
			return;
		}
		String category = (String) checked.getTag();
		MyLog.d(TAG, "post to " + category);
		mLoadingDialog.setMessage("正在发表").show();
		// E.g. a topic_id string "g" and category "news" give the key g_news, and the topic id
		// found for it is passed to submit.
		Cyan.getInstance(this).loadTopicID(getString(R.string.topic_id) + "_" + category,
				new Cyan.OnGetTopicListener() {

					@Override
					public void onGetTopicSuccess(TopicLoadResp data) {
						submit(data.topic_id, text);
					}

					@Override
					public void onFail(String message) {
						mLoadingDialog.hide();
						showTopNotice(message);
					}
				});
	}

	private void submit(long topicId, String text) {
		MetaData metaData = new MetaData(text, UserBiz.getInstance(this).getLoginUser());
		// replyId 0 makes this a new top-level comment rather than a reply.
		Cyan.getInstance(this).submitComment(topicId, 0, text, metaData.toJson(),
				new Cyan.OnSubmitCommentListener() {

					@Override
					public void onSubmitSuccess() {
						mLoadingDialog.hide();
						sendBroadcast(new Intent(ACTION_POST_SUCCESS));
						setResult(RESULT_POST_SUCCESS);
						finish();
					}

					@Override
					public void onFail(String message) {
						mLoadingDialog.hide();
						showTopNotice(message);
					}
				});
	}

	@Override
	public void onTitleClick(int index) {
		switch (index) {
		case 0:
			onActivityFinish();
			break;
		// Index 3 is the right-side "发表" view set in initTitle; 0 is the back arrow.
		case 3:
			post();
			break;
		default:
			break;
		}
	}
}
