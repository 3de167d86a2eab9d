/*
 * Lists PlaceListBean entries in the act_my_gardenplot_list layout, each with a numbered heading
 * and the place name. The phone view of that layout is left untouched here. A ProductOnClick
 * callback can be stored and read back through its accessors.
 */
package com.zenmelia.anquangu.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.interfaces.ProductOnClick;
import com.zenmelia.anquangu.common.bean.PlaceListBean;

import java.util.ArrayList;

public class MyGardenplotListAdapter extends BaseListAdapter<PlaceListBean> {



    public MyGardenplotListAdapter(ArrayList<PlaceListBean> mList, Context context) {
        super(mList, context);
    }

    ProductOnClick productOnClick;

    public ProductOnClick getProductOnClick() {
        return productOnClick;
    }

    public void setProductOnClick(ProductOnClick productOnClick) {
        this.productOnClick = productOnClick;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Vh vh = null;
        if (convertView == null) {
            vh = new Vh();
            convertView = mInflater.inflate(R.layout.act_my_gardenplot_list, null);
            vh.gardenplot_content = (TextView) convertView.findViewById(R.id.gardenplot_content);
            vh.gardenplot_name = (TextView) convertView.findViewById(R.id.gardenplot_name);
            convertView.setTag(vh);
        } else {
            vh = (Vh) convertView.getTag();
        }
        PlaceListBean pb = mList.get(position);
        // Numbering is one-based from the list position, so position 0 shows 产地1 and position 2
        // shows 产地3.
        vh.gardenplot_name.setText("产地"+(position+1));
        vh.gardenplot_content.setText(pb.getName());

        return convertView;
    }

    class Vh {
        public TextView gardenplot_name;
        public TextView gardenplot_content;
        private LinearLayout gardenplot_rel;
    }
}
