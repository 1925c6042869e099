/*
 * Robolectric tests of the articles tab in MainActivity against the stub server. They cover
 * category switching by tab, swipe and category box, paging with pull-to-refresh, retry after a
 * network error, the banner carousel, the article detail screen and search. open builds the
 * screen, finds the ViewPager in the first fragment, and waits until the current page has rows.
 * After that, page, pull and rows always read whichever page is current, so they are only valid
 * after open.
 */
package com.selritra.raiders;

import static com.selritra.raiders.AppTestUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selritra.raiders.biz.RaiderBiz;
import com.selritra.raiders.entity.Banner;
import com.selritra.raiders.entity.Raider;
import com.selritra.raiders.entity.Video;
import com.selritra.raiders.net.RaiderDal;
import com.selritra.raiders.ui.activity.*;
import com.selritra.raiders.ui.adapter.BannerPagerAdapter;
import com.selritra.raiders.ui.adapter.BasePagerAdapter;
import com.selritra.raiders.ui.view.fresh.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import nxys.caredsp.com.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {
	/**
	 * Both fields are set by open and used by the helpers below.
	 */
	MainActivity main;
	ViewPager vp;

	@Before
	public void setUp() {
		startServer();
	}

	static View find(View v, String text) {
		// Exact text match, depth first, including views that are not shown. This differs from
		// shows, which matches substrings of shown views only.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	void open() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		vp = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.fn_vp_content);
		// page() stays null until categories load and the adapter has pages, and rows() needs a
		// list adapter. The && keeps pull() from running on a null page.
		waitUntil(() -> page() != null && rows() > 0);
	}

	View page() {
		// Returns null rather than throwing while the adapter is empty, so waiting loops can poll
		// it.
		return vp.getAdapter().getCount() == 0 ? null : ((BasePagerAdapter) vp.getAdapter()).getItem(vp.getCurrentItem()).getView();
	}

	PullToRefreshListView pull() {
		return page().findViewById(R.id.fr_prlv_raiders);
	}

	int rows() {
		ListView l = pull().getRefreshableView();
		// Header rows are subtracted so only articles count. With one header and 21 adapter items,
		// this gives 20.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount();
	}

	int color(View v) {
		return ((TextView) v).getCurrentTextColor();
	}

	@Test
	public void categoriesSwitchByTabSwipeAndBox() {
		open();
		View top = main.findViewById(R.id.fn_tn_topnavi);
		assertEquals("[新手入门, 进阶技巧, 副本攻略]", shownTexts(top).toString());
		find(top, "进阶技巧").performClick();
		waitUntil(() -> shows(page(), "高端连招技巧解析"));
		// A swipe is simulated by setting the page directly.
		vp.setCurrentItem(2);
		waitUntil(() -> shows(page(), "噩梦难度首领打法"));
		int theme = main.getResources().getColor(R.color.app_theme_color);
		// The current category's tab text takes the theme color.
		assertEquals(theme, color(find(top, "副本攻略")));
		main.findViewById(R.id.fn_tv_more).performClick();
		View box = main.findViewById(R.id.fn_gv_category_box);
		settle(100);
		// The category box also marks the current category in the theme color.
		assertEquals(theme, color(find(box, "副本攻略")));
		find(box, "新手入门").performClick();
		// Picking in the box jumps the pager to that category's page and hides the box.
		assertEquals(0, vp.getCurrentItem());
		assertFalse(box.isShown());
		waitUntil(() -> theme == color(find(top, "新手入门")) && shows(page(), "新手必读：角色创建全攻略"));
	}

	@Test
	public void recreatedMainShowsItsArticlesTabOnly() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// After recreate, the articles tab loads again and the medical tab's content stays hidden.
		c.recreate();
		View root = c.get().getWindow().getDecorView();
		waitUntil(() -> shows(root, "新手必读：角色创建全攻略"));
		assertFalse(shows(root, "症状自诊"));
	}

	@Test
	public void listPagesRefreshesAndEnds() {
		open();
		assertEquals(20, rows());
		// false loads the next page, which adds one row (21 in all). true reloads from page 1,
		// which goes back to 20.
		pull().setRefreshing(false);
		waitUntil(() -> rows() == 21);
		// Page 3 is empty, so the top notice shows the no-more-data text and the row count is
		// unchanged.
		pull().setRefreshing(false);
		TextView top = main.findViewById(R.id.at_tv_top_notice);
		waitUntil(() -> top.isShown() && top.getText().toString().equals(main.getString(R.string.no_more_data)));
		pull().setRefreshing(true);
		waitUntil(() -> rows() == 20);
	}

	@Test
	public void listNetErrorNoticeTapLoadsAgain() {
		open();
		StubServer.setDown(true);
		// Going down before switching makes the new page's load fail and show the error inside the
		// page.
		find(main.findViewById(R.id.fn_tn_topnavi), "副本攻略").performClick();
		String err = main.getString(R.string.net_error);
		waitUntil(() -> shows(page(), err));
		StubServer.setDown(false);
		// Tapping the page's notice reloads, and the error must disappear once articles show.
		page().findViewById(R.id.vn_ll_notice).performClick();
		waitUntil(() -> shows(page(), "噩梦难度首领打法") && !shows(page(), err));
	}

	@Test
	public void bannersScrollAndOpenLinkArticleGift() {
		open();
		ViewPager bvp = page().findViewById(R.id.vb_vp_banner);
		waitUntil(() -> bvp.getAdapter().getCount() > 0);
		int at = bvp.getCurrentItem();
		// About three seconds on the paused clock moves the carousel exactly one page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals(at + 1, bvp.getCurrentItem());
		BannerPagerAdapter ad = (BannerPagerAdapter) bvp.getAdapter();
		// Banner 0 opens a web link, banner 1 an article and banner 2 a gift, each checked on the
		// screen it starts.
		ad.clickBanner((Banner) ad.getItem(0));
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.baidu.com", web.getDataString());
		ad.clickBanner((Banner) ad.getItem(1));
		Activity detail = Robolectric.buildActivity(RaiderDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		waitUntil(() -> shows(detail.getWindow().getDecorView(), "新手必读：角色创建全攻略"));
		ad.clickBanner((Banner) ad.getItem(2));
		Activity gift = Robolectric.buildActivity(GiftDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		waitUntil(() -> shows(gift.getWindow().getDecorView(), "新手豪华攻略礼包"));
	}

	int serverDing(int id) {
		Raider r = new Raider();
		r.setId(id);
		// Reads the count straight from the server through the DAL, not from any screen.
		return ((ArrayList<Raider>) new RaiderDal(main).getRaiderDetail(r, false)).get(0).getDingCount();
	}

	@Test
	public void detailShowsPraisesAndHandsDingBack() {
		open();
		ListView list = pull().getRefreshableView();
		Raider row = (Raider) list.getAdapter().getItem(2);
		int ding = row.getDingCount();
		// The detail screen is started for a result, which is handed back at the end.
		list.performItemClick(list, 2, 2);
		IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
		RaiderDetailActivity d = Robolectric.buildActivity(RaiderDetailActivity.class, sent.intent).setup().get();
		View root = d.getWindow().getDecorView();
		// Waits for body text that quotes the title, so the content has loaded.
		waitUntil(() -> shows(root, "《" + row.getTitle() + "》是"));
		assertTrue(shownTexts(root).containsAll(List.of(row.getTitle(), row.getFrom(), row.getDate())));
		// Opening the detail adds the article to history.
		assertTrue(RaiderBiz.getInstance(d).getHistoryRaiders().stream().anyMatch(h -> h.getId() == row.getId()));
		// the video item plays its url
		ListView content = d.findViewById(R.id.ard_lv_content);
		// Positions 1 to count-2 are covered. The last position is the footer used below. Every
		// image that has a click listener is tapped, and the next started activity must play the
		// video URL.
		for (int i = 1; i < content.getCount() - 1; i++) {
			View img = content.getAdapter().getView(i, null, content).findViewById(R.id.vci_iv_content_image);
			if (img != null && img.hasOnClickListeners()) img.performClick();
		}
		Intent play = shadowOf(d).getNextStartedActivity();
		assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getBooleanExtra("is_raider", false));
		assertEquals("http://apps.videoportal.example/video/" + row.getId() + ".mp4",
				((ArrayList<Video>) play.getSerializableExtra("video")).get(0).getPlayUrl());
		// praise once
		View footer = content.getAdapter().getView(content.getCount() - 1, null, content);
		TextView praised = footer.findViewById(R.id.vcf_ll_praise_count);
		assertEquals("" + ding, praised.getText().toString());
		// The first tap must raise both the shown count and the server's count by one.
		footer.findViewById(R.id.vcf_ll_praise).performClick();
		TextView top = d.findViewById(R.id.at_tv_top_notice);
		waitUntil(() -> top.isShown() && top.getText().toString().equals("点赞成功"));
		assertEquals("" + (ding + 1), praised.getText().toString());
		assertEquals(ding + 1, serverDing(row.getId()));
		// A second tap leaves the server count unchanged.
		footer.findViewById(R.id.vcf_ll_praise).performClick();
		settle(300);
		assertEquals(ding + 1, serverDing(row.getId()));
		// collected once after two taps
		footer.findViewById(R.id.vcf_tv_collect).performClick();
		// Two taps still leave the article in the collection exactly once, and the notice stays on
		// success.
		footer.findViewById(R.id.vcf_tv_collect).performClick();
		assertEquals("收藏成功", top.getText().toString());
		View collected = Robolectric.buildActivity(MyCollectActivity.class).setup().get().findViewById(R.id.frh_lv_raiders);
		assertEquals(1, shownTexts(collected).stream().filter(row.getTitle()::equals).count());
		// The origin link opens the article's source URL.
		footer.findViewById(R.id.vcf_tv_origin).performClick();
		assertEquals(row.getFromUrl(), shadowOf(d).getNextStartedActivity().getDataString());
		// comment count from Changyan goes up with a comment; tapping it opens the comments
		int comments = Integer.parseInt(((TextView) d.findViewById(R.id.vtc_tv_count)).getText().toString());
		((TextView) d.findViewById(R.id.vcb_et_content)).setText("好文");
		// Sending a comment must raise the shown comment count by one.
		d.findViewById(R.id.vcb_bt_send).performClick();
		waitUntil(() -> ((TextView) d.findViewById(R.id.vtc_tv_count)).getText().toString().equals("" + (comments + 1)));
		d.findViewById(R.id.at_fl_right).performClick();
		assertEquals(CommentActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		// back hands the new ding count to the list row
		d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(main).receiveResult(sent.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		assertEquals(ding + 1, ((Raider) list.getAdapter().getItem(2)).getDingCount());
		StoreTest.frame();
		// The child index is the adapter position minus the first visible position.
		TextView rowDing = list.getChildAt(2 - list.getFirstVisiblePosition()).findViewById(R.id.ir_tv_ding);
		assertEquals("顶 " + (ding + 1), rowDing.getText().toString());
	}

	@Test
	public void searchArticlesAndGifts() {
		open();
		// the search icon of the articles, community and gift tabs
		ViewGroup bottom = main.findViewById(R.id.am_ft_bottom);
		// Tabs 2, 1 and 0 each put a search icon in the left title frame, and it opens
		// SearchActivity.
		for (int tab = 2; tab >= 0; tab--) {
			bottom.getChildAt(tab).performClick();
			settle(50);
			main.findViewById(R.id.at_fl_left).performClick();
			assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ViewPager pages = s.findViewById(R.id.as_vp_content);
		// Search page 0 lists articles and page 1 lists gifts.
		View arts = ((BasePagerAdapter) pages.getAdapter()).getItem(0).getView();
		((TextView) s.findViewById(R.id.as_et_search)).setText("新手");
		s.findViewById(R.id.as_bt_search).performClick();
		// 新手 matches some titles but not others, in both lists.
		waitUntil(() -> shows(arts, "新手必读：角色创建全攻略") && !shows(arts, "高端连招技巧解析"));
		View gifts = ((BasePagerAdapter) pages.getAdapter()).getItem(1).getView();
		waitUntil(() -> shows(gifts, "新手豪华攻略礼包") && !shows(gifts, "公测纪念攻略礼包"));
		((TextView) s.findViewById(R.id.as_et_search)).setText("无此内容");
		s.findViewById(R.id.as_bt_search).performClick();
		String none = s.getString(R.string.no_result);
		// A term with no hits shows the no-result text on both pages.
		waitUntil(() -> shows(arts, none) && shows(gifts, none));
	}
}
