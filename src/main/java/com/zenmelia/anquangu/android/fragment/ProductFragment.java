/*
 * Lists companies with search, paging and pull-to-refresh, and sends every load through
 * getfindCompanyByConditions with the current page, the companyName filter and the stored uid.
 * Results arrive as EventBus events with operation code 1006: page 0 replaces the list, and later
 * pages are appended. The clear icon and the search button appear while the search box has focus
 * or has just been tapped. The bls flag makes the keyboard toggle happen once per tap sequence,
 * until faris resets it.
 */
package com.zenmelia.anquangu.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.adapter.ProductAdapter;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.android.widget.PullToRefreshView;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.CompanyBean;
import com.zenmelia.anquangu.common.util.EmojiUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, View.OnClickListener {

    private PullToRefreshView product_pull_frag_list;

    private ImageView product_search_im_g;

    private EditText product_search_ed;

    ListView prouct_list;

    private TextView product_search_text;

    ProductAdapter productAdapter;

    /**
     * Read from the "Role" preference, with -1 when none is stored.
     */
    private int roleid;

    private SharedPreferences sp;

    private String uid;

    private ArrayList<CompanyBean> companylist = new ArrayList<CompanyBean>();

    private HttpService httpService;

    private int pageIndex = 0;

    /**
     * An empty string is used for the first load and again after the clear icon is tapped.
     */
    private String companyName = "";

    private boolean bl = false;

    /**
     * While true, the next tap on the search box toggles the soft keyboard.
     */
    private boolean bls = true;

    public ProductFragment() {
        super(R.layout.act_product);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        httpService = new HttpService(getContext());
        sp = getActivity().getSharedPreferences("user", getContext().MODE_PRIVATE);
        uid = sp.getString("uid", "m");
        roleid = sp.getInt("Role", -1);
        product_search_im_g = (ImageView) findViewById(R.id.product_search_im_g);
        product_search_im_g.setOnClickListener(this);
        // The clear icon and the search button both stay hidden until the search box is focused or
        // tapped.
        product_search_im_g.setVisibility(View.INVISIBLE);
        product_search_text = (TextView) findViewById(R.id.product_search_text);
        product_search_text.setOnClickListener(this);
        product_search_text.setVisibility(View.INVISIBLE);
        product_search_ed = (EditText) findViewById(R.id.product_search_ed);
        product_search_ed.setOnClickListener(this);
        prouct_list = (ListView) findViewById(R.id.prouct_list);
        prouct_list.setOnItemClickListener(this);
        product_pull_frag_list = (PullToRefreshView) findViewById(R.id.product_pull_frag_list);
        product_pull_frag_list.setOnHeaderRefreshListener(this);
        product_pull_frag_list.setOnFooterRefreshListener(this);
        // The request is sent before the adapter exists; the adapter below is built on
        // companylist, which the reply handler fills.
        httpService.getfindCompanyByConditions(pageIndex, companyName, uid);
        productAdapter = new ProductAdapter(companylist, getActivity());
        prouct_list.setAdapter(productAdapter);
        // The two search controls follow the box's focus, showing on gain and hiding on loss.
        product_search_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    product_search_im_g.setVisibility(View.VISIBLE);
                    product_search_text.setVisibility(View.VISIBLE);
                } else {
                    product_search_im_g.setVisibility(View.INVISIBLE);
                    product_search_text.setVisibility(View.INVISIBLE);
                }
            }
        });
        EmojiUtil.editTextEmoji(product_search_ed);
    }

    /**
     * Hides the search controls, makes the box unfocusable and sets bls again so the next tap on
     * the box opens the keyboard.
     */
    public void faris() {
        product_search_im_g.setVisibility(View.INVISIBLE);
        product_search_text.setVisibility(View.INVISIBLE);
        product_search_ed.setFocusable(false);
        bls = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_search_im_g:
                // Clearing resets both the filter and the page, so the unfiltered reply replaces
                // the rows.
                pageIndex = 0;
                companyName = "";
                product_search_ed.setText("");
                httpService.getfindCompanyByConditions(pageIndex, companyName, uid);
                product_search_im_g.setVisibility(View.INVISIBLE);
                product_search_text.setVisibility(View.INVISIBLE);
                break;
            case R.id.product_search_ed:
                // The box is made focusable again here because faris may have turned that off.
                product_search_ed.setFocusable(true);
                product_search_ed.setFocusableInTouchMode(true);
                product_search_ed.requestFocus();
                product_search_ed.findFocus();
                //弹出输入键盘  强制显示 ，用这个
                product_search_im_g.setVisibility(View.VISIBLE);
                product_search_text.setVisibility(View.VISIBLE);
                // toggleSoftInput flips the keyboard's state, so doing it on every tap would close
                // it on the second tap; bls limits it to the first tap after faris.
                if (bls) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    bls = false;
                }

                break;
            case R.id.product_search_text:
                // The page is reset so the filtered reply replaces the list instead of being
                // appended to it.
                pageIndex = 0;
                // The trimmed box text becomes the filter, so a box holding only spaces searches
                // with an empty name.
                companyName = product_search_ed.getText().toString().trim();
                httpService.getfindCompanyByConditions(pageIndex, companyName, uid);
                bl = true;
                break;
        }


    }

    //重新加载
    public void updata() {
        // Requests the current page with the current filter again, so when pageIndex is above 0
        // the reply is appended rather than replacing the list.
        httpService.getfindCompanyByConditions(pageIndex, companyName, uid);
    }

    /**
     * 查找公司
     *
     * @param baseModel
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<Object> baseModel) {
        // Only code 1 of operation 1006 is handled, and the payload is cast to an ArrayList of
        // CompanyBean.
        if (1006 == baseModel.getApiOperationCode()) {
            switch (baseModel.getCode()) {
                case 1:
                    // For example, after two footer refreshes pageIndex is 2, so the reply adds
                    // its items after the rows already loaded.
                    if (pageIndex == 0) {
                        companylist.clear();
                        companylist.addAll((ArrayList<CompanyBean>) baseModel.getObject());
                        productAdapter.notifyDataSetChanged();
                    } else {
                        companylist.addAll((ArrayList<CompanyBean>) baseModel.getObject());
                        productAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes companylist directly, and the chosen company is bundled with
        // roleid.
        CompanyBean cb = companylist.get(position);
        Bundle bu = new Bundle();
        bu.putSerializable("cb", cb);
        bu.putInt("roleid", roleid);
        if (roleid != 3) {
            if (roleid != 2) {
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 111 and 112 hide the search controls; every code, including the others, is
        // passed on to super.
        switch (requestCode) {
            case 111:
                product_search_im_g.setVisibility(View.INVISIBLE);
                product_search_text.setVisibility(View.INVISIBLE);
                break;
            case 112:
                product_search_im_g.setVisibility(View.INVISIBLE);
                product_search_text.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull goes back to page 0 with the current filter, and the spinner is stopped
        // right after the request is sent.
        pageIndex = 0;
        httpService.getfindCompanyByConditions(pageIndex, companyName, uid);
        product_pull_frag_list.onHeaderRefreshComplete();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The counter goes up before the request, so the reply for the next page is appended.
        pageIndex++;
        httpService.getfindCompanyByConditions(pageIndex, companyName, uid);
        product_pull_frag_list.onFooterRefreshComplete();
    }
}
