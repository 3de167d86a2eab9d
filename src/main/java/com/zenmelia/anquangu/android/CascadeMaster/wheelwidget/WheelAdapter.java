/*
 * Supplies a wheel with text items: how many items there are, the text at each index, and the
 * maximum item length.
 */
package com.zenmelia.anquangu.android.CascadeMaster.wheelwidget;

public interface WheelAdapter {
	/**
	 * @return the number of items in the wheel
	 */
	public int getItemsCount();

	/**
	 * Returns the wheel item by specified index
	 * @param index the item index
	 * @return the wheel item text
	 */
	public String getItem(int index);

	/**
	 * @return the maximum length of wheel item
	 */
	public int getMaximumLength();
}
