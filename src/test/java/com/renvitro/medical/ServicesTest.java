/*
 * Robolectric tests for expert booking, the disease library and health knowledge, each reached
 * from a main-screen section. Booking goes from the department list to ExpertActivity, then
 * ScheduleActivity's week grids, a time-slot wheel dialog and ScheduleSuccessActivity. next(...)
 * gives the intent each screen started. Grid cells are hit by synthetic touches: tap() works out
 * their coordinates from the am drawable, 3 dp margins and Constants.ScreenWidth, and tapCell
 * chooses this week's or next week's grid for a date. Knowledge pages are checked by collecting
 * title TextViews from every page the ViewPager has built.
 */
package com.renvitro.medical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvitro.medical.common.UIHelper;
import com.renvitro.medical.ui.DiseaseDetailActivity;
import com.renvitro.medical.ui.ExpertActivity;
import com.renvitro.medical.ui.KnowledgeActivity;
import com.renvitro.medical.ui.KnowledgeDetailActivity;
import com.renvitro.medical.ui.LibraryDiseaseActivity;
import com.renvitro.medical.ui.LoginActivity;
import com.renvitro.medical.ui.MainActivity;
import com.renvitro.medical.ui.ScheduleActivity;
import com.renvitro.medical.ui.ScheduleSuccessActivity;
import com.renvitro.medical.ui.ShareActivity;
import com.renvitro.medical.widget.ScheduleView;
import com.renvitro.medical.widget.pla.extra.MultiColumnPullToRefreshListView;
import com.renvitro.medical.widget.wheel.WheelView;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Expert booking, disease library, health knowledge. */
public class ServicesTest extends AppTestCase {

	@Test
	public void bookExpertFromMenu() {
		login(start(LoginActivity.class));
		MainActivity main = section(R.id.radioExpert);
		ExpandableListView depts = (ExpandableListView) main.findViewById(R.id.lvSubject);
		// Five department groups.
		waitUntil(() -> depts.getExpandableListAdapter().getGroupCount() == 5);
		depts.expandGroup(1); // 外科: 普外科, 骨科
		idle();
		// With only group 1 expanded, flat position 0 is group 0, 1 is group 1, and 2 and 3 are
		// its two children, so position 3 picks 骨科.
		depts.performItemClick(null, 3, 0);
		ExpertActivity experts = start(ExpertActivity.class, next(main));
		ListView lv = (ListView) experts.findViewById(R.id.lvExpert);
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("刘洋", text(row, R.id.txtExpertName));
		assertEquals("科室：骨科", text(row, R.id.txtDept));
		row.performClick();

		ScheduleActivity schedule = openSchedule(next(experts));
		assertEquals("刘洋", text(schedule, R.id.txtExpertName));
		// Tomorrow's morning cell. Wheel item 1, the second slot, shows on the success screen as
		// 09:00-10:00 with a 10元 fee.
		Dialog wheel = pickCell(schedule, tomorrow(), false);
		((WheelView) wheel.findViewById(R.id.wheel)).setCurrentItem(1);
		wheel.findViewById(R.id.btnOk).performClick();
		// Booking is a request to the server, so the test waits until the success screen has been
		// started.
		waitUntil(() -> shadowOf(schedule).peekNextStartedActivity() != null);
		ScheduleSuccessActivity done = start(ScheduleSuccessActivity.class, next(schedule));
		View v = done.getWindow().getDecorView();
		assertEquals("骨科", text(v, R.id.txtDept));
		assertEquals("刘洋（主治医师）", text(v, R.id.txtDoctor));
		assertEquals("10元", text(v, R.id.txtFee));
		assertTrue(text(v, R.id.txtDate).startsWith(tomorrow().toString()));
		assertTrue(text(v, R.id.txtDate).endsWith("上午 09:00-10:00"));
	}

	/** Booking is open for the coming seven days: each open cell books its own date, a later one is not held. */
	@Test
	public void openCellsBookTheirOwnDates() {
		login(start(LoginActivity.class));
		// today+6 is the last bookable day. today+7 always falls on next week's grid, on today's
		// weekday, and must get neither a dialog nor a toast.
		LocalDate last = LocalDate.now().plusDays(6), notYet = LocalDate.now().plusDays(7);
		ScheduleActivity schedule = openSchedule(doctor(4));
		Dialog before = ShadowDialog.getLatestDialog();
		ShadowToast.reset();
		tapCell(schedule, notYet, false);
		drainTasks();
		// The latest dialog is the same one as before, so the tap opened nothing.
		assertSame(before, ShadowDialog.getLatestDialog());
		assertNull(ShadowToast.getLatestToast());
		pickCell(schedule, last, false).findViewById(R.id.btnOk).performClick();
		waitUntil(() -> shadowOf(schedule).peekNextStartedActivity() != null);
		ScheduleSuccessActivity done = start(ScheduleSuccessActivity.class, next(schedule));
		assertTrue(text(done, R.id.txtDate).startsWith(last.toString()));
		ScheduleActivity again = openSchedule(doctor(4));
		// Reopened, the cell just booked must read as full.
		tapCell(again, last, false);
		assertEquals("已约满", ShadowToast.getTextOfLatestToast());
	}

	/** A grid given its schedule again answers taps from the new schedule alone. */
	@Test
	public void scheduleGivenAgainAnswersItsOwnCells() {
		ScheduleView grid = (ScheduleView) openSchedule(doctor(4)).findViewById(R.id.scheduleViewNext);
		List<Integer> taps = new ArrayList<Integer>();
		// The listener receives the morning flag and the day position of each tap.
		grid.setOnClickListener((am, position) -> taps.add(position));
		int[] none = new int[7];
		// The first schedule has only day 0's morning set, and the second only day 3's. After the
		// second call, a tap on day 0 must reach no listener, so taps holds only 3.
		grid.setSchedule(true, 1, 1, new int[] { 1, 0, 0, 0, 0, 0, 0 }, none, none, none);
		grid.setSchedule(true, 1, 1, new int[] { 0, 0, 0, 1, 0, 0, 0 }, none, none, none);
		tap(grid, 0, false);
		tap(grid, 3, false);
		assertEquals(List.of(3), taps);
	}

	@Test
	public void expertSearch() {
		MainActivity main = section(R.id.radioExpert);
		main.findViewById(R.id.btnSearch).performClick();
		// An empty search is refused with a toast.
		assertEquals("请输入医生名称！", ShadowToast.getTextOfLatestToast());
		((EditText) main.findViewById(R.id.editSearchDisease)).setText(" 李 ");
		// " 李 " with surrounding spaces still finds the one doctor 李红.
		main.findViewById(R.id.btnSearch).performClick();
		ExpertActivity experts = start(ExpertActivity.class, next(main));
		ListView lv = (ListView) experts.findViewById(R.id.lvExpert);
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		assertEquals("李红", text(lv.getAdapter().getView(0, null, lv), R.id.txtExpertName));
		((EditText) experts.findViewById(R.id.editSearchDisease)).setText("无此人");
		experts.findViewById(R.id.btnSearch).performClick();
		// A name with no match shows the no-result toast and empties the list.
		waitForToast("没有找到相关结果");
		assertEquals(0, lv.getAdapter().getCount());
	}

	/** Not logged in, the full half-day (stand-in's and the screen's own check), a past and a closed half-day. */
	@Test
	public void bookingRefusals() {
		ScheduleActivity schedule = openSchedule(doctor(4));
		// Not logged in: the toast shows and LoginActivity is started.
		tapCell(schedule, tomorrow(), true);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		started(schedule, LoginActivity.class);

		login(start(LoginActivity.class));
		schedule = openSchedule(doctor(4));
		// Tomorrow afternoon is booked once. A second try from the same screen is refused by the
		// booking request itself, and no screen is started.
		pickCell(schedule, tomorrow(), true).findViewById(R.id.btnOk).performClick();
		ScheduleActivity booked = schedule;
		waitUntil(() -> shadowOf(booked).peekNextStartedActivity() != null);
		started(schedule, ScheduleSuccessActivity.class);
		pickCell(schedule, tomorrow(), true).findViewById(R.id.btnOk).performClick(); // the grid still shows 0 / 1
		waitForToast("该时段已约满");
		assertNull(shadowOf(schedule).getNextStartedActivity());

		// Reopened, the grid shows the half-day as full, so the tap only shows a toast and opens
		// no dialog.
		schedule = openSchedule(doctor(4));
		Dialog before = ShadowDialog.getLatestDialog();
		ShadowToast.reset();
		tapCell(schedule, tomorrow(), true);
		assertEquals("已约满", ShadowToast.getTextOfLatestToast());
		assertSame(before, ShadowDialog.getLatestDialog());

		// this week's Monday morning is past except on Monday before noon
		int today = LocalDate.now().getDayOfWeek().getValue() - 1;
		if (today > 0 || LocalTime.now().isAfter(LocalTime.NOON)) {
			ShadowToast.reset();
			tap((ScheduleView) schedule.findViewById(R.id.scheduleViewThis), 0, false);
			assertEquals("已过期", ShadowToast.getTextOfLatestToast());
		}

		schedule = openSchedule(doctor(1)); // 王建国: no clinic on Tuesday mornings
		before = ShadowDialog.getLatestDialog();
		ShadowToast.reset();
		// Next week's Tuesday morning cell, which has no clinic, must give neither a toast nor a
		// dialog.
		tap((ScheduleView) schedule.findViewById(R.id.scheduleViewNext), 1, false);
		idle();
		assertNull(ShadowToast.getLatestToast());
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void diseaseLibraryFromMenu() {
		MainActivity main = section(R.id.radioLibrary);
		ListView depts = (ListView) main.findViewById(R.id.lvSubject);
		// Five departments. The click opens the first one's disease list.
		waitUntil(() -> depts.getAdapter().getCount() == 5);
		depts.performItemClick(null, 0, 0); // 内科: 16 diseases
		LibraryDiseaseActivity list = start(LibraryDiseaseActivity.class, next(main));
		assertEquals("内科", text(list, R.id.txtTitle));
		ListView lv = (ListView) list.findViewById(R.id.lvDisease);
		View more = list.findViewById(R.id.txtLoadMore);
		// 15 diseases plus the load-more row. A tap on that row's parent loads the 16th and hides
		// the load-more text.
		waitUntil(() -> lv.getAdapter().getCount() == 15 + 1);
		assertEquals(View.VISIBLE, more.getVisibility());
		((View) more.getParent()).performClick();
		waitUntil(() -> lv.getAdapter().getCount() == 16 + 1);
		assertEquals(View.GONE, more.getVisibility());

		View row = lv.getAdapter().getView(0, null, lv);
		String name = text(row, R.id.txtDiseaseName);
		row.performClick();
		DiseaseDetailActivity detail = start(DiseaseDetailActivity.class, next(list));
		View v = detail.getWindow().getDecorView();
		waitUntil(() -> name.equals(text(v, R.id.txtName)));
		View cause = detail.findViewById(R.id.txtCauseDesc);
		assertEquals(View.GONE, cause.getVisibility());
		// The cause section starts collapsed, and each tap on its header switches the description
		// between shown and hidden.
		detail.findViewById(R.id.txtCause).performClick();
		assertEquals(View.VISIBLE, cause.getVisibility());
		assertTrue(text(v, R.id.txtCauseDesc).length() > 0);
		detail.findViewById(R.id.txtCause).performClick();
		assertEquals(View.GONE, cause.getVisibility());
	}

	/** The search box, and the body map: front/back and man/woman decide the part and the sex searched. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void diseaseSearchAndBodyMap() {
		MainActivity main = section(R.id.radioLibrary);
		main.findViewById(R.id.btnSearch).performClick();
		assertEquals("请输入疾病名称！", ShadowToast.getTextOfLatestToast());
		((EditText) main.findViewById(R.id.editSearchDisease)).setText("前列腺");
		main.findViewById(R.id.btnSearch).performClick();
		assertEquals(2, diseases(next(main)).size());

		// Tapping the instruction overlay hides it so that the body image can take touches.
		main.findViewById(R.id.layoutBodyInstru).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.layoutBodyInstru).getVisibility());
		View body = main.findViewById(R.id.imgBody);
		// Touch points are in dp times density, so they hit the same body area at any screen
		// density.
		float dp = body.getResources().getDisplayMetrics().density;
		touch(body, 60 * dp, 120 * dp); // belly
		Intent it = next(main);
		assertEquals("腹部", it.getStringExtra("position"));
		// With the default settings, sex 1 is searched.
		assertEquals(1, it.getIntExtra("sex", 0));
		main.findViewById(R.id.btnDirection).performClick();
		touch(body, 60 * dp, 120 * dp);
		// After btnDirection, the same point is read on the back view and gives 腰部. The second tap
		// flips the view back to the front before the sex changes.
		assertEquals("腰部", next(main).getStringExtra("position"));
		main.findViewById(R.id.btnDirection).performClick();
		main.findViewById(R.id.btnSex).performClick();
		touch(body, 60 * dp, 150 * dp); // private part
		Set<String> found = diseases(next(main));
		// After btnSex, a touch lower on the body lists only 子宫肌瘤.
		assertEquals(Set.of("子宫肌瘤"), found);
	}

	@Test
	public void healthKnowledgeFromMenu() {
		MainActivity main = section(R.id.radioKnowledge);
		MultiColumnPullToRefreshListView lv = (MultiColumnPullToRefreshListView) main.findViewById(R.id.lvKnowledge);
		// The last header, after the pull-to-refresh header, is the banner. It is fetched before
		// waiting so the same view can be watched.
		View header = lv.getAdapter().getView(lv.getHeaderViewsCount() - 1, null, lv); // after the pull header
		waitUntil(() -> lv.getVisibility() == View.VISIBLE && header.findViewById(R.id.layoutNewsAd).getVisibility() == View.VISIBLE);
		assertTrue(Set.of("早餐吃好，一天精神好", "流感季节如何防护", "孕早期注意事项").contains(text(header, R.id.txtName)));
		// Clicks the category "养生保健" in the first row after the headers, which opens its
		// KnowledgeActivity.
		clickText(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv), "养生保健");

		KnowledgeActivity pages = start(KnowledgeActivity.class, next(main));
		waitUntil(() -> "1/2".equals(text(pages, R.id.txtPageIndex)));
		ViewPager pager = (ViewPager) pages.findViewById(R.id.viewPager);
		Set<String> titles = new HashSet<String>();
		waitUntil(() -> {
			titles.clear();
			// Titles are read from every page the pager has built, and the set drops repeats.
			// Twelve titles means both pages of the category are filled.
			collectTitles(pager, titles);
			return titles.size() == 12;
		});
		assertTrue(titles.contains("早餐吃好，一天精神好") && titles.contains("老年人如何预防孤独"));
		pager.setCurrentItem(1);
		idle();
		assertEquals("2/2", text(pages, R.id.txtPageIndex));

		// The pager's first child is not necessarily page 2. The test only needs the title on the
		// page it clicks, and the detail opened must show that title.
		ViewGroup page = (ViewGroup) pager.getChildAt(0);
		String title = text(page, R.id.txtImageName);
		page.findViewById(R.id.imgKnowledge).performClick();
		Intent it = next(pages);
		assertEquals("养生保健", it.getStringExtra("name"));
		KnowledgeDetailActivity detail = start(KnowledgeDetailActivity.class, it);
		waitUntil(() -> title.equals(text(detail, R.id.txtName)));
		assertTrue(text(detail, R.id.txtContent).length() > 0);
		// 腾讯授权后进入分享页：健康知识的分享语
		config().setString("s_knowledge", "推荐一篇健康知识：");
		detail.findViewById(R.id.btnShare).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnTencent).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent oauth = shadowOf(detail).getNextStartedActivityForResult().intent;
		// A result carrying type "tencent" makes the detail screen open ShareActivity with the
		// s_knowledge text.
		shadowOf(detail).receiveResult(oauth, Activity.RESULT_OK, new Intent().putExtra("type", "tencent"));
		ShareActivity share = start(ShareActivity.class, next(detail));
		assertTrue(text(share, R.id.editShareContent).startsWith("推荐一篇健康知识："));
	}

	/** The Weibo client's Sina sign-in answer comes back under request code 100 and opens the share. */
	@Test
	public void knowledgeSinaSignInResultShares() {
		KnowledgeDetailActivity detail = start(KnowledgeDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), KnowledgeDetailActivity.class).putExtra("id", 1));
		waitUntil(() -> text(detail, R.id.txtContent).length() > 0);
		detail.findViewById(R.id.btnShare).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnSina).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		NewsTest.sinaAnswers("5001", "张三");
		// Request code 100 delivers the Sina answer, and the share is then started with type 1.
		shadowOf(detail).callOnActivityResult(100, Activity.RESULT_OK, new Intent());
		assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, next(detail).getIntExtra("type", 0));
	}

	/** A refresh that brings no banners takes down the banners shown before. */
	@Test
	public void knowledgeRefreshWithoutBanners() {
		MainActivity main = section(R.id.radioKnowledge);
		waitUntil(() -> main.findViewById(R.id.layoutNewsAd).getVisibility() == View.VISIBLE);
		// The server now has no articles, and kdt is set two hours back, so returning to the tab
		// reloads. The reload brings no banners and must hide the banner layout.
		server.clear("articles");
		Calendar old = Calendar.getInstance();
		old.add(Calendar.HOUR, -2);
		config().setString("kdt", new Gson().toJson(old));
		// Leaving the section and coming back starts the reload.
		openMenu(main, R.id.radioPersonal);
		openMenu(main, R.id.radioKnowledge);
		drainTasks();
		assertEquals(View.GONE, main.findViewById(R.id.layoutNewsAd).getVisibility());
	}

	/** Seven items: the seventh alone on a second page, which hides its empty slots. */
	@Test
	public void healthKnowledgePartialLastPage() {
		KnowledgeActivity pages = start(KnowledgeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), KnowledgeActivity.class).putExtra("id", 2).putExtra("name", "疾病预防"));
		waitUntil(() -> "1/2".equals(text(pages, R.id.txtPageIndex)));
		ViewPager pager = (ViewPager) pages.findViewById(R.id.viewPager);
		Set<String> titles = new HashSet<String>();
		waitUntil(() -> {
			titles.clear();
			collectTitles(pager, titles);
			return titles.size() == 7;
		});
		View page = findText(pager, "花粉过敏怎么防");
		// Walks up from the title to the pager's direct child, which is the whole page.
		while (page.getParent() != pager)
			page = (View) page.getParent();
		// Empty slots on the page are INVISIBLE, so they keep their place on screen while showing
		// nothing.
		assertEquals(View.INVISIBLE, page.findViewById(R.id.layout1).getVisibility());
		assertEquals(View.INVISIBLE, page.findViewById(R.id.layout5).getVisibility());
		page.findViewById(R.id.imgKnowledge).performClick();
		// The only item on that page has id 25.
		assertEquals(25, next(pages).getIntExtra("id", 0));
	}

	/** Recreated (a rotation), the first page shows the first six items again. */
	@Test
	public void healthKnowledgeFirstPageAfterRecreate() {
		ActivityController<KnowledgeActivity> controller = Robolectric.buildActivity(KnowledgeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), KnowledgeActivity.class).putExtra("id", 1)).setup();
		waitUntil(() -> "1/2".equals(text(controller.get(), R.id.txtPageIndex)));
		// recreate() rebuilds the activity the same way a rotation does. The new activity's pager
		// is read from the controller afterwards.
		controller.recreate();
		ViewPager pager = (ViewPager) controller.get().findViewById(R.id.viewPager);
		Set<String> titles = new HashSet<String>();
		waitUntil(() -> {
			titles.clear();
			collectTitles(pager, titles);
			return titles.size() >= 6;
		});
		// Lets late loads finish, then collects the titles again so that a page rebuilt late also
		// counts.
		drainTasks();
		collectTitles(pager, titles);
		assertTrue(titles.toString(), titles.contains("早餐吃好，一天精神好"));
	}

	// ---------------------------------------------------------------- helpers


	private static Intent doctor(int id) {
		// Doctor ids used here: 4 is bookable tomorrow, and 1 has no clinic on Tuesday mornings.
		return new Intent(RuntimeEnvironment.getApplication(), ScheduleActivity.class).putExtra("id", id);
	}

	private static ScheduleActivity openSchedule(Intent it) {
		ScheduleActivity s = start(ScheduleActivity.class, it);
		// scrollView becomes visible once the schedule has loaded.
		waitUntil(() -> s.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
		return s;
	}

	/** Tomorrow's date. */
	private static LocalDate tomorrow() {
		return LocalDate.now().plusDays(1);
	}

	/** Taps the date's half-day on this week's grid, or next week's. */
	private static void tapCell(Activity schedule, LocalDate date, boolean pm) {
		// A date is on next week's grid from next Monday onwards. Example: on a Wednesday, next
		// Monday is today+5, so today+1 is this week's index 3 and today+6 is next week's index 1.
		boolean next = !date.isBefore(LocalDate.now().with(DayOfWeek.MONDAY).plusDays(7));
		tap((ScheduleView) schedule.findViewById(next ? R.id.scheduleViewNext : R.id.scheduleViewThis), date.getDayOfWeek().getValue() - 1, pm);
	}

	/** Taps the date's half-day and waits for the time-slot wheel. */
	private static Dialog pickCell(Activity schedule, LocalDate date, boolean pm) {
		// The previous dialog is kept so that the wait can tell a new dialog from an old one. The
		// new dialog must also contain the wheel.
		Dialog before = ShadowDialog.getLatestDialog();
		tapCell(schedule, date, pm);
		waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.wheel) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** A tap on the grid cell of day index (0 = Monday), morning or afternoon row. */
	private static void tap(ScheduleView view, int day, boolean pm) {
		android.content.Context c = view.getContext();
		android.graphics.Bitmap am = BitmapFactory.decodeResource(c.getResources(), R.drawable.am);
		int m = UIHelper.dip2px(c, 3);
		// Column width is the screen width, minus 10 dp, the am icon and three 3 dp margins,
		// divided by 7.
		int grid = (Constants.ScreenWidth - UIHelper.dip2px(c, 10) - am.getWidth() - m * 3) / 7;
		// x is the middle of the day's column, after the am icon and two margins. For example, day
		// 3 is am width + 2m + 3.5 columns. The morning row is tapped at half the icon's height,
		// and the afternoon row at 1.5 icon heights + 2m.
		touch(view, am.getWidth() + m * 2 + grid * day + grid / 2, pm ? am.getHeight() * 3 / 2 + m * 2 : am.getHeight() / 2);
	}

	static void touch(View view, float x, float y) {
		// A down and an up event 50 ms apart at one point make a tap. The helper is
		// package-visible so other tests can reuse it.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** Opens the disease list of that intent and returns the names it shows. */
	private static Set<String> diseases(Intent it) {
		LibraryDiseaseActivity list = start(LibraryDiseaseActivity.class, it);
		AdapterView<?> lv = (AdapterView<?>) list.findViewById(R.id.lvDisease);
		waitUntil(() -> lv.getVisibility() == View.VISIBLE);
		Set<String> names = new HashSet<String>();
		// The last adapter row is skipped because it is the load-more row, as in
		// diseaseLibraryFromMenu's count of 15 + 1.
		for (int i = 0; i < lv.getAdapter().getCount() - 1; i++)
			names.add(text(lv.getAdapter().getView(i, null, lv), R.id.txtDiseaseName));
		return names;
	}

	/** Clicks the view that handles clicks on the TextView showing text (the row or cell). */
	static void clickText(View root, String text) {
		View v = findText(root, text);
		assertNotNull(text, v);
		// Walks up from the TextView to the first ancestor that has a click listener.
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
	}


	private static void collectTitles(View v, Set<String> titles) {
		int id = v.getId();
		// Takes non-empty text from the three title ids, which are all TextViews here, then
		// descends into every child.
		if ((id == R.id.txtTitle || id == R.id.txtImageName || id == R.id.txtBigName) && ((TextView) v).length() > 0)
			titles.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collectTitles(((ViewGroup) v).getChildAt(i), titles);
	}
}
