/*
 * A feedback form with content, email and phone fields, submitted from a text button in title slot
 * 3. submitFeedBack requires non-empty content and email, then shows a loading dialog and runs
 * UtilBiz.leaveMessage with the email and content through a BaseNetTasks subclass; the phone field
 * is cleared but never sent. A true result clears all three fields, false shows a failure notice,
 * and onFinish hides the dialog.
 */
package com.selritra.raiders.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.raiders.biz.UtilBiz;
import com.selritra.raiders.ui.task.BaseNetTasks;
import com.selritra.raiders.ui.view.DialogManager;
import com.selritra.raiders.ui.view.LoadingDialog;
import com.selritra.raiders.utility.Util;

import nxys.caredsp.com.R;

/**
 * @Description 反馈页面
 * 
 */
public class FeedBackActivity extends TitleActivity implements
        TitleActivity.OnTitleClickListener {

    EditText mFeedBack;
    EditText mPhone;
    EditText mEmail;

    LoadingDialog mLoadingDialog;

    @Override
    public View getContentView() {
        View contentView = getLayoutInflater().inflate(R.layout.activity_feedback,
                null);
        mFeedBack = ((EditText) contentView.findViewById(R.id.af_et_feedback));
        mEmail = (EditText) contentView.findViewById(R.id.af_et_email);
        mPhone = ((EditText) contentView.findViewById(R.id.af_et_phone));

        // A single dialog is created for the page and reused for every submission, with its
        // message set each time.
        mLoadingDialog = DialogManager.getLoadingDialog(this);
        initTitle();
        return contentView;
    }

    private void submitFeedBack() {
        // Only the exact empty string is rejected, so content made only of spaces passes.
        if (mFeedBack.getText().toString().equals("")) {
            showTopNotice("内容不能为空");
        } else if (mEmail.getText().toString().equals("")) {
            showTopNotice("email地址不能为空");
        } else {
            mLoadingDialog.setMessage("正在提交").show();
            new BaseNetTasks(this) {

                @Override
                public void onBizResult(Object bizResult) {
                    // The object returned by execBizTask arrives here and is cast and unboxed as a
                    // Boolean.
                    boolean result = (Boolean) bizResult;
                    if (result) {
                        showTopNotice("反馈成功, 多谢您的反馈");
                        clearText();
                    } else {
                        showTopNotice("反馈失败");
                    }
                }

                @Override
                public void onFinish() {
                    mLoadingDialog.hide();
                }

                @Override
                public Object execBizTask() {
                    // The field text is read inside the task itself rather than captured before
                    // the task starts.
                    return UtilBiz.getInstance(FeedBackActivity.this)
                            .leaveMessage(mEmail.getText().toString(), mFeedBack.getText().toString());
                }
            }.startTask();
        }

    }

    private void clearText() {
        mFeedBack.setText("");
        mEmail.setText("");
        mPhone.setText("");
    }

    private void initTitle() {
        setTitleText(getString(R.string.title_feedback));
        requestShowTitle();
        ImageView leftImageView = new ImageView(this);
        leftImageView.setImageResource(R.drawable.title_left_arrow);
        leftImageView.setContentDescription(getString(R.string.back));
        setTitleView(0, leftImageView, Util.getPx(this, 11), Util.getPx(this, 18));
        TextView rightTextView = new TextView(this);
        rightTextView.setText(getString(R.string.commit));
        rightTextView.setTextColor(Color.WHITE);

        // Slot 3 holds the commit text, and its click arrives as id 3 in onTitleClick.
        setTitleView(3, rightTextView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        setOnTitleClickListener(this);
    }

    @Override
    public void onTitleClick(int id) {
        switch (id) {
            case 0:
                onActivityFinish();
                break;
            case 3:
                submitFeedBack();
                break;

            default:
                break;
        }
    }
}
