/*
 * Shows one article: title, date, source and like count in a list header and footer, content items
 * in the list body, and a comment bar tied to a Cyan topic. getContentView reads the Raider and
 * its list position from the launching intent, builds the views, then calls initTitle, loadRaider
 * and loadTopicID in that order. When the intent flag says the Raider is incomplete, loadRaider
 * fetches it in the background first, and only then fills the header and requests the content
 * items. Otherwise it does both at once. On leaving, the possibly updated Raider and its position
 * are returned to the caller as the activity result.
 */
package com.selritra.raiders.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selritra.raiders.RaiderUtil;
import com.selritra.raiders.biz.RaiderBiz;
import com.selritra.raiders.biz.UtilBiz;
import com.selritra.raiders.entity.Raider;
import com.selritra.raiders.entity.RaiderContentItem;
import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.replace.Advert;
import com.selritra.raiders.replace.IAdvert;
import com.selritra.raiders.third.Cyan;
import com.selritra.raiders.ui.adapter.RaiderContentAdapter;
import com.selritra.raiders.ui.task.BaseNetTasks;
import com.selritra.raiders.ui.task.BgNoticeable;
import com.selritra.raiders.ui.view.CommentBar;
import com.selritra.raiders.utility.Util;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;

import nxys.caredsp.com.R;

/**
 * 文章详情界面
 */
public class RaiderDetailActivity extends TitleActivity implements
		TitleActivity.OnTitleClickListener, CommentBar.OnCommentListener, IWeiboHandler.Response {
	// 日志标签
	public static final String TAG = "RaiderDetailActivity";

	/**
	 * Boolean intent extra: true means the passed Raider holds only enough to fetch the full
	 * article, which must be loaded before display.
	 */
	public static final String KEY_ISLOAD_RAIDER = "is_loadraider";

	/**
	 * Key for the serializable Raider, used both in the launching intent and in the result intent
	 * built by onActivityFinish.
	 */
	public static final String KEY_RAIDER = "raider";

	/**
	 * Key for the article's list position, read from the intent and handed back unchanged in the
	 * result so the caller can update that row.
	 */
	public static final String KEY_POSITION = "position";

	// 表示是否已经点了赞
	private boolean isPraise = false;

	// 记录是否是从传过来的还是需要自己拉取
	private boolean isLoadRaider;

	// 文章内容的ListView控件
	private ListView mRaiderContent;

	// Activity跳转传过来的对象
	private Raider mRaider;

	// 业务逻辑层对象
	private RaiderBiz mRaiderBiz;

	// 文章标题
	private TextView mRaiderTitle;

	// 文章发布日期
	private TextView mRaiderDate;

	// 文章来源
	private TextView mRaiderSource;

	// 文章内容ListView的适配器
	private RaiderContentAdapter mContentAdapter;

	// 点赞布局
	private View mPraise;

	// 点赞图标
	private ImageView mPraiseImage;

	// 点赞个数
	private TextView mPraiseCount;

	// 查看原文
	private View mViewOriginal;

	// cyan评论栏对象
	private CommentBar mCommentBar;

	// 标题区域中评论个数的显示控件
	private TextView mCommentCount;

	// 当前文章在列表中的位置
	private int mPosition;

	// 文章在畅言中的topic_id
	private long mCyanTopicId;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	/**
	 * 加载需要的内容View
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getContentView() {
		
		//请求biz
		mRaiderBiz = RaiderBiz.getInstance(this);
		
		// 初始化activity跳转传过来的对象
		mRaider = (Raider) getIntent().getSerializableExtra(KEY_RAIDER);
		// Falls back to 0 when the caller passes no position.
		mPosition = getIntent().getIntExtra(KEY_POSITION, 0);

		// 如果只是文章的ID时，为true需要拉取
		// false，文章对象已经完整
		isLoadRaider = getIntent().getBooleanExtra(KEY_ISLOAD_RAIDER, false);

		// The intent must carry KEY_RAIDER; without it mRaider is null and this toString call
		// throws before any view is built.
		MyLog.d(TAG, "mRaider=" + mRaider.toString());
		View content = getLayoutInflater().inflate(
				R.layout.activity_raider_detail, null);

		// -----------------初始化头部---------------------------------
		// 获取ListView
		mRaiderContent = (ListView) content.findViewById(R.id.ard_lv_content);
		// 初始化ListView的适配器
		mContentAdapter = new RaiderContentAdapter(this);
		// 增加ListView顶部的头
		View header = getLayoutInflater().inflate(
				R.layout.view_contentitem_header, null);

		mRaiderTitle = (TextView) header.findViewById(R.id.vch_tv_title);
		mRaiderSource = (TextView) header.findViewById(R.id.vch_tv_source);
		mRaiderDate = (TextView) header.findViewById(R.id.vch_tv_date);
		// Header and footer are both added before setAdapter below, the order older ListView
		// versions require.
		mRaiderContent.addHeaderView(header);

		// --------------------初始化footer-----------------------------------
		View footer = getLayoutInflater().inflate(
				R.layout.view_contentitem_footer, null);

		mRaiderContent.addFooterView(footer);
		// 获取点赞的布局
		mPraise = footer.findViewById(R.id.vcf_ll_praise);

		// 点赞成功后的图标显示
		mPraiseImage = (ImageView) footer.findViewById(R.id.vcf_ll_praise_img);

		// 点赞的个数显示
		mPraiseCount = (TextView) footer
				.findViewById(R.id.vcf_ll_praise_count);

		// 查看原文
		mViewOriginal = footer.findViewById(R.id.vcf_tv_origin);

		// The footer's ad container receives the banner shown by the advert instance.
		LinearLayout parent = (LinearLayout) footer
				.findViewById(R.id.vcf_ll_adgroup);
		IAdvert advert = Advert.getInstance(this);
		advert.showBanner(parent);

		// The activity is the listener for all three footer views; onClick tells them apart by
		// view ID.
		mPraise.setOnClickListener(this);
		mViewOriginal.setOnClickListener(this);
		footer.findViewById(R.id.vcf_tv_collect).setOnClickListener(this);

		// 设置适配器
		mRaiderContent.setAdapter(mContentAdapter);

		// ---------------公共部分初始化
		mCommentBar = (CommentBar) content.findViewById(R.id.ard_ct_commentbar);
		// The bar stays hidden until loadTopicID succeeds and supplies the topic id it needs.
		mCommentBar.setVisibility(View.INVISIBLE);
		mCommentBar.setOnCommentListener(this);
		
		// loadTopicID only needs mRaider.getId(), so it runs alongside loadRaider instead of
		// waiting for the fetched article.
		initTitle();
		loadRaider();
		loadTopicID();
		return content;
	}

	/**
	 * 加载raider详细信息
	 */
	public void loadRaider() {
		MyLog.d(TAG, "loadRaider:" + isLoadRaider);
		// Fetch path: the fetched Raider replaces mRaider before the header is filled. Otherwise
		// the intent's object is used as is.
		if (isLoadRaider) {
			showNotice(getString(R.string.loading));
			new BaseNetTasks(this, true) {

				@SuppressWarnings("unchecked")
				@Override
				public void onBizResult(Object bizResult) {
					// With false as the second argument, the biz call yields a list of Raider.
					// Only the first element is used, and an empty list would throw on get(0).
					ArrayList<Raider> raiderList = (ArrayList<Raider>) bizResult;
					mRaider = raiderList.get(0);

					// Runs only after the fetch, so the header and the content request both use
					// the complete Raider.
					updateUi();
					loadRaiderDetail();
				}

				@Override
				public Object execBizTask() {
					hideNotice();
					return mRaiderBiz.getRaiderDetailByID(mRaider, false);
				}

				@Override
				public void onFail(String message) {
					hideNotice();
				}

				@Override
				public void onFinish() {

				}

				@Override
				public BgNoticeable getBgNoticeable() {
					return RaiderDetailActivity.this;
				}

			}.startTask();
		} else {
			// Intent object is already complete, so the header is filled straight away and only
			// the content items are fetched.
			updateUi();
			loadRaiderDetail();
		}
	}

	/**
	 * 更新界面
	 */
	public void updateUi() {
		// 把当前详情添加到历史记录表
		mRaiderBiz.saveRaiderInHistory(mRaider);
		// 更新标题
		mRaiderTitle.setText(mRaider.getTitle());
		// 更新日期
		mRaiderDate.setText(mRaider.getDate());
		// 赞个数
		mPraiseCount.setText("" + (mRaider.getDingCount()));
		// 文章来源
		mRaiderSource.setText(mRaider.getFrom());
		// 加入本地历史记录
		mRaiderBiz.saveRaiderInHistory(mRaider);
	}

	/**
	 * 读取文章TopicId属性
	 */
	public void loadTopicID() {
		Cyan cyan = Cyan.getInstance(this);
		// Topic key is "7_" followed by the article id. The same "7" type string is sent with
		// likes in doPraise.
		String key = "7_" + mRaider.getId();
		cyan.loadTopicID(key, new Cyan.OnGetTopicListener() {

			@Override
			public void onGetTopicSuccess(TopicLoadResp data) {
				MyLog.d(TAG, "onGetTopicSuccess");
				MyLog.d("sohu", "data.topicid=" + data.topic_id);
				mCyanTopicId = data.topic_id;
				mCommentBar.setTopicId(data.topic_id);
				// The bar gets the Raider and this activity as listener, so a successful comment
				// calls back into onCommentSuccess.
				mCommentBar.setCommentType(mRaider, CommentBar.TYPE_COMMENT,
						RaiderDetailActivity.this, 1);
				mCommentBar.setVisibility(View.VISIBLE);
				// 初始化标题区域的 comment
				initRight();
				// Must follow initRight, which is where mCommentCount is assigned. Before the
				// first success the field is null.
				mCommentCount.setText("" + data.cmt_sum);
			}

			@Override
			public void onFail(String message) {

			}
		});
	}

	/**
	 * 初始化顶部区域的view
	 */
	private void initRight() {
		View right_view = getLayoutInflater().inflate(
				R.layout.view_title_comment, null);
		mCommentCount = (TextView) right_view.findViewById(R.id.vtc_tv_count);
		// Slot 1 is the one onTitleClick maps to opening CommentActivity.
		setTitleView(
				1,
				right_view,
				Util.getPx(this, 30),
				Util.getPx(this, 22));

	}

	/**
	 * 评论成功
	 */
	@Override
	public void onCommentSuccess() {
		// Reloading the topic refreshes the comment count shown in the title.
		loadTopicID();
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first, then only the footer IDs below are handled here.
		super.onClick(v);
		switch (v.getId()) {
		// 点赞事件
		case R.id.vcf_ll_praise:
			doPraise();
			break;

		case R.id.vcf_tv_origin:

			RaiderUtil.openWebBrower(this, mRaider.getFromUrl());
			break;

		case R.id.vcf_tv_collect:
			mRaiderBiz.collectRaider(mRaider);
			showTopNotice("收藏成功");
			break;

		default:
			break;
		}
	}

	/**
	 * 点赞
	 */
	private void doPraise() {
		// isPraise blocks repeat taps. It is set before the request so taps while it is in flight
		// are ignored, and reset on a false result or a failure so the user can try again.
		if (!isPraise) {
			isPraise = true;
			new BaseNetTasks(this) {

				@Override
				public void onBizResult(Object bizResult) {
					boolean result = (Boolean) bizResult;
					MyLog.d(TAG, "result=" + result);
					if (result) {
						playPraiseAnimation();
					} else {
						isPraise = false;
					}
				}

				@Override
				public void onFail(String message) {
					isPraise = false;
				}

				@Override
				public Object execBizTask() {
					UtilBiz ubiz = UtilBiz.getInstance(RaiderDetailActivity.this);
					return ubiz.praise("7",
							"" + mRaider.getId());
				}

			}.execute();
		}

	}

	/**
	 * 增加一个点赞数据显示
	 */
	private void playPraiseAnimation() {
		// The count is raised locally instead of being refetched. The changed mRaider is what
		// onActivityFinish returns to the caller.
		mRaider.setDingCount(mRaider.getDingCount() + 1);
		mPraiseCount.setText("" + mRaider.getDingCount());
		mPraiseImage.setImageResource(R.drawable.praise_after);
		isPraise = true;

		showTopNotice("点赞成功");
	}

	/**
	 * 初始化标题相关的显示内容
	 */
	private void initTitle() {
		// Title text is the first entry of the type_name array.
		String[] titles = getResources().getStringArray(R.array.type_name);
		setTitleText(titles[0]);
		ImageView left_image = new ImageView(this);
		left_image.setImageResource(R.drawable.title_left_arrow);
		left_image.setContentDescription(getString(R.string.back));
		// Slot 0 holds the back arrow, which onTitleClick maps to onActivityFinish.
		setTitleView(
				0,
				left_image,
				Util.getPx(this, 11),
				Util.getPx(this, 18));

		setOnTitleClickListener(this);

	}

	@Override
	public void onRefresh() {
		// Refresh repeats both startup loads: the article, then the comment topic.
		super.onRefresh();
		// 拉取文章
		loadRaider();
		// 拉取评论信息
		loadTopicID();
	}

	/**
	 * 加载文章内容
	 */
	public void loadRaiderDetail() {
		MyLog.d(TAG, "loadRaiderDetail");
		// With true as the second argument, the same biz call yields the article's content items
		// instead of Raider objects.
		new BaseNetTasks(this) {

			@SuppressWarnings("unchecked")
			@Override
			public void onBizResult(Object bizResult) {
				ArrayList<RaiderContentItem> arrList = (ArrayList<RaiderContentItem>) bizResult;
				// Content is stored on mRaider as well as the adapter, so it travels back in the
				// result intent.
				mRaider.setmContent(arrList);
				mContentAdapter.setData(arrList);
			}

			@Override
			public Object execBizTask() {
				return mRaiderBiz.getRaiderDetailByID(mRaider, true);
			}

			@Override
			public BgNoticeable getBgNoticeable() {
				return RaiderDetailActivity.this;
			}

		}.startTask();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyLog.d(TAG, "onActivityResult:" + requestCode + ", " + resultCode);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		MyLog.d(TAG, "onNewIntent=" + intent.toString());
		super.onNewIntent(intent);

	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		MyLog.d(TAG, "onResponse:" + baseResp.errMsg);
		switch (baseResp.errCode) {
		default:
			break;
		}

	}

	@Override
	protected void onActivityFinish() {
		MyLog.d("raiderding", "onActivityFinish");
		Intent it = new Intent();
		it.putExtra(KEY_RAIDER, mRaider);
		it.putExtra(KEY_POSITION, mPosition);
		// Result code 1 carries the Raider, including any like count raised here, and its original
		// position.
		setResult(1, it);
		finish();
		// Exit animation is set right after finish() so it replaces the default transition.
		overridePendingTransition(R.anim.activity_hold, R.anim.activity_out_left);
	}

	@Override
	public void onTitleClick(int id) {
		switch (id) {
		case 0:
			onActivityFinish();
			break;

		case 1:
			Intent intent = new Intent(this, CommentActivity.class);
			// 传递请求评论的对象的的数据
			intent.putExtra(CommentActivity.KEY_TOPIC_ID, mCyanTopicId);
			intent.putExtra(CommentActivity.KEY_COMMENT_OBJECT, mRaider);
			intent.putExtra(CommentActivity.KEY_COMMENT_TYPE, CommentActivity.COMMENT_TYPE_NORMAL);
			startActivity(intent);
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
