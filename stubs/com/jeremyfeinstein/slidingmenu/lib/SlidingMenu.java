/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no reachable
 * registry serves. A small working replacement: a view holding the menu behind the content.
 * The menu takes the width less the behind offset; opening it slides the content right by that
 * width (leaving the behind offset of it visible, with the shadow at its left edge) and fades the
 * menu in from the fade degree. A horizontal swipe to the right opens it (from anywhere on the
 * content in TOUCHMODE_FULLSCREEN, from the left margin in TOUCHMODE_MARGIN); a swipe to the left
 * or a tap on the visible content closes it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	/** Width of the left edge a swipe starts from in TOUCHMODE_MARGIN, in dp. */
	private static final int MARGIN_DP = 48;

	private final FrameLayout behind;
	private final FrameLayout above;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadow;
	private float fadeDegree;
	private int touchModeAbove = TOUCHMODE_MARGIN;

	private boolean menuShowing;
	/** 0: content covers the menu; 1: menu fully open. */
	private float openFraction;
	private ValueAnimator animator;

	private final int touchSlop;
	private float downX, downY;
	private float downFraction;
	private boolean tracking;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind);
		addView(above);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
		applyFraction();
	}

	/** The menu, shown behind the content. */
	public void setMenu(View v) {
		behind.removeAllViews();
		behind.addView(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/** The content, shown above the menu. */
	public void setContent(View v) {
		above.removeAllViews();
		above.addView(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
		invalidate();
	}

	/** How much of the content stays visible when the menu is open. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/** How dark the menu starts as it opens: 0 no fade, 1 from fully faded. */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
		applyFraction();
	}

	/** Where a swipe may open the menu: TOUCHMODE_FULLSCREEN or TOUCHMODE_MARGIN. */
	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		if (menuShowing)
			showContent();
		else
			showMenu();
	}

	public void showMenu() {
		menuShowing = true;
		animateTo(1f);
	}

	public void showContent() {
		menuShowing = false;
		animateTo(0f);
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private void animateTo(float target) {
		if (animator != null)
			animator.cancel();
		if (getWidth() == 0) {
			openFraction = target;
			applyFraction();
			return;
		}
		animator = ValueAnimator.ofFloat(openFraction, target);
		animator.setDuration((long) (250 * Math.abs(target - openFraction)));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				openFraction = (Float) animation.getAnimatedValue();
				applyFraction();
			}
		});
		animator.start();
	}

	private void applyFraction() {
		above.setTranslationX(openFraction * menuWidth());
		behind.setVisibility(openFraction > 0 ? VISIBLE : INVISIBLE);
		behind.setAlpha(1f - fadeDegree * (1f - openFraction));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		behind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w - behindOffset), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		above.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		behind.layout(0, 0, behind.getMeasuredWidth(), b - t);
		above.layout(0, 0, r - l, b - t);
		applyFraction();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadow != null && shadowWidth > 0 && openFraction > 0) {
			int left = (int) above.getTranslationX();
			shadow.setBounds(left - shadowWidth, 0, left, getHeight());
			shadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTracking(ev);
			// With the menu open, the visible content only closes it and gets no touches.
			return tracking && menuShowing;
		case MotionEvent.ACTION_MOVE:
			return tracking && checkDrag(ev);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTracking(ev);
			return tracking;
		case MotionEvent.ACTION_MOVE:
			if (tracking && (dragging || checkDrag(ev))) {
				float f = downFraction + (ev.getX() - downX) / Math.max(1, menuWidth());
				openFraction = Math.max(0f, Math.min(1f, f));
				applyFraction();
			}
			return tracking;
		case MotionEvent.ACTION_UP:
			if (tracking) {
				if (dragging) {
					if (openFraction > 0.5f)
						showMenu();
					else
						showContent();
				} else if (menuShowing) {
					performClick();
					showContent();
				}
			}
			tracking = dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				if (menuShowing)
					showMenu();
				else
					showContent();
			}
			tracking = dragging = false;
			return true;
		}
		return false;
	}

	/** Records where a gesture starts and sets tracking: whether it may move the menu. */
	private void startTracking(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		downFraction = openFraction;
		dragging = false;
		if (menuShowing)
			tracking = downX >= menuWidth();
		else if (touchModeAbove == TOUCHMODE_FULLSCREEN)
			tracking = true;
		else
			tracking = downX <= MARGIN_DP * getResources().getDisplayMetrics().density;
	}

	/** A horizontal move past the slop, rightwards to open or leftwards to close. */
	private boolean checkDrag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
				&& (menuShowing ? dx < 0 : dx > 0)) {
			dragging = true;
			if (animator != null)
				animator.cancel();
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return dragging;
	}
}
