/*
 * Exercises the gift list, detail, receive, "tao", search and history flows against the test
 * server, mixing UI clicks with direct GiftBiz calls that read server state. detail() builds
 * GiftDetailActivity and waits until its button leaves the label "领取", which marks the gift info
 * as loaded; tapForCode taps that button and reads the code from the dialog it opens. login()
 * saves a user whose uid differs on every call, so no test starts with gifts that another test
 * already received.
 */
package com.selritra.raiders;

import static com.selritra.raiders.AppTestUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selritra.raiders.biz.GiftBiz;
import com.selritra.raiders.biz.UserBiz;
import com.selritra.raiders.entity.Gift;
import com.selritra.raiders.entity.User;
import com.selritra.raiders.exception.NetException;
import com.selritra.raiders.ui.activity.*;
import com.selritra.raiders.ui.fragment.GiftFragment;
import com.selritra.raiders.ui.view.fresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import nxys.caredsp.com.R;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		startServer();
	}

	/**
	 * Gift with only id and name; several tests pass a null name so that the shown name must come
	 * from the server.
	 */
	private static Gift gift(String id, String name) {
		Gift g = new Gift();
		g.setId(id);
		g.setName(name);
		return g;
	}

	/**
	 * Waits for the button label to change; if the info never loads, for example while the server
	 * is down, this wait never ends.
	 */
	private static GiftDetailActivity detail(Intent i) {
		GiftDetailActivity a = Robolectric.buildActivity(GiftDetailActivity.class, i).setup().get();
		waitUntil(() -> !button(a).getText().toString().equals("领取"));
		return a;
	}

	private GiftDetailActivity detail(Gift g) {
		return detail(new Intent(app, GiftDetailActivity.class).putExtra("gift", g));
	}

	private static TextView button(Activity a) {
		return a.findViewById(R.id.agd_bt_get_gift);
	}

	private User login() {
		User u = new User();
		// nanoTime keeps uids distinct between calls, so the server sees a new user each time.
		u.setUid("g" + System.nanoTime());
		UserBiz.getInstance(app).saveLoginUser(u);
		return u;
	}

	private static String tapForCode(Activity a) {
		// The dialog seen before the tap is kept so the wait can tell a new dialog from an earlier
		// one, as in the second tapForCode of the receive test.
		Dialog before = ShadowDialog.getLatestDialog();
		button(a).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dg_tv_code)).getText().toString();
	}

	@Test
	public void giftTabPagesRefreshesAndOpensDetail() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.am_ft_bottom)).getChildAt(2).performClick();
		PullToRefreshListView pull = main.findViewById(R.id.fg_prlv_gift_list);
		ListView list = pull.getRefreshableView();
		// Child views are awaited too, because getChildAt(0) is used later.
		waitUntil(() -> list.getCount() == 20 && list.getChildCount() > 0);
		// Paging: the first page holds 20 gifts, loading more adds 2, and a further load shows
		// "没有更多数据了"; a pull-down reload returns the list to 20.
		pull.setRefreshing(false);
		waitUntil(() -> list.getCount() == 22);
		pull.setRefreshing(false);
		waitUntil(() -> shows(main.getWindow().getDecorView(), "没有更多数据了"));
		pull.setRefreshing(true);
		waitUntil(() -> list.getCount() == 20);
		assertTrue(shows(list, "新手豪华攻略礼包"));
		list.getChildAt(0).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(GiftDetailActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(shows(detail(next).getWindow().getDecorView(), "新手豪华攻略礼包"));
	}

	@Test
	public void detailShowsInfoAndStateButton() {
		// Gift 2 shows its name, remaining count, expiry date, contents and usage lines from the
		// server; gift 4 gets the label "我要淘号" instead.
		View v = detail(gift("2", null)).getWindow().getDecorView();
		assertTrue(shows(v, "公测纪念攻略礼包"));
		assertTrue(shows(v, "剩余："));
		assertTrue(shows(v, "2026-12-31"));
		assertTrue(shows(v, "1、公测纪念攻略礼包内含金币x2000"));
		assertTrue(shows(v, "使用方法"));
		assertTrue(shows(v, "3、奖励通过邮件发放"));
		assertTrue(shows(v, "领取礼包"));
		assertEquals("我要淘号", button(detail(gift("4", null))).getText().toString());
	}

	@Test
	public void receiveNeedsLoginThenGivesCodeCopiesAndKeepsIt() {
		GiftDetailActivity a = detail(gift("1", "新手豪华攻略礼包"));
		// Without a logged-in user, tapping the button sends the user to LoginActivity.
		button(a).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		User u = login();
		// Remaining count read straight from the server before receiving, to compare against
		// afterwards.
		int left = Integer.parseInt(GiftBiz.getInstance(app).getGiftInfo(gift("1", null), u).getLeftCount());
		String code = tapForCode(a);
		assertTrue(code.startsWith("GL01-"));
		assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "新手豪华攻略礼包"));
		// Receiving also stores the gift, with its name, in the local history.
		assertEquals("新手豪华攻略礼包", GiftBiz.getInstance(app).getGiftsInHistory().get(0).getName());
		// The copy button puts exactly the shown code on the clipboard and shows a notice.
		ShadowDialog.getLatestDialog().findViewById(R.id.dg_bt_copy).performClick();
		ClipboardManager cb = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(code, cb.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(shows(a.getWindow().getDecorView(), "已复制到剪贴板"));

		com.selritra.raiders.entity.GiftInfo info = GiftBiz.getInstance(app).getGiftInfo(gift("1", null), u);
		// Receiving lowers the remaining count by one and sets the gift's state to "4".
		assertEquals(left - 1, Integer.parseInt(info.getLeftCount()));
		assertEquals("4", info.getState());
		// Reopened, the gift reads "查看礼包" and tapping shows the same code rather than a new one.
		GiftDetailActivity again = detail(gift("1", null));
		assertEquals("查看礼包", button(again).getText().toString());
		assertEquals(code, tapForCode(again));
	}

	@Test
	public void taoGivesAnOutgivenCodeOnlyForState5() {
		User u = login();
		// For gift 4 the "tao" action hands out a code starting "GL04-TAO".
		assertTrue(tapForCode(detail(gift("4", null))).startsWith("GL04-TAO"));
		try {
			// Gift 2 can still be received, so taoGift refuses it with a NetException.
			GiftBiz.getInstance(app).taoGift(GiftBiz.getInstance(app).getGiftInfo(gift("2", null), u), u);
			fail();
		} catch (NetException e) {
			assertEquals("该礼包还可以领取，不能淘号", e.getMessage());
		}
	}

	@Test
	public void serverRefusesReceiveWithoutLogin() {
		try {
			// With a null user the server refuses the receive with "请先登录".
			GiftBiz.getInstance(app).receiveGift(GiftBiz.getInstance(app).getGiftInfo(gift("2", null), null), null);
			fail();
		} catch (NetException e) {
			assertEquals("请先登录", e.getMessage());
		}
	}

	@Test
	public void tapBeforeInfoLoadedShowsWaiting() {
		login();
		// The server is down, so the info never loads; the activity is built directly because
		// detail() would wait forever for the label to change.
		StubServer.setDown(true);
		GiftDetailActivity a = Robolectric.buildActivity(GiftDetailActivity.class,
				new Intent(app, GiftDetailActivity.class).putExtra("gift", gift("1", null))).setup().get();
		settle(300);
		// A tap before the info has loaded only shows a waiting notice.
		button(a).performClick();
		assertTrue(shows(a.getWindow().getDecorView(), "正在加载礼包信息, 请稍等"));
	}

	@Test
	public void searchFindsGiftsOrShowsNoResult() {
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		TextView box = s.findViewById(R.id.as_et_search);
		box.setText("新春");
		s.findViewById(R.id.as_bt_search).performClick();
		GiftFragment f = null;
		// Scans the fragments for the GiftFragment that shows results; if none is found, f stays
		// null and the next line fails.
		for (Object o : s.getSupportFragmentManager().getFragments()) {
			if (o instanceof GiftFragment) f = (GiftFragment) o;
		}
		View v = f.getView();
		ListView list = ((PullToRefreshListView) v.findViewById(R.id.fg_prlv_gift_list)).getRefreshableView();
		waitUntil(() -> list.getCount() == 1);
		// "新春" matches exactly one gift; a query that matches nothing shows "没有搜索结果".
		assertEquals("新春红包礼包", ((Gift) list.getItemAtPosition(0)).getName());
		box.setText("没有这种礼包");
		s.findViewById(R.id.as_bt_search).performClick();
		waitUntil(() -> shows(v, "没有搜索结果"));
	}

	@Test
	public void historyListsSavedGiftsAndOpensDetail() {
		GiftBiz.getInstance(app).saveGiftInHistory(gift("3", "七日登录攻略礼包"));
		MyHistoryActivity h = Robolectric.buildActivity(MyHistoryActivity.class).setup().get();
		((ViewGroup) h.findViewById(R.id.atn_tn_topnavi)).getChildAt(4).performClick();
		waitUntil(() -> h.findViewById(R.id.fgh_lv_gifts) != null);
		ListView list = h.findViewById(R.id.fgh_lv_gifts);
		waitUntil(() -> shows(list, "七日登录攻略礼包"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = shadowOf(h).getNextStartedActivity();
		// The row click passes the saved gift as the "gift" extra with its id intact.
		assertEquals("3", ((Gift) next.getSerializableExtra("gift")).getId());
		assertTrue(shows(detail(next).getWindow().getDecorView(), "七日登录攻略礼包"));
	}
}
