/*
 * Robolectric tests for ReportListActivity, covering the lab report list with its date range, the
 * daily bill list, and the suggestion and satisfaction forms. Most tests log in through
 * LoginActivity, then open screens from tiles on the main screen's personal page. Date ranges are
 * set through the wheel dialog that pickDate drives, and more rows load when the list is scrolled
 * to its end and flung. Submitted forms are checked by parsing the last body in server.feedback().
 * The titles and footerShown helpers build rows with adapter.getView, so rows that are off screen
 * still count.
 */
package com.renvitro.medical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvitro.medical.ui.LoginActivity;
import com.renvitro.medical.ui.MainActivity;
import com.renvitro.medical.ui.ReportDetailActivity;
import com.renvitro.medical.ui.ReportListActivity;
import com.renvitro.medical.ui.SatisfactionActivity;
import com.renvitro.medical.ui.SuggestionActivity;
import com.renvitro.medical.widget.wheel.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Lab reports and daily bill, complaints and suggestions, the satisfaction survey. */
public class ReportAndFeedbackTest extends AppTestCase {

	/**
	 * The lab report tile shows a first page of 15 rows, with the footer because more remain. The
	 * range 2025-5-30 to 2025-6-12 gives 5 rows and no footer. "全部" brings the 15 rows back and
	 * clears the start label. Scrolling to the end adds 2 rows, for 17 in all.
	 */
	@Test
	public void labReportsByDateRangeAllAndMore() {
		ReportListActivity reports = openReports(R.id.btnReport);
		assertEquals("化验报告", text(reports, R.id.txtTitle));
		ListView list = (ListView) reports.findViewById(R.id.lvReport);
		assertEquals(15, titles(list).size());
		assertTrue(footerShown(list));

		pickDate(reports, R.id.txtStartDate, 2025, 5, 30);
		pickDate(reports, R.id.txtEndDate, 2025, 6, 12);
		// The field shows year-month-day with no zero padding, as in "2025-5-30".
		assertEquals("2025-5-30", text(reports, R.id.txtStartDate));
		reports.findViewById(R.id.btnOk).performClick();
		waitUntil(() -> titles(list).size() == 5);
		assertEquals("[血常规, 尿常规, 肝功能, 肾功能, 血脂四项]", titles(list).toString());
		assertFalse(footerShown(list));

		findText(reports, "全部").performClick();
		waitUntil(() -> titles(list).size() == 15);
		assertEquals("开始日期", text(reports, R.id.txtStartDate));
		// Selecting the last position and then flinging reaches the end of the list, which starts
		// loading the next page.
		list.setSelection(list.getCount() - 1);
		idle();
		list.fling(1);
		waitUntil(() -> titles(list).size() == 17);
		assertEquals("尿常规", titles(list).get(16));
		assertFalse(footerShown(list));

		list.setSelection(0);
		idle();
		// After scrolling back to the top, this view is the row titled "血常规". Its detail loads the
		// page of report L17.
		View row = ((ViewGroup) list.getChildAt(1)).getChildAt(0);
		row.performClick();
		ReportDetailActivity detail = start(ReportDetailActivity.class, started(reports, ReportDetailActivity.class));
		assertEquals("血常规", text(detail, R.id.txtTitle));
		String url = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/report/L17.html"));
	}

	@Test
	public void dailyBillList() {
		// Opening the daily bill tile lists 4 days, newest first. The date bar and the "全部" button
		// are absent, and no footer shows because all rows fit in one page.
		ReportListActivity bills = openReports(R.id.btnPayList);
		assertEquals("住院一日清单", text(bills, R.id.txtTitle));
		ListView list = (ListView) bills.findViewById(R.id.lvReport);
		assertEquals(4, titles(list).size());
		assertEquals("住院日清单（第4天）", titles(list).get(0));
		assertFalse(bills.findViewById(R.id.layout).isShown());
		assertEquals(null, findText(bills, "全部"));
		assertFalse(footerShown(list));
	}

	@Test
	public void reportDateRangeChecks() {
		login(start(LoginActivity.class));
		// Type 1 gives the same 15-row report list as the lab report tile.
		ReportListActivity reports = start(ReportListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ReportListActivity.class).putExtra("type", 1));
		ListView list = (ListView) reports.findViewById(R.id.lvReport);
		waitUntil(() -> titles(list).size() == 15);
		View ok = reports.findViewById(R.id.btnOk);
		ok.performClick();
		// Pressing OK with no dates picked is refused with a toast.
		assertEquals("请先选择日期", ShadowToast.getTextOfLatestToast());

		pickDate(reports, R.id.txtStartDate, 2025, 6, 12);
		pickDate(reports, R.id.txtEndDate, 2025, 5, 30);
		ok.performClick();
		// An end date earlier than the start date is refused.
		assertEquals("结束日期必须大于或等于开始日期，请重新选择", ShadowToast.getTextOfLatestToast());

		pickDate(reports, R.id.txtEndDate, 2025, 6, 12);
		ok.performClick();
		// A single-day range (start equals end) is accepted and gives 2 rows.
		waitUntil(() -> titles(list).size() == 2);

		// a range over the end of a long month
		pickDate(reports, R.id.txtStartDate, 2025, 1, 31);
		pickDate(reports, R.id.txtEndDate, 2025, 2, 2);
		ok.performClick();
		// This range crosses the end of January. It finds nothing, shows the empty toast and
		// clears the list.
		waitForToast("暂无化验报告");
		assertEquals(0, titles(list).size());

		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// Picking tomorrow as the end date is refused: the dialog stays open and the field keeps
		// the last accepted end date. This part is skipped when tomorrow is 1 January, which lies
		// in the next year.
		if (tomorrow.get(Calendar.MONTH) != Calendar.JANUARY || tomorrow.get(Calendar.DAY_OF_MONTH) != 1) {
			AlertDialog picker = pickDate(reports, R.id.txtEndDate, tomorrow.get(Calendar.YEAR),
					tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH));
			assertEquals("不能超过今天日期", ShadowToast.getTextOfLatestToast());
			assertTrue(picker.isShowing());
			assertEquals("2025-2-2", text(reports, R.id.txtEndDate));
		}
	}

	@Test
	public void moreReportsKeepTheQueriedRange() {
		ReportListActivity reports = openReports(R.id.btnReport);
		ListView list = (ListView) reports.findViewById(R.id.lvReport);
		// Only the start field changes and OK is not pressed. Loading more must still use the
		// range of the list already shown and end at 17 rows.
		pickDate(reports, R.id.txtStartDate, 2025, 6, 12);
		list.setSelection(list.getCount() - 1);
		idle();
		list.fling(1);
		waitUntil(() -> !footerShown(list));
		assertEquals(17, titles(list).size());
	}

	@Test
	public void suggestionIsStored() {
		// The btnSatisfaction tile opens SuggestionActivity. The counter starts at 250, and the 13
		// characters typed leave 237.
		MainActivity main = personalPage(true);
		main.findViewById(R.id.btnSatisfaction).performClick();
		SuggestionActivity suggestion = start(SuggestionActivity.class, started(main, SuggestionActivity.class));
		assertEquals("还可以输入250字", text(suggestion, R.id.txtInputCount));
		type(suggestion, R.id.editContent, "挂号排队太久，建议加开窗口");
		assertEquals("还可以输入237字", text(suggestion, R.id.txtInputCount));
		suggestion.findViewById(R.id.btnSubmit).performClick();
		waitForToast("提交成功，感谢您的宝贵意见");
		assertEquals("", text(suggestion, R.id.editContent));
		JsonObject stored = lastFeedback();
		assertEquals("挂号排队太久，建议加开窗口", stored.get("content").getAsString());
		// flag 0 marks a suggestion, where the survey sends 1. uid 1 is the logged-in user.
		assertEquals(0, stored.get("flag").getAsInt());
		assertEquals(1, stored.get("uid").getAsInt());
	}

	@Test
	public void suggestionLimitAndEmpty() {
		login(start(LoginActivity.class));
		SuggestionActivity suggestion = start(SuggestionActivity.class);
		// Text made only of spaces is refused as empty.
		type(suggestion, R.id.editContent, "   ");
		suggestion.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请输入投诉与建议内容", ShadowToast.getTextOfLatestToast());
		StringBuilder text = new StringBuilder("ab");
		for (int i = 0; i < 260; i++)
			text.append('字');
		// Types 2 ASCII letters plus 260 of '字', 262 characters in all. The field keeps the first
		// 251 and the counter reads 0, where 6000 of '字' alone are cut to 250.
		type(suggestion, R.id.editContent, text.toString());
		assertEquals(text.substring(0, 251), text(suggestion, R.id.editContent));
		assertEquals("还可以输入0字", text(suggestion, R.id.txtInputCount));
	}

	@Test
	public void longPasteIsCutToTheLimit() {
		StringBuilder text = new StringBuilder();
		// 6000 characters are pasted into both forms, and each must cut them to 250 with the
		// counter at 0.
		for (int i = 0; i < 6000; i++)
			text.append('字');
		SuggestionActivity suggestion = start(SuggestionActivity.class);
		type(suggestion, R.id.editContent, text.toString());
		assertEquals(text.substring(0, 250), text(suggestion, R.id.editContent));
		assertEquals("还可以输入0字", text(suggestion, R.id.txtInputCount));
		SatisfactionActivity survey = start(SatisfactionActivity.class);
		type(survey, R.id.editContent, text.toString());
		assertEquals(text.substring(0, 250), text(survey, R.id.editContent));
		assertEquals("还可以输入0字", text(survey, R.id.txtInputCount));
	}

	@Test
	public void surveyIsStored() {
		MainActivity main = personalPage(false);
		// Before login, the clinic tile opens LoginActivity. After logging in, the same tile opens
		// the survey.
		main.findViewById(R.id.btnClinic).performClick();
		login(start(LoginActivity.class, started(main, LoginActivity.class)));
		main.findViewById(R.id.btnClinic).performClick();
		SatisfactionActivity survey = start(SatisfactionActivity.class, started(main, SatisfactionActivity.class));
		waitUntil(() -> text(survey, R.id.txtTitle2).equals("门诊患者满意度调查"));
		// 服务态度不满意，其余基本满意
		for (int i = 0; i < 4; i++) {
			View row = ratingRow(survey, i);
			String question = text((View) row.getParent(), R.id.txtSatisfaction);
			// A question text containing "null" would mean its data did not load into the row.
			assertFalse(question, question.contains("null"));
			row.findViewById(question.contains("服务态度") ? R.id.radio2 : R.id.radio1).performClick();
		}
		type(survey, R.id.editContent, "护士很耐心");
		survey.findViewById(R.id.btnSubmit).performClick();
		waitForToast("提交成功，感谢您的参与");
		assertEquals("", text(survey, R.id.editContent));
		JsonObject stored = lastFeedback();
		assertEquals("护士很耐心", stored.get("content").getAsString());
		assertEquals(1, stored.get("flag").getAsInt());
		// radio1 is stored as 2 and radio2 as 3, so the manner question answered with radio2 reads
		// 3 and the other three read 2.
		assertEquals("2 3 2 2", stored.get("skill") + " " + stored.get("manner") + " " + stored.get("condition") + " " + stored.get("logistics"));
		// The stored username and uid come from the logged-in account.
		assertEquals("张三 1", stored.get("username").getAsString() + " " + stored.get("uid"));
	}

	@Test
	public void surveyUnansweredRatingsCountAsSatisfied() {
		SatisfactionActivity survey = start(SatisfactionActivity.class);
		// Only rating row 2, stored as condition, is answered with radio2 (stored as 3). The three
		// rows left unanswered are sent as 1.
		ratingRow(survey, 2).findViewById(R.id.radio2).performClick();
		survey.findViewById(R.id.btnSubmit).performClick();
		waitForToast("提交成功，感谢您的参与");
		JsonObject stored = lastFeedback();
		assertEquals("1 1 3 1", stored.get("skill") + " " + stored.get("manner") + " " + stored.get("condition") + " " + stored.get("logistics"));
	}

	/** The main screen's personal page, logged in first or not. */
	private static MainActivity personalPage(boolean loggedIn) {
		if (loggedIn)
			login(start(LoginActivity.class));
		return section(R.id.radioPersonal);
	}

	private static ReportListActivity openReports(int tile) {
		// Logs in first, because the report tiles are opened from the logged-in personal page.
		MainActivity main = personalPage(true);
		main.findViewById(tile).performClick();
		ReportListActivity reports = start(ReportListActivity.class, started(main, ReportListActivity.class));
		ListView list = (ListView) reports.findViewById(R.id.lvReport);
		// Waits for the first rows, so callers start from a loaded list.
		waitUntil(() -> titles(list).size() > 0);
		return reports;
	}

	/** Opens the wheel picker of a date field, turns the wheels to the date and confirms. */
	private static AlertDialog pickDate(ReportListActivity reports, int field, int year, int month, int day) {
		reports.findViewById(field).performClick();
		idle();
		// The wheel items are zero-based. The year wheel's item 10 is the current year, so 2025
		// picked in 2025 is item 10, and 2024 would be item 9.
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) picker.findViewById(R.id.wheelYear)).setCurrentItem(year - Calendar.getInstance().get(Calendar.YEAR) + 10);
		((WheelView) picker.findViewById(R.id.wheelMonth)).setCurrentItem(month - 1);
		((WheelView) picker.findViewById(R.id.wheelDay)).setCurrentItem(day - 1);
		picker.findViewById(R.id.btnOk).performClick();
		// Lets the OK click take effect. The dialog is returned so a caller can check it stayed
		// open after a refused date.
		idle();
		return picker;
	}

	/** The report titles the list holds, in order. */
	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// Positions between the headers and the footers are report rows. Each is built fresh with
		// getView(i, null, list), so rows off screen count as well.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			titles.add(((TextView) row.findViewById(R.id.txtReportTitle)).getText().toString());
		}
		return titles;
	}

	private static boolean footerShown(ListView list) {
		// Treats the last adapter position as the footer row and checks whether its load-more
		// layout is visible.
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		return footer.findViewById(R.id.layoutLoadMore).getVisibility() == View.VISIBLE;
	}

	/**
	 * Rating rows are collected in view-tree order, so index 0 to 3 follows the order on screen.
	 */
	private static View ratingRow(SatisfactionActivity survey, int index) {
		List<View> rows = new ArrayList<View>();
		collectRatingRows(survey.getWindow().getDecorView(), rows);
		return rows.get(index);
	}

	private static void collectRatingRows(View view, List<View> rows) {
		if (view instanceof RadioGroup && view.getId() == R.id.radioGroupScore)
			rows.add(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			collectRatingRows(((ViewGroup) view).getChildAt(i), rows);
	}

	private static JsonObject lastFeedback() {
		// The newest submission is the last body the server has recorded.
		List<String> all = server.feedback();
		return JsonParser.parseString(all.get(all.size() - 1)).getAsJsonObject();
	}
}
