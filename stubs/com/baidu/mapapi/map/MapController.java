/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no reachable registry serves:
 * moves and zooms its MapView.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	/** Zoom level: each level doubles the scale. */
	public void setZoom(float zoom) {
		mapView.zoom = zoom;
		mapView.invalidate();
	}
}
