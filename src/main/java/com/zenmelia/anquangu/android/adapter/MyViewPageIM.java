/*
 * Each page is the ImageView at its position: instantiateItem adds that view to the container and
 * returns it as the page key, so isViewFromObject compares by identity, and destroyItem removes
 * the same view again. getCount needs a non-null list.
 */
package com.zenmelia.anquangu.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 图片 ViewPager 适配器：第 i 页就是第 i 个 ImageView（与 LoadingActivity.pagerAdapters 相同）。
 */
public class MyViewPageIM extends PagerAdapter {
    private List<ImageView> list;

    public MyViewPageIM(List<ImageView> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(list.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(list.get(position));
        return list.get(position);
    }
}
