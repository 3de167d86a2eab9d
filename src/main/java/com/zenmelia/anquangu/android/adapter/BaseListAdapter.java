/*
 * A null list counts as empty, but getItem reads the list directly, so it needs a non-null list
 * and an index below getCount; item ids are the positions themselves, so they shift when rows are
 * inserted or removed.
 */
package com.zenmelia.anquangu.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器基类：持有调用方传入的列表（同一个引用，不复制），调用方改动列表后
 * notifyDataSetChanged 即可刷新。子类只需实现 getView。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected ArrayList<T> mList;
    protected LayoutInflater mInflater;

    public BaseListAdapter(ArrayList<T> mList, Context context) {
        this.mList = mList;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
