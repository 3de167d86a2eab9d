/*
 * Lists quotation products page by page with a search filter, lets a row's button follow or
 * unfollow a product, and opens the chart screen for a tapped row. initView wires the views,
 * listeners and the adapter over quotationlist, and initData then requests page 0. Search,
 * pull-down and pull-up all call findQuotationList with the shared pageIndex and condition, and
 * the 1044 handler replaces or appends rows depending on pageIndex. Follow answers coded 1043 and
 * 1045 update the row at positions, and a 117 result from the chart screen replaces the row at
 * positionid when it reports a change.
 */
package com.zenmelia.anquangu.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.adapter.QuotationActAdapter;
import com.zenmelia.anquangu.android.interfaces.ProductOnClick;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.android.widget.PullToRefreshView;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.MyFollowListBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：主控 报价单
 */
public class QuotationListActivity extends SubcribeStartStopActivity implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, AdapterView.OnItemClickListener {



    private QuotationActAdapter quotationActAdapter;
    private ImageView quotation_im_off;
    private PullToRefreshView quotation_list_pull_act;
    private ListView quotation_list_act;
    private TextView quotation_search_text_s;
    private EditText quotation_search_ed_c;
    private HttpService httpService;
    /**
     * Page to request next; 0 makes the answer replace the list, higher values append to it.
     */
    private int pageIndex=0;
    /**
     * Search term reused by every later page request; empty means no filter.
     */
    private String condition="";
    private ArrayList<MyFollowListBean> quotationlist=new ArrayList<>();
    private SharedPreferences sp;
    private String uid;
    /**
     * Row that the next follow answer applies to; both the row button and a row tap set it.
     */
    private int positions;
    MyFollowListBean mybean;
    private int id;
    /**
     * Row to replace when the chart screen returns; only a row tap sets it.
     */
    private int positionid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_quotation_list);
        // initView must come first, because initData reads sp, which initView sets.
        initView();
        initData();
    }

    @Override
    void initData() {
        uid=sp.getString("uid","m");
        httpService.findQuotationList(uid,pageIndex,condition);
    }
    @Override
    void initView() {
        httpService=new HttpService(this);
        sp=getSharedPreferences("user", MODE_PRIVATE);
        quotation_search_text_s = (TextView) findViewById(R.id.quotation_search_text_s);
        quotation_list_act = (ListView) findViewById(R.id.quotation_list_act);
        quotation_list_pull_act = (PullToRefreshView) findViewById(R.id.quotation_list_pull_act);
        quotation_im_off = (ImageView) findViewById(R.id.quotation_im_off);
        quotation_im_off.setOnClickListener(this);
        quotation_search_ed_c = (EditText) findViewById(R.id.quotation_search_ed_c);

        quotation_list_pull_act.setOnFooterRefreshListener(this);
        quotation_list_pull_act.setOnHeaderRefreshListener(this);
        quotation_list_act.setOnItemClickListener(this);
        quotation_search_text_s.setOnClickListener(this);
        quotation_search_ed_c.setOnClickListener(this);

        quotation_search_text_s.setTextColor(getResources().getColor(R.color.province_line_border));
        quotationActAdapter=new QuotationActAdapter(quotationlist,this);
        quotation_list_act.setAdapter(quotationActAdapter);
        quotation_search_ed_c.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean sucess = false;
                // Only the search key starts a query; other editor actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    condition = quotation_search_ed_c.getText().toString().trim();
                    quotationActAdapter.setSearchText(condition);
                    // A new term restarts at page 0 so that the answer replaces the current rows.
                    pageIndex=0;
                    httpService.findQuotationList(uid,pageIndex,condition);
                    ((InputMethodManager)quotation_list_act.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            QuotationListActivity.this.getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    sucess = true;
                }
                return sucess;
            }
        });
        quotation_search_ed_c.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear label is highlighted while the search box has focus.
                if (hasFocus) {
                    quotation_search_text_s.setTextColor(getResources().getColor(R.color.luse));
                }else {
                    quotation_search_text_s.setTextColor(getResources().getColor(R.color.province_line_border));
                }
            }
        });
        quotationActAdapter.setProductOnClick(new ProductOnClick() {
            @Override
            public void onplaceanorder(int id, int orid) {

            }

            @Override
            public void ondelete(int id, int rid) {

            }

            @Override
            public void onedit(int id, int rid) {
                // Here id is a row position; the row's own isFollow picks a cancel by follow id or
                // an add by product id.
                positions=id;
                mybean=quotationlist.get(id);
                if (mybean.isFollow()){
                    httpService.cancelMyFollow(""+mybean.getFollowId());
                }else {
                    httpService.addMyFollow(uid,""+mybean.getId());
                }
            }

            @Override
            public void oneditlin(int id) {

            }
        });
    }

    /**
     * Every BaseModel posting reaches all three handlers here, so each one checks its own
     * operation code first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlikedelete(@NonNull BaseModel<Object> baseModel) {
        if (1045 == baseModel.getApiOperationCode()) {
            switch (baseModel.getCode()){
                case 1:
                    showToast(baseModel.getMessage());
                    // positions must still point at the row that sent the request for the right
                    // row to change.
                    quotationlist.get(positions).setFollow(false);
                    quotationActAdapter.notifyDataSetChanged();
                    break;
                case 0:
                    showToast(baseModel.getMessage());
                    break;
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlikeadd(@NonNull BaseModel<MyFollowListBean> baseModel) {
        if (1043 == baseModel.getApiOperationCode()) {
            switch (baseModel.getCode()){
                case 1:
                    MyFollowListBean mb=baseModel.getObject();
                    // mybean is the same object as that row, so a later cancel from the row sends
                    // this new follow id.
                    mybean.setFollowId(mb.getId());
                    showToast(baseModel.getMessage());
                    quotationlist.get(positions).setFollow(true);
                    quotationActAdapter.notifyDataSetChanged();
                    break;
                case 0:
                    showToast(baseModel.getMessage());
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<ArrayList<MyFollowListBean>> baseModel) {
        if (1044 == baseModel.getApiOperationCode()) {
            switch (baseModel.getCode()){
                case 1:
                    // Example: pulling down sets pageIndex to 0 and the rows returned, say 10,
                    // replace the list; a pull up then sets 1 and its rows are appended after
                    // them.
                    if (pageIndex==0){
                        quotationlist.clear();
                        quotationlist.addAll(baseModel.getObject());
                        quotationActAdapter.notifyDataSetChanged();
                    }else {
                        ArrayList<MyFollowListBean> arr=baseModel.getObject();
                        quotationlist.addAll(arr);
                        quotationActAdapter.notifyDataSetChanged();
                    }
                    break;
                case 0:
                    showToast(baseModel.getMessage());
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.quotation_im_off:
                finish();
                break;
            case R.id.quotation_search_text_s:
                // Clearing the box does not requery; condition keeps the old term until the next
                // search.
                quotation_search_ed_c.setText("");
                quotation_search_text_s.setTextColor(getResources().getColor(R.color.province_line_border));
                break;
            case R.id.quotation_search_ed_c:
                quotation_search_text_s.setTextColor(getResources().getColor(R.color.luse));
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onKeyDown;
        // Back finishes without setting a result and returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            onKeyDown = false;
        }else {
            onKeyDown = super.onKeyDown(keyCode, event);
        }
        return onKeyDown;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        pageIndex++;
        httpService.findQuotationList(uid,pageIndex,condition);
        // The spinner stops right after the request is sent, not when the answer arrives.
        quotation_list_pull_act.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pageIndex=0;
        httpService.findQuotationList(uid,pageIndex,condition);
        quotation_list_pull_act.onHeaderRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // positionid is kept apart from positions, so a follow made later from another row's
        // button does not change which row the chart result replaces.
        positions=position;
        positionid=position;
        mybean=quotationlist.get(position);
        // 116: request code of the chart screen
        startActivityresult(this,QuotationChartActivity.class,mybean,1,116);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 116:
                // Only a 117 result carries the extras read below; when bla is false nothing
                // changed and the row is left as is.
                if(resultCode== 117){
                    boolean bla=data.getBooleanExtra("bla",false);
                    if (bla){
                        MyFollowListBean m= (MyFollowListBean) data.getExtras().getSerializable("my");
                        // The whole row is swapped for the chart's bean, which holds only the
                        // follow flag, follow id, name and id.
                        quotationlist.set(positionid,m);
                        quotationActAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }
}
