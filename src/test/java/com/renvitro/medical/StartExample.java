package com.renvitro.medical;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.renvitro.medical.ui.MainActivity;
import com.renvitro.medical.ui.StartActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: launches a fresh install as Android does (the manifest's launcher StartActivity), which
 * stores the API addresses its 1008 request gets (stubs/hosts points the host it names at the
 * stand-in), taps through the guide to the start button, lands on MainActivity with the news page,
 * prints what it shows and saves a screenshot to target/main.png. Run: mvn -B test -Dtest=StartExample
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTestCase {
	@Test
	public void startApp() throws Exception {
		config().remove("app_url1");
		config().remove("app_url2");
		StartActivity start = start(StartActivity.class);
		waitUntil(() -> !config().getString("app_url1", "").isEmpty());
		System.out.println("API address from 1008: " + config().getString("app_url1", ""));
		ViewPager pager = (ViewPager) start.findViewById(R.id.pager);
		for (int page = 1; page <= 2; page++) {
			pager.setCurrentItem(page);
			idle();
		}
		start.findViewById(R.id.btnStart).performClick();
		idle();
		Intent next = shadowOf(start).getNextStartedActivity();
		MainActivity main = start(MainActivity.class, next);
		waitUntil(() -> main.findViewById(R.id.layoutContent) != null && newsTitles(main).length() > 0);
		System.out.println("Title: " + ((TextView) main.findViewById(R.id.txtTitle)).getText());
		System.out.println("News:\n" + newsTitles(main));
		View root = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static String newsTitles(MainActivity main) {
		StringBuilder titles = new StringBuilder();
		collect(main.findViewById(R.id.layoutContent), titles);
		return titles.toString();
	}

	private static void collect(View view, StringBuilder titles) {
		if (view.getId() == R.id.txtNewsTitle && view.isShown())
			titles.append("  ").append(((TextView) view).getText()).append('\n');
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				collect(((android.view.ViewGroup) view).getChildAt(i), titles);
	}
}
