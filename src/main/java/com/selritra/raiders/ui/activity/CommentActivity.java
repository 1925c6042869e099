/*
 * Lists the comments of one topic through the Cyan wrapper and lets the user post comments or
 * replies from a CommentBar. getContentView reads the topic id, comment id, comment object and
 * comment type from the intent, wires the pull-to-refresh list to a CommentAdapter, configures the
 * bar, and loads page 1 with a loading notice. A pull-down or a successful comment or reply
 * reloads page 1 and replaces the list; a pull-up requests mCurrentPage + 1 and appends it.
 * mCurrentPage only moves inside the success callback, so after a failed load the next pull-up
 * asks for the same page again.
 */
package com.selritra.raiders.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.third.Cyan;
import com.selritra.raiders.ui.adapter.CommentAdapter;
import com.selritra.raiders.ui.view.CommentBar;
import com.selritra.raiders.ui.view.fresh.PullToRefreshBase;
import com.selritra.raiders.ui.view.fresh.PullToRefreshListView;
import com.selritra.raiders.utility.Util;
import com.sohu.cyan.android.sdk.entity.Comment;

import java.io.Serializable;
import java.util.List;

import nxys.caredsp.com.R;

/**
 * @Description 评论页面
 * 
 */
public class CommentActivity extends TitleActivity implements
        TitleActivity.OnTitleClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        CommentBar.OnCommentListener, CommentBar.OnReplyListener {

    private static final String TAG = "CommentActivity";
    // 话题ID
    public final static String KEY_TOPIC_ID = "topic_id";
    // 键名 评论对象
    public final static String KEY_COMMENT_OBJECT = "comment_object";
    // 键名 评论类型
    public final static String KEY_COMMENT_TYPE = "comment_type";
    // 键名 评论ID
    public final static String KEY_COMMENT_ID = "comment_id";

    private ListView mCommentListView;
    protected CommentAdapter mCommentAdapter;

    protected PullToRefreshListView mPullToRefreshListView;
    // 评论栏
    protected CommentBar mCommentBar;
    public final static int COMMENT_TYPE_NORMAL = 0;
    public final static int COMMENT_TYPE_REPLY = 1;
    /**
     * The last page that loaded successfully; it starts at 1 and is the base for the next pull-up
     * request.
     */
    private int mCurrentPage = 1;
    // 话题ID
    protected long mTopicId;
    // 评论ID
    protected long mCommentId;
    // 评论对象
    protected Serializable mObject;
    // 评论类型
    protected int mCommentType = COMMENT_TYPE_NORMAL;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected CommentAdapter getAdapter() {
        return mCommentAdapter;
    }

    protected long getTopicId() {
        return mTopicId;
    }

    protected long getCommentId() {
        return mCommentId;
    }

    @Override
    public View getContentView() {
        View contentView = getLayoutInflater().inflate(
                R.layout.activity_comment, null);
        // Missing extras become 0 for both ids and null for the object; these reads must come
        // before setCommentBar and loadComment, which both use mTopicId.
        mTopicId = getIntent().getLongExtra(KEY_TOPIC_ID, 0);
        mCommentId = getIntent().getLongExtra(KEY_COMMENT_ID, 0);
        mObject = getIntent().getSerializableExtra(KEY_COMMENT_OBJECT);
        mCommentType = getIntent().getIntExtra(KEY_COMMENT_TYPE,
                COMMENT_TYPE_NORMAL);
        mPullToRefreshListView = (PullToRefreshListView) contentView
                .findViewById(R.id.ac_prlv_commentlist);

        mCommentListView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setOnRefreshListener(this);
        mCommentAdapter = new CommentAdapter(this);

        // The adapter gets the same topic id that the loads and the bar use.
        mCommentAdapter.setTopicID(mTopicId);
        mCommentListView.setAdapter(mCommentAdapter);

        mCommentBar = (CommentBar) contentView.findViewById(R.id.ac_ct_commentbar);
        setCommentBar();
        // The first load replaces the list (isRefresh true) and shows the loading notice, using
        // the page counter's initial value of 1.
        loadComment(mCurrentPage, true, true);
        initTitle();
        return contentView;
    }

    protected CommentBar getCommentBar() {
        return mCommentBar;
    }

    protected void setCommentBar() {
        // The bar receives the target object and type from the intent, and both listeners are this
        // activity, so successful posts come back through onCommentSuccess and onReplySuccess.
        mCommentBar.setCommentType(mObject, mCommentType, this, 0);
        mCommentBar.setTopicId(mTopicId);
        mCommentBar.setOnCommentListener(this);
        mCommentBar.setOnReplyListener(this);
    }

    @Override
    public void onReplySuccess() {
        // After a reply, page 1 is fetched again and replaces the list so the new entry appears;
        // no loading notice is shown for this reload.
        loadComment(1, true, false);
    }

    @Override
    public void onCommentSuccess() {
        loadComment(1, true, false);

    }

    /**
     * page is 1-based; isRefresh chooses between replacing the adapter data with setData and
     * appending with addData; when isShowNotice is set, the notice stays up until one of the
     * callbacks calls hideNotice.
     */
    protected void loadComment(final int page, final boolean isRefresh,
            boolean isShowNotice) {
        MyLog.d(TAG, "loadComment");
        if (isShowNotice) {
            showNotice("加载中...", -1, false);
        }
        Cyan.getInstance(this).loadComments(mTopicId, page,
                new Cyan.OnGetCommentListener() {

                    @Override
                    public void onGetCommentsSuccess(List<Comment> comments) {
                        // In both branches the page just loaded becomes mCurrentPage; after a
                        // refresh to page 1 a pull-up asks for page 2, and after page 3 arrives by
                        // pull-up the next pull-up asks for page 4.
                        if (isRefresh) {
                            mCommentAdapter.setData(comments);
                            setCurrentPage(page);
                        } else {
                            mCommentAdapter.addData(comments);
                            setCurrentPage(page);
                        }

                        // Both callbacks end the pull animation and hide the notice, so neither
                        // the list header nor the loading notice stays visible after a response.
                        mPullToRefreshListView.onRefreshComplete();
                        hideNotice();
                    }

                    @Override
                    public void onFail(String message) {
                        // On failure the page counter is left unchanged and the message text from
                        // Cyan is shown at the top.
                        mPullToRefreshListView.onRefreshComplete();
                        hideNotice();
                        showTopNotice(message);
                    }
                });
    }

    protected void setCurrentPage(int page) {
        mCurrentPage = page;
    }

    private void initTitle() {
        setTitleText(getString(R.string.title_comment));
        requestShowTitle();
        ImageView leftImageView = new ImageView(this);
        leftImageView.setImageResource(R.drawable.title_grey_left_arrow);
        leftImageView.setContentDescription(getString(R.string.back));
        setTitleView(0, leftImageView, Util.getPx(this, 11), Util.getPx(this, 18));
        setTitleColor(Color.WHITE);
        // A white bar with grey ARGB 0xff848484 title text, matching the grey back arrow set
        // above.
        setTitleTextColor(0xff848484);
        setOnTitleClickListener(this);
    }

    @Override
    public void onTitleClick(int id) {
        switch (id) {
            case 0:
                onActivityFinish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        // A pull-down always restarts from page 1 and replaces whatever pages were loaded.
        loadComment(1, true, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // For example, with mCurrentPage at 2 this requests page 3 and appends its comments below
        // the current ones.
        loadComment(mCurrentPage + 1, false, false);
    }

}
