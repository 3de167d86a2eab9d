/*
 * Callback for a WheelView whose value changed, given both its old and new values.
 */
package com.zenmelia.anquangu.android.CascadeMaster.wheelwidget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
