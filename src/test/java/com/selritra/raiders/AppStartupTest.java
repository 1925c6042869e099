/*
 * Robolectric tests of the app shell and a few simple screens: bottom-bar tabs, the ad request,
 * the two-press back exit, the about page, the web page, sharing, and background loads that
 * complete after their screen is gone. hold replaces AsyncTask's executor with a list, so queued
 * work waits until the test runs it. leave destroys the activity, restores the executor, then runs
 * the held work and idles, so results that arrive after destroy are exercised.
 */
package com.selritra.raiders;

import static android.os.Looper.getMainLooper;
import static com.selritra.raiders.AppTestUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.adc.api.AdcAFSManager;
import com.selritra.raiders.entity.App;
import com.selritra.raiders.third.QQ;
import com.selritra.raiders.third.Sina;
import com.selritra.raiders.ui.activity.*;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.share.*;
import com.tencent.tauth.Tencent;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import nxys.caredsp.com.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartupTest {

	@Before
	public void setUp() {
		startServer();
	}

	private static void back(TitleActivity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void mainShowsBottomBarTabsAdAndExitToast() {
		// The request counter is static, so the test compares against its value before this screen
		// starts rather than against zero.
		int ads = AdcAFSManager.sRequestCount;
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Moves the paused clock 60 ms so work posted while the screen starts, including the ad
		// request, can run.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(60));
		assertEquals(ads + 1, AdcAFSManager.sRequestCount);
		ViewGroup bar = a.findViewById(R.id.am_ft_bottom);
		assertEquals(Arrays.asList("攻略", "社区", "礼包", "医疗"), shownTexts(bar));
		TextView title = a.findViewById(R.id.at_tv_title);
		assertEquals("攻略", title.getText().toString());
		View root = a.getWindow().getDecorView();
		assertFalse(shows(root, "症状自诊"));
		// Child 3 is the fourth tab, 医疗. Its self-diagnosis content only shows after the switch.
		bar.getChildAt(3).performClick();
		settle(100);
		assertEquals("医疗", title.getText().toString());
		assertTrue(shows(root, "症状自诊"));
		// Keys other than back are not consumed.
		assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// The first back press only shows the exit toast. The second, below, finishes.
		back(a);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		back(a);
		assertTrue(a.isFinishing());
	}

	private static List<Runnable> hold() {
		List<Runnable> held = new ArrayList<>();
		// Every task the executor receives is queued in the list. Passing null later restores
		// normal running.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		return held;
	}

	/** Leaves the screen, then lets the loads it started finish. */
	private static void leave(ActivityController<?> c, List<Runnable> held) {
		// The screen is destroyed before any held load runs, so every result lands on a dead
		// activity.
		c.pause().stop().destroy();
		ShadowPausedAsyncTask.overrideExecutor(null);
		held.forEach(Runnable::run);
		settle(200);
	}

	@Test
	public void loadsFinishingAfterTheScreenIsLeft() {
		List<Runnable> held = hold();
		leave(Robolectric.buildActivity(MainActivity.class).setup(), held);
		held = hold();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The first two held loads run while main is still alive. The rest run after it is left.
		held.remove(0).run();
		held.remove(0).run();
		settle(200);
		leave(main, held);
		held = hold();
		ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class).setup();
		((TextView) search.get().findViewById(R.id.as_et_search)).setText("没有这一篇");
		search.get().findViewById(R.id.as_bt_search).performClick();
		leave(search, held);
	}

	@Test
	public void aboutShowsVersionAndBackFinishes() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertTrue(shows(a.getWindow().getDecorView(), "版本号：1.0"));
		((ViewGroup) a.findViewById(R.id.at_fl_left)).getChildAt(0).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void webLoadsGivenUrl() {
		String url = "http://dr.inquiry.example/api/search?from=x";
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url);
		WebActivity a = Robolectric.buildActivity(WebActivity.class, i).setup().get();
		// The URL passed in the "url" extra is loaded as is.
		assertEquals(url, shadowOf((WebView) a.findViewById(R.id.aw_wb_webview)).getLastLoadedUrl());
	}

	@Test
	public void shareReachesQQAndWeiboWithAppValues() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		App app = new App(a);
		// The share values come from the app's resources through App.
		String desc = app.getDesc(), img = app.getShareImage(), page = app.getWebPage();
		assertEquals("攻略", desc);
		assertEquals("http://image1.hipu.com/image.php?url=09emKs00", img);
		assertEquals("http://www.baidu.com", page);
		// The field is cleared so the wait below only passes on this share.
		Tencent.sLastShare = null;
		QQ.getInstance(a).share(desc, img, page);
		waitUntil(() -> Tencent.sLastShare != null);
		Bundle b = Tencent.sLastShare;
		assertEquals(Arrays.asList(desc, img, page),
				Arrays.asList(b.getString("title"), b.getString("imageUrl"), b.getString("targetUrl")));
		// The single-message request is checked at once, while the multi-message one is awaited.
		Sina.getInstance(a).shareSingleMessage(desc, img, page);
		SendMessageToWeiboRequest one = (SendMessageToWeiboRequest) WeiboShareSDK.sLastRequest;
		assertEquals(desc, ((TextObject) one.message.mediaObject).text);
		Sina.getInstance(a).shareMultiMessage(desc, img, page);
		waitUntil(() -> WeiboShareSDK.sLastRequest instanceof SendMultiMessageToWeiboRequest);
		SendMultiMessageToWeiboRequest multi = (SendMultiMessageToWeiboRequest) WeiboShareSDK.sLastRequest;
		assertEquals(desc, multi.multiMessage.textObject.text);
		// The multi message must carry a bitmap as well as the text.
		assertNotNull(multi.multiMessage.imageObject.bitmap);
	}
}
