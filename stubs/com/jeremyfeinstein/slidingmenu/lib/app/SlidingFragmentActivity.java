/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib.app), which no
 * reachable registry serves: a FragmentActivity whose window holds a SlidingMenu, with the menu
 * set by setBehindContentView and the content by setContentView. Both are in the window, so the
 * activity's findViewById finds the menu's views too.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null)
			slidingMenu = new SlidingMenu(this);
		return slidingMenu;
	}

	/** The menu: the layout is inflated behind the content. */
	public void setBehindContentView(int layoutResID) {
		SlidingMenu sm = install();
		sm.setMenu(getLayoutInflater().inflate(layoutResID, sm, false));
	}

	@Override
	public void setContentView(int layoutResID) {
		SlidingMenu sm = install();
		sm.setContent(getLayoutInflater().inflate(layoutResID, sm, false));
	}

	private SlidingMenu install() {
		SlidingMenu sm = getSlidingMenu();
		if (sm.getParent() == null)
			super.setContentView(sm, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		return sm;
	}
}
