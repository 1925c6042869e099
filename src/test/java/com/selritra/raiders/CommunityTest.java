/*
 * Drives the comment and community screens end to end under Robolectric against the test server.
 * Helpers topic, seed and add talk to the Cyan singleton directly to read and fill comment topics,
 * while commentPage, community, navi and page build activities and find their pull-to-refresh
 * lists. Loads finish asynchronously, so every check on a list or notice is polled with waitUntil
 * rather than asserted at once. Where a key may already hold comments, a test reads its sum first
 * and asserts relative to that baseline.
 */
package com.selritra.raiders;

import static com.selritra.raiders.AppTestUtil.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selritra.raiders.biz.UserBiz;
import com.selritra.raiders.entity.Raider;
import com.selritra.raiders.entity.User;
import com.selritra.raiders.third.Cyan;
import com.selritra.raiders.ui.activity.*;
import com.selritra.raiders.ui.adapter.BasePagerAdapter;
import com.selritra.raiders.ui.fragment.CommunityNaviFragment;
import com.selritra.raiders.ui.view.fresh.PullToRefreshListView;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nxys.caredsp.com.R;

/** Comments and community through the Changyan stand-in (topics are JVM-wide: one key per test). */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

	/**
	 * Listener that keeps the topic id and comment count of the last successful topic load. topic
	 * starts at -1 so callers can poll for a value of 0 or more as the sign that the load
	 * answered; failures and submit results are ignored.
	 */
	static class L implements Cyan.OnGetTopicListener, Cyan.OnSubmitCommentListener {
		long topic = -1;
		int sum;
		public void onGetTopicSuccess(TopicLoadResp d) { topic = d.topic_id; sum = d.cmt_sum; }
		public void onFail(String m) {}
		public void onSubmitSuccess() {}
	}

	static Cyan cyan() { return Cyan.getInstance(RuntimeEnvironment.getApplication()); }

	/**
	 * Loads the topic for key and waits until the listener has set its id. The returned L also
	 * carries the comment count at that moment, which tests use as their baseline.
	 */
	static L topic(String key) {
		L l = new L();
		cyan().loadTopicID(key, l);
		waitUntil(() -> l.topic >= 0);
		return l;
	}

	/**
	 * Posts n top-level comments "key-1" to "key-n" in that order, reloading the topic each time
	 * to get its id, then reloads once more so the returned sum is read after the submissions. For
	 * example, seed("7_21", 25) makes "7_21-25" the newest comment and "7_21-1" the oldest.
	 */
	static L seed(String key, int n) {
		for (int i = 1; i <= n; i++) add(topic(key).topic, 0, key + "-" + i);
		return topic(key);
	}

	/**
	 * Submits text on topic, with reply 0 for a top-level comment or a comment_id to answer that
	 * comment. The metadata embeds text as postContent and the user name "u", which is why rows
	 * show "u" and why metadata can be searched for the text.
	 */
	static void add(long topic, long reply, String text) {
		cyan().submitComment(topic, reply, text, "{\"postContent\":\"" + text + "\",\"userName\":\"u\"}", new L());
	}

	/**
	 * Starts the test server before each test so every test begins against it.
	 */
	@Before
	public void setUp() { startServer(); }

	static PullToRefreshListView pull(View root, int id) { return (PullToRefreshListView) root.findViewById(id); }

	static ListView list(View root, int id) { return pull(root, id).getRefreshableView(); }

	/**
	 * True when the activity's top notice currently shows text; used to catch short-lived messages
	 * such as "点赞成功".
	 */
	static boolean top(Activity a, String text) { return shows(a.findViewById(R.id.at_tv_top_notice), text); }

	static void send(View bar, String text) {
		((EditText) bar.findViewById(R.id.vcb_et_content)).setText(text);
		bar.findViewById(R.id.vcb_bt_send).performClick();
	}

	/**
	 * Opens the raider detail for raiderId and waits until its right-hand counter shows
	 * shownCount, the sign that the count has loaded. It then taps the counter and builds
	 * CommentActivity from the intent that started. The caller must pass the current sum, or the
	 * wait never ends.
	 */
	static Activity commentPage(int raiderId, int shownCount) {
		Raider r = new Raider();
		r.setId(raiderId);
		Activity d = Robolectric.buildActivity(RaiderDetailActivity.class, new Intent().putExtra("raider", r)).setup().get();
		waitUntil(() -> shows(d.findViewById(R.id.at_fl_right), "" + shownCount));
		d.findViewById(R.id.at_fl_right).performClick();
		return Robolectric.buildActivity(CommentActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
	}

	/**
	 * Opens MainActivity and taps the second bottom tab; the right-hand button becoming visible
	 * marks the community page as ready.
	 */
	static Activity community() {
		Activity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) m.findViewById(R.id.am_ft_bottom)).getChildAt(1).performClick();
		waitUntil(() -> m.findViewById(R.id.at_fl_right).getVisibility() == View.VISIBLE);
		return m;
	}

	/**
	 * Returns the view of the CommunityNaviFragment among MainActivity's fragments, or null when
	 * none is attached, in which case page() fails on the null.
	 */
	static View navi(Activity m) {
		for (Fragment f : ((MainActivity) m).getSupportFragmentManager().getFragments())
			if (f instanceof CommunityNaviFragment) return f.getView();
		return null;
	}

	/** the post list of community page i (pages 0 and 1 are built without switching) */
	static ListView page(Activity m, int i) {
		BasePagerAdapter pa = (BasePagerAdapter) ((ViewPager) navi(m).findViewById(R.id.fn_vp_content)).getAdapter();
		// Both the adapter's page count and the page fragment's view must be ready before the list
		// inside it can be looked up.
		waitUntil(() -> pa.getCount() > i && pa.getItem(i).getView() != null);
		return list(pa.getItem(i).getView(), R.id.fc_prlv_post);
	}

	@Test
	public void commentPageListsPagesAndPraises() {
		// Seeds 25 comments on key "7_21" and opens them through raider 21, whose counter must
		// show the seeded sum.
		L t = seed("7_21", 25);
		Activity a = commentPage(21, t.sum);
		ListView lv = list(a.getWindow().getDecorView(), R.id.ac_prlv_commentlist);
		// The first load shows the 10 newest; row 0 reads user "u", its formatted time, "7_21-25",
		// the praise label and a count of 0.
		waitUntil(() -> lv.getCount() == 10);
		assertEquals(asList("u", RaiderUtil.formatTime(((Comment) lv.getItemAtPosition(0)).create_time), "7_21-25", "赞", "0"),
				shownTexts(lv.getChildAt(0)));
		PullToRefreshListView p = pull(a.getWindow().getDecorView(), R.id.ac_prlv_commentlist);
		// setRefreshing(false) asks for the next page: 10 grows to 20, then to 25 with the last
		// five.
		p.setRefreshing(false);
		waitUntil(() -> lv.getCount() == 20);
		p.setRefreshing(false);
		waitUntil(() -> lv.getCount() == 25);
		// The last row is the oldest comment; the closing quote in "7_21-1\"" keeps this from
		// matching "7_21-10" to "7_21-19".
		assertTrue(((Comment) lv.getItemAtPosition(24)).metadata.contains("7_21-1\""));
		add(t.topic, 0, "newest");
		// setRefreshing(true) reloads from the first page, so the list drops back to 10 with the
		// newest comment on top.
		p.setRefreshing(true);
		waitUntil(() -> lv.getCount() == 10 && shows(lv.getChildAt(0), "newest"));
		lv.getChildAt(0).findViewById(R.id.ic_ll_praise).performClick();
		waitUntil(() -> top(a, "点赞成功"));
		assertEquals("1", ((TextView) lv.getChildAt(0).findViewById(R.id.ic_tv_praise_count)).getText());
		// A second praise on the same comment must not count: after settling, support_count is
		// still 1.
		lv.getChildAt(0).findViewById(R.id.ic_ll_praise).performClick();
		settle(200);
		assertEquals(1, ((Comment) lv.getItemAtPosition(0)).support_count);
		// A fresh comment can still be praised after an earlier one was, taking its own count from
		// 0 to 1.
		add(t.topic, 0, "newer");
		p.setRefreshing(true);
		waitUntil(() -> shows(lv.getChildAt(0), "newer"));
		lv.getChildAt(0).findViewById(R.id.ic_ll_praise).performClick();
		waitUntil(() -> ((Comment) lv.getItemAtPosition(0)).support_count == 1);
	}

	@Test
	public void commentBarSendsWithNicknameAndRefreshes() {
		User u = new User();
		u.setNickName("阿飞");
		// Saves a logged-in user so comments sent from the bar carry the nickname "阿飞".
		UserBiz.getInstance(RuntimeEnvironment.getApplication()).saveLoginUser(u);
		int n = topic("7_22").sum;
		Raider r = new Raider();
		r.setId(22);
		Activity d = Robolectric.buildActivity(RaiderDetailActivity.class, new Intent().putExtra("raider", r)).setup().get();
		waitUntil(() -> d.findViewById(R.id.ard_ct_commentbar).getVisibility() == View.VISIBLE);
		send(d.findViewById(R.id.ard_ct_commentbar), "好文章");
		// A successful send bumps the detail counter to n + 1 and shows "评论成功".
		waitUntil(() -> shows(d.findViewById(R.id.at_fl_right), "" + (n + 1)) && top(d, "评论成功"));
		Activity a = commentPage(22, n + 1);
		ListView lv = list(a.getWindow().getDecorView(), R.id.ac_prlv_commentlist);
		waitUntil(() -> lv.getCount() == n + 1);
		assertTrue(shownTexts(lv.getChildAt(0)).containsAll(asList("阿飞", "好文章")));
		// Sending from the comment page itself refreshes the list in place, putting the new
		// comment on top; the topic sum confirms the server count rose to n + 2.
		send(a.findViewById(R.id.ac_ct_commentbar), "再来一条");
		waitUntil(() -> lv.getCount() == n + 2 && shows(lv.getChildAt(0), "再来一条"));
		assertEquals(n + 2, topic("7_22").sum);
	}

	@Test
	public void emptyCommentAndPostAreRefused() {
		int n = topic("7_23").sum;
		Activity a = commentPage(23, n);
		// Whitespace-only input counts as empty and is refused with a notice.
		send(a.findViewById(R.id.ac_ct_commentbar), "  ");
		waitUntil(() -> top(a, "评论内容不能为空"));
		Activity post = Robolectric.buildActivity(PostActivity.class).setup().get();
		// Posting with no content is refused too, and PostActivity stays open; the unchanged sum
		// shows nothing reached the topic.
		post.findViewById(R.id.at_fl_right_text).performClick();
		waitUntil(() -> top(post, "内容不能为空"));
		assertFalse(post.isFinishing());
		assertEquals(n, topic("7_23").sum);
	}

	@Test
	public void communityTabListsCategoryPostsWithPaging() {
		// Seeds 12 posts in the "综合讨论" topic that page 0 lists; the exact count of 12 below holds
		// only while no other test adds to this key.
		L t = seed("1000_综合讨论", 12);
		Activity m = community();
		assertTrue(shownTexts(navi(m)).containsAll(asList("综合讨论", "组队招募", "心得分享")));
		ListView lv = page(m, 0);
		waitUntil(() -> lv.getCount() == 10 && shows(lv.getChildAt(0), "1000_综合讨论-12"));
		// The list's parent is the PullToRefreshListView that drives its paging.
		PullToRefreshListView p = (PullToRefreshListView) lv.getParent();
		p.setRefreshing(false);
		waitUntil(() -> lv.getCount() == 12);
		// A post added behind the screen appears only after a pull-down reload, which also returns
		// the list to one page of 10.
		add(t.topic, 0, "刚发的");
		p.setRefreshing(true);
		waitUntil(() -> lv.getCount() == 10 && shows(lv.getChildAt(0), "刚发的"));
	}

	@Test
	public void postingAddsToChosenCategoryAndReloads() {
		// Baseline count for the "组队招募" topic, which page 1 lists.
		int n = topic("1000_组队招募").sum;
		Activity m = community();
		ListView lv = page(m, 1);
		m.findViewById(R.id.at_fl_right).performClick();
		Intent i = shadowOf(m).getNextStartedActivity();
		Activity post = Robolectric.buildActivity(PostActivity.class, i).setup().get();
		RadioGroup rg = (RadioGroup) post.findViewById(R.id.ap_rg_category);
		assertEquals(asList("综合讨论", "组队招募", "心得分享"), shownTexts(rg));
		// The second radio button is the same category that page 1 shows.
		rg.getChildAt(1).performClick();
		((EditText) post.findViewById(R.id.ap_et_content)).setText("来组队");
		post.findViewById(R.id.at_fl_right_text).performClick();
		waitUntil(() -> post.isFinishing());
		// PostActivity finishes with result code 2 after a successful post.
		assertEquals(2, shadowOf(post).getResultCode());
		waitUntil(() -> lv.getCount() > 0 && shows(lv.getChildAt(0), "来组队") && top(m, "发表成功"));
		// With no logged-in user the post shows the author "匿名用户".
		assertTrue(shows(lv.getChildAt(0), "匿名用户"));
		assertEquals(n + 1, topic("1000_组队招募").sum);
		// After 2100 ms the success notice is gone; delivering result code 2 again makes
		// MainActivity show it again.
		shadowOf(m.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertFalse(top(m, "发表成功"));
		shadowOf(m).receiveResult(i, 2, null);
		assertTrue(top(m, "发表成功"));
	}

	@Test
	public void postDetailShowsRepliesAndTakesOne() {
		L t = topic("1000_组队招募");
		// Adds a post, then replies to it by its comment_id, so the detail screen has the post
		// plus one reply.
		add(t.topic, 0, "求带副本");
		Activity m = community();
		ListView lv = page(m, 1);
		waitUntil(() -> lv.getCount() > 0);
		Comment c = (Comment) lv.getItemAtPosition(0);
		add(t.topic, c.comment_id, "第一条回复");
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(PostDetailActivity.class.getName(), i.getComponent().getClassName());
		Activity d = Robolectric.buildActivity(PostDetailActivity.class, i).setup().get();
		ListView dl = list(d.getWindow().getDecorView(), R.id.ac_prlv_commentlist);
		// The detail list shows the post first and its reply under it.
		waitUntil(() -> dl.getCount() == 2);
		assertTrue(shows(dl.getChildAt(0), "求带副本") && shows(dl.getChildAt(1), "第一条回复"));
		send(d.findViewById(R.id.ac_ct_commentbar), "我也来回");
		// A reply sent from the detail goes in at position 1, directly under the post, making
		// three rows.
		waitUntil(() -> dl.getCount() == 3 && shows(dl.getChildAt(1), "我也来回"));
	}
}
