/*
 * Fills address-list rows from AddressBean items: the consignee, the phone, and one address line
 * joined from province, city, county and detail. A row whose getDefaultAddress() is 1 gets the
 * danlv background and a visible marker text. Other rows get a white background and the marker is
 * hidden. Tapping the row's image passes the row position to the Ontime listener set through
 * setOntime, if there is one; without one the tap does nothing.
 */
package com.zenmelia.anquangu.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.interfaces.Ontime;
import com.zenmelia.anquangu.common.bean.AddressBean;
import com.zenmelia.anquangu.common.util.CheckDateType;

import java.util.ArrayList;

public class AddressanagementAdapter extends BaseListAdapter<AddressBean> {

    private Context context;
    /**
     * Receives taps on a row's image. It may be null, and getView checks for that before each
     * call.
     */
    private Ontime ontime;

    public Ontime getOntime() {
        return ontime;
    }

    public void setOntime(Ontime ontime) {
        this.ontime = ontime;
    }

    public AddressanagementAdapter(ArrayList<AddressBean> mList, Context context) {
        super(mList, context);
        this.context = context;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Vhaddress vh = null;
        if (convertView == null) {
            vh = new Vhaddress();
            convertView = mInflater.inflate(R.layout.act_add_ressanagement_list_item, null);
            vh.add_ress_im = (ImageView) convertView.findViewById(R.id.add_ress_im);
            vh.add_ress_name = (TextView) convertView.findViewById(R.id.add_ress_name);
            vh.add_ress_phone = (TextView) convertView.findViewById(R.id.add_ress_phone);
            vh.add_ress_text = (TextView) convertView.findViewById(R.id.add_ress_text);
            vh.ressanagement_rel = (RelativeLayout) convertView.findViewById(R.id.ressanagement_rel);
            vh.add_ress_text_dizhi = (TextView) convertView.findViewById(R.id.add_ress_text_dizhi);
            convertView.setTag(vh);
        } else {
            vh = (Vhaddress) convertView.getTag();
        }
        AddressBean abean = mList.get(position);
        // Both branches set the background and the marker visibility, because a recycled row may
        // still carry the other state from the address it showed before.
        if (abean.getDefaultAddress()==1) {
            vh.ressanagement_rel.setBackgroundColor(context.getResources().getColor(R.color.danlv));
            vh.add_ress_text_dizhi.setVisibility(View.VISIBLE);
        }else{
            vh.ressanagement_rel.setBackgroundColor(context.getResources().getColor(R.color.white));
            vh.add_ress_text_dizhi.setVisibility(View.GONE);
        }

        vh.add_ress_name.setText(abean.getConsignee());
        vh.add_ress_phone.setText(abean.getTel());

        String county= abean.getCounty();
        String city= abean.getCity();
        String province=abean.getProvince();
        String detailed=abean.getDetailedAddress();
        // Missing parts become empty text so the concatenation below never prints the word null.
        // For example, a null county with province A, city B and detail D gives ABD.
        if (CheckDateType.isEmpty(county)){
            county="";
        }
        if (CheckDateType.isEmpty(city)){
            city="";
        }
        if (CheckDateType.isEmpty(province)){
            province="";
        }
        if (CheckDateType.isEmpty(detailed)){
            detailed="";
        }
        vh.add_ress_text.setText(province+city+county+detailed);



        // A new listener is made on each bind and captures the current final position. A recycled
        // row therefore reports its present index, not the one it was first built for.
        vh.add_ress_im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ontime != null) {
                    ontime.settimestart(position);
                }
            }
        });

        return convertView;
    }

    class Vhaddress {
        public TextView add_ress_name;
        public TextView add_ress_phone;
        public TextView add_ress_text;
        public ImageView add_ress_im;
        private RelativeLayout ressanagement_rel;
        public TextView add_ress_text_dizhi;

    }
}
