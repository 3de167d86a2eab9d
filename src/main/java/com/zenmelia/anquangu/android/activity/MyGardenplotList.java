/*
 * Shows the signed-in user's production places as a paged, pull-to-refresh list where each row
 * swipes open to reveal a rename item and a delete item, and a button opens a dialog to add a
 * place. Every action only fires a request through HttpService; the results come back later as
 * BaseModel events to the @Subscribe handlers, which update the shared list and refresh the
 * adapter. The pageIndex field ties it together: header refresh, resume and initial load request
 * page 0, which replaces the list, while footer refresh requests the next page, which is appended.
 * Tapping a row or creating a place opens ClerkList for that place.
 */
package com.zenmelia.anquangu.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.squareup.picasso.Picasso;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.adapter.MyGardenplotListAdapter;
import com.zenmelia.anquangu.android.dialog.DialogUtil;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.android.widget.PullToRefreshView;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.PlaceListBean;
import com.zenmelia.anquangu.common.util.CheckDateType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyGardenplotList extends SubcribeStartStopActivity implements AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    @BindView(R.id.my_gardenplot_listview)
    SwipeMenuListView swipelistView;
    @BindView(R.id.add_gardenplot)
    Button add_gardenplot;
    @BindView(R.id.my_gardenplot_line)
    LinearLayout my_gardenplot_line;
    @BindView(R.id.gardenplot_pull_list)
    PullToRefreshView gardenplot_pull_list;
    @BindView(R.id.my_gardenplot_im_off)
    ImageView my_gardenplot_im_off;
    /**
     * Page requested by the latest list load. Zero tells the list handler to replace the rows; any
     * higher value tells it to append them.
     */
    private int pageIndex = 0;
    SwipeMenuCreator creator;
    /**
     * Preferences file "user", read for "uid" at load time and for "cid" when a place is added.
     */
    SharedPreferences sp;
    /**
     * Holds whichever dialog was shown last (rename, delete confirmation or add). Its button
     * listeners dismiss through this field, so showing another dialog retargets them.
     */
    Dialog dialog;
    LayoutInflater lin;
    DialogUtil dialogUtil;
    String uid;
    MyGardenplotListAdapter myGardenplotListAdapter;
    /**
     * This same instance is handed to the adapter, so handlers change it in place and then call
     * notifyDataSetChanged instead of replacing the reference.
     */
    ArrayList<PlaceListBean> list = new ArrayList<PlaceListBean>();
    HttpService httpService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_gardenplot_list);
        // Must follow setContentView and come before initView, because initView registers
        // listeners on the bound views.
        ButterKnife.bind(this);
        initView();
        // Runs after initView because it needs sp and httpService, which initView creates.
        initData();
    }

    @Override
    void initData() {
        // Falls back to "m" when no uid is stored; that value is sent to the server as is.
        uid = sp.getString("uid", "m");
        httpService.getPlaceList(uid, pageIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the list is still empty nothing is re-requested; once rows are shown, coming back
        // to this screen resets to page 0 so the reply replaces the rows.
        if (list.size()>0){
            pageIndex= 0;
            httpService.getPlaceList(uid, pageIndex);
        }

    }

    @Override
    protected void initView() {
        // Created here rather than at field initialisation because the activity context is only
        // usable from onCreate on.
        sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        lin = LayoutInflater.from(this);
        dialogUtil = new DialogUtil(this);
        httpService = new HttpService(this);
        swipelistView.setOnItemClickListener(this);
        gardenplot_pull_list.setOnFooterRefreshListener(this);
        gardenplot_pull_list.setOnHeaderRefreshListener(this);
        my_gardenplot_im_off.setOnClickListener(this);
        listinit();
        myGardenplotListAdapter = new MyGardenplotListAdapter(list, this);
        swipelistView.setAdapter(myGardenplotListAdapter);
    }

    public void listinit() {
        // Every row gets the same two items; their order fixes the index seen in onMenuItemClick,
        // 0 for the first (rename) and 1 for the second (delete).
        creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                ColorDrawable col = new ColorDrawable(getResources().getColor(R.color.juhuang));
                openItem.setBackground(col);
                // set item width
                openItem.setWidth(dp2px(90));
                // set item title
                openItem.setTitle("编辑");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                ColorDrawable cols = new ColorDrawable(getResources().getColor(R.color.hong));
                deleteItem.setBackground(cols);
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set item title
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        add_gardenplot.setOnClickListener(this);
        swipelistView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index is the position of the tapped item within the row's menu, as added in the
                // creator above.
                switch (index) {
                    case 0:
                        View view = lin.inflate(R.layout.dialog_util, null);
                        TextView tx = (TextView) view.findViewById(R.id.dialog_ti);
                        final ImageView dialog_im_delete = (ImageView) view.findViewById(R.id.dialog_im_delete);
                        final EditText ed = (EditText) view.findViewById(R.id.dialog_ed);
                        Button but = (Button) view.findViewById(R.id.dialog_but);
                        Button dialog_cancel = (Button) view.findViewById(R.id.dialog_cancel);
                        // Stores the new dialog in the shared field so the cancel and confirm
                        // listeners below dismiss this one.
                        dialog = dialogUtil.aldialog(view);
                        tx.setText("修改产地名称");
                        // Prefills the current name so the user edits rather than retypes it.
                        ed.setText(list.get(position).getName());
                        dialog_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        but.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String str = ed.getText().toString().trim();
                                // A blank or whitespace-only name shows a toast and keeps the
                                // dialog open; nothing is sent.
                                if (CheckDateType.isEmpty(str)) {
                                    showToast("请输入新产地名称");
                                } else {
                                    // The row is read at click time through the captured position,
                                    // so the request uses whatever place sits at that position
                                    // when confirmed.
                                    String CompanyId = list.get(position).getCompanyId();
                                    String id = list.get(position).getId();
                                    httpService.updatePlace(CompanyId, id, str, uid);
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog_im_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ed.setText("");
                            }
                        });
                        break;
                    case 1:
                        // Deletion is immediate for a place with no products and no users;
                        // otherwise a warning dialog must be confirmed first. For example
                        // productCount 2 and userCount 0 takes the dialog path.
                        int productCount = list.get(position).getProductCount();
                        int userCount = list.get(position).getUserCount();
                        if (productCount == 0 && userCount == 0) {
                            httpService.deletePlace(list.get(position).getId(), uid);
                        }else{

                            LayoutInflater lin = LayoutInflater.from(MyGardenplotList.this);
                            View v = lin.inflate(R.layout.dialog_product_delete, null);
                            TextView tv = (TextView) v.findViewById(R.id.product_text);
                            Button buda = (Button) v.findViewById(R.id.dialog_product_determine);
                            Button bude = (Button) v.findViewById(R.id.dialog_product_delete);
                            ImageView product_im_t = (ImageView) v.findViewById(R.id.product_im_t);
                            tv.setText("如果删除该产地，则该产地下的所有产品和办事员将被一并删除，是否继续?");
                            Picasso.with(MyGardenplotList.this).load(R.drawable.ic_attention).fit().into(product_im_t);
                            AlertDialog.Builder builder = new AlertDialog.Builder(MyGardenplotList.this);
                            builder.setView(v);
                            // show() both builds and displays the dialog and returns it, so the
                            // confirm and cancel listeners below can dismiss it.
                            dialog = builder.show();
                            buda.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    httpService.deletePlace(list.get(position).getId(), uid);
                                    dialog.dismiss();
                                }
                            });
                            bude.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }
                        break;
                }

                return false;
            }
        });
        swipelistView.setMenuCreator(creator);
    }

    /**
     * Converts dp to whole pixels for the current display; the float result is truncated, so on a
     * density of 2.0, 90 dp gives 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * EventBus routes by the erased class, so every BaseModel event reaches all four handlers;
     * each one therefore filters on getApiOperationCode before acting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventliadd(@NonNull BaseModel<PlaceListBean> baseModel) {
        if (baseModel.getApiOperationCode() == 1023) {
            switch (baseModel.getCode()) {

                case 0:
                    // Code 0 shows a duplicate-name toast and leaves the list untouched.
                    showToast("地址名重复");
                    break;
                case 1:
                    showToast(baseModel.getMessage());
                    PlaceListBean pb = baseModel.getObject();
                    // Inserts the returned place at the top so it shows first without reloading,
                    // then opens ClerkList for it.
                    list.add(0, pb);
                    myGardenplotListAdapter.notifyDataSetChanged();
                    startActivitys(MyGardenplotList.this, ClerkList.class,pb);
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlidelete(@NonNull BaseModel<Object> baseModel) {
        // On success only the toast and a reload happen; the row is not removed locally, so the
        // displayed list changes when the page reply arrives.
        if (baseModel.getApiOperationCode() == 1022) {
            switch (baseModel.getCode()) {
                case 1:
                    showToast(baseModel.getMessage());
                    // Reloads from page 0, so the reply replaces the rows.
                    pageIndex = 0;
                    httpService.getPlaceList(uid, pageIndex);
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlikes(@NonNull BaseModel<List<PlaceListBean>> baseModel) {
        if (baseModel.getApiOperationCode() == 1021) {
            switch (baseModel.getCode()) {
                case 1:
                    showToast(baseModel.getMessage());
                    // Success is handled the same way as a deletion: toast, then reload from
                    // page 0.
                    pageIndex = 0;
                    httpService.getPlaceList(uid, pageIndex);
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<List<PlaceListBean>> baseModel) {

        if (baseModel.getApiOperationCode() == 1007) {//查询用户产地
            switch (baseModel.getCode()) {
                case 0:
                    // Code 0 changes no data; it only redraws the adapter with the rows already
                    // held.
                    myGardenplotListAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    // Page 0 replaces all rows, so a header refresh or resume does not duplicate
                    // entries; later pages are appended after the existing rows.
                    if (pageIndex == 0) {
                        list.clear();
                        list.addAll(baseModel.getObject());
                        myGardenplotListAdapter.notifyDataSetChanged();

                    } else {
                        list.addAll(baseModel.getObject());
                        myGardenplotListAdapter.notifyDataSetChanged();

                    }
                    break;
                default:
                    break;
            }

        }


    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens ClerkList with the tapped place's bean, the same way a newly created place is
        // opened.
        startActivitys(this, ClerkList.class, list.get(position));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close icon just finishes the activity; no result is set.
            case R.id.my_gardenplot_im_off:
                finish();
                break;
            case R.id.add_gardenplot:
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_util, null);
                final EditText ed = (EditText) view.findViewById(R.id.dialog_ed);
                ImageView im = (ImageView) view.findViewById(R.id.dialog_im_delete);
                Button but = (Button) view.findViewById(R.id.dialog_but);
                Button dialog_cancel = (Button) view.findViewById(R.id.dialog_cancel);
                // A local DialogUtil is created here, separate from the field used by the rename
                // dialog.
                DialogUtil dialogUtil = new DialogUtil(this);
                dialog = dialogUtil.aldialog(view);
                but.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The company id comes from preferences at confirm time and defaults to
                        // "m" when absent.
                        String cid = sp.getString("cid", "m");
                        String address = ed.getText().toString().trim();
                        // An empty name shows a toast and keeps the dialog open; only a non-empty
                        // name is saved and closes it.
                        if (CheckDateType.isEmpty(address)) {
                            showToast("请输入产地名称");
                        } else {
                            httpService.savePlace(cid, address, uid);
                            dialog.dismiss();

                        }

                    }
                });
                dialog_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the field before closing, although the view is inflated again on
                        // the next add.
                        ed.setText("");
                        dialog.dismiss();

                    }
                });

                im.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ed.setText("");
                    }
                });
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Advances the page before requesting it, so the reply is appended rather than replacing
        // the list.
        pageIndex++;
        httpService.getPlaceList(uid, pageIndex);
        // The spinner is stopped right after the request is sent, not when the reply arrives.
        gardenplot_pull_list.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resetting to 0 makes the list handler clear the old rows and show the fresh first page.
        pageIndex = 0;
        httpService.getPlaceList(uid, pageIndex);
        gardenplot_pull_list.onHeaderRefreshComplete();
    }
}
