/*
 * Stand-in for the TouchGallery library (ru.truba.touchgallery), which no reachable registry
 * serves: the gallery's pager, a plain ViewPager paging through UrlPagerAdapter's images.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;

public class GalleryViewPager extends ViewPager {

	public GalleryViewPager(Context context) {
		super(context);
	}
}
