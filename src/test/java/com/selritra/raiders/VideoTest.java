package com.selritra.raiders;

import static com.selritra.raiders.AppTestUtil.*;
import static com.selritra.raiders.StoreTest.frame;
import static com.selritra.raiders.StoreTest.tab;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.VideoView;

import com.selritra.raiders.biz.VideoBiz;
import com.selritra.raiders.entity.Video;
import com.selritra.raiders.net.VideoDal;
import com.selritra.raiders.service.DownloadService;
import com.selritra.raiders.ui.activity.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import nxys.caredsp.com.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	static final String URL = "http://apps.videoportal.example/video/";
	Context app = RuntimeEnvironment.getApplication();
	DownloadService service;

	@Before
	public void setUp() {
		startServer();
		service = bindDownloadService();
	}

	static Video video(int id, String title) {
		Video v = new Video();
		v.setId(id);
		v.setTitle(title);
		return v;
	}

	static Activity start(Intent i) {
		return Robolectric.buildActivity(PlayVideoActivity.class, i).setup().get();
	}

	Intent play(Video... videos) {
		return new Intent(app, PlayVideoActivity.class).putExtra("video", new ArrayList<Video>(Arrays.asList(videos)))
				.putExtra("current_video", videos.length - 1);
	}

	static String playing(Activity a) {
		return shadowOf((VideoView) a.findViewById(R.id.apv_vv_video)).getVideoURIString();
	}

	@Test
	public void playsFromServerUrlGivenUrlAndCollects() {
		Activity empty = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		assertTrue(shows(tab(empty, 1), "暂无收藏"));

		Activity player = start(play(video(1, "新手入门视频教学"), video(2, "副本首领打法演示")));
		waitUntil(() -> playing(player) != null);
		assertEquals(URL + "2.mp4", playing(player));
		assertTrue(shows(player.getWindow().getDecorView(), "副本首领打法演示"));
		assertEquals(2, VideoBiz.getInstance(app).getHistoryVideos().get(0).getId());
		player.findViewById(R.id.apv_bt_collect).performClick();
		assertTrue(shows(player.getWindow().getDecorView(), "收藏成功"));

		Activity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		assertTrue(shows(tab(collect, 1), "副本首领打法演示"));
		AbsListView grid = collect.findViewById(R.id.fvh_gv_videos);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(URL + "2.mp4", playing(start(shadowOf(collect).getNextStartedActivity())));

		// an article's video plays the URL it gives and stays out of history
		Video inArticle = new Video();
		inArticle.setPlayUrl(URL + "1.mp4");
		assertEquals(URL + "1.mp4", playing(start(play(inArticle).putExtra("is_raider", true))));
		assertEquals("2", StoreTest.ids(VideoBiz.getInstance(app).getHistoryVideos()));
	}

	@Test
	public void cacheDownloadsToTheCachedPageWhichPlaysTheLocalFile() {
		Activity player = start(play(video(3, "竞技场连招实战")));
		waitUntil(() -> playing(player) != null);
		player.findViewById(R.id.apv_bt_cache).performClick();
		waitUntil(() -> VideoBiz.getInstance(app).getVideoCached().size() == 1);
		assertTrue(shows(player.getWindow().getDecorView(), "已加入缓存"));
		File file = new File(VideoBiz.getInstance(app).getVideoCached().get(0).getLocalPath());
		assertEquals(200 * 1024, file.length());
		assertEquals(file.getPath(), VideoBiz.getInstance(StoreTest.restarted()).getVideoCached().get(0).getLocalPath());

		Activity cache = Robolectric.buildActivity(MyCacheActivity.class).setup().get();
		frame();
		assertTrue(shows(cache.findViewById(R.id.fvc_lv_caching).getRootView(), "暂无缓存中的视频"));
		assertTrue(shows(tab(cache, 1), "竞技场连招实战"));
		AbsListView grid = cache.findViewById(R.id.fvh_gv_videos);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(file.getPath(), playing(start(shadowOf(cache).getNextStartedActivity())));
	}

	@Test
	public void cachingRowsShowProgressPauseResumeAndDelete() {
		Video a = video(4, "公会战精彩瞬间"), b = video(5, "版本更新内容一览"), c = video(1, "新手入门视频教学");
		Activity cache = Robolectric.buildActivity(MyCacheActivity.class).setup().get();
		AbsListView list = cache.findViewById(R.id.fvc_lv_caching);
		View page = (View) list.getParent();
		synchronized (service) { // the download thread waits here to report progress
			service.beginDownload(a);
			service.beginDownload(b);
			waitUntil(() -> a.getComplete() > 0);
			frame();
			assertEquals("[版本更新内容一览, 等待中, 公会战精彩瞬间, 缓存中]",
					shownTexts(list).stream().filter(t -> !t.endsWith("M")).toList().toString());
			list.getChildAt(1).performClick();
			frame();
			assertTrue(shownTexts(list).toString(), shownTexts(list).containsAll(Arrays.asList("0.0M/0.2M", "暂停中")));
			cache.findViewById(R.id.fvc_bt_pause_all).performClick();
			frame();
			assertEquals(2, shownTexts(list).stream().filter("暂停中"::equals).count());
		}
		settle(300);
		for (Video v : VideoBiz.getInstance(app).getVideoCaching()) {
			assertEquals(0, v.getState());
		}
		list.getChildAt(1).performClick(); // resumes a
		waitUntil(() -> VideoBiz.getInstance(app).getVideoCached().size() == 1);
		cache.findViewById(R.id.fvc_bt_start_all).performClick();
		waitUntil(() -> VideoBiz.getInstance(app).getVideoCached().size() == 2);
		frame();
		assertTrue(shows(page, "暂无缓存中的视频"));
		for (Video v : VideoBiz.getInstance(app).getVideoCached()) {
			assertEquals(200 * 1024, new File(v.getLocalPath()).length());
		}

		synchronized (service) {
			service.beginDownload(c);
			waitUntil(() -> c.getComplete() > 0);
			frame();
			cache.findViewById(R.id.at_fl_right).performClick();
			frame();
			list.getChildAt(0).performClick();
			cache.findViewById(R.id.atn_tv_delete).performClick();
		}
		settle(300);
		assertTrue(shows(page, "暂无缓存中的视频"));
		assertTrue(VideoBiz.getInstance(app).getVideoCaching().isEmpty());
		assertFalse(new File(c.getLocalPath()).exists());
	}

	@Test
	public void videoDalPagesByClassAndTitle() {
		VideoDal dal = new VideoDal(app);
		ArrayList<Video> page = dal.getVideos(1, "精彩集锦", "1000", null);
		assertEquals("[公会战精彩瞬间, 版本更新内容一览]", page.stream().map(Video::getTitle).toList().toString());
		assertTrue(page.get(0).getViewCount() > 0);
		assertTrue(dal.getVideos(2, "攻略视频", "1000", null).isEmpty());
		assertEquals("公会战精彩瞬间", dal.getVideos(1, null, "1000", "公会").get(0).getTitle());
	}

	@Test
	public void aFailedDownloadStaysOnTheCachingPagePaused() {
		StubServer.setDown(true);
		Video v = video(2, "副本首领打法演示");
		v.setPlayUrl(URL + "2.mp4");
		service.beginDownload(v);
		waitUntil(() -> VideoBiz.getInstance(app).getVideoCaching().get(0).getState() == 0);
		StubServer.setDown(false);
		assertTrue(VideoBiz.getInstance(app).getVideoCached().isEmpty());
		Activity cache = Robolectric.buildActivity(MyCacheActivity.class).setup().get();
		assertTrue(shownTexts(cache.findViewById(R.id.fvc_lv_caching)).contains("暂停中"));
	}
}
