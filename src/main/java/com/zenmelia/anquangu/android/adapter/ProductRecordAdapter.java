/*
 * Binds product record entries to rows of the product_record_list_time layout, and reuses each
 * inflated row through a holder stored in its tag. For each row getView sets the phase, detail and
 * record date. It passes the phase to StringUtil.strvh with mode 1 for the row icon, loads up to
 * three pictures with Picasso, and shows the same placeName on every row. A tap on a picture calls
 * ImageUtils.imd with that picture's URL. A tap on the delete area sends the row position to the
 * Ontime callback, so setOntime must be called before rows are shown.
 */
package com.zenmelia.anquangu.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.interfaces.Ontime;
import com.zenmelia.anquangu.common.bean.productRecordListBean;
import com.zenmelia.anquangu.common.util.CheckDateType;
import com.zenmelia.anquangu.common.util.ImageUtils;
import com.zenmelia.anquangu.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品档案
 */
public class ProductRecordAdapter extends BaseListAdapter<productRecordListBean> {

    /**
     * Context shared by the Picasso, StringUtil.strvh and ImageUtils.imd calls made while binding
     * and clicking.
     */
    private Context con;
    /**
     * One place name given at construction and written into the address field of every row alike.
     */
    private String placeName;
    private LinearLayout lins;
    /**
     * Receives the position of the row whose delete area was tapped; it stays null until setOntime
     * is called.
     */
    private Ontime ontime;

    public Ontime getOntime() {
        return ontime;
    }

    public void setOntime(Ontime ontime) {
        this.ontime = ontime;
    }

    public ProductRecordAdapter(ArrayList<productRecordListBean> mList, Context context, LinearLayout lins, String placeName) {
        super(mList, context);
        this.con = context;
        this.lins = lins;
        this.placeName = placeName;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VhProductRecord vh;
        // A view is inflated and its children looked up only when the list has none to recycle;
        // otherwise the holder saved in the tag avoids repeating the findViewById calls.
        if (convertView == null) {
            vh = new VhProductRecord();
            convertView = mInflater.inflate(R.layout.product_record_list_time, null);
            vh.product_record_list_title = (TextView) convertView.findViewById(R.id.product_record_list_title);
            vh.product_record_list_data = (TextView) convertView.findViewById(R.id.product_record_list_data);
            vh.product_record_list_content = (TextView) convertView.findViewById(R.id.product_record_list_content);
            vh.product_record_list_address = (TextView) convertView.findViewById(R.id.product_record_list_address);
            vh.product_record_list_dian = (ImageView) convertView.findViewById(R.id.product_record_list_dian);
            vh.product_record_list_im01 = (ImageView) convertView.findViewById(R.id.product_record_list_im01);
            vh.product_record_list_im02 = (ImageView) convertView.findViewById(R.id.product_record_list_im02);
            vh.product_record_list_im03 = (ImageView) convertView.findViewById(R.id.product_record_list_im03);
            vh.product_record_list_item_delete = (LinearLayout) convertView.findViewById(R.id.product_record_list_item_delete);
            vh.product_record_list_im = (ImageView) convertView.findViewById(R.id.product_record_list_im);
            convertView.setTag(vh);
        } else {
            vh = (VhProductRecord) convertView.getTag();
        }
        // Declared final so the click listeners below can capture this row's bean.
        final productRecordListBean pbean = mList.get(position);
        vh.product_record_list_title.setText(pbean.getPhase());
        vh.product_record_list_content.setText(pbean.getDetail());
        vh.product_record_list_data.setText(pbean.getRecordDate());
        StringUtil.strvh(con, pbean.getPhase(), vh.product_record_list_im, 1);
        // Each picture slot is made visible and loaded when its URL is non-empty, otherwise set
        // INVISIBLE so it keeps its layout space; both branches are needed because a recycled row
        // still carries the previous row's visibility.
        if (!CheckDateType.isEmpty(pbean.getPicture1())) {
            vh.product_record_list_im01.setVisibility(View.VISIBLE);
            Picasso.with(con).load(pbean.getPicture1()).fit().into(vh.product_record_list_im01);
        } else {
            vh.product_record_list_im01.setVisibility(View.INVISIBLE);
        }
        if (!CheckDateType.isEmpty(pbean.getPicture2())) {
            vh.product_record_list_im02.setVisibility(View.VISIBLE);
            Picasso.with(con).load(pbean.getPicture2()).fit().into(vh.product_record_list_im02);
        } else {
            vh.product_record_list_im02.setVisibility(View.INVISIBLE);
        }
        if (!CheckDateType.isEmpty(pbean.getPicture3())) {
            vh.product_record_list_im03.setVisibility(View.VISIBLE);
            Picasso.with(con).load(pbean.getPicture3()).fit().into(vh.product_record_list_im03);
        } else {
            vh.product_record_list_im03.setVisibility(View.INVISIBLE);
        }
        vh.product_record_list_address.setText(placeName);
        // The dian marker is hidden only on the last row, for example at position 3 of a four-item
        // list, and shown on every other row.
        if (position == mList.size() - 1) {
            vh.product_record_list_dian.setVisibility(View.INVISIBLE);
        } else {
            vh.product_record_list_dian.setVisibility(View.VISIBLE);
        }
        // Listeners are attached again on every bind so a recycled row opens the current bean's
        // pictures, not those of the row it last showed.
        vh.product_record_list_im01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUtils.imd(con, pbean.getPicture1());
            }
        });
        vh.product_record_list_im02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUtils.imd(con, pbean.getPicture2());
            }
        });
        vh.product_record_list_im03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUtils.imd(con, pbean.getPicture3());
            }
        });
        vh.product_record_list_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when the row was bound; the callback decides how
                // that index maps to the list.
                ontime.settimestop(position);
            }
        });

        return convertView;
    }

    /**
     * View holder kept in each row's tag, so one set of view lookups serves every later bind of
     * that row.
     */
    class VhProductRecord {
        private TextView product_record_list_title;
        private TextView product_record_list_data;
        private TextView product_record_list_content;
        private TextView product_record_list_address;
        private ImageView product_record_list_im01;
        private ImageView product_record_list_im02;
        private ImageView product_record_list_im03;
        private ImageView product_record_list_dian;
        private ImageView product_record_list_im;
        private LinearLayout product_record_list_item_delete;

    }

    /**
     * Collects the non-empty picture URLs in slot order 1, 2, 3, skipping empty ones, so indices
     * shift: with only picture1 and picture3 set the list is [picture1, picture3] of size 2, and
     * with none set it is empty.
     */
    public List<String> imlist(productRecordListBean pbean) {
        List<String> piclist = new ArrayList<>();
        if (!CheckDateType.isEmpty(pbean.getPicture1())) {
            piclist.add(pbean.getPicture1());
        }
        if (!CheckDateType.isEmpty(pbean.getPicture2())) {
            piclist.add(pbean.getPicture2());
        }
        if (!CheckDateType.isEmpty(pbean.getPicture3())) {
            piclist.add(pbean.getPicture3());
        }
        return piclist;
    }
}
