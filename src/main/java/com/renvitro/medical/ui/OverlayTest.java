/*
 * Marker overlay that, when a marker is tapped, draws that item's title onto a nine-patch bubble
 * bitmap and shows it in a popup at the marker's point; a tap elsewhere on the map hides the
 * popup. The popup lives in a static field that every constructor call replaces, so all instances
 * share whichever popup was created last, and both tap handlers act on it.
 */
package com.renvitro.medical.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.renvitro.medical.R;

class OverlayTest extends ItemizedOverlay<OverlayItem> {

	/**
	 * Shared by every instance; each new overlay overwrites it, and onTap(GeoPoint, MapView)
	 * null-checks it before hiding.
	 */
	static PopupOverlay pop = null;
	private Context mContext = null;
	public OverlayTest(Drawable marker, Context context, MapView mapView) {
		super(marker, mapView);
		mContext = context;
		// The popup is attached to NavigationActivity's map view, not to the mapView argument, and
		// its click callback is empty, so tapping the bubble itself does nothing.
		pop = new PopupOverlay(NavigationActivity.mMapView, new PopupClickListener() {
			@Override
			public void onClickedPopup(final int index) {
			}
		});
		
	}
	@Override
	protected boolean onTap(final int index) {
		// Returning true reports the marker tap as handled.
		pop.showPopup(markerBitmap(index), getItem(index).getPoint(), 72);
		return true;
	}

	@Override
	public boolean onTap(final GeoPoint pt, final MapView mapView) {
		// Any open bubble is hidden before the base overlay sees the tap, and false is returned
		// whatever the base call does.
		if (pop != null) {
			pop.hidePop();
		}
		super.onTap(pt, mapView);
		return false;
	}
	private Bitmap markerBitmap(int i) {
		NinePatchDrawable bubble = (NinePatchDrawable) mContext.getResources()
				.getDrawable(R.drawable.bubble);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(18);
		Rect rect = new Rect();
		// The title is measured at text size 18 to size the bubble: a 100 px wide title gives a
		// 120 px bitmap, with 10 px on each side of the text.
		paint.getTextBounds(this.getAllItem().get(i).getTitle(), 0, this
				.getAllItem().get(i).getTitle().length(), rect);
		Bitmap bitmap = Bitmap.createBitmap(rect.width() + 20,
				bubble.getIntrinsicHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT);
		bubble.setBounds(0, 0, rect.width() + 20, bubble.getIntrinsicHeight());
		bubble.draw(canvas);
		// The baseline uses integer division first: an intrinsic height of 50 gives 50 / 7 = 7,
		// times 4 = 28.
		canvas.drawText(this.getAllItem().get(i).getTitle(), 10,
				bubble.getIntrinsicHeight() / 7 * 4, paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return bitmap;
	}
}
