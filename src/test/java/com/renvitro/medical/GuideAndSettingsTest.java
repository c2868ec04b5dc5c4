/*
 * Runs the guide, account-binding and settings screens end to end against the API server the base
 * class starts, and checks what each screen shows and which intent it starts next. Tests start
 * activities through the base helpers and run the main looper while background tasks fetch from
 * the server. They then read views, toasts, dialogs or the stored AppConfig values. Some tests
 * change shared state partway through, such as pointing CommandConstants.URL at a closed port,
 * clearing server data or setting versions, to reach the offline-cache and update branches. The
 * map tests draw the MapView to bitmaps and compare pixels, so they run in native graphics mode.
 */
package com.renvitro.medical;

import static com.renvitro.medical.ServicesTest.clickText;
import static com.renvitro.medical.ServicesTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.renvitro.medical.service.CommandConstants;
import com.renvitro.medical.ui.AboutActivity;
import com.renvitro.medical.ui.BindActivity;
import com.renvitro.medical.ui.CodeShareActivity;
import com.renvitro.medical.ui.ContactActivity;
import com.renvitro.medical.ui.FontSettingActivity;
import com.renvitro.medical.ui.KnowledgeDetailActivity;
import com.renvitro.medical.ui.LayoutActivity;
import com.renvitro.medical.ui.MainActivity;
import com.renvitro.medical.ui.NavigationActivity;
import com.renvitro.medical.ui.VersionActivity;
import com.renvitro.medical.ui.WebViewActivity;
import com.renvitro.medical.ui.WeiboOauthActivity;
import com.weibo.sdk.android.sso.SsoHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;

import apiserver.HospitalApiServer;

/** Visit guide, bind accounts, settings and info. */
public class GuideAndSettingsTest extends AppTestCase {

	@Test
	public void visitGuideTopicsAndContact() {
		// section starts MainActivity with the guide section open; its buttons only record
		// intents, which next() reads and start() then launches by hand.
		MainActivity main = section(R.id.radioGuide);
		main.findViewById(R.id.btnNotice).performClick();
		AboutActivity about = start(AboutActivity.class, next(main));
		assertEquals("就诊须知", text(about, R.id.txtTitle));
		// The topic text arrives from a background fetch, so the test polls for its prefix instead
		// of reading it right after start.
		waitUntil(() -> text(about, R.id.txtAbout).startsWith("1. 携带身份证和就诊卡"));

		main.findViewById(R.id.btnContact).performClick();
		ContactActivity contact = start(ContactActivity.class, next(main));
		// layoutContact turns visible only once the contact data has loaded, so the phone texts
		// are read after that.
		waitUntil(() -> contact.findViewById(R.id.layoutContact).getVisibility() == View.VISIBLE);
		assertEquals("0571-88880000", text(contact, R.id.txtDail1));
		contact.findViewById(R.id.btnDail2).performClick();
		// The second dial button opens the dialer with ACTION_DIAL and a tel: URI for the second
		// number, rather than calling.
		Intent dial = next(contact);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0571-88881234", dial.getDataString());
		contact.findViewById(R.id.btnLink).performClick();
		WebViewActivity web = start(WebViewActivity.class, next(contact));
		String link = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
		// The web screen must load exactly the link the contact screen displays, which the server
		// serves under /page/site.html.
		assertEquals(text(contact, R.id.txtLink), link);
		assertTrue(link.endsWith("/page/site.html"));
	}

	/** Topics and contact show their last copy offline; a topic never loaded offers a retry. */
	@Test
	public void guideTopicsCachedOffline() throws IOException {
		// Topic 304 is loaded online first so that a copy is stored; the same topic is reopened
		// offline below and must show this text.
		AboutActivity about = start(AboutActivity.class, topic(304));
		waitUntil(() -> text(about, R.id.txtAbout).length() > 0);
		String shown = text(about, R.id.txtAbout);
		ContactActivity contact = start(ContactActivity.class);
		waitUntil(() -> contact.findViewById(R.id.layoutContact).getVisibility() == View.VISIBLE);

		// A ServerSocket on port 0 is given a free local port; once the try closes it, nothing
		// listens there, so requests to CommandConstants.URL fail to connect.
		try (ServerSocket closed = new ServerSocket(0)) {
			CommandConstants.URL = "http://127.0.0.1:" + closed.getLocalPort() + HospitalApiServer.PATH;
		}
		// The stored text must already be shown after start's idle; the failed refresh only toasts
		// and keeps the retry bar hidden, because there is content to show.
		AboutActivity cached = start(AboutActivity.class, topic(304));
		assertEquals(shown, text(cached, R.id.txtAbout));
		waitForToast("网络连接失败，请检查网络设置");
		assertEquals(View.GONE, cached.findViewById(R.id.layoutRefresh).getVisibility());
		// Clearing the toast record makes waitForToast below wait for the contact screen's own
		// failure toast, instead of matching the topic screen's identical one.
		ShadowToast.reset();
		ContactActivity offline = start(ContactActivity.class);
		waitForToast("网络连接失败，请检查网络设置");
		assertEquals(View.VISIBLE, offline.findViewById(R.id.layoutContact).getVisibility());
		// Offline, the contact layout stays visible and shows the second number from its stored
		// copy.
		assertEquals("0571-88881234", text(offline, R.id.txtDail2));

		// Topic 305 was never loaded, so with no copy and no network the retry bar appears;
		// pointing the URL back at the server before clicking it lets the retry succeed.
		AboutActivity fresh = start(AboutActivity.class, topic(305));
		View retry = fresh.findViewById(R.id.layoutRefresh);
		waitUntil(() -> retry.getVisibility() == View.VISIBLE);
		CommandConstants.URL = server.getUrl();
		retry.performClick();
		waitUntil(() -> text(fresh, R.id.txtAbout).startsWith("1. 西药房"));
	}

	@Test
	public void floorPlansTabsAndGallery() {
		MainActivity main = section(R.id.radioGuide);
		main.findViewById(R.id.btnLayout).performClick();
		LayoutActivity layout = start(LayoutActivity.class, next(main));
		waitUntil(() -> layout.findViewById(R.id.layoutContent).getVisibility() == View.VISIBLE);
		// The counter reads position/total for the current building's images: 3 images in the
		// first tab and 2 in the second, as the server returns them.
		assertEquals("1/3", text(layout, R.id.txtCount));
		// clickText taps the tab with this title in the indicator, which moves the outer pager to
		// index 1 and restarts the counter at that tab's first image.
		clickText(layout.findViewById(R.id.indicator), "住院楼");
		idle();
		assertEquals(1, ((ViewPager) layout.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("1/2", text(layout, R.id.txtCount));
		((ViewPager) ((ViewGroup) layout.findViewById(R.id.layoutImage)).getChildAt(0)).setCurrentItem(1);
		// The idle lets the page-change listener update the counter before it is read.
		idle();
		// The image pager is the first child of layoutImage; moving it to item 1 turns the counter
		// from 1/2 to 2/2.
		assertEquals("2/2", text(layout, R.id.txtCount));
	}

	/** Floor plans shown from the last copy go when the server now has none. */
	@Test
	public void floorPlansHiddenWhenServerHasNone() {
		// The first start stores the floor list; after server.clear removes it, the second start
		// must hide the content even though a stored copy exists.
		LayoutActivity first = start(LayoutActivity.class);
		waitUntil(() -> first.findViewById(R.id.layoutContent).getVisibility() == View.VISIBLE);
		server.clear("floors");
		LayoutActivity layout = start(LayoutActivity.class);
		// drainTasks waits until the tasks queued by start have run, so the visibility checked is
		// the one set after the server's empty answer.
		drainTasks();
		assertEquals(View.GONE, layout.findViewById(R.id.layoutContent).getVisibility());
	}

	/**
	 * NATIVE graphics mode makes the map draw real pixels, which the bitmap comparisons depend on.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void mapMarkerShowsPopup() {
		MainActivity main = section(R.id.radioGuide);
		main.findViewById(R.id.btnNavigation).performClick();
		NavigationActivity nav = start(NavigationActivity.class, next(main));
		View map = nav.findViewById(R.id.mapView);
		// The drawing made before any touch is the baseline: a tap just above the centre changes
		// the picture, and a tap near the corner must restore it exactly.
		Bitmap plain = draw(map);
		touch(map, map.getWidth() / 2f, map.getHeight() / 2f - 8); // the marker stands on the hospital
		assertFalse(draw(map).sameAs(plain));
		touch(map, 10, 10);
		assertTrue(draw(map).sameAs(plain));
	}

	/** A second marker's popup shows its own, longer title: a wider popup than the first's. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@SuppressWarnings("unchecked")
	public void mapPopupShowsTappedMarkersTitle() {
		NavigationActivity nav = start(NavigationActivity.class);
		MapView map = (MapView) nav.findViewById(R.id.mapView);
		Bitmap plain = draw(map);
		touch(map, map.getWidth() / 2f, map.getHeight() / 2f - 8);
		// changedWidth measures the first marker's popup as the span of pixel columns that differ
		// from the plain drawing.
		int first = changedWidth(plain, draw(map));
		touch(map, 10, 10);
		// The map's first overlay holds the markers; the added item shares the first marker's
		// point, so the same tap reaches it, and its longer title must produce a wider changed
		// span.
		ItemizedOverlay<OverlayItem> overlay = (ItemizedOverlay<OverlayItem>) map.getOverlays().get(0);
		overlay.addItem(new OverlayItem(overlay.getItem(0).getPoint(), "门诊楼东侧停车场入口", "")); // on top of the first
		// A new baseline is drawn after the corner tap closed the first popup and the extra marker
		// was added, so only the new popup's pixels are counted.
		plain = draw(map);
		touch(map, map.getWidth() / 2f, map.getHeight() / 2f - 8);
		assertTrue(changedWidth(plain, draw(map)) > first);
	}

	@Test
	public void bindWeiboAccounts() {
		MainActivity main = section(R.id.radioMore);
		main.findViewById(R.id.btnBind).performClick();
		// The controller is kept so the bind screen can be paused and resumed around the Tencent
		// result below.
		ActivityController<BindActivity> control = Robolectric.buildActivity(BindActivity.class, next(main)).setup();
		BindActivity bind = control.get();
		assertEquals("未绑定", text(bind, R.id.txtSinaBind));
		Bundle values = new Bundle();
		values.putString("access_token", "sina-token");
		values.putString("expires_in", "3600");
		values.putString("uid", "5001");
		values.putString("userName", "小张");
		// With these test auth values set, the Sina sign-in answers during the click, so the toast
		// and the stored entry are checked right after it.
		SsoHandler.setTestAuthValues(values);
		bind.findViewById(R.id.sbSina).performClick();
		assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
		// The stored entry is uid, user name, token and expiry joined by commas, followed by one
		// more field that is not checked here.
		assertTrue(config().getString("sina", "").startsWith("5001,小张,sina-token,3600,"));

		bind.findViewById(R.id.sbTencent).performClick();
		// The Tencent switch starts the OAuth screen; this same request intent is handed back
		// through receiveResult so the result reaches the bind screen.
		Intent request = next(bind);
		WeiboOauthActivity oauth = start(WeiboOauthActivity.class, request);
		// The URL fragment carries the token, expiry, openid and a URI-encoded name; the OAuth
		// screen parses them and finishes with RESULT_OK.
		redirect(oauth, REDIRECT + "#access_token=qq-token&expires_in=7200&openid=OP1&name=" + Uri.encode("小李"));
		assertTrue(oauth.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(oauth).getResultCode());
		// The result is delivered between pause and resume, and the bind labels are checked only
		// after resume.
		control.pause();
		shadowOf(bind).receiveResult(request, Activity.RESULT_OK, shadowOf(oauth).getResultIntent());
		control.resume();
		assertEquals("已绑定", text(bind, R.id.txtSinaBind));
		assertEquals("已绑定", text(bind, R.id.txtTencentBind));

		// the next start of the app restores both
		resetShared();
		((GlobalApp) RuntimeEnvironment.getApplication()).onCreate();
		// resetShared cleared the statics, so running the application's onCreate again must
		// rebuild both accounts from the stored config strings.
		assertEquals("小张", Constants.SinaWeiBo.weiboUserName);
		assertEquals("OP1", Constants.TencentWeiBo.weiboUserId);
		assertEquals("小李", Constants.TencentWeiBo.weiboUserName);
		BindActivity again = start(BindActivity.class);
		assertEquals("已绑定", text(again, R.id.txtSinaBind));
		assertEquals("已绑定", text(again, R.id.txtTencentBind));
	}

	/** The Weibo client's Sina sign-in answer comes back under request code 1, as Tencent's does. */
	@Test
	public void sinaSignInResultBinds() {
		BindActivity bind = start(BindActivity.class);
		bind.findViewById(R.id.sbSina).performClick();
		// sinaAnswers prepares the Sina answer for this uid and name; the result then arrives
		// under request code 1 with an empty intent.
		NewsTest.sinaAnswers("5001", "小张");
		shadowOf(bind).callOnActivityResult(1, Activity.RESULT_OK, new Intent());
		assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
		assertTrue(config().getString("sina", "").startsWith("5001,小张,sina-token,3600,"));
	}

	/** No Weibo client: Sina sign-in is cancelled; a Tencent redirect without a token fails. */
	@Test
	public void refusedSignInsBindNothing() {
		BindActivity bind = start(BindActivity.class);
		bind.findViewById(R.id.sbSina).performClick();
		// With no test auth values set, the Sina sign-in reports cancellation at once.
		assertEquals("已取消授权", ShadowToast.getTextOfLatestToast());
		bind.findViewById(R.id.sbTencent).performClick();
		WeiboOauthActivity oauth = start(WeiboOauthActivity.class, next(bind));
		// A fragment with an error and no access_token makes the OAuth screen toast a failure and
		// finish with RESULT_CANCELED.
		redirect(oauth, REDIRECT + "#error=access_denied");
		assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
		assertTrue(oauth.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(oauth).getResultCode());
		assertNull(Constants.SinaWeiBo);
		assertNull(Constants.TencentWeiBo);
		// Joining both stored strings checks in one assertion that neither account was saved.
		assertEquals("", config().getString("sina", "") + config().getString("tencent", ""));
	}

	@Test
	public void unbindAsksFirst() {
		// The stored strings use the comma layout the bind flow writes; onCreate loads them into
		// Constants so the screen starts with both accounts bound.
		config().setString("sina", "5001,小张,sina-token,3600,1");
		config().setString("tencent", "OP1,小李,qq-token,7200,1");
		((GlobalApp) RuntimeEnvironment.getApplication()).onCreate();
		BindActivity bind = start(BindActivity.class);
		bind.findViewById(R.id.sbSina).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定要解除新浪微博的绑定吗？", text(dialog, R.id.txtContent));
		// Cancel only dismisses the confirmation: the label, the static account and the stored
		// string stay as they were.
		dialog.findViewById(R.id.btnCancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("已绑定", text(bind, R.id.txtSinaBind));
		assertNotNull(Constants.SinaWeiBo);

		bind.findViewById(R.id.sbSina).performClick();
		// Confirming clears the static account and the stored string and sets the label back to
		// unbound.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		assertEquals("未绑定", text(bind, R.id.txtSinaBind));
		assertNull(Constants.SinaWeiBo);
		assertEquals("", config().getString("sina", ""));

		bind.findViewById(R.id.sbTencent).performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定要解除腾讯微博的绑定吗？", text(dialog, R.id.txtContent));
		dialog.findViewById(R.id.btnOk).performClick();
		assertEquals("未绑定", text(bind, R.id.txtTencentBind));
		assertNull(Constants.TencentWeiBo);
		assertEquals("", config().getString("tencent", ""));
	}

	@Test
	public void settingsScreensFromMenu() {
		MainActivity main = section(R.id.radioMore);
		main.findViewById(R.id.btnFont).performClick();
		FontSettingActivity font = start(FontSettingActivity.class, next(main));
		// Level 2 is checked by default when no font level is stored.
		assertTrue(((RadioButton) font.findViewById(R.id.radioFont2)).isChecked());
		main.findViewById(R.id.btnAbout).performClick();
		VersionActivity version = start(VersionActivity.class, next(main));
		assertEquals("关于我们", text(version, R.id.txtTitle));
		// findText searches the whole window tree, since the version text has no id to look it up
		// by.
		assertNotNull(findText(version.getWindow().getDecorView(), "版本 1.0"));
		main.findViewById(R.id.btnCode).performClick();
		CodeShareActivity code = start(CodeShareActivity.class, next(main));
		ImageView image = (ImageView) code.findViewById(R.id.imgCode);
		// The share-code image is set only after a background load, so the test waits for a
		// drawable.
		waitUntil(() -> image.getDrawable() != null);
	}

	/** Up to date, an optional update (download link) and a forced one (closing leaves the app). */
	@Test
	public void checkForUpdate() {
		MainActivity main = section(R.id.radioMore);
		// update() clicks the check button and waits for a new dialog; with the server's default
		// versions the dialog says the app is up to date.
		Dialog dialog = update(main);
		assertNotNull(findText(dialog.getWindow().getDecorView(), "当前已是最新版本"));
		dialog.findViewById(R.id.btnOk).performClick();
		assertFalse(dialog.isShowing());

		// The second value picks the kind of dialog: 1 gives an optional update with a
		// remind-later button, and 2 below gives a forced one with a close button.
		server.setVersions(2, 1);
		dialog = update(main);
		assertTrue(text(dialog, R.id.txtVersionInfo).startsWith("新版本（2）"));
		assertEquals("下次提醒我", text(dialog, R.id.btnCancel));
		dialog.findViewById(R.id.btnOk).performClick();
		Intent download = next(main);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().endsWith("/page/download.html"));
		// The check from the menu leaves versionType at 0 for an optional update, while the forced
		// update below stores 2.
		assertEquals(0, config().getInt("versionType", 0));

		server.setVersions(2, 2);
		dialog = update(main);
		assertEquals("关闭", text(dialog, R.id.btnCancel));
		assertEquals(2, config().getInt("versionType", 0));
		dialog.findViewById(R.id.btnCancel).performClick();
		// Closing the forced-update dialog finishes the main screen, and with it the app.
		assertTrue(main.isFinishing());
	}

	@Test
	public void fontLevelSizesDetailScreens() {
		FontSettingActivity font = start(FontSettingActivity.class);
		TextView sample = (TextView) font.findViewById(R.id.txtFontSample);
		// sp() converts through the display metrics; the levels differ by 2 sp each, so level 0
		// gives 14, the default level 2 gives 18 and level 4 gives 22.
		assertEquals(sp(18), sample.getTextSize(), 0.01);
		font.findViewById(R.id.radioFont4).performClick();
		assertEquals(4, config().getInt("font", -1));
		assertEquals(sp(22), sample.getTextSize(), 0.01);

		// Screens started after the change read the stored level and use 22 sp as well.
		AboutActivity about = start(AboutActivity.class, topic(304));
		assertEquals(sp(22), ((TextView) about.findViewById(R.id.txtAbout)).getTextSize(), 0.01);
		KnowledgeDetailActivity detail = start(KnowledgeDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), KnowledgeDetailActivity.class).putExtra("id", 1));
		assertEquals(sp(22), ((TextView) detail.findViewById(R.id.txtContent)).getTextSize(), 0.01);
		// Back at level 0, a new topic screen uses 14 sp and a new font screen checks radioFont0.
		font.findViewById(R.id.radioFont0).performClick();
		assertEquals(sp(14), ((TextView) start(AboutActivity.class, topic(304)).findViewById(R.id.txtAbout)).getTextSize(), 0.01);
		assertTrue(((RadioButton) start(FontSettingActivity.class).findViewById(R.id.radioFont0)).isChecked());
	}

	// ---------------------------------------------------------------- helpers

	private static Intent topic(int code) {
		// Builds an intent for the topic screen, with the topic number in the "code" extra.
		return new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class).putExtra("code", code);
	}

	private static float sp(int size) {
		// Converts sp to pixels with the test display's metrics, the same unit getTextSize
		// returns.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
				RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
	}

	/** Clicks 检查更新 and waits for the dialog with its answer. */
	private static Dialog update(MainActivity main) {
		// The previous dialog is kept so the wait ends only on a newly shown one; the btnOk check
		// also skips dialogs that have no such button.
		Dialog before = ShadowDialog.getLatestDialog();
		main.findViewById(R.id.btnUpdate).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** How many columns, from the first to the last that differs, the drawing changed. */
	private static int changedWidth(Bitmap before, Bitmap after) {
		// left starts at the width and right at -1, so if no pixel differs the result is -1 - w +
		// 1 = -w; if columns 40 to 59 differ, it is 59 - 40 + 1 = 20.
		int w = before.getWidth(), left = w, right = -1;
		// Both bitmaps are read row by row into arrays of the first one's size, so i % w gives
		// each pixel's column.
		int[] a = new int[w * before.getHeight()], b = new int[a.length];
		before.getPixels(a, 0, w, 0, 0, w, before.getHeight());
		after.getPixels(b, 0, w, 0, 0, w, after.getHeight());
		for (int i = 0; i < a.length; i++)
			if (a[i] != b[i]) {
				left = Math.min(left, i % w);
				right = Math.max(right, i % w);
			}
		return right - left + 1;
	}

	private static Bitmap draw(View view) {
		// The idle lets pending posted work, such as a popup change, apply before the view is
		// drawn.
		idle();
		// The view must already be laid out, since createBitmap throws on a width or height of
		// zero.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
