package com.renvitro.medical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.renvitro.medical.service.CommandConstants;
import com.renvitro.medical.ui.LoginActivity;
import com.renvitro.medical.ui.MainActivity;
import com.renvitro.medical.ui.WeiboOauthActivity;
import com.weibo.sdk.android.sso.SsoHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import apiserver.HospitalApiServer;

/**
 * Base of the app's tests: a fresh hospital API stand-in runs in the test JVM for each test, on port 80
 * where stubs/hosts points the hosts the app names, and the app's stored addresses point at it.
 */
@RunWith(AppTestCase.Runner.class)
public abstract class AppTestCase {
	/**
	 * android-all keeps a few old org.apache.http classes (its SSLSocketFactory among them) that clash with
	 * httpclient 4.5's HTTPS; the sandbox takes org.apache.http from the class path, where httpclient comes first.
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("org.apache.http.").build();
		}
	}

	protected static final String REDIRECT = "http://redirect.example/callback";
	protected static HospitalApiServer server;

	@Before
	public void pointAppAtServer() {
		server = HospitalApiServer.start(443, 80);
		config().setString("app_url1", server.getUrl());
		config().setString("app_url2", server.getUrl());
		CommandConstants.URL = server.getUrl();
		CommandConstants.URL_MANAGER = server.getUrl();
		Constants.uid = 0;
		Constants.user = null;
	}

	/** The statics the app keeps across screens go back to how a new start finds them. */
	@After
	public void resetShared() {
		Constants.SinaWeiBo = null;
		Constants.TencentWeiBo = null;
		Constants.SinaOauthToken = null;
		SsoHandler.setTestAuthValues(null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds: the screens' AsyncTasks work on real threads. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until the tasks queued so far are done (AsyncTask.execute runs them one after another). */
	protected static void drainTasks() {
		boolean[] done = new boolean[1];
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				done[0] = true;
			}
		}.execute();
		waitUntil(() -> done[0]);
	}

	protected static AppConfig config() {
		return AppConfig.getInstance(RuntimeEnvironment.getApplication());
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(Dialog dialog, int id) {
		return text(dialog.getWindow().getDecorView(), id);
	}

	protected static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Logs in as 张三 on the login screen given. */
	protected static void login(LoginActivity login) {
		type(login, R.id.editUserName, "100001");
		type(login, R.id.editPassword, "123456");
		login.findViewById(R.id.btnLogin).performClick();
		waitUntil(login::isFinishing);
	}

	/** Taps a section of the sliding menu. */
	protected static void openMenu(MainActivity main, int radioId) {
		main.findViewById(radioId).performClick();
		idle();
	}

	/** MainActivity with the menu section of that RadioButton shown. */
	protected static MainActivity section(int radio) {
		MainActivity main = start(MainActivity.class);
		openMenu(main, radio);
		return main;
	}

	/** The intent of the screen the activity started last. */
	protected static Intent next(Activity activity) {
		Intent it = shadowOf(activity).getNextStartedActivity();
		assertNotNull("no activity started", it);
		return it;
	}

	/** The intent of the screen the activity started last, which must be of that type. */
	protected static Intent started(Activity from, Class<? extends Activity> type) {
		Intent intent = next(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The TextView (or button) with this text, shown or not, under the root; or null. */
	protected static View findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findText(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	protected static View findText(Activity activity, String text) {
		return findText(activity.getWindow().getDecorView(), text);
	}

	/** The Tencent authorize page sending the browser on to the redirect address. */
	protected static void redirect(WeiboOauthActivity oauth, String url) {
		WebView web = (WebView) oauth.findViewById(R.id.webView);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		idle();
	}
}
