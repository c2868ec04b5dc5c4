/*
 * Stand-in for the Baidu map SDK's map view (com.baidu.mapapi.map), which no reachable registry
 * serves. No map tiles: a plain map area (a solid colour with a grid) around the centre, at a
 * scale set by the zoom level, with its overlays' markers and shown popups drawn on it. A tap on
 * a shown popup goes to its PopupClickListener; a tap on a marker calls the overlay's
 * onTap(index); a tap elsewhere, or one no onTap(index) consumed, calls the overlays'
 * onTap(GeoPoint, MapView).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final List<ItemizedOverlay<?>> overlays = new ArrayList<ItemizedOverlay<?>>();
	private final List<PopupOverlay> popups = new ArrayList<PopupOverlay>();
	private final MapController controller = new MapController(this);
	private final Paint gridPaint = new Paint();
	private final int touchSlop;
	private float downX, downY;

	GeoPoint center = new GeoPoint(0, 0);
	float zoom = 12;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gridPaint.setColor(Color.rgb(0xD6, 0xD1, 0xC4));
		gridPaint.setStrokeWidth(1);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MapController getController() {
		return controller;
	}

	public List<ItemizedOverlay<?>> getOverlays() {
		return overlays;
	}

	/** Redraws the map after overlays changed. */
	public void refresh() {
		invalidate();
	}

	void addPopup(PopupOverlay popup) {
		popups.add(popup);
	}

	/** Pixels per degree at the current zoom level. */
	private double scale() {
		return 256 * Math.pow(2, zoom) / 360 * getResources().getDisplayMetrics().density / 2;
	}

	/** Where point is on this view. */
	Point toPixels(GeoPoint point) {
		double s = scale();
		int x = (int) Math.round(getWidth() / 2.0 + (point.getLongitudeE6() - center.getLongitudeE6()) / 1e6 * s);
		int y = (int) Math.round(getHeight() / 2.0 - (point.getLatitudeE6() - center.getLatitudeE6()) / 1e6 * s);
		return new Point(x, y);
	}

	/** The map point at (x, y) of this view. */
	GeoPoint fromPixels(int x, int y) {
		double s = scale();
		return new GeoPoint((int) Math.round(center.getLatitudeE6() - (y - getHeight() / 2.0) / s * 1e6),
				(int) Math.round(center.getLongitudeE6() + (x - getWidth() / 2.0) / s * 1e6));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xEE, 0xEA, 0xDF));
		float step = 64 * getResources().getDisplayMetrics().density;
		for (float x = (getWidth() / 2f) % step; x < getWidth(); x += step)
			canvas.drawLine(x, 0, x, getHeight(), gridPaint);
		for (float y = (getHeight() / 2f) % step; y < getHeight(); y += step)
			canvas.drawLine(0, y, getWidth(), y, gridPaint);
		for (ItemizedOverlay<?> overlay : overlays)
			overlay.draw(canvas, this);
		for (PopupOverlay popup : popups)
			popup.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			if (Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
				performClick();
				tap((int) event.getX(), (int) event.getY());
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void tap(int x, int y) {
		for (int i = popups.size() - 1; i >= 0; i--) {
			if (popups.get(i).tap(x, y))
				return;
		}
		for (int i = overlays.size() - 1; i >= 0; i--) {
			int index = overlays.get(i).hitItem(this, x, y);
			if (index >= 0 && overlays.get(i).onTap(index))
				return;
		}
		GeoPoint pt = fromPixels(x, y);
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTap(pt, this))
				return;
		}
	}
}
