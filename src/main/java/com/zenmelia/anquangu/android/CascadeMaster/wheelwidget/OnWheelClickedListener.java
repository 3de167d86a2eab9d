/*
 * Callback telling a listener which item index of a WheelView was clicked.
 */
package com.zenmelia.anquangu.android.CascadeMaster.wheelwidget;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
