/*
 * Lists the quotations the user follows. Pages come from HttpService.getMyFollowList, and mylist
 * is filled from 1042 replies delivered by EventBus on the main thread. pageIndex links each
 * request to its reply: page 0 replaces mylist and higher pages append to it. Unfollowing through
 * the adapter's onedit callback calls cancelMyFollow, and a successful 1045 reply reloads page 0.
 */
package com.zenmelia.anquangu.android.fragment;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.activity.HomeActivity;
import com.zenmelia.anquangu.android.activity.QuotationChartActivity;
import com.zenmelia.anquangu.android.adapter.QuotationAdapter;
import com.zenmelia.anquangu.android.interfaces.FraQuotation;
import com.zenmelia.anquangu.android.interfaces.ProductOnClick;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.android.widget.PullToRefreshView;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.MyFollowListBean;
import com.zenmelia.anquangu.common.util.httpVfUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuotationFragment extends BaseFragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {

    private QuotationAdapter quotationAdapter;
    QuotationNullFragment quotationNullFragment;
    private int height;
    private int heights;
    private int width;
    private PullToRefreshView quotation_pull_list;
    private ListView quotation_list;
    private SharedPreferences sp;
    private String uid;
    /**
     * Zero-based page of the last request; the reply handler reads it to choose between replacing
     * and appending.
     */
    private int pageIndex=0;
    private HttpService httpService;
    /**
     * Shared with the adapter, so it is changed in place and followed by notifyDataSetChanged.
     */
    private ArrayList<MyFollowListBean> mylist = new ArrayList<>();
private RelativeLayout quotation_rel;
    public QuotationFragment() {
        super(R.layout.fra_quotation);
    }

    private FraQuotation fraQuotation;

    public FraQuotation getFraQuotation() {
        return fraQuotation;
    }

    public void setFraQuotation(FraQuotation fraQuotation) {
        this.fraQuotation = fraQuotation;
    }

    @Override
    protected void initData() {
    }

    /**
     * Reloads page 0 if a network is available; otherwise shows a toast and leaves the list as it
     * is.
     */
    public void qlist() {
        pageIndex=0;
        if (httpVfUtil.isNetworkAvailable(getContext())){
            httpService.getMyFollowList(pageIndex, uid);
        }else {
            Toast.makeText(getContext(),"无网络",3).show();
        }

    }

    /**
     * Reads the user id from the private "user" preferences and requests page 0 at once. Of the
     * row callbacks, only onedit acts: it calls HomeActivity.farmain(-1) and cancels the follow
     * using the item's id as a string.
     */
    @Override
    protected void initView() {
        httpService = new HttpService(getContext());
        sp = getActivity().getSharedPreferences("user", getContext().MODE_PRIVATE);
        uid = sp.getString("uid", "m");

        quotation_list = (ListView) findViewById(R.id.quotation_list);
        quotation_rel= (RelativeLayout) findViewById(R.id.quotation_rel);
        quotation_pull_list = (PullToRefreshView) findViewById(R.id.quotation_pull_list);
        quotation_pull_list.setOnHeaderRefreshListener(this);
        quotation_pull_list.setOnFooterRefreshListener(this);
        quotation_list.setOnItemClickListener(this);
        quotationAdapter = new QuotationAdapter(mylist, getContext());
        quotation_list.setAdapter(quotationAdapter);

        httpService.getMyFollowList(pageIndex, uid);
        quotationAdapter.setProductOnClick(new ProductOnClick() {
            @Override
            public void ondelete(int id, int rid) {


            }

            @Override
            public void onplaceanorder(int id, int orid) {

            }

            @Override
            public void onedit(int id, int rid) {
                MyFollowListBean mybean = mylist.get(id);
                ((HomeActivity)getActivity()). farmain(-1);
                httpService.cancelMyFollow(mybean.getId() + "");


            }

            @Override
            public void oneditlin(int id) {

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mylist.size() > 0) {
            if (httpVfUtil.isNetworkAvailable(getContext())){
                pageIndex = 0;
                httpService.getMyFollowList(0, uid);
            }else {
                Toast.makeText(getContext(),"无网络",3).show();
            }

        }

    }

    /**
     * Handles unfollow replies (1045): code 0 shows the server message, and code 1 reloads page 0
     * so the removed item disappears.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlikedelete(@NonNull final BaseModel<Object> baseModel) {
        if (1045 == baseModel.getApiOperationCode()) {
            switch (baseModel.getCode()) {
                case 0:

                    Toast.makeText(getContext(),baseModel.getMessage(),Toast.LENGTH_LONG).show();
                    break;
                case 1:
                        pageIndex=0;
                        httpService.getMyFollowList(pageIndex, uid);

                        break;
            }

        }
    }

    /**
     * Only code 1 of operation 1042 is applied; any other code leaves mylist unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull final BaseModel<ArrayList<MyFollowListBean>> baseModel) {
        if (baseModel.getApiOperationCode() == 1042) {
            switch (baseModel.getCode()) {
                case 1:

                    if (pageIndex == 0) {
                        mylist.clear();
                        mylist.addAll(baseModel.getObject());
                        quotationAdapter.notifyDataSetChanged();
                    } else {
                        mylist.addAll(baseModel.getObject());
                        quotationAdapter.notifyDataSetChanged();
                    }
                    break;
            }

        }
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * Advances the page and calls HomeActivity.farmain(1) before checking the network; the footer
     * indicator is closed straight away.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        pageIndex++;
        ((HomeActivity)getActivity()). farmain(1);
        if (httpVfUtil.isNetworkAvailable(getContext())){
            httpService.getMyFollowList(pageIndex, uid);
        }else {
            // nothing was fetched, so the next pull asks for the same page
            pageIndex--;
            Toast.makeText(getContext(),"无网络",3).show();
        }
        quotation_pull_list.onFooterRefreshComplete();
    }

    /**
     * Pulling the header always restarts at page 0, so the reply replaces the whole list.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pageIndex = 0;
        if (httpVfUtil.isNetworkAvailable(getContext())){
            httpService.getMyFollowList(pageIndex, uid);
        }else {
            Toast.makeText(getContext(),"无网络",3).show();
        }
        quotation_pull_list.onHeaderRefreshComplete();
    }

    /**
     * Opens the chart screen for the tapped item, passing its bean and 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyFollowListBean mybean=mylist.get(position);
        startActivitys(getContext(), QuotationChartActivity.class,mybean,0);

    }
}
