/*
 * Lists CompanyBean entries with a circular head image, company name and brief, tinting rows whose
 * isMyCompany flag is true. getView reuses recycled rows through the Vhview holder and rebinds all
 * fields each time.
 */
package com.zenmelia.anquangu.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.common.bean.CompanyBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ProductAdapter extends BaseListAdapter<CompanyBean> {

    /**
     * Context used for colour resources and Picasso; it is the same object passed to the
     * superclass.
     */
    private Context cox;

    public ProductAdapter(ArrayList<CompanyBean> mList, Context context) {
        super(mList, context);
        cox = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Vhview vh;
        if (convertView == null) {
            vh = new Vhview();
            convertView = mInflater.inflate(R.layout.product_item, null);
            vh.product_im = (CircleImageView) convertView.findViewById(R.id.product_im);
            vh.product_con = (TextView) convertView.findViewById(R.id.product_con);
            vh.product_ti = (TextView) convertView.findViewById(R.id.product_ti);
            vh.product_lin_item = (LinearLayout) convertView.findViewById(R.id.product_lin_item);
            convertView.setTag(vh);
        } else {
            vh = (Vhview) convertView.getTag();
        }
        CompanyBean cb = mList.get(position);
        // The background is set in both branches so that a recycled row does not keep the danlv
        // tint of an earlier company.
        if (cb.isMyCompany()) {
            vh.product_lin_item.setBackgroundColor(cox.getResources().getColor(R.color.danlv));
        } else {
            vh.product_lin_item.setBackgroundColor(cox.getResources().getColor(R.color.white));
        }
        vh.product_ti.setText(cb.getCompanyName());
        vh.product_con.setText(cb.getCompanyBrief());
        // Picasso shows defult_pic in the CircleImageView until the head image URL has loaded.
        Picasso.with(cox).load(cb.getHeadImageFileURL()).placeholder(R.drawable.defult_pic).into(vh.product_im);
        return convertView;
    }

    /**
     * Holder kept as the row's tag after the first inflation.
     */
    class Vhview {
        public CircleImageView product_im;
        public TextView product_ti;
        public TextView product_con;
        private LinearLayout product_lin_item;
    }
}
