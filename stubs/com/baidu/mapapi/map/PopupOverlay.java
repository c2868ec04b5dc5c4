/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no reachable registry serves:
 * a popup bitmap shown over a point of its MapView, centred above it and raised by yOffset
 * pixels; a tap on it is passed to the PopupClickListener.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay {
	private final MapView mapView;
	private final PopupClickListener listener;
	private Bitmap bitmap;
	private GeoPoint point;
	private int yOffset;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
		mapView.addPopup(this);
	}

	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		this.bitmap = bitmap;
		this.point = point;
		this.yOffset = yOffset;
		mapView.invalidate();
	}

	public void hidePop() {
		bitmap = null;
		point = null;
		mapView.invalidate();
	}

	/** Where the shown popup is on the map view, or null when hidden. */
	Rect bounds() {
		if (bitmap == null || point == null)
			return null;
		Point p = mapView.toPixels(point);
		int left = p.x - bitmap.getWidth() / 2;
		int bottom = p.y - yOffset;
		return new Rect(left, bottom - bitmap.getHeight(), left + bitmap.getWidth(), bottom);
	}

	void draw(Canvas canvas) {
		Rect r = bounds();
		if (r != null)
			canvas.drawBitmap(bitmap, r.left, r.top, null);
	}

	/** Passes a tap at (x, y) to the listener when it is on the shown popup. */
	boolean tap(int x, int y) {
		Rect r = bounds();
		if (r == null || !r.contains(x, y))
			return false;
		listener.onClickedPopup(0);
		return true;
	}
}
