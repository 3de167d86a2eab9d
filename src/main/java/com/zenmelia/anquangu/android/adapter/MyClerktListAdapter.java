/*
 * Lists ClerkBean entries in the act_my_gardenplot_list row layout. Each row has a numbered
 * heading, the clerk's name and the clerk's phone.
 */
package com.zenmelia.anquangu.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.common.bean.ClerkBean;

import java.util.ArrayList;

public class MyClerktListAdapter extends BaseListAdapter<ClerkBean> {

    public MyClerktListAdapter(ArrayList<ClerkBean> mList, Context context) {
        super(mList, context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Vh vh = null;
        if (convertView == null) {
            vh = new Vh();
            convertView = mInflater.inflate(R.layout.act_my_gardenplot_list, null);
            vh.gardenplot_content = (TextView) convertView.findViewById(R.id.gardenplot_content);
            vh.gardenplot_name = (TextView) convertView.findViewById(R.id.gardenplot_name);
            vh.gardenplot_phone = (TextView) convertView.findViewById(R.id.gardenplot_phone);
            convertView.setTag(vh);
        } else {
            vh = (Vh) convertView.getTag();
        }
        // The phone view is made visible on each bind, because this adapter always fills it in the
        // layout it shares.
        vh.gardenplot_phone.setVisibility(View.VISIBLE);
        ClerkBean cb=mList.get(position);
        // Headings count from 1: position 0 shows 办事员1 and position 4 shows 办事员5. The number
        // follows the list position, not any value in the bean.
        vh.gardenplot_name.setText("办事员"+(position+1));
        vh.gardenplot_content.setText(cb.getName());
        vh.gardenplot_phone.setText(cb.getPhone());

        return convertView;
    }

    class Vh{
        public TextView gardenplot_name;
        public TextView gardenplot_content;
        public TextView gardenplot_phone;
    }
}
