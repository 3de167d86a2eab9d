/*
 * Callback pair signaling when a WheelView starts and when it stops scrolling.
 */
package com.zenmelia.anquangu.android.CascadeMaster.wheelwidget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
