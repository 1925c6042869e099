/*
 * Checks the local history and collection stores and the screens that list them. Data is written
 * through the Biz singletons or by opening detail activities, and read back through restarted()
 * whenever it must come from storage rather than from objects already in memory. tab() and frame()
 * advance the main looper 500 ms so that tab switches and edit-mode changes take effect. checks()
 * and ids() flatten list state into short strings, so one assertion can cover a whole list.
 */
package com.selritra.raiders;

import static com.selritra.raiders.AppTestUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selritra.raiders.biz.*;
import com.selritra.raiders.entity.*;
import com.selritra.raiders.ui.activity.*;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import nxys.caredsp.com.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		startServer();
	}

	/**
	 * Builds and sets up activity c with a single serializable extra under key.
	 */
	static <T extends Activity> T open(Class<T> c, String key, Serializable value) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra(key, value);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** A context of its own: the Biz and DBHelper singletons are built anew on it, as after a restart. */
	static Context restarted() {
		// Each call returns a new wrapper whose getApplicationContext is the wrapper itself.
		return new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public Context getApplicationContext() {
				return this;
			}
		};
	}

	/**
	 * Tab i is child 2 * i of the top navigation, so tabs 0, 1 and 2 are children 0, 2 and 4.
	 * Returns the decor view for use with shows().
	 */
	static View tab(Activity a, int i) {
		((ViewGroup) a.findViewById(R.id.atn_tn_topnavi)).getChildAt(2 * i).performClick();
		frame();
		return a.getWindow().getDecorView();
	}

	static void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	static Raider raider(int id) {
		Raider r = new Raider();
		r.setId(id);
		r.setTitle("攻略" + id);
		r.setFrom("来源" + id);
		return r;
	}

	static Video video(int id) {
		Video v = new Video();
		v.setId(id);
		v.setTitle("视频" + id);
		return v;
	}

	/**
	 * One character per row, "x" for checked and "-" for unchecked; for example, "-x-" means only
	 * the middle row is checked.
	 */
	static String checks(ListView list) {
		String s = "";
		for (int i = 0; i < list.getCount(); i++) {
			s += ((Raider) list.getItemAtPosition(i)).isChecked() ? "x" : "-";
		}
		return s;
	}

	/**
	 * Joins item ids with commas; any item that is not a Raider is cast to Video, so other types
	 * would fail.
	 */
	static String ids(List<?> items) {
		return items.stream().map(o -> "" + (o instanceof Raider ? ((Raider) o).getId() : ((Video) o).getId()))
				.collect(Collectors.joining(","));
	}

	@Test
	public void historyListsOpenedArticlesVideosAndGiftsNewestFirst() {
		Activity empty = Robolectric.buildActivity(MyHistoryActivity.class).setup().get();
		// With nothing stored, the history screen shows "暂无历史记录".
		assertTrue(shows(empty.getWindow().getDecorView(), "暂无历史记录"));

		ArrayList<Raider> raiders = RaiderBiz.getInstance(app).getRaidersByClassify(1, "新手入门");
		// Opening a detail records the raider in history, so the second one opened should be
		// listed first.
		open(RaiderDetailActivity.class, "raider", raiders.get(0));
		open(RaiderDetailActivity.class, "raider", raiders.get(1));
		Video video = new Video();
		video.setId(2);
		video.setTitle("副本首领打法演示");
		open(PlayVideoActivity.class, "video", new ArrayList<Video>(Arrays.asList(video)));
		waitUntil(() -> VideoBiz.getInstance(app).getHistoryVideos().size() == 1);
		User user = new User();
		user.setUid("h" + System.nanoTime());
		UserBiz.getInstance(app).saveLoginUser(user);
		// Logs in and receives the first gift, waiting for its limit text as the sign that the
		// info has loaded before tapping.
		Gift gift = GiftBiz.getInstance(app).getGiftsByPage(1, "").get(0);
		Activity detail = open(GiftDetailActivity.class, "gift", gift);
		waitUntil(() -> ((TextView) detail.findViewById(R.id.agd_tv_gift_limit)).length() > 0);
		detail.findViewById(R.id.agd_bt_get_gift).performClick();
		waitUntil(() -> GiftBiz.getInstance(app).getGiftsInHistory().size() == 1);

		// read through a fresh activity, the store opened anew as after a restart
		assertEquals(2, RaiderBiz.getInstance(restarted()).getHistoryRaiders().size());
		Activity history = Robolectric.buildActivity(MyHistoryActivity.class).setup().get();
		ListView list = history.findViewById(R.id.frh_lv_raiders);
		List<String> texts = shownTexts(list);
		// Newest first: raiders.get(1), opened last, is listed before raiders.get(0).
		assertTrue(texts.toString(), texts.indexOf(raiders.get(1).getTitle()) < texts.indexOf(raiders.get(0).getTitle()));
		assertTrue(shows(history.findViewById(R.id.fvh_gv_videos), "副本首领打法演示"));
		assertTrue(shows(tab(history, 2), gift.getName()));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent again = shadowOf(history).getNextStartedActivity();
		// Tapping the top row reopens the raider that was opened last.
		assertEquals(raiders.get(1).getId(), ((Raider) again.getSerializableExtra("raider")).getId());
	}

	@Test
	public void editModeChecksRowsSelectsAllAndDeletesTheChecked() {
		for (int i = 1; i <= 3; i++) {
			RaiderBiz.getInstance(app).saveRaiderInHistory(raider(i));
		}
		Activity a = Robolectric.buildActivity(MyHistoryActivity.class).setup().get();
		ListView list = a.findViewById(R.id.frh_lv_raiders);
		TextView all = a.findViewById(R.id.atn_tv_selectall);
		View bar = a.findViewById(R.id.atn_ll_bottombar);
		// The right-hand button enters edit mode, which shows the bottom bar and a check box on
		// each row.
		a.findViewById(R.id.at_fl_right).performClick();
		frame();
		assertTrue(bar.isShown() && list.getChildAt(0).findViewById(R.id.ir_iv_check).isShown());
		all.performClick();
		// Select-all checks every row and flips its label to "反选"; a second tap clears them all
		// and restores "全选".
		assertEquals("xxx反选", checks(list) + all.getText());
		all.performClick();
		assertEquals("---全选", checks(list) + all.getText());
		// Tapping row 1 of 3,2,1 checks raider 2 alone, so deleting leaves 3,1 on screen and in
		// storage and ends edit mode.
		list.getChildAt(1).performClick();
		assertEquals("-x-", checks(list));
		a.findViewById(R.id.atn_tv_delete).performClick();
		frame();
		assertEquals("[攻略3, 攻略1]", shownTexts(list).stream().filter(t -> t.startsWith("攻略")).toList().toString());
		assertEquals("3,1", ids(RaiderBiz.getInstance(restarted()).getHistoryRaiders()));
		assertFalse(bar.isShown() || list.getChildAt(0).findViewById(R.id.ir_iv_check).isShown());

		// Entering edit mode again and then switching tabs ends it, and it stays off after
		// switching back.
		a.findViewById(R.id.at_fl_right).performClick();
		tab(a, 1);
		assertFalse(bar.isShown() || list.getChildAt(0).findViewById(R.id.ir_iv_check).isShown());
		tab(a, 0);
		assertFalse(list.getChildAt(0).findViewById(R.id.ir_iv_check).isShown());
	}

	@Test
	public void collectTabsKeepTheirListsWhenRecreated() {
		RaiderBiz.getInstance(app).collectRaider(raider(6));
		VideoBiz.getInstance(app).collectVideo(video(5));
		ActivityController<MyCollectActivity> c = Robolectric.buildActivity(MyCollectActivity.class).setup();
		// Recreating the activity must keep each tab's list filled.
		c.recreate();
		assertTrue(shows(tab(c.get(), 0), "攻略6"));
		assertTrue(shows(tab(c.get(), 1), "视频5"));
	}

	@Test
	public void deleteTakesACollectedVideoFromTheCollectListOnly() {
		VideoBiz biz = VideoBiz.getInstance(app);
		// Video 2 is both in history and collected, and video 3 is collected after it, so the
		// collect grid lists 3,2 and child 1 is video 2. Deleting it removes it only from the
		// collect list.
		biz.saveVideoInHistory(video(2));
		biz.collectVideo(video(2));
		biz.collectVideo(video(3));
		Activity a = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		tab(a, 1);
		a.findViewById(R.id.at_fl_right).performClick();
		frame();
		((ViewGroup) a.findViewById(R.id.fvh_gv_videos)).getChildAt(1).performClick();
		a.findViewById(R.id.atn_tv_delete).performClick();
		assertEquals("3", ids(VideoBiz.getInstance(restarted()).getCollectedVideo()));
		assertEquals("2", ids(VideoBiz.getInstance(restarted()).getHistoryVideos()));
		// out of edit mode a tap on a video plays it
		frame();
		View grid = a.findViewById(R.id.fvh_gv_videos), row = ((ViewGroup) grid).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// A real down/up pair just inside the first cell goes through the grid's own touch
		// handling, which should start PlayVideoActivity.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getLeft() + 1, row.getTop() + 1, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, row.getLeft() + 1, row.getTop() + 1, 0));
		frame();
		assertEquals(PlayVideoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachTableKeepsItsRowsNewestFirstAcrossARestart() {
		// Saving raider 1 again moves it to the front without a duplicate: history reads 1,2 and
		// keeps "来源1".
		RaiderBiz.getInstance(app).saveRaiderInHistory(raider(1));
		RaiderBiz.getInstance(app).saveRaiderInHistory(raider(2));
		RaiderBiz.getInstance(app).saveRaiderInHistory(raider(1));
		Video v = video(4);
		v.setPlayUrl("u");
		v.setLocalPath("/f");
		v.setTotal(9);
		// Video 4 is cached with a URL, a path and a total of 9, then video 5; updating 4 to 7
		// complete must persist, so the caching list reads 5,4 with every field of 4 restored as
		// 7/9.
		VideoBiz.getInstance(app).saveVideoCaching(v);
		VideoBiz.getInstance(app).saveVideoCaching(video(5));
		v.setComplete(7);
		VideoBiz.getInstance(app).updateVideoCaching(v);
		Gift g = new Gift();
		g.setId("8");
		g.setName("礼包8");
		GiftBiz.getInstance(app).saveGiftInHistory(g);

		Context c = restarted();
		ArrayList<Raider> raiders = RaiderBiz.getInstance(c).getHistoryRaiders();
		assertEquals("1,2 来源1", ids(raiders) + " " + raiders.get(0).getFrom());
		assertTrue(RaiderBiz.getInstance(c).getCollectedRaiders().isEmpty());
		ArrayList<Video> videos = VideoBiz.getInstance(c).getVideoCaching();
		Video back = videos.get(1);
		assertEquals("5,4 视频4 u /f 7/9", ids(videos) + " " + back.getTitle() + " " + back.getPlayUrl() + " "
				+ back.getLocalPath() + " " + back.getComplete() + "/" + back.getTotal());
		assertTrue(VideoBiz.getInstance(c).getVideoCached().isEmpty());
		assertEquals("礼包8", GiftBiz.getInstance(c).getGiftsInHistory().get(0).getName());
	}
}
