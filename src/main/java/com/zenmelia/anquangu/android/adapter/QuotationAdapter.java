/*
 * Shows every product name in a quotation_list_item row and forwards a tap on the row's
 * quotation_item_off view to the ProductOnClick callback as (position, -1). Unlike the follow list
 * it sets no highlight and no button label or color, so those keep whatever the layout provides.
 */
package com.zenmelia.anquangu.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.interfaces.ProductOnClick;
import com.zenmelia.anquangu.common.bean.MyFollowListBean;

import java.util.ArrayList;

/**
 * 全部品种
 */
public class QuotationAdapter extends BaseListAdapter<MyFollowListBean> {

    /**
     * Receives (position, -1) when a row's button is tapped.
     */
    private ProductOnClick productOnClick;

    public ProductOnClick getProductOnClick() {
        return productOnClick;
    }

    public void setProductOnClick(ProductOnClick productOnClick) {
        this.productOnClick = productOnClick;
    }

    public QuotationAdapter(ArrayList<MyFollowListBean> mList, Context context) {
        super(mList, context);
        this.context = context;
    }

    /**
     * Context stored by the constructor.
     */
    private Context context;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        vhqutation vh;
        if (convertView == null) {
            vh = new vhqutation();
            convertView = mInflater.inflate(R.layout.quotation_list_item, null);
            vh.quotation_item_text = (TextView) convertView.findViewById(R.id.quotation_item_text);
            vh.quotation_item_off = (TextView) convertView.findViewById(R.id.quotation_item_off);

            convertView.setTag(vh);
        } else {
            vh = (vhqutation) convertView.getTag();
        }
        MyFollowListBean mybean = mList.get(position);
        // Only the name is bound, so no state from a previous row needs resetting other than this
        // text and the listener.
        vh.quotation_item_text.setText(mybean.getProductName());

        // Reattached each bind so a recycled row reports its current position.
        vh.quotation_item_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productOnClick.onedit(position, -1);
            }
        });

        return convertView;
    }

    class vhqutation {
        private TextView quotation_item_text;
        private ImageView quotation_item_im;
        private TextView quotation_item_null_text;
        private RelativeLayout quotation_item_null_rel;
        private TextView quotation_item_off;

    }
}
