/*
 * Shows recent product records on the workbench list as workbench_list_time rows, with the product
 * name, person, phone, record date, growth stage and a role label. When a picture URL is present
 * it loads the picture with a default placeholder, and otherwise it clears the image. The growth
 * stage also goes to StringUtil.strvh with mode 0 to fill the stage icon. Rows are reused through
 * a tag-held holder, and every field is set on each bind.
 */
package com.zenmelia.anquangu.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.common.bean.NewProductRecordBean;
import com.zenmelia.anquangu.common.util.CheckDateType;
import com.zenmelia.anquangu.common.util.StringUtil;

import java.util.ArrayList;

/**
 * 首页table
 */
public class WorkbenchAdapter extends BaseListAdapter<NewProductRecordBean> {

    /**
     * Context used for the Picasso loads and the StringUtil.strvh call.
     */
    private Context con;

    public WorkbenchAdapter(ArrayList<NewProductRecordBean> mList, Context context) {
        super(mList, context);
        this.con = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Vhword vh;
        if (convertView == null) {
            vh = new Vhword();
            convertView = mInflater.inflate(R.layout.workbench_list_time, null);
            vh.workbench_list_time_im = (ImageView) convertView.findViewById(R.id.workbench_list_time_im);
            vh.workbench_list_time_productname = (TextView) convertView.findViewById(R.id.workbench_list_time_productname);
            vh.workbench_list_time_name = (TextView) convertView.findViewById(R.id.workbench_list_time_name);
            vh.workbench_list_time_phone = (TextView) convertView.findViewById(R.id.workbench_list_time_phone);
            vh.workbench_list_time_recorddate = (TextView) convertView.findViewById(R.id.workbench_list_time_recorddate);
            vh.workbench_list_time_growthstage = (TextView) convertView.findViewById(R.id.workbench_list_time_growthstage);
            vh.workbench_list_time_names = (TextView) convertView.findViewById(R.id.workbench_list_time_names);
            vh.workbench_list_im_pic = (ImageView) convertView.findViewById(R.id.workbench_list_im_pic);
            convertView.setTag(vh);
        } else {
            vh = (Vhword) convertView.getTag();
        }
        NewProductRecordBean nbean = mList.get(position);
        // Role id 2 shows the administrator label and 3 the clerk label; any other id, for example
        // 1, shows an empty string, which also clears text left from a recycled row.
        if (nbean.getRoleId() == 2) {
            vh.workbench_list_time_names.setText("管理员");

        } else if (nbean.getRoleId() == 3) {
            vh.workbench_list_time_names.setText("办事员");
        } else {
            vh.workbench_list_time_names.setText("");
        }
        vh.workbench_list_time_name.setText(nbean.getName());
        vh.workbench_list_time_productname.setText(nbean.getProductname());
        vh.workbench_list_time_phone.setText(nbean.getPhone());
        vh.workbench_list_time_recorddate.setText(nbean.getRecorddate());
        vh.workbench_list_time_growthstage.setText(nbean.getGrowthstage());
        // The placeholder drawable is shown while the picture loads or when the load fails.
        if (!CheckDateType.isEmpty(nbean.getPicture())) {
            Picasso.with(con).load(nbean.getPicture()).placeholder(R.drawable.defult_pic).fit().into(vh.workbench_list_time_im);
        } else {
            // clears a recycled row's picture and cancels its pending load
            Picasso.with(con).load((String) null).into(vh.workbench_list_time_im);
        }
        // Mode 0 here, while ProductRecordAdapter passes 1 for its phase icon.
        StringUtil.strvh(con, nbean.getGrowthstage(), vh.workbench_list_im_pic,0);
        return convertView;
    }

    /**
     * View holder saved in each row's tag so later binds skip the view lookups.
     */
    class Vhword {
        private ImageView workbench_list_time_im;
        private TextView workbench_list_time_productname;
        private TextView workbench_list_time_name;
        private TextView workbench_list_time_phone;
        private TextView workbench_list_time_recorddate;
        private TextView workbench_list_time_growthstage;
        private ImageView workbench_list_im_pic;
        private TextView workbench_list_time_names;
    }
}
