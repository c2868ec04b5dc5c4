/*
 * Shows a Baidu map at zoom 16, centered on fixed hospital coordinates, with one OverlayTest
 * marker titled with the app name. The static mMapView is assigned before OverlayTest is built,
 * and refresh is called after the overlay is added so that the marker is drawn.
 */
package com.renvitro.medical.ui;

import android.os.Bundle;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.renvitro.medical.R;

/**
 * 来院导航：以医院为中心的地图，医院处有标注，点击标注弹出医院名称。
 */
public class NavigationActivity extends BaseActivity {

	/**
	 * 医院坐标（纬度、经度，单位为百万分之一度）
	 */
	private static final int HOSPITAL_LATITUDE_E6 = 39915000;
	/**
	 * In microdegrees, so 116404000 is 116.404 degrees.
	 */
	private static final int HOSPITAL_LONGITUDE_E6 = 116404000;

	/**
	 * OverlayTest 的弹出层绑定在这个地图上，所以在创建 OverlayTest 之前赋值。
	 */
	static MapView mMapView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.navigation);
		addBackButton();
		txtTitle.setText(R.string.top_guide_navigation);

		mMapView = (MapView) findViewById(R.id.mapView);
		// GeoPoint takes latitude first and longitude second, both in microdegrees.
		GeoPoint point = new GeoPoint(HOSPITAL_LATITUDE_E6, HOSPITAL_LONGITUDE_E6);
		mMapView.getController().setZoom(16);
		mMapView.getController().setCenter(point);

		OverlayTest overlay = new OverlayTest(getResources().getDrawable(R.drawable.navigation_marker),
				mContext, mMapView);
		overlay.addItem(new OverlayItem(point, getResources().getString(R.string.app_name), ""));
		mMapView.getOverlays().add(overlay);
		mMapView.refresh();
	}
}
