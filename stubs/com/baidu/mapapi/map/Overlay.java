/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no reachable registry serves:
 * a layer MapView draws over its map area (see MapView).
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {

	abstract void draw(Canvas canvas, MapView mapView);
}
