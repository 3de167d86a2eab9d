/*
 * Shows the current user's paged list of traceability-code orders, with a swipe-to-delete menu and
 * an empty-state panel. initView builds the views, prefs and HttpService, then initData reads the
 * uid and requests page nextPage. The two @Subscribe handlers take the responses as BaseModel
 * events on the main thread. Page 0 replaces arrayList and later pages are appended; the adapter
 * shares that same list. Pull-down resets to page 0 and pull-up moves to the next page. A
 * confirmed delete sends the row's id and, on success, reloads from page 0.
 */
package com.zenmelia.anquangu.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.squareup.picasso.Picasso;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.adapter.MyTraceabilityCodeAdapter;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.android.widget.PullToRefreshView;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.OrderListBean;
import com.zenmelia.anquangu.common.bean.TraceabilityBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的追溯码
 */

public class MyTraceabilityCodeActivity extends SubcribeStartStopActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private ImageView traceability_data_off, null_yidao_im;
    private SwipeMenuListView traceability_list;
    private PullToRefreshView traceability_pull;
    private MyTraceabilityCodeAdapter myTraceabilityCodeAdapter;
    private TextView null_y_text, null_y_text_c;
    private SwipeMenuCreator creator;
    private LinearLayout null_lin;
    private HttpService httpService;
    private SharedPreferences sp;
    private String uid;
    /**
     * Zero-based page index sent with every findQRcode call. At 0 the next matching response
     * replaces the list; any larger value appends to it. Header refresh and a successful delete
     * reset it to 0, and footer refresh increments it.
     */
    private int nextPage = 0;
    /**
     * Backing list handed to the adapter in initView. It is changed in place and never reassigned,
     * so notifyDataSetChanged is enough for the list to show changes, and delete positions index
     * straight into it.
     */
    private ArrayList<OrderListBean> arrayList = new ArrayList<>();
    private Dialog dialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_traceability_code);
        initView();
        initData();
    }

    @Override
    void initData() {
        uid = sp.getString("uid", "m");
        httpService.findQRcode(uid, nextPage);
    }

    @Override
    void initView() {
        httpService = new HttpService(this);
        sp = getSharedPreferences("user", MODE_PRIVATE);
        traceability_data_off = (ImageView) findViewById(R.id.traceability_data_off);
        traceability_data_off.setOnClickListener(this);
        traceability_list = (SwipeMenuListView) findViewById(R.id.traceability_list);
        traceability_pull = (PullToRefreshView) findViewById(R.id.traceability_pull);
        null_yidao_im = (ImageView) findViewById(R.id.null_yidao_im);
        traceability_pull.setOnFooterRefreshListener(this);
        traceability_pull.setOnHeaderRefreshListener(this);
        null_lin = (LinearLayout) findViewById(R.id.null_lin);
        null_y_text = (TextView) findViewById(R.id.null_y_text);
        null_y_text_c = (TextView) findViewById(R.id.null_y_text_c);
        null_y_text_c.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        null_y_text_c.setOnClickListener(this);
        // Attaches the swipe delete menu and its click handling before the adapter is set.
        listinit();
        myTraceabilityCodeAdapter = new MyTraceabilityCodeAdapter(arrayList, this);
        traceability_list.setAdapter(myTraceabilityCodeAdapter);
        Picasso.with(this).load(R.drawable.ic_empty3x).fit().into(null_yidao_im);
    }

    /**
     * Acts only on events whose operation code is 1046. Code 0 shows the server message, code 1
     * fills the list, and any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<TraceabilityBean> baseModel) {
        if (1046 == baseModel.getApiOperationCode()) {
            switch (baseModel.getCode()) {
                case 0:
                    this.showToast(baseModel.getMessage());
                    break;
                case 1:
                    // A null or empty content list counts as no data, so an empty page never
                    // clears the list.
                    if (baseModel.getObject().getContent() != null && baseModel.getObject().getContent().size() > 0) {
                        null_lin.setVisibility(View.GONE);
                        traceability_pull.setVisibility(View.VISIBLE);
                        // Example: after two footer refreshes nextPage is 2, so this response is
                        // appended after the rows of pages 0 and 1. After a header refresh
                        // nextPage is 0 and the list is replaced.
                        if (nextPage == 0) {
                            TraceabilityBean tbean = baseModel.getObject();
                            arrayList.clear();
                            arrayList.addAll(tbean.getContent());
                            myTraceabilityCodeAdapter.notifyDataSetChanged();
                        } else {
                            arrayList.addAll(baseModel.getObject().getContent());
                            myTraceabilityCodeAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Shown for an empty page 0 only, so an empty later page does not hide
                        // rows already loaded.
                        if (nextPage == 0) {
                            null_lin.setVisibility(View.VISIBLE);
                            traceability_pull.setVisibility(View.GONE);
                            null_y_text.setText("您还没有使用产品追溯码,");
                            null_y_text_c.setText("立即使用");
                        }
                    }
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlikedelete(@NonNull BaseModel<Object> baseModel) {
        if (baseModel.getApiOperationCode() == 1047) {
            switch (baseModel.getCode()) {
                case 0:
                    this.showToast(baseModel.getMessage());
                    break;
                case 1:
                	nextPage = 0;
                    httpService.findQRcode(uid, nextPage);

                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.traceability_data_off:
                finish();
                break;
            case R.id.null_y_text_c://去使用
                startActivitys(this, AddProductContentActivity.class);
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        nextPage++;
        httpService.findQRcode(uid, nextPage);
        traceability_pull.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        nextPage = 0;
        httpService.findQRcode(uid, nextPage);
        traceability_pull.onHeaderRefreshComplete();
    }

    /**
     * Gives each row's swipe menu one red delete item 90 dp wide. Clicking it opens a confirm
     * dialog, and only the confirm button sends the delete request.
     */
    public void listinit() {
        creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                ColorDrawable cols = new ColorDrawable(getResources().getColor(R.color.hong));
                deleteItem.setBackground(cols);
                deleteItem.setWidth(dp2px(90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        traceability_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        View v = LayoutInflater.from(MyTraceabilityCodeActivity.this).inflate(R.layout.dialog_product_delete, null);
                        TextView tv = (TextView) v.findViewById(R.id.product_text);
                        Button buda = (Button) v.findViewById(R.id.dialog_product_determine);
                        Button bude = (Button) v.findViewById(R.id.dialog_product_delete);
                        ImageView product_im_t = (ImageView) v.findViewById(R.id.product_im_t);
                        tv.setText("是否删除该订单?删除后不可恢复");
                        Picasso.with(MyTraceabilityCodeActivity.this).load(R.drawable.ic_attention).fit().into(product_im_t);
                        AlertDialog.Builder builder = new AlertDialog.Builder(MyTraceabilityCodeActivity.this);
                        builder.setView(v);
                        // Kept in the field so both button handlers can dismiss it; each new
                        // swipe-delete replaces it.
                        dialog = builder.show();
                        buda.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // position is the row index captured when the menu was clicked,
                                // and it is read from arrayList at confirm time. The id is turned
                                // into a string for deleteQRcode.
                                OrderListBean olist = arrayList.get(position);
                                httpService.deleteQRcode(olist.getId() + "");
                                dialog.dismiss();
                            }
                        });
                        bude.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        break;
                }
                return false;
            }
        });
        traceability_list.setMenuCreator(creator);
    }

    /**
     * Converts dp to pixels using the screen density: 90 dp on a density 2.0 display gives 180.0,
     * cast down to 180.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                        .getDisplayMetrics());
    }
}
