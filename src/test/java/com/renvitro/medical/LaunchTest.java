/*
 * Covers the launch path and the main frame: the guide and splash screen, section switching in the
 * content area, the back-to-exit window, login state restored on resume, and the start-up version
 * check's dialogs. The tests run the main looper by hand and use idleFor to advance virtual time
 * for the splash delay and the back-press window. Results are read from toasts, started intents,
 * dialogs and the stored AppConfig values. The version tests carry state across several starts
 * within one test: the server's versions and the stored versionType, versionCode and versionIgnore
 * decide whether each new start shows a dialog.
 */
package com.renvitro.medical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvitro.medical.bean.UserInfoBean;
import com.renvitro.medical.ui.MainActivity;
import com.renvitro.medical.ui.StartActivity;
import com.renvitro.medical.ui.fragment.ExpertFragment;
import com.renvitro.medical.ui.fragment.GuideFragment;
import com.renvitro.medical.ui.fragment.HospitalInfoFragment;
import com.renvitro.medical.ui.fragment.KnowledgeFragment;
import com.renvitro.medical.ui.fragment.LibraryFragment;
import com.renvitro.medical.ui.fragment.MoreFragment;
import com.renvitro.medical.ui.fragment.PersonalFragment;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Launch, main frame and the version check's dialog types. */
public class LaunchTest extends AppTestCase {

	@Test
	public void firstRunGuideThenSplashOpensMain() {
		// 新安装：没有保存的地址，1008 从固定地址取得并保存
		config().remove("app_url1");
		config().remove("app_url2");
		StartActivity start = start(StartActivity.class);
		waitUntil(() -> server.getUrl().equals(config().getString("app_url1", "")));
		assertEquals(server.getUrl(), config().getString("app_url2", ""));
		// The start button stays hidden until the guide reaches its last page, index 2 of the
		// pager.
		View btnStart = start.findViewById(R.id.btnStart);
		assertEquals(View.VISIBLE, start.findViewById(R.id.layoutStart).getVisibility());
		assertEquals(View.GONE, btnStart.getVisibility());
		((ViewPager) start.findViewById(R.id.pager)).setCurrentItem(2);
		idle();
		assertEquals(View.VISIBLE, btnStart.getVisibility());
		btnStart.performClick();
		idle();
		started(start, MainActivity.class);
		assertTrue(start.isFinishing());
		// isstart2 marks the guide as seen, so the next start shows the splash image instead of
		// the guide pages.
		assertTrue(config().getBoolean("isstart2", false));

		// 以后启动：保存的地址取得 1003 的分享文字，闪屏 1.5 秒后进入主界面
		StartActivity splash = start(StartActivity.class);
		// The share texts come from a background request, so the test waits until s_url is stored
		// before checking all three.
		waitUntil(() -> !config().getString("s_url", "").isEmpty());
		assertEquals("仁维医院最新资讯：", config().getString("s_news", ""));
		assertEquals("我在仁维医院客户端看到一篇健康知识，推荐给你：", config().getString("s_knowledge", ""));
		assertTrue(config().getString("s_url", "").endsWith("/page/app.html"));
		assertEquals(View.VISIBLE, splash.findViewById(R.id.imgStart).getVisibility());
		assertEquals(View.GONE, splash.findViewById(R.id.layoutStart).getVisibility());
		// At 1400 ms of virtual time nothing has started yet; 200 ms more takes the clock to 1600
		// ms, past the 1500 ms delay, and MainActivity follows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		started(splash, MainActivity.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void menuSectionsSwitchContentAndBackTwiceExits() {
		MainActivity main = start(MainActivity.class);
		FragmentManager fm = main.getSupportFragmentManager();
		// The news page is the default content; it is kept to check later that returning to its
		// section shows the same instance.
		Fragment news = fm.findFragmentById(R.id.layoutContent);
		assertTrue(news instanceof HospitalInfoFragment);
		int[] radios = { R.id.radioPersonal, R.id.radioExpert, R.id.radioLibrary, R.id.radioKnowledge, R.id.radioGuide, R.id.radioMore };
		Class<?>[] pages = { PersonalFragment.class, ExpertFragment.class, LibraryFragment.class, KnowledgeFragment.class,
				GuideFragment.class, MoreFragment.class };
		// Each radio must swap layoutContent to the matching fragment type, pairing the two arrays
		// by index.
		for (int i = 0; i < radios.length; i++) {
			main.findViewById(radios[i]).performClick();
			idle();
			assertTrue(pages[i].getSimpleName(), pages[i].isInstance(fm.findFragmentById(R.id.layoutContent)));
		}
		main.findViewById(R.id.radioHospitalInfo).performClick();
		idle();
		// assertSame proves the hospital-info fragment is reused rather than rebuilt.
		assertSame(news, fm.findFragmentById(R.id.layoutContent));

		// 返回键：第一次提示，2.5 秒内再按才退出
		pressBack(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Three seconds of virtual time pass the exit window, so the next press counts as a first
		// press again and only shows a toast; the reset makes sure that toast is a new one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		ShadowToast.reset();
		pressBack(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// A second press inside the window finishes the activity.
		pressBack(main);
		assertTrue(main.isFinishing());

		MainActivity other = start(MainActivity.class);
		// The exit entry in the menu finishes the screen without the double press.
		other.findViewById(R.id.radioExit).performClick();
		idle();
		assertTrue(other.isFinishing());
	}

	/** Recreated (a rotation), the main screen shows one page, also after switching sections. */
	@Test
	public void recreatedMainShowsOnePage() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		// recreate destroys and rebuilds the activity as a configuration change does; a single
		// child in layoutContent means the restored page was not added a second time.
		controller.recreate();
		idle();
		ViewGroup content = (ViewGroup) controller.get().findViewById(R.id.layoutContent);
		assertEquals(1, content.getChildCount());
		controller.get().findViewById(R.id.radioGuide).performClick();
		idle();
		controller.get().findViewById(R.id.radioHospitalInfo).performClick();
		idle();
		assertEquals(1, content.getChildCount());
	}

	/**
	 * Sends both the down and the up event of one press, then idles so posted work runs.
	 */
	private static void pressBack(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void loginStateRestoredOnResume() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		idle();
		// 其他页面登录后保存的状态（与 LoginActivity 相同）
		UserInfoBean user = new UserInfoBean();
		user.username = "张三";
		// The user is saved as Gson JSON with the uid beside it; the pause and resume make the
		// main screen load both into Constants.
		config().setString("user", new Gson().toJson(user));
		config().setInt("uid", 1);
		controller.pause().resume();
		idle();
		assertEquals(1, Constants.uid);
		main.findViewById(R.id.radioPersonal).performClick();
		idle();
		TextView tips = (TextView) main.findViewById(R.id.txtTips);
		// The personal page's tips line must start with the restored user name.
		assertTrue(tips.getText().toString(), tips.getText().toString().startsWith("张三"));

		// 其他页面注销后
		config().remove("user");
		config().remove("uid");
		// With both keys removed, the resume resets uid to 0 and the user to null.
		controller.pause().resume();
		idle();
		assertEquals(0, Constants.uid);
		assertNull(Constants.user);
		controller.destroy();
	}

	@Test
	public void optionalUpdateRemindLaterAndIgnore() {
		start(MainActivity.class);
		// With the default versions no dialog may appear; drainTasks waits for the check to finish
		// because there is nothing to poll for.
		drainTasks();
		assertEquals(0, ShadowDialog.getShownDialogs().size());// 0：已是最新
		assertEquals(0, config().getInt("versionType", 0));

		server.setVersions(2, 1);
		start(MainActivity.class);
		waitUntil(() -> ShadowDialog.getShownDialogs().size() == 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(text(dialog, R.id.txtVersionInfo).startsWith("新版本（2）"));
		assertEquals("下次提醒我", text(dialog, R.id.btnCancel));
		// The start-up check stores the optional type as 1, and remind-later leaves versionIgnore
		// false.
		assertEquals(1, config().getInt("versionType", 0));
		dialog.findViewById(R.id.btnCancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(config().getBoolean("versionIgnore", false));

		// 下次提醒：下次启动直接用保存的信息提示
		server.setVersions(1, 1);
		// The server now reports version 1, yet the stored type makes this start show the saved
		// update at once, so the count is already 2 right after start.
		start(MainActivity.class);
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnIgnore).performClick();
		// Ignore sets versionIgnore for the saved version.
		assertTrue(config().getBoolean("versionIgnore", false));

		// 忽略后同一版本不再提示，更新的版本再提示
		server.setVersions(2, 1);
		start(MainActivity.class);
		drainTasks();
		// Version 2 is the ignored one, so the count stays at 2; version 3 is newer, so it shows a
		// third dialog, clears versionIgnore and stores versionCode 3.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		server.setVersions(3, 1);
		start(MainActivity.class);
		waitUntil(() -> ShadowDialog.getShownDialogs().size() == 3);
		assertFalse(config().getBoolean("versionIgnore", true));
		assertEquals(3, config().getInt("versionCode", 0));
	}

	@Test
	public void forcedUpdateClosesOrDownloads() {
		// setVersions(3, 2) is a forced update: type 2 is stored, the dialog cannot be cancelled,
		// and its close button finishes the main screen.
		server.setVersions(3, 2);
		MainActivity main = start(MainActivity.class);
		waitUntil(() -> ShadowDialog.getShownDialogs().size() == 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(2, config().getInt("versionType", 0));
		assertEquals("关闭", text(dialog, R.id.btnCancel));
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.findViewById(R.id.btnCancel).performClick();
		assertTrue(main.isFinishing());

		// The stored type 2 makes the next start show the dialog straight away; download opens the
		// download page and resets versionType to 0 while the screen stays open.
		MainActivity again = start(MainActivity.class);
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btnOk).performClick();
		Intent view = shadowOf(again).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().endsWith("/page/download.html"));
		assertEquals(0, config().getInt("versionType", 0));
		assertFalse(again.isFinishing());
	}
}
