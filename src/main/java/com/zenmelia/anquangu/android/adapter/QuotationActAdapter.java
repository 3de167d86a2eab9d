/*
 * Lists followed products by name in quotation_list_item rows and colors the first match of the
 * current search text green. Each row's button is set up as an unfollow action or a follow action
 * according to the bean's follow flag. A tap on that button calls the ProductOnClick callback with
 * the row position and -1. setSearchText only stores the text, so the highlight changes when the
 * list next calls getView.
 */
package com.zenmelia.anquangu.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.interfaces.ProductOnClick;
import com.zenmelia.anquangu.common.bean.MyFollowListBean;
import com.zenmelia.anquangu.common.util.CheckDateType;

import java.util.ArrayList;

/**
 * 关注列表
 */
public class QuotationActAdapter extends BaseListAdapter<MyFollowListBean> {



    /**
     * Receives (position, -1) when a row's follow button is tapped.
     */
    private ProductOnClick productOnClick;
    private Context context;

    public ProductOnClick getProductOnClick() {
        return productOnClick;
    }

    public void setProductOnClick(ProductOnClick productOnClick) {
        this.productOnClick = productOnClick;
    }

    public QuotationActAdapter(ArrayList<MyFollowListBean> mList, Context context) {
        super(mList, context);
        this.context = context;
    }

    /**
     * Search text to highlight; it starts empty, which means no highlighting.
     */
    private String scontent = "";

    public void setSearchText(String content) {
        this.scontent = content;
    }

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
        // Example: the name "green tea" with search "tea" gives indexOf 6, so characters 6 to 9
        // are colored; only the first occurrence is marked, and a name without the text is shown
        // plain.
        if (!CheckDateType.isEmpty(scontent)) {
            boolean bl = mybean.getProductName().contains(scontent);
            if (bl == true) {
                int i = mybean.getProductName().indexOf(scontent);
                SpannableString spannableString = new SpannableString(mybean.getProductName());
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#268800")), i, i + scontent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//输入关键字则变色
                vh.quotation_item_text.setText(spannableString);
            } else {
                vh.quotation_item_text.setText(mybean.getProductName());
            }
        } else {
            vh.quotation_item_text.setText(mybean.getProductName());

        }
        // Both background color and label are set on every bind because a recycled row still shows
        // the previous product's follow state.
        if (mybean.isFollow()) {
            vh.quotation_item_off.setBackgroundColor(context.getResources().getColor(R.color.fuec));
            vh.quotation_item_off.setText("取消关注");
        } else {
            vh.quotation_item_off.setBackgroundColor(context.getResources().getColor(R.color.luse));
            vh.quotation_item_off.setText("+关注");
        }
        vh.quotation_item_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productOnClick.onedit(position, -1);
            }
        });

        return convertView;
    }

    /**
     * Holder for the row views; getView looks up only quotation_item_text and quotation_item_off.
     */
    class vhqutation {
        private TextView quotation_item_text;
        private ImageView quotation_item_im;
        private TextView quotation_item_null_text;
        private RelativeLayout quotation_item_null_rel;
        private TextView quotation_item_off;

    }
}
