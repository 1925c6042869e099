/*
 * Tests the article, banner and category data-access classes and the network task base against the
 * stub server. Article pages hold 20 rows and end in an empty page. Detail lookups return either
 * the article or its content items, depending on a flag. When the server is down, a NetException
 * is thrown, and a task turns it into an onFail call.
 */
package com.selritra.raiders;

import static com.selritra.raiders.AppTestUtil.*;
import static org.junit.Assert.*;

import android.content.Context;

import com.selritra.raiders.biz.RaiderBiz;
import com.selritra.raiders.entity.Banner;
import com.selritra.raiders.entity.Category;
import com.selritra.raiders.entity.Raider;
import com.selritra.raiders.entity.RaiderContentItem;
import com.selritra.raiders.exception.NetException;
import com.selritra.raiders.net.BannerDal;
import com.selritra.raiders.net.CategoryDal;
import com.selritra.raiders.net.RaiderDal;
import com.selritra.raiders.ui.task.BaseNetTasks;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/** The parsing and paging rules under the Articles tab, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDalTest {
	/**
	 * JUnit builds a new instance per test, so each test gets its own RaiderDal.
	 */
	Context app = RuntimeEnvironment.getApplication();
	RaiderDal dal = new RaiderDal(app);

	@Before
	public void setUp() {
		startServer();
	}

	@Test
	public void articlePagesOfACategoryOrTitleEndInAnEmptyPage() {
		// Arguments are page, category, topic id and a null last one. Page 2 starts at id 21 and
		// page 3 is empty, so pages hold 20 and an empty page marks the end.
		ArrayList<Raider> p1 = dal.getRaiders(1, "新手入门", "1000", null);
		assertEquals(20, p1.size());
		Raider r = p1.get(0);
		assertEquals(1, r.getId());
		assertEquals("新手必读：角色创建全攻略|2015-06-27|玩家投稿|http://apps.service.example/article/1.html",
				r.getTitle() + "|" + r.getDate() + "|" + r.getFrom() + "|" + r.getFromUrl());
		assertTrue(r.getImageUrl().endsWith("article_1.jpg"));
		assertEquals(21, dal.getRaiders(2, "新手入门", "1000", null).get(0).getId());
		assertEquals(0, dal.getRaiders(3, "新手入门", "1000", null).size());
		ArrayList<Raider> found = RaiderBiz.getInstance(app).searchRaiders(1, "副本");
		// A title search for 副本 returns the two matching articles. The list prints each article by
		// its title.
		assertEquals("[新手副本通关要点, 团队副本配合攻略]", found.toString());
	}

	@Test
	public void articleByIdAndItsContentItems() {
		Raider r = new Raider();
		r.setId(3);
		// The flag picks the result: false gives a one-element list of Raider, true gives the
		// content items.
		Raider full = ((ArrayList<Raider>) dal.getRaiderDetail(r, false)).get(0);
		assertEquals("十分钟了解游戏界面", full.getTitle());
		ArrayList<RaiderContentItem> items = (ArrayList<RaiderContentItem>) dal.getRaiderDetail(r, true);
		StringBuilder s = new StringBuilder();
		// Appends each item's classe and a "+" when it has a src. "tp+tv+t" therefore means five
		// items, with src only on items 1 and 3.
		for (RaiderContentItem i : items) s.append(i.getClasse()).append(i.getSrc() == null ? "" : "+");
		assertEquals("tp+tv+t", s.toString());
		// Item 3 is the video item, and its content is the video URL.
		assertEquals("http://apps.videoportal.example/video/3.mp4", items.get(3).getContent());
		assertTrue(items.get(1).getContent().startsWith("图1：十分钟了解游戏界面"));
	}

	@Test
	public void bannersAndCategoriesOfEachType() {
		ArrayList<Banner> banners = new BannerDal(app).getBannerByTypeId(1);
		assertEquals(3, banners.size());
		Banner web = banners.get(0), gift = banners.get(2);
		// Banner fields are joined in a fixed order so one assertion checks them all. Mode 1 here
		// carries a web link, and mode 2 a gift.
		assertEquals("100 7 1 http://www.baidu.com 官方网站全新上线",
				web.getId() + " " + web.getTypeid() + " " + web.getMode() + " " + web.getLink() + " " + web.getTitle());
		assertEquals("1 9 2 新手豪华攻略礼包", gift.getId() + " " + gift.getTypeid() + " " + gift.getMode() + " " + gift.getTitle());
		CategoryDal categories = new CategoryDal(app);
		// Topic and type ids are passed as strings. Type 7 gives the article categories, and type
		// 8 another list.
		ArrayList<Category> articles = categories.getCategoriesByTopicAndType("1000", "7");
		assertEquals("副本攻略", articles.get(2).getCategory());
		assertTrue(articles.get(2).getImageUrl().endsWith("category_3.png"));
		assertEquals("综合讨论", categories.getCategoriesByTopicAndType("1000", "8").get(0).getCategory());
	}

	/** A task's answer: the result, an empty page, or a failure. */
	String run(int page) {
		// A one-slot array lets the anonymous task write a result the enclosing method can read.
		String[] got = new String[1];
		new BaseNetTasks(app, false) {
			public Object execBizTask() {
				// Runs in the background. Its return value decides which callback the task calls.
				return RaiderBiz.getInstance(app).getRaidersByClassify(page, "进阶技巧");
			}

			public void onBizResult(Object result) {
				got[0] = "result " + ((ArrayList<?>) result).size();
			}

			// Called instead of onBizResult when the task's result is an empty page.
			protected void onEmpty() {
				got[0] = "empty";
			}

			public void onFail(String message) {
				got[0] = "fail " + message;
			}
		}.startTask();
		// Callbacks arrive on the main looper, so the wait idles it until one of the three has
		// written.
		waitUntil(() -> got[0] != null);
		return got[0];
	}

	@Test
	public void taskGivesResultThenEmptyPage() {
		// 进阶技巧 has two articles on page 1, and page 2 comes back empty.
		assertEquals("result 2", run(1));
		assertEquals("empty", run(2));
	}

	@Test
	public void badNetworkThrowsNetExceptionAndTaskFails() {
		// With the server down, the DAL throws the connection-failure message, and a task hands
		// that same message to onFail.
		StubServer.setDown(true);
		try {
			dal.getRaiders(1, "新手入门", "1000", null);
			fail();
		} catch (NetException e) {
			assertEquals("网络连接失败", e.getMessage());
		}
		assertEquals("fail 网络连接失败", run(1));
		// Switched back, although the next test's setUp also resets it.
		StubServer.setDown(false);
	}
}
