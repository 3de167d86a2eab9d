/*
 * Builds product rows showing the product name, operator name and role label, estimate, estimate
 * date, place name and picture. Each row also has three actions whose labels, colours and icons
 * depend on the constructor's roid and on each item's operator role and operate mode. Each getView
 * inflates a fresh row bound through the Butter Knife ViewHolder, so nothing from a previous row
 * carries over. Clicks on the order, edit and delete actions and on the content area are forwarded
 * with the row position to the ProductOnClick set by setProductOnClick. Text passed to
 * setSearchText is highlighted inside product names when rows are bound again.
 */
package com.zenmelia.anquangu.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.interfaces.ProductOnClick;
import com.zenmelia.anquangu.common.bean.CompanyBean;
import com.zenmelia.anquangu.common.bean.ProductListBean;
import com.zenmelia.anquangu.common.util.CheckDateType;

import java.util.ArrayList;

public class ProductListAdapter extends BaseListAdapter<ProductListBean> {
    private Context context;
    /**
     * Item of the most recent getView call. It is overwritten on every call, so the click handlers
     * read mList again instead of using it.
     */
    private ProductListBean pb;
    /**
     * The value 2 selects the first action styling in getView for every row. Any other value
     * styles the action strip only for items whose operator role is 1.
     */
    private int roid;
    private ProductOnClick productOnClick;
    /**
     * Search text to highlight; while it is empty, names are shown plain.
     */
    private String scontent="";

    public ProductOnClick getProductOnClick() {
        return productOnClick;
    }

    public void setProductOnClick(ProductOnClick productOnClick) {
        this.productOnClick = productOnClick;
    }

    private CompanyBean cb;

    public ProductListAdapter(ArrayList<ProductListBean> mList, Context context, CompanyBean cb, int roid) {
        super(mList, context);
        this.context = context;
        this.roid = roid;
        this.cb = cb;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so each row starts from
        // the layout's defaults. The branches below depend on this when they leave a view unset.
        View view = mInflater.inflate(R.layout.product_list_item_one, null);
        ViewHolder vh = new ViewHolder(view);
        pb = mList.get(position);
        // Operator roles 0 and 1 get fixed labels; any other role leaves the layout's default
        // text.
        if (pb.getOperatorRole() == 0) {
            vh.product_contet_operatorname_name.setText("管理员");
        }
        if (pb.getOperatorRole() == 1) {
            vh.product_contet_operatorname_name.setText("办事员");
        }
        // With roid 2, operate mode 0 gets black text and the normal icons, and mode 2 gets colour
        // e6 and the _n icons. Other modes keep the layout defaults.
        if (roid == 2) {
            vh.product_code_text_time.setText("生成追溯码");
            if (pb.getOperateMode() == 0) {
                vh.product_code_text_time.setTextColor(context.getResources().getColor(R.color.black));
                vh.product_bianji_text.setTextColor(context.getResources().getColor(R.color.black));
                vh.product_delete_text.setTextColor(context.getResources().getColor(R.color.black));
                Picasso.with(context).load(R.drawable.ic_zhuisuma).fit().into(vh.product_code_text_time_im);
                Picasso.with(context).load(R.drawable.ic_edit).fit().into(vh.product_bianji_text_im);
                Picasso.with(context).load(R.drawable.ic_delete).fit().into(vh.product_delete_text_im);
            } else if (pb.getOperateMode() == 2) {
                vh.product_code_text_time.setTextColor(context.getResources().getColor(R.color.e6));
                vh.product_bianji_text.setTextColor(context.getResources().getColor(R.color.e6));
                vh.product_delete_text.setTextColor(context.getResources().getColor(R.color.e6));
                Picasso.with(context).load(R.drawable.ic_apply_for_n).fit().into(vh.product_code_text_time_im);
                Picasso.with(context).load(R.drawable.ic_edit_n).fit().into(vh.product_bianji_text_im);
                Picasso.with(context).load(R.drawable.ic_del_n).fit().into(vh.product_delete_text_im);

            }
        } else {
            // Outside roid 2, only rows with operator role 1 make product_lin_c visible and get
            // action styling. Mode 1 gets the black style with normal icons, and mode 2 gets the
            // e6 style.
            if (pb.getOperatorRole() == 1) {
                vh.product_lin_c.setVisibility(View.VISIBLE);
                vh.product_code_text_time.setText("申请追溯码");
                if (pb.getOperateMode() == 1) {
                    vh.product_code_text_time.setTextColor(context.getResources().getColor(R.color.black));
                    vh.product_bianji_text.setTextColor(context.getResources().getColor(R.color.black));
                    vh.product_delete_text.setTextColor(context.getResources().getColor(R.color.black));
                    Picasso.with(context).load(R.drawable.ic_apply).fit().into(vh.product_code_text_time_im);
                    Picasso.with(context).load(R.drawable.ic_edit).fit().into(vh.product_bianji_text_im);
                    Picasso.with(context).load(R.drawable.ic_delete).fit().into(vh.product_delete_text_im);
                } else if (pb.getOperateMode() == 2) {
                    vh.product_code_text_time.setTextColor(context.getResources().getColor(R.color.e6));
                    vh.product_bianji_text.setTextColor(context.getResources().getColor(R.color.e6));
                    vh.product_delete_text.setTextColor(context.getResources().getColor(R.color.e6));
                    Picasso.with(context).load(R.drawable.ic_apply_for_n).fit().into(vh.product_code_text_time_im);
                    Picasso.with(context).load(R.drawable.ic_edit_n).fit().into(vh.product_bianji_text_im);
                    Picasso.with(context).load(R.drawable.ic_del_n).fit().into(vh.product_delete_text_im);
                }
            }
        }

        // Highlight the search text inside the product name
        if(!CheckDateType.isEmpty(scontent)){
            // Only the first match is coloured. For the name ABCD and the search BC, indexOf gives
            // 1 and the span covers characters 1 to 3, with the end exclusive.
            boolean contains = pb.getProductName().contains(scontent);
            if(contains){
                int index = pb.getProductName().indexOf(scontent);
                SpannableString spannableString = new SpannableString(pb.getProductName());
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#268800")), index, index + scontent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                vh.product_contet_productname.setText(spannableString);
            } else {
                vh.product_contet_productname.setText(pb.getProductName());
            }
        }else{
            vh.product_contet_productname.setText(pb.getProductName());
        }
        vh.product_contet_operatorname.setText(pb.getOperatorName());
        vh.product_contet_estimate.setText(pb.getEstimate());
        vh.product_contet_estimatedate.setText(pb.getEstimateDate());
        vh.product_contet_placename.setText(pb.getPlaceName());
        // defult_pic shows until the product picture loads, and fit() scales the picture to the
        // image view's size.
        Picasso.with(context).load(pb.getPicture()).placeholder(R.drawable.defult_pic).fit().into(vh.product_contet_im);

        // Order, edit and delete clicks are forwarded only for modes 0 and 1, so rows in mode 2,
        // drawn in e6 above, ignore these taps.
        vh.product_place_an_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is fetched again at click time because pb holds whichever row was bound
                // last.
                ProductListBean pbean = mList.get(position);
                if (pbean.getOperateMode() == 0) {
                    productOnClick.onplaceanorder(position, pbean.getOperateMode());
                } else if (pbean.getOperateMode() == 1) {
                    productOnClick.onplaceanorder(position, pbean.getOperateMode());
                }
            }
        });
        if (pb.getProductName().length() > 5) {

        }

        // The content area forwards its position whatever the item's mode.
        vh.product_contet_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productOnClick.oneditlin(position);
            }
        });

        vh.product_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductListBean pbean = mList.get(position);
                if (pbean.getOperateMode() == 0) {
                    productOnClick.onedit(position, pbean.getOperateMode());
                } else if (pbean.getOperateMode() == 1) {
                    productOnClick.onedit(position, pbean.getOperateMode());
                }
            }
        });
        vh.product_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductListBean pbean = mList.get(position);
                if (pbean.getOperateMode() == 0) {
                    productOnClick.ondelete(position, pbean.getOperateMode());
                } else if (pbean.getOperateMode() == 1) {
                    productOnClick.ondelete(position, pbean.getOperateMode());
                }
            }
        });
        view.setTag(vh);
        return view;
    }

    /**
     * Stores the text that getView reads. Rows already on screen keep their old highlighting until
     * they are bound again.
     */
    public void setSearchText(String text) {
       this.scontent=text;
    }


    /**
     * Holder whose annotated fields are filled by ButterKnife.bind through
     * ProductListAdapter$ViewHolder_ViewBinding, so each id must exist in product_list_item_one.
     */
    public class ViewHolder {
        @BindView(R.id.product_delete)
        LinearLayout product_delete;
        @BindView(R.id.product_place_an_order)
        LinearLayout product_place_an_order;
        @BindView(R.id.product_edit)
        LinearLayout product_edit;
        @BindView(R.id.product_contet_productname)
        TextView product_contet_productname;
        @BindView(R.id.product_contet_operatorname)
        TextView product_contet_operatorname;
        @BindView(R.id.product_contet_estimate)
        TextView product_contet_estimate;
        @BindView(R.id.product_contet_estimatedate)
        TextView product_contet_estimatedate;
        @BindView(R.id.product_contet_im)
        ImageView product_contet_im;
        @BindView(R.id.product_code_text_time)
        TextView product_code_text_time;
        @BindView(R.id.product_lin_c)
        LinearLayout product_lin_c;
        @BindView(R.id.product_bianji_text)
        TextView product_bianji_text;
        @BindView(R.id.product_delete_text)
        TextView product_delete_text;
        @BindView(R.id.product_contet_placename)
        TextView product_contet_placename;
        @BindView(R.id.product_code_text_time_im)
        ImageView product_code_text_time_im;
        @BindView(R.id.product_bianji_text_im)
        ImageView product_bianji_text_im;
        @BindView(R.id.product_delete_text_im)
        ImageView product_delete_text_im;
        @BindView(R.id.product_contet_operatorname_name)
        TextView product_contet_operatorname_name;
        @BindView(R.id.product_contet_lin)
        LinearLayout product_contet_lin;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
