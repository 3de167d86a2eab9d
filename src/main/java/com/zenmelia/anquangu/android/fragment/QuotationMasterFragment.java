/*
 * Shows the current user's quotation list inside a child container, switching between a populated
 * list fragment and an empty placeholder depending on the follow-list reply. initData reads the
 * user from the fragment arguments and copies it into a Bundle for the list child, then initView
 * requests page 0 of that user's list. The EventBus subscriber receives the reply on the main
 * thread, hides whichever child exists and shows or adds the right one in a single transaction.
 * The index field gates that subscriber, and onResume re-requests once a list has arrived. ub must
 * be set by initData before initView sends its request.
 */
package com.zenmelia.anquangu.android.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.activity.QuotationListActivity;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.MyFollowListBean;
import com.zenmelia.anquangu.common.bean.UserBean;
import com.zenmelia.anquangu.common.util.httpVfUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 委托单、报价单列表展示主页面
 */
public class QuotationMasterFragment extends BaseFragment implements View.OnClickListener{

    //    报价单列表fragment
    QuotationFragment quotationFragment;
    //    报价单为空fragment
    QuotationNullFragment quotationNullFragment;
    /**
     * User passed in under the key "data"; its id keys every list request sent here.
     */
    UserBean ub;
    HttpService httpService;
    /**
     * Last successful list; it stays null until the first code 1 reply, and onResume relies on
     * that null to skip re-requesting when the page first appears.
     */
    ArrayList<MyFollowListBean> arrlist;
    /**
     * Shared field, but each use begins a fresh transaction from fm before touching it.
     */
    FragmentTransaction ft;
    FrameLayout fra01;
    /**
     * Given to the list child as its arguments, carrying the same user under "data".
     */
    Bundle bun;
    FragmentManager fm;
    /**
     * -1 lets list replies through; any other value set via inde makes the subscriber ignore them
     * until onResume puts it back to -1.
     */
    private int index = -1;
    private int pageIndex = 0;
    private TextView quotation_add;

    public QuotationMasterFragment() {
        super(R.layout.frameayoutzhu);
    }

    /**
     * 用户信息获取并传递
     */
    @Override
    protected void initData() {
        // If the arguments hold nothing under "data", ub is null and the request in initView fails
        // on ub.getId().
        ub = (UserBean) getArguments().getSerializable("data");
        bun = new Bundle();
        bun.putSerializable("data", ub);
    }

    /**
     * 设置索引，为-1时才处理报价单列表返回
     *
     * @param index
     */
    public void inde(int index) {
        this.index = index;
    }

    //    报价单列表获取
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<ArrayList<MyFollowListBean>> baseModel) {
        if (index == -1) {
            // Generic types are erased, so EventBus delivers every posted BaseModel here; 1042
            // picks out the follow-list reply.
            if (baseModel.getApiOperationCode() == 1042) {
                switch (baseModel.getCode()) {
                    case 1:
                        arrlist = baseModel.getObject();
                        ft = fm.beginTransaction();
                        hideFragments(ft);
                        // For example, a reply with 3 items shows the list child, while 0 items
                        // shows the empty placeholder.
                        if (arrlist.size() > 0) {
                            // Each child is created and added once, and later replies only show
                            // it, so the list child's arguments are set just this one time; this
                            // still works because the add only takes effect at commit.
                            if (quotationFragment == null) {
                                quotationFragment = new QuotationFragment();
                                ft.add(R.id.fard01, quotationFragment);
                                quotationFragment.setArguments(bun);
                            } else {
                                ft.show(quotationFragment);
                            }
                        } else {
                            if (quotationNullFragment == null) {
                                quotationNullFragment = new QuotationNullFragment();
                                ft.add(R.id.fard01, quotationNullFragment);
                            } else {
                                ft.show(quotationNullFragment);
                            }
                        }
                        ft.commit();
                        break;
                    // Code 0 shows the server message; any other code leaves the currently visible
                    // child unchanged.
                    case 0:
                        Toast.makeText(getContext(), baseModel.getMessage(), Toast.LENGTH_LONG).show();
                        break;
                }
            }
        }
    }

    /**
     * 显示报价单为空页面
     */
    public void farset() {
        // a transaction of its own: the list reply's ft is already committed, or not begun yet
        ft = fm.beginTransaction();
        // Hiding both children first leaves the placeholder as the only visible one.
        hideFragments(ft);
        if (quotationNullFragment == null) {
            quotationNullFragment = new QuotationNullFragment();
            ft.add(R.id.fard01, quotationNullFragment);
        } else {
            ft.show(quotationNullFragment);
        }
        ft.commit();
    }

    @SuppressWarnings("NewApi")
    private void hideFragments(FragmentTransaction transaction) {
        if (quotationFragment != null) {
            transaction.hide(quotationFragment);
        }
        if (quotationNullFragment != null) {
            transaction.hide(quotationNullFragment);
        }
    }

    @Override
    protected void initView() {
        httpService = new HttpService(getContext());
        quotation_add = (TextView) findViewById(R.id.quotation_add);
        quotation_add.setOnClickListener(this);
//        加载框架，根据数据添加fragment
        fra01 = (FrameLayout) findViewById(R.id.fard01);
        // Children are placed in fard01 through this child manager; it must be set before any
        // reply arrives, because the subscriber begins transactions on it.
        fm = getChildFragmentManager();
        if (httpVfUtil.isNetworkAvailable(getContext())) {
            httpService.getMyFollowList(pageIndex, ub.getId());//报价条目网络请求
        } else {
            Toast.makeText(getContext(), "无网络", 3).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quotation_add:
                startActivitys(getContext(), QuotationListActivity.class);//报价单新增页面跳转
                break;
        }
    }

    //    页面返回时已有数据则重新请求报价条目
    @Override
    public void onResume() {
        super.onResume();
        // On the first resume no reply has come yet, so the request initView already sent is not
        // repeated; on later resumes index and pageIndex are reset so the fresh page-0 reply is
        // accepted.
        if (arrlist != null) {
            index = -1;
            pageIndex = 0;
            if (httpVfUtil.isNetworkAvailable(getContext())) {
                httpService.getMyFollowList(pageIndex, ub.getId());//报价条目请求接口
            } else {
                Toast.makeText(getContext(), "无网络", 3).show();
            }
        }
    }
}
