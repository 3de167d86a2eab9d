/*
 * Binds a list of AddWorkbenchGridViewBean items to grid cells. Each cell shows the item's name
 * over one of two background resources that the bean supplies. The cell at selectPos gets the
 * getPicindexs background, and every other cell gets the getPicindexq one. Views are recycled
 * through a Vhg holder stored in the view tag.
 */
package com.zenmelia.anquangu.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.common.bean.AddWorkbenchGridViewBean;

import java.util.ArrayList;

public class AddProductGridviewAdapter extends BaseListAdapter<AddWorkbenchGridViewBean>{

    private Context con;
    /**
     * Index of the highlighted cell. It starts at 0, so the first cell stays highlighted until
     * setSelectPos changes it.
     */
    int selectPos = 0;

    public AddProductGridviewAdapter(ArrayList<AddWorkbenchGridViewBean> mList, Context context) {
        super(mList, context);
        con = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Vhg vh = null;
        if (convertView == null) {
            vh = new Vhg();
            convertView = mInflater.inflate(R.layout.add_product_grid, null);
            vh.add_product_tv = (TextView) convertView.findViewById(R.id.add_product_tv);
            vh.add_product_lin = (LinearLayout) convertView.findViewById(R.id.add_product_lin);
            convertView.setTag(vh);
        } else {
            vh = (Vhg) convertView.getTag();
        }
        AddWorkbenchGridViewBean addbean=mList.get(position);

        String name=addbean.getName();
        vh.add_product_tv.setText(name);

        vh.add_product_lin.setBackgroundResource(addbean.getPicindexq());

        if (position==selectPos){
            vh.add_product_lin.setBackgroundResource(addbean.getPicindexs());
        }else{
            vh.add_product_lin.setBackgroundResource(addbean.getPicindexq());
        }

        return convertView;
    }

    public int getSelectPos() {
        return selectPos;
    }

    /**
     * This only stores the index. A cell shows its new background the next time getView runs for
     * it.
     */
    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }

    class Vhg {
        private TextView add_product_tv;
        private LinearLayout add_product_lin;
    }

}
