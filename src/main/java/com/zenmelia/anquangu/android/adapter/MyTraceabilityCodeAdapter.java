/*
 * Binds OrderListBean items to traceability-code rows. Each row shows a Picasso-loaded picture
 * fitted to its view, the product and place names, the order amount and count, and the order time
 * without its last three characters. Views are recycled through the Vhcode holder stored in the
 * view tag.
 */
package com.zenmelia.anquangu.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.common.bean.OrderListBean;

import java.util.ArrayList;

public class MyTraceabilityCodeAdapter extends BaseListAdapter<OrderListBean>{
    private Context context;

    public MyTraceabilityCodeAdapter(ArrayList<OrderListBean> mList, Context context) {
        super(mList, context);
        this.context=context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Vhcode vh=null;
        if (convertView==null){
            vh= new Vhcode();
            convertView=mInflater.inflate(R.layout.my_traceability_code_list_item,null);

            vh.traceability_contet_im=(ImageView)convertView.findViewById(R.id.traceability_contet_im);
            vh.traceability_contet_productname=(TextView)convertView.findViewById(R.id.traceability_contet_productname);
            vh.traceability_contet_placename=(TextView)convertView.findViewById(R.id.traceability_contet_placename);
            vh.traceability_contet_operatorname=(TextView)convertView.findViewById(R.id.traceability_contet_operatorname);
            vh.traceability_contet_estimate=(TextView)convertView.findViewById(R.id.traceability_contet_estimate);
            vh.traceability_contet_estimatedate=(TextView)convertView.findViewById(R.id.traceability_contet_estimatedate);
            convertView.setTag(vh);
        }else{
            vh=(Vhcode)convertView.getTag();
        }
        OrderListBean olistb=mList.get(position);
        Picasso.with(context).load(olistb.getPicture()).fit().into(vh.traceability_contet_im);
        vh.traceability_contet_productname.setText(olistb.getProductName());
        vh.traceability_contet_placename.setText(olistb.getPlaceName());
        // The operatorname view shows the amount and the estimate view shows the count.
        // Concatenating with an empty string turns the amount into a String, so setText receives
        // text whatever type getAmount returns.
        vh.traceability_contet_operatorname.setText(olistb.getAmount()+"");
        vh.traceability_contet_estimate.setText(olistb.getCount());
        // Drops the last three characters of the order time, so a yyyy-MM-dd HH:mm:ss value is
        // shown as yyyy-MM-dd HH:mm. A null time, or one shorter than three characters, throws
        // here.
        String strdata=olistb.getOrderTime().substring(0,olistb.getOrderTime().length()-3);
        vh.traceability_contet_estimatedate.setText(strdata);


        return convertView;
    }


    /**
     * Keeps the six row views so findViewById runs only once per inflated row.
     */
    class Vhcode{
        private ImageView traceability_contet_im;
        private TextView traceability_contet_productname;
        private TextView traceability_contet_placename;
        private TextView traceability_contet_operatorname;
        private TextView traceability_contet_estimate;
        private TextView traceability_contet_estimatedate;

    }

}
