/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no reachable registry serves:
 * told when a shown popup is tapped.
 */
package com.baidu.mapapi.map;

public interface PopupClickListener {
	/** The popup was tapped; index is 0 for a popup shown from one bitmap. */
	void onClickedPopup(int index);
}
