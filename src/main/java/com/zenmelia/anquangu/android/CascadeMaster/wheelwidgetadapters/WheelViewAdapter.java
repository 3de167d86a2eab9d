/*
 * Supplies a wheel with item views rather than text: an item count, a view per index or an empty
 * placeholder view, each given a convertView and parent, plus registration of data-change
 * observers.
 */
package com.zenmelia.anquangu.android.CascadeMaster.wheelwidgetadapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	
	public int getItemsCount();
	
	public View getItem(int index, View convertView, ViewGroup parent);
	
	public View getEmptyItem(View convertView, ViewGroup parent);
	
	public void registerDataSetObserver(DataSetObserver observer);
	
	public void unregisterDataSetObserver(DataSetObserver observer);
}
