/*
 * Shows the workbench products in a grid or list of workbench_product_list_time rows, each with a
 * product name and a circular picture loaded through Picasso. A null picture clears the image
 * view, and rows are reused through a tag-held holder.
 */
package com.zenmelia.anquangu.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.common.bean.ProductListBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * 首页table
 */
public class WorkbenchProductAdapter extends BaseListAdapter<ProductListBean> {

    /**
     * Context used for the Picasso loads.
     */
    private Context con;

    public WorkbenchProductAdapter(ArrayList<ProductListBean> mList, Context context) {
        super(mList, context);
        this.con = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Vhword vh;
        if (convertView == null) {
            vh = new Vhword();
            convertView = mInflater.inflate(R.layout.workbench_product_list_time, null);
            vh.workbench_product_list_name = (TextView) convertView.findViewById(R.id.workbench_product_list_name);
            // The image is a CircleImageView from the hdodenhof library, which draws its content
            // cropped to a circle.
            vh.workbench_product_list_im = (CircleImageView) convertView.findViewById(R.id.workbench_product_list_im);
            convertView.setTag(vh);
        } else {
            vh = (Vhword) convertView.getTag();
        }
        ProductListBean pbean = mList.get(position);
        vh.workbench_product_list_name.setText(pbean.getProductName());
        // Only null takes the clearing branch; unlike the other adapters, an empty string is
        // passed on to Picasso as a URL.
        if (pbean.getPicture() != null) {
            Picasso.with(con).load(pbean.getPicture()).fit().into(vh.workbench_product_list_im);
        } else {
            // clears a recycled row's picture and cancels its pending load
            Picasso.with(con).load((String) null).into(vh.workbench_product_list_im);
        }
        return convertView;
    }

    /**
     * View holder saved in each row's tag so later binds skip the view lookups.
     */
    class Vhword {
        private CircleImageView workbench_product_list_im;
        private TextView workbench_product_list_name;
    }
}
