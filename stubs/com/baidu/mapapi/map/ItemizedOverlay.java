/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no reachable registry serves:
 * a layer of marked points, each drawn as the marker with its bottom centre on the point.
 * MapView calls onTap(index) for a tap on a marker, and onTap(GeoPoint, MapView) for a tap
 * elsewhere or one onTap(index) leaves unconsumed.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class ItemizedOverlay<Item extends OverlayItem> {
	private final Drawable marker;
	private final ArrayList<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable marker, MapView mapView) {
		this.marker = marker;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	public ArrayList<Item> getAllItem() {
		return items;
	}

	/** A tap on the marker of item index; true consumes the tap. */
	protected boolean onTap(int index) {
		return false;
	}

	/** A tap on the map at pt not consumed by a marker; true consumes the tap. */
	public boolean onTap(GeoPoint pt, MapView mapView) {
		return false;
	}

	/** The marker's bounds on the map view: bottom centre on the item's point. */
	private Rect markerRect(MapView mapView, Item item) {
		Point p = mapView.toPixels(item.getPoint());
		int w = marker.getIntrinsicWidth(), h = marker.getIntrinsicHeight();
		return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
	}

	/** Index of the topmost item whose marker holds (x, y), or -1. */
	int hitItem(MapView mapView, int x, int y) {
		for (int i = items.size() - 1; i >= 0; i--) {
			if (markerRect(mapView, items.get(i)).contains(x, y))
				return i;
		}
		return -1;
	}

	void draw(Canvas canvas, MapView mapView) {
		for (Item item : items) {
			marker.setBounds(markerRect(mapView, item));
			marker.draw(canvas);
		}
	}
}
