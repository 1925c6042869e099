/*
 * Covers the medical tab, the self-diagnosis screen and the symptom detail screen. next() takes
 * the next started intent and asserts which class it targets; imei() sets the device id that the
 * inquiry URLs carry. diagnosis() opens DiagnosisActivity and waits for its 15 groups and at least
 * two rows, so child views can be clicked. tap() clicks a list row, passing the position as both
 * position and id.
 */
package com.selritra.raiders;

import static com.selritra.raiders.AppTestUtil.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.selritra.raiders.entity.Symptom;
import com.selritra.raiders.ui.activity.*;
import java.net.URLEncoder;
import nxys.caredsp.com.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MedicalTest {

	@Before
	public void setUp() {
		startServer();
	}

	private static Intent next(Activity a, Class<?> cls) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void tap(ListView list, int pos) {
		list.performItemClick(list.getChildAt(pos), pos, pos);
	}

	private static void imei(Activity a) {
		// This id comes back as the ime parameter of the inquiry URL.
		shadowOf(a.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
	}

	private static DiagnosisActivity diagnosis() {
		DiagnosisActivity a = Robolectric.buildActivity(DiagnosisActivity.class).setup().get();
		ListView groups = a.findViewById(R.id.ad_lv_category);
		waitUntil(() -> groups.getCount() == 15 && groups.getChildCount() > 1);
		return a;
	}

	@Test
	public void medicalTabListsSelfDiagnosisAndInquiry() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		imei(a);
		((ViewGroup) a.findViewById(R.id.am_ft_bottom)).getChildAt(3).performClick();
		ListView list = a.findViewById(R.id.fm_lv_list);
		waitUntil(() -> list.getChildCount() == 2);
		assertEquals(asList("症状自诊", "分类查找疾病和症状", "在线问诊", "描述症状， 专业医生快速解答"),
				shownTexts(list));
		tap(list, 0);
		next(a, DiagnosisActivity.class);
		tap(list, 1);
		// The inquiry URL carries an empty from, the URL-encoded app name, source=1, the device
		// id, the package as bid and channel=default.
		String url = next(a, WebActivity.class).getStringExtra("url");
		assertEquals("https://search-service.example/api/search?from=&appName=" + URLEncoder.encode("攻略", "utf-8")
				+ "&source=1&ime=860000000000001&bid=nxys.caredsp.com&channel=default", url);
	}

	@Test
	public void diagnosisListsGroupsAndSelects() {
		DiagnosisActivity a = diagnosis();
		ListView groups = a.findViewById(R.id.ad_lv_category), items = a.findViewById(R.id.ad_lv_item);
		View first = groups.getChildAt(0).findViewById(R.id.is_iv_symptom_icon);
		// The first group's icon is built from selector_symptom1 and starts selected, and the item
		// list shows that group's symptoms.
		assertEquals(R.drawable.selector_symptom1, shadowOf(((android.widget.ImageView) first).getDrawable()).getCreatedFromResId());
		assertTrue(first.isSelected());
		assertTrue(shows(groups, "头部") && shows(groups, "眼部"));
		assertEquals(asList("头痛", "头晕", "失眠"), shownTexts(items));
		// Picking the second group checks it, unchecks the first and swaps the items for that
		// group's symptoms.
		groups.getChildAt(1).findViewById(R.id.is_ll_item).performClick();
		waitUntil(() -> shows(items, "眼睛干涩"));
		assertTrue(((Symptom) groups.getItemAtPosition(1)).isChecked());
		assertFalse(((Symptom) groups.getItemAtPosition(0)).isChecked());
		assertEquals(asList("眼睛干涩", "视力模糊", "眼睛红肿"), shownTexts(items));
	}

	@Test
	public void diagnosisServerDownShowsRefreshableNetError() {
		// With the server down, the notice view shows the net error text; once the server is back,
		// tapping the notice reloads the groups and hides the notice.
		StubServer.setDown(true);
		DiagnosisActivity a = Robolectric.buildActivity(DiagnosisActivity.class).setup().get();
		View notice = a.findViewById(R.id.vn_ll_notice);
		waitUntil(() -> shows(notice, a.getString(R.string.net_error)));
		StubServer.setDown(false);
		notice.performClick();
		ListView groups = a.findViewById(R.id.ad_lv_category);
		waitUntil(() -> groups.getCount() == 15);
		assertFalse(notice.isShown());
	}

	@Test
	public void keywordOpensDetailTabsExpandAndInquiry() throws Exception {
		DiagnosisActivity d = diagnosis();
		// Row 0 is "头痛", which opens SymptomDetailActivity titled with that keyword.
		tap((ListView) d.findViewById(R.id.ad_lv_item), 0);
		SymptomDetailActivity a = Robolectric.buildActivity(SymptomDetailActivity.class,
				next(d, SymptomDetailActivity.class)).setup().get();
		assertEquals("头痛", ((TextView) a.findViewById(R.id.at_tv_title)).getText().toString());
		ViewGroup tabs = a.findViewById(R.id.atn_tn_topnavi);
		assertEquals(asList("相关疾病", "相关问题"), shownTexts(tabs));
		ListView diseases = a.findViewById(R.id.frd_lv_list);
		waitUntil(() -> diseases.getChildCount() == 3);
		assertTrue(shows(diseases, "偏头痛") && shows(diseases, "常以头痛为主要表现"));
		// Tapping a disease row shows its description, and tapping it again hides it.
		diseases.getChildAt(0).findViewById(R.id.isd_rl_item).performClick();
		waitUntil(() -> diseases.getChildAt(0).findViewById(R.id.isd_tv_desc).isShown());
		diseases.getChildAt(0).findViewById(R.id.isd_rl_item).performClick();
		waitUntil(() -> !diseases.getChildAt(0).findViewById(R.id.isd_tv_desc).isShown());
		// Child 2 of the tab bar is the second tab, which moves the pager to page 1.
		tabs.getChildAt(2).performClick();
		ListView questions = a.findViewById(R.id.frq_lv_list);
		assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.atn_vp_content)).getCurrentItem());
		waitUntil(() -> shows(questions, "头痛是什么原因引起的？"));
		imei(a);
		View inquiry = a.findViewById(R.id.atn_bt_bottombutton);
		assertTrue(inquiry.isShown());
		inquiry.performClick();
		String url = next(a, WebActivity.class).getStringExtra("url");
		// The inquiry URL puts the URL-encoded symptom keyword in from.
		assertTrue(url, url.startsWith("https://dr.inquiry.example/api/search?from=" + URLEncoder.encode("头痛", "utf-8")
				+ "&appName="));
	}
}
