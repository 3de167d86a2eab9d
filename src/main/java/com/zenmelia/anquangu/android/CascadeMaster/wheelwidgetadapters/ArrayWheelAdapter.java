/*
 * Adapts an array to the wheel: each index becomes a centred single-line black 16 sp TextView with
 * 8 dp padding, showing the element's text, or nothing for a null element or an index outside the
 * array. A TextView passed back as convertView only gets new text and keeps its earlier styling.
 */
package com.zenmelia.anquangu.android.CascadeMaster.wheelwidgetadapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数组滚轮适配器：第 i 行是一个显示 items[i].toString() 的 TextView。
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
    private Context context;
    private T[] items;
    private DataSetObservable observable = new DataSetObservable();

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indexes, including any index on a null array, give a blank row instead of
        // throwing.
        if (index < 0 || index >= getItemsCount()) {
            return getEmptyItem(convertView, parent);
        }
        TextView tv = textView(convertView);
        T item = items[index];
        tv.setText(item == null ? "" : item.toString());
        return tv;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView tv = textView(convertView);
        tv.setText("");
        return tv;
    }

    private TextView textView(View convertView) {
        // Only a TextView is reused; any other convertView is dropped and a freshly styled one is
        // built.
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView tv = new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return tv;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers live in the DataSetObservable; WheelView registers here when it is given this
        // adapter.
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
