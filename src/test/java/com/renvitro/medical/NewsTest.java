package com.renvitro.medical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvitro.medical.bean.NewsBean;
import com.renvitro.medical.service.CommandConstants;
import com.renvitro.medical.ui.HelpActivity;
import com.renvitro.medical.ui.ImageActivity;
import com.renvitro.medical.ui.MainActivity;
import com.renvitro.medical.ui.NewsDetailActivity;
import com.renvitro.medical.ui.ShareActivity;
import com.renvitro.medical.ui.WeiboOauthActivity;
import com.renvitro.medical.widget.pla.extra.MultiColumnPullToRefreshListView;
import com.google.gson.Gson;
import com.weibo.sdk.android.sso.SsoHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FilenameFilter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** News, introduction, news detail, sharing; news paging and the cache. */
public class NewsTest extends AppTestCase {
	/**
	 * Title of the server's newest news item (id 12). It also heads the banner, and openFirstNews
	 * looks for it to find the row to open.
	 */
	private static final String FIRST = "我院开通手机客户端专家预约";
	/**
	 * Toast text that the app shows when a request cannot reach the server. The failure tests wait
	 * for it or compare against it.
	 */
	private static final String NET_FAIL = "网络连接失败，请检查网络设置";

	/**
	 * Fresh start with no cache: the server's 12 news items load, and the banner shows 3 pages.
	 * Then a one-item cache that is 0 hours old is seeded, so a second MainActivity shows that
	 * single item until a pull-down refresh replaces it.
	 */
	@Test
	public void newsListBannerAndPullToRefresh() {
		MainActivity main = start(MainActivity.class);
		ListView list = (ListView) main.findViewById(R.id.listview);
		waitUntil(() -> titles(list).size() == 12);
		assertEquals(FIRST, titles(list).get(0));
		assertNotNull(withText(list, R.id.txtNewsTitle, FIRST));
		// The load-more footer stays hidden because all 12 items are already shown.
		assertEquals(View.GONE, main.findViewById(R.id.layoutLoadMore).getVisibility());
		TextView txtName = (TextView) main.findViewById(R.id.txtName);
		ViewPager banner = (ViewPager) main.findViewById(R.id.viewPager);
		assertEquals(3, banner.getAdapter().getCount());
		assertEquals(FIRST, txtName.getText().toString());
		banner.getChildAt(0).performClick();
		Intent detail = started(main, NewsDetailActivity.class);
		// 12 is the id of the FIRST news item, so tapping banner page 0 opens that item's detail.
		assertEquals(12, detail.getIntExtra("id", 0));
		// 5 秒轮播到下一条
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
		// 5100 ms is just over one 5-second step, so the carousel has moved exactly one page, from
		// 0 to 1.
		assertEquals(1, banner.getCurrentItem());
		assertEquals("夏季高温，谨防中暑", txtName.getText().toString());

		// 下拉刷新替换缓存中的旧列表
		cacheNews(1, 1, 0);
		MainActivity again = start(MainActivity.class);
		MultiColumnPullToRefreshListView refreshList = (MultiColumnPullToRefreshListView) again.findViewById(R.id.listview);
		// The cache is fresh (hoursAgo 0), so the new activity shows the single cached item
		// instead of reloading.
		assertEquals(1, titles(refreshList).size());
		// Dragging down 650 px from near the top of the list pulls the refresh header.
		drag(refreshList, 50, 700);
		// The test also waits for isRefreshing to turn false, so the refresh has fully ended
		// before the list is checked.
		waitUntil(() -> titles(refreshList).size() == 12 && !refreshList.isRefreshing());
		assertEquals(FIRST, titles(refreshList).get(0));
	}

	/** The carousel going round keeps one page view per banner. */
	@Test
	public void bannerCarouselKeepsOneViewPerPage() {
		MainActivity main = start(MainActivity.class);
		ViewPager banner = (ViewPager) main.findViewById(R.id.viewPager);
		waitUntil(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
		// Four steps of 5100 ms over 3 pages go 0→1→2→0→1, so the carousel wraps around once and
		// ends on item 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100 * 4));
		assertEquals(1, banner.getCurrentItem());
		// Three children for three banners: wrapping around must not add extra page views.
		assertEquals(3, banner.getChildCount());
	}

	/**
	 * Three cached items against a news_count of 12 show the footer. Dragging up to the end loads
	 * the rest. The next request must start at offset 3: item 3 is the server's fourth item, and
	 * all 12 titles are distinct, with no repeat of the cached three.
	 */
	@Test
	public void loadMoreAppendsFromShownCount() {
		cacheNews(3, 12, 0);
		MainActivity main = start(MainActivity.class);
		ListView list = (ListView) main.findViewById(R.id.listview);
		View footer = main.findViewById(R.id.layoutLoadMore);
		assertEquals(3, titles(list).size());
		assertEquals(View.VISIBLE, footer.getVisibility());
		drag(list, 400, 100);// 上滑到底部
		waitUntil(() -> titles(list).size() > 3);
		List<String> titles = titles(list);
		assertEquals(12, titles.size());
		assertEquals(12, titles.stream().distinct().count());
		assertEquals("新门诊楼自助服务机投入使用", titles.get(3));
		assertEquals("新春慰问一线医护人员", titles.get(11));
		assertEquals(View.GONE, footer.getVisibility());
	}

	/** A load-more that fails is tried again at the next scroll to the end. */
	@Test
	public void failedLoadMoreTriesAgain() {
		cacheNews(3, 12, 0);
		MainActivity main = start(MainActivity.class);
		ListView list = (ListView) main.findViewById(R.id.listview);
		// Nothing listens on port 9 of the local host, so the load-more request fails.
		CommandConstants.URL = "http://127.0.0.1:9/";
		drag(list, 400, 100);
		// Lets the failed task finish before the test checks that the list still holds only the 3
		// cached items.
		drainTasks();
		assertEquals(3, titles(list).size());
		CommandConstants.URL = server.getUrl();
		// The second drag must send the request again now that the server is reachable.
		drag(list, 400, 100);
		waitUntil(() -> titles(list).size() == 12);
	}

	/**
	 * Three phases: no cache with the server down, a cache older than one hour with the server
	 * down, and the intro tab with a cached intro.
	 */
	@Test
	public void newsCacheWhenServerDown() {
		CommandConstants.URL = "http://127.0.0.1:9/";
		// 无缓存：失败图标，点击重试
		MainActivity main = start(MainActivity.class);
		View refresh = main.findViewById(R.id.layoutRefresh);
		waitUntil(() -> refresh.getVisibility() == View.VISIBLE);
		assertEquals(NET_FAIL, ShadowToast.getTextOfLatestToast());
		// With nothing to show, the list is hidden and only the retry layout is visible.
		assertEquals(View.GONE, main.findViewById(R.id.listview).getVisibility());
		CommandConstants.URL = server.getUrl();
		// A tap on the retry layout reloads from the server that was just restored.
		refresh.performClick();
		ListView list = (ListView) main.findViewById(R.id.listview);
		waitUntil(() -> titles(list).size() == 12);
		assertEquals(View.VISIBLE, list.getVisibility());

		// 缓存超过 1 小时：重新加载失败时仍显示缓存
		CommandConstants.URL = "http://127.0.0.1:9/";
		// Three items cached 2 hours ago, which is past the one-hour limit, so the activity
		// reloads. The reload fails with the toast, but the cached list stays visible and the
		// retry layout stays hidden.
		cacheNews(3, 12, 2);
		// Clears earlier toasts so that waitForToast can only match the one from this start.
		ShadowToast.reset();
		MainActivity stale = start(MainActivity.class);
		waitForToast(NET_FAIL);
		ListView staleList = (ListView) stale.findViewById(R.id.listview);
		assertEquals(View.VISIBLE, staleList.getVisibility());
		assertEquals(3, titles(staleList).size());
		assertNotNull(withText(staleList, R.id.txtNewsTitle, FIRST));
		assertEquals(View.GONE, stale.findViewById(R.id.layoutRefresh).getVisibility());

		// 简介：首次打开显示缓存，失败时不显示重试
		config().setString("intro", "{\"name\":\"仁维医院\",\"content\":\"缓存简介\"}");
		ShadowToast.reset();
		stale.findViewById(R.id.checkedTextIntro).performClick();
		assertEquals("缓存简介", text(stale, R.id.txtIntroContent));
		drainTasks();
		assertEquals(NET_FAIL, ShadowToast.getTextOfLatestToast());
		// Because cached content is showing, the failed reload leaves the intro's retry layout
		// hidden.
		assertEquals(View.GONE, stale.findViewById(R.id.layoutRefresh2).getVisibility());
	}

	@Test
	public void introTabAndHelp() {
		// Opening the intro tab hides the news layout. The intro loads from the server and is also
		// stored under the "intro" key in config().
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.checkedTextIntro).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.layoutNews).getVisibility());
		TextView name = (TextView) main.findViewById(R.id.txtHospitalName);
		waitUntil(() -> "仁维医院".equals(name.getText().toString()));
		assertTrue(text(main, R.id.txtIntroContent).startsWith("仁维医院始建于1952年"));
		assertTrue(config().getString("intro", "").contains("1952"));
		// 离开本栏目再回来：页面按布局重新开始，简介仍可打开
		main.findViewById(R.id.radioPersonal).performClick();
		// Gives the section switch one second to finish before the hospital-info section is opened
		// again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		main.findViewById(R.id.radioHospitalInfo).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.layoutNews).getVisibility());
		assertTrue(((CheckedTextView) main.findViewById(R.id.checkedTextNews)).isChecked());
		main.findViewById(R.id.checkedTextIntro).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.layoutNews).getVisibility());
		main.findViewById(R.id.checkedTextNews).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.layoutNews).getVisibility());

		// An id of 0 makes withText match any shown TextView with this text, here the help button
		// anywhere in the window.
		withText(main.getWindow().getDecorView(), 0, "帮助").performClick();
		Intent help = started(main, HelpActivity.class);
		HelpActivity helpActivity = start(HelpActivity.class, help);
		assertNotNull(withText(helpActivity.getWindow().getDecorView(), 0, "帮助"));
	}

	@Test
	public void newsDetailAtChosenFontWithImages() {
		// The font setting 4 gives news content of 22 sp, as the assertion below checks.
		config().setInt("font", 4);
		NewsDetailActivity detail = openFirstNews();
		assertEquals("日期：2025-06-20 09:00", text(detail, R.id.txtNewsTime));
		assertTrue(text(detail, R.id.txtNewsContent).startsWith("即日起，患者可通过医院客户端查看专家排班"));
		// Converts 22 sp to pixels with the activity's display metrics so the comparison works at
		// any density. The tolerance is 0.01 px.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, detail.getResources().getDisplayMetrics());
		assertEquals(px, ((TextView) detail.findViewById(R.id.txtNewsContent)).getTextSize(), 0.01);
		// The indicator shows because this news item has images. The gallery opened from the first
		// image holds 2 of them.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_indicator).getVisibility());
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
		waitUntil(() -> pager.getChildCount() > 0);
		pager.getChildAt(0).performClick();
		Intent images = started(detail, ImageActivity.class);
		ImageActivity image = start(ImageActivity.class, images);
		// The gallery ViewPager is the first child of layoutImage.
		ViewPager gallery = (ViewPager) ((ViewGroup) image.findViewById(R.id.layoutImage)).getChildAt(0);
		assertEquals(2, gallery.getAdapter().getCount());
	}

	/** Banner pages scrolled out and back in leave no old page behind on the pager. */
	@Test
	public void newsBannerPagesDoNotPileUp() {
		// News item 10 has at least three image pages, since item 2 is selected.
		NewsDetailActivity detail = start(NewsDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("id", 10));
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
		waitUntil(() -> pager.getChildCount() > 0);
		pager.setCurrentItem(2, false);
		pager.setCurrentItem(0, false);
		// Jumping to page 2 and back to page 0 without smooth scrolling must leave only pages 0
		// and 1. With ViewPager's default off-screen limit of one page, that means no page from
		// the jump stays attached.
		assertEquals(2, pager.getChildCount());
	}

	@Test
	public void sharePopupActions() {
		// s_news and s_url make up the share text. Both are checked later as one joined string in
		// ShareActivity.
		config().setString("s_news", "仁维医院最新资讯：");
		config().setString("s_url", "http://share.test/app");
		NewsDetailActivity detail = openFirstNews();
		// openFirstNews created the detail screen, so the latest popup window belongs to its share
		// popup.
		View share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		FilenameFilter saved = (dir, name) -> name.startsWith("medical_");
		// Counts the saved "medical_" files before the tap. The folder may not exist yet, which
		// counts as 0.
		int before = pictures.exists() ? pictures.list(saved).length : 0;
		// The gallery button must save exactly one more "medical_" image in the public Pictures
		// folder.
		shareVia(detail, share, R.id.btnGallery, "保存图片成功");
		assertEquals(before + 1, pictures.list(saved).length);

		shareVia(detail, share, R.id.btnWeiXin, "请先安装微信客户端");
		// 新浪未绑定：先授权（无客户端时取消），授权成功后进入分享页
		shareVia(detail, share, R.id.btnSina, "已取消授权");
		// The Sina path writes the shared picture to media/medical/temp/share.jpg on external
		// storage before it asks for authorization.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "media/medical/temp/share.jpg").exists());
		Bundle auth = new Bundle();
		auth.putString("access_token", "token1");
		auth.putString("expires_in", "86400");
		auth.putString("uid", "5001");
		auth.putString("userName", "张三");
		// This Bundle is what SsoHandler hands back on the next Sina tap, so this tap authorizes
		// and goes on to ShareActivity.
		SsoHandler.setTestAuthValues(auth);
		shareVia(detail, share, R.id.btnSina, "认证成功");
		// The binding is stored as a comma-separated string in the order uid, name, token, expiry.
		// sinaSignInResultShares reads a fifth field, the add time.
		assertTrue(config().getString("sina", "").startsWith("5001,张三,token1,86400"));
		Intent sina = started(detail, ShareActivity.class);
		assertEquals(1, sina.getIntExtra("type", 0));
		assertTrue(sina.getBooleanExtra("isnews", false));
	}

	/** The Weibo client's Sina sign-in answer comes back under request code 100 and opens the share. */
	@Test
	public void sinaSignInResultShares() {
		NewsDetailActivity detail = openFirstNews();
		// The first Sina tap, with no values set, ends with the cancel toast. The answer then
		// arrives later through onActivityResult.
		shareVia(detail, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.btnSina, "已取消授权");
		sinaAnswers("5001", "张三");
		shadowOf(detail).callOnActivityResult(100, android.app.Activity.RESULT_OK, new Intent());
		assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, started(detail, ShareActivity.class).getIntExtra("type", 0));
		// the add time is kept in seconds, as for Tencent
		assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(config().getString("sina", "").split(",")[4]), 60);
	}

	@Test
	public void sharePostFailureShown() {
		config().setString("s_news", "仁维医院最新资讯：");
		config().setString("s_url", "http://share.test/app");
		NewsDetailActivity detail = openFirstNews();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// 腾讯未绑定：先在授权页绑定，返回后进入新闻分享页
		shareVia(detail, popup, R.id.btnTencent, null);
		// The sign-in screen is started for a result with request code 100.
		ShadowActivity.IntentForResult oauth = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(100, oauth.requestCode);
		WeiboOauthActivity signIn = start(WeiboOauthActivity.class, oauth.intent);
		// The redirect's fragment carries access_token, expires_in, openid and name for
		// WeiboOauthActivity to take in.
		redirect(signIn, REDIRECT + "#access_token=qq-token&expires_in=7200&openid=OP1&name=x");
		// Hands the sign-in screen's result intent back to the detail screen as if it had just
		// finished.
		shadowOf(detail).receiveResult(oauth.intent, android.app.Activity.RESULT_OK, shadowOf(signIn).getResultIntent());
		Intent it = shadowOf(detail).getNextStartedActivity();
		assertTrue(it.getBooleanExtra("isnews", false));
		// The share page is started with type 2 for Tencent, where the Sina path uses 1.
		assertEquals(2, it.getIntExtra("type", 0));
		// 已绑定时直接进入分享页，同样是新闻的分享语
		shareVia(detail, popup, R.id.btnTencent, null);
		assertTrue(shadowOf(detail).getNextStartedActivity().getBooleanExtra("isnews", false));
		// Uses the intent from the first share. The edit text holds s_news followed directly by
		// s_url.
		ShareActivity share = start(ShareActivity.class, it);
		assertEquals("仁维医院最新资讯：http://share.test/app", text(share, R.id.editShareContent));
		share.findViewById(R.id.btnSend).performClick();
		waitForToast("分享失败");
		// After a failed post the share screen must stay open.
		assertFalse(share.isFinishing());
	}

	/** Hands the Sina sign-in stand-in the values the Weibo client answers with. */
	static void sinaAnswers(String uid, String name) {
		// A fixed token and a 3600-second expiry. Only the uid and name differ between callers,
		// and ServicesTest uses this too.
		Bundle values = new Bundle();
		values.putString("access_token", "sina-token");
		values.putString("expires_in", "3600");
		values.putString("uid", uid);
		values.putString("userName", name);
		SsoHandler.setTestAuthValues(values);
	}

	/** Opens the share popup, taps one of its buttons and lets the closing animation end. */
	private static void shareVia(NewsDetailActivity detail, View share, int button, String toast) {
		detail.findViewById(R.id.btnShare).performClick();
		// The share button makes the popup content visible again, even after an earlier tap closed
		// it.
		assertEquals(View.VISIBLE, share.getVisibility());
		// Clears earlier toasts so that the check below sees only this tap's toast.
		ShadowToast.reset();
		share.findViewById(button).performClick();
		// One second covers the popup's closing animation, after which its content must be GONE.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, share.getVisibility());
		if (toast != null)
			assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static NewsDetailActivity openFirstNews() {
		MainActivity main = start(MainActivity.class);
		ListView list = (ListView) main.findViewById(R.id.listview);
		// Waits for the FIRST row to be shown in the list before clicking it.
		waitUntil(() -> withText(list, R.id.txtNewsTitle, FIRST) != null);
		View row = withText(list, R.id.txtNewsTitle, FIRST);
		// Walks up from the title TextView to the first ancestor with a click listener, the view
		// that opens the detail.
		while (!row.hasOnClickListeners())
			row = (View) row.getParent();
		row.performClick();
		Intent it = shadowOf(main).getNextStartedActivity();
		NewsDetailActivity detail = start(NewsDetailActivity.class, it);
		// The detail screen loads its own data, so the test waits until the title shown matches.
		waitUntil(() -> FIRST.equals(text(detail, R.id.txtNewsTitle)));
		return detail;
	}

	/** Caches the first n news in the server's order, with the count and a refresh hoursAgo hours back. */
	private void cacheNews(int n, int count, int hoursAgo) {
		// The server's three newest items, ids 12, 11 and 10 in that order. n can be 0 to 3.
		String[][] news = { { "12", FIRST, "2025-06-20 09:00" }, { "11", "夏季高温，谨防中暑", "2025-06-15 10:30" },
				{ "10", "心血管内科义诊活动圆满结束", "2025-06-08 16:00" } };
		List<NewsBean> list = new ArrayList<NewsBean>();
		for (String[] s : Arrays.copyOf(news, n)) {
			NewsBean b = new NewsBean();
			b.id = Integer.parseInt(s[0]);
			b.title = s[1];
			b.datetime = s[2];
			list.add(b);
		}
		Calendar time = Calendar.getInstance();
		// Moves the refresh time back by hoursAgo hours: 0 keeps the cache fresh, and 2 is past
		// the one-hour limit.
		time.add(Calendar.HOUR, -hoursAgo);
		config().setString("news", new Gson().toJson(list));
		// An empty banner list, so only the news list comes from the cache.
		config().setString("news_banner", "[]");
		// The total that load-more compares with the shown count: 12 against 3 keeps the footer
		// visible, 1 against 1 hides it.
		config().setInt("news_count", count);
		// The refresh time is stored as Gson's JSON form of a Calendar.
		config().setString("hdt", new Gson().toJson(time));
	}

	/** A finger drag on the list from y1 to y2 (list coordinates), slow enough not to fling. */
	private static void drag(ListView list, float y1, float y2) {
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y1, 0));
		// Ten moves 100 ms apart, each covering a tenth of the distance. For 400→100 that is 30 px
		// per step, and the up event follows at 1100 ms.
		for (int i = 1; i <= 10; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y1 + (y2 - y1) * i / 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y2, 0));
		// Runs queued main-looper work so that the scroll, refresh or load-more the drag started
		// has begun.
		idle();
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// Only NewsBean items count, so header and footer entries are skipped. A null adapter
		// gives an empty list.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof NewsBean)
				titles.add(((NewsBean) adapter.getItem(i)).title);
		return titles;
	}

	/** The shown TextView (or button) with this text (and id, unless 0) under root, or null. */
	private static View withText(View root, int id, String text) {
		// isShown skips views in hidden layouts or tabs. The search is depth-first and returns the
		// first match.
		if (root instanceof TextView && root.isShown() && (id == 0 || root.getId() == id)
				&& text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), id, text);
				if (found != null)
					return found;
			}
		return null;
	}
}
