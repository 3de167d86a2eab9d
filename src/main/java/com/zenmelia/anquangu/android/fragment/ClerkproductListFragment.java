/*
 * Lists the signed-in user's products page by page in a pull-to-refresh ListView, with search,
 * delete, edit and trace-code request actions. Requests go out through HttpService carrying a tag
 * number, and the answers come back as EventBus BaseModel events. EventBus matches the erased
 * BaseModel class, so every @Subscribe method here receives every response and picks its own by
 * operation code and tag. Plist backs the adapter, so handlers change it and then notify the
 * adapter. pageIndex and condition hold the page and search text that every reload sends.
 */
package com.zenmelia.anquangu.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.activity.AddProductContentActivity;
import com.zenmelia.anquangu.android.activity.HomeActivity;
import com.zenmelia.anquangu.android.activity.ProductRecordActivity;
import com.zenmelia.anquangu.android.adapter.ProductListAdapter;
import com.zenmelia.anquangu.android.dialog.DialogUtil;
import com.zenmelia.anquangu.android.interfaces.ProductOnClick;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.android.widget.PullToRefreshView;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.CompanyBean;
import com.zenmelia.anquangu.common.bean.ProductListBean;
import com.zenmelia.anquangu.common.bean.UserBean;
import com.zenmelia.anquangu.common.util.CheckDateType;
import com.zenmelia.anquangu.common.util.EmojiUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 工作台的fragment产品列表
 */

public class ClerkproductListFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView product_name_list, product_list_text_search;
    private EditText product_list_ed_search;
    private PullToRefreshView product_pull_list;
    private ListView product_list;
    private ProductListAdapter productListAdapter;
    private TextView product_im_s;
    /**
     * Holds whichever of the delete dialog or the trace-code dialog was shown last, so a dismiss
     * through this field acts on that one.
     */
    private Dialog dia;
    private ImageView product_im_off_f;
    private Dialog dlog;
    private Button product_but_s;
    private EditText product_ed_s;
    private DialogUtil dialog;
    private CompanyBean cb;
    /**
     * Index in Plist of the product awaiting deletion; ondelete sets it, and it is read when the
     * delete is confirmed and when the server reports success.
     */
    private int position;
    private LinearLayout null_product_lin;
    private TextView null_y_text, null_y_text_c;
    private ImageView null_yidao_im;
    private HttpService httpService;
    private SharedPreferences sp;
    private int roid;
    private ArrayList<String> arr = new ArrayList<>();
    private int roleid;
    /**
     * Zero-based page; 0 makes the list handler replace Plist, and any higher value makes it
     * append.
     */
    private int pageIndex = 0;
    String condition = "";//查询条件
    String uid;//登录的用户编号
    private ArrayList<ProductListBean> Plist = new ArrayList<>();
    /**
     * Set true by a footer pull or a search and never cleared here; once it is true, an empty
     * response no longer switches to the empty-state layout.
     */
    private boolean bl = false;

    public ClerkproductListFragment() {
        super(R.layout.act_product_list);
    }

    @Override
    protected void initData() {
        // The fragment must receive arguments holding a UserBean under data. Its company goes to
        // the adapter created in initView, which BaseFragment runs after this.
        UserBean ub = (UserBean) getArguments().getSerializable("data");
        cb = ub.getCompany();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, the search text is dropped and page 0 is reloaded, along
        // with the user info that fills the company name.
        if (Plist != null) {
            condition = "";
            pageIndex = 0;
            httpService.findProductList(pageIndex, uid, condition, 3002);
            httpService.getUserInfoById(uid, 3006);
        }
    }

    /**
     * Reloads page 0 for the given id rather than uid, while the user info request still uses uid.
     * The HttpService is created here if needed, so this can be called before initView.
     */
    public void updatac(String id) {
        condition = "";
        pageIndex = 0;
        if (httpService == null) {
            httpService = new HttpService(getContext());
        }
        httpService.findProductList(pageIndex, id, condition, 3002);
        httpService.getUserInfoById(uid, 3006);
    }

    @Override
    protected void initView() {
        // Reads the saved login; Role becomes -1 and uid falls back to a fixed string when either
        // is absent.
        sp = getContext().getSharedPreferences("user", getContext().MODE_PRIVATE);//获得保存的用户信息
        roid = sp.getInt("Role", -1);//获取的是登陆人的角色
        uid = sp.getString("uid", "m");//获取的是登陆人的编号
        if (httpService == null) {
            httpService = new HttpService(getContext());
        }
        product_name_list = (TextView) findViewById(R.id.product_name_list);
        //哪个公司的产品列表
        product_list_ed_search = (EditText) findViewById(R.id.product_list_ed_search);
        //编辑框
        product_pull_list = (PullToRefreshView) findViewById(R.id.product_pull_list);
        //下拉刷新
        product_list = (ListView) findViewById(R.id.product_list);
        //列表
        product_im_s = (TextView) findViewById(R.id.product_im_s);
        //添加产品
        product_im_off_f = (ImageView) findViewById(R.id.product_im_off_f);
        product_im_off_f.setOnClickListener(this);
        product_im_s.setOnClickListener(this);
        product_list_text_search = (TextView) findViewById(R.id.product_list_text_search);
        //查询
        product_list_text_search.setOnClickListener(this);
        product_list.setOnItemClickListener(this);
        product_pull_list.setOnFooterRefreshListener(this);
        product_pull_list.setOnHeaderRefreshListener(this);
        null_product_lin = (LinearLayout) findViewById(R.id.null_product_lin);
        null_y_text = (TextView) findViewById(R.id.null_y_text);
        null_y_text_c = (TextView) findViewById(R.id.null_y_text_c);
        //-创建空白productlist界面
        null_y_text_c.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        null_y_text_c.setOnClickListener(this);
        EmojiUtil.editTextEmoji(product_list_ed_search);
        null_yidao_im = (ImageView) findViewById(R.id.null_yidao_im);
        Picasso.with(getContext())
                .load(R.drawable.ic_empty3x)
                .fit()
                .into(null_yidao_im);
        productListAdapter = new ProductListAdapter(Plist, getContext(), cb, roid);
        product_list.setAdapter(productListAdapter);
        // First load of page 0 with the empty condition; the result arrives in
        // processSucessEventlike.
        httpService.findProductList(pageIndex, uid, condition, 3002);
        product_list_ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only clearing the field triggers a reload, restoring the unfiltered page 0;
                // typed text is sent only when the search button is tapped.
                if (CheckDateType.isEmpty(s)) {
                    condition = "";
                    pageIndex = 0;
                    productListAdapter.setSearchText(condition);
                    httpService.findProductList(pageIndex, uid, condition, 3002);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlikes(@NonNull BaseModel<List<ProductListBean>> baseModel) {
        //删除产品系列
        if (baseModel.getApiOperationCode() == 1018) {
            switch (baseModel.getCode()) {
                case 0:
                    showToast(baseModel.getMessage());
                    break;
                case 1:
                    showToast(baseModel.getMessage());
                    // Removes the row chosen in ondelete. If it was the last row, the empty-state
                    // layout replaces the list; otherwise the adapter is refreshed.
                    Plist.remove(position);
                    dia.dismiss();
                    if (Plist.size() == 0) {
                        null_product_lin.setVisibility(View.VISIBLE);
                        product_pull_list.setVisibility(View.GONE);
                        null_y_text.setText("您还没有创建产品追溯体系,");
                        null_y_text_c.setText("立即创建");
                    } else {
                        productListAdapter.notifyDataSetChanged();
                    }
                    // The cast requires the host to be HomeActivity, whose
                    // delectworkbenchFragmentlist is called after every successful delete.
                    HomeActivity Hact = (HomeActivity) getActivity();
                    Hact.delectworkbenchFragmentlist();
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlikejp(@NonNull BaseModel<Object> baseModel) {
        //申请追溯码
        if (baseModel.getApiOperationCode() == 1032) {
            // Code 0 shows the server's message, and code 1 shows a fixed success text.
            switch (baseModel.getCode()) {
                case 0:
                    showToast(baseModel.getMessage());
                    break;
                case 1:
                    showToast("追溯码申请成功!");
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<List<ProductListBean>> baseModel) {
        //用户产品列表
        if (baseModel.getApiOperationCode() == 1016) {
            switch (baseModel.getCode()) {
                case 0:
                    showToast(baseModel.getMessage());
                    break;
                case 1:
                    // Only responses tagged 3002, the tag that every findProductList call here
                    // sends, update the list.
                    if (baseModel.getmApiVh() == 3002) {
                        if (baseModel.getObject() != null && baseModel.getObject().size() > 0) {
                            null_product_lin.setVisibility(View.GONE);
                            product_pull_list.setVisibility(View.VISIBLE);
                            // Example: a footer pull sets pageIndex to 1, so the new rows are
                            // appended after page 0's; a search or a header pull sets it to 0, and
                            // the rows replace Plist.
                            if (pageIndex == 0) {
                                Plist.clear();
                                Plist.addAll(baseModel.getObject());
                                productListAdapter.notifyDataSetChanged();
                            } else {
                                Plist.addAll(baseModel.getObject());
                                productListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // With no rows: after a search or footer pull, an empty page 0 clears
                            // the list and toasts the server message, while an empty later page
                            // changes nothing. Before either of those, the empty-state layout is
                            // shown.
                            if (bl) {
                                if (pageIndex == 0) {
                                    Plist.clear();
                                    productListAdapter.notifyDataSetChanged();
                                    showToast(baseModel.getMessage());
                                }
                            } else {
                                null_product_lin.setVisibility(View.VISIBLE);
                                product_pull_list.setVisibility(View.GONE);
                                null_y_text.setText("您还没有创建产品追溯体系,");
                                null_y_text_c.setText("立即创建");
                            }
                        }

                        // The adapter's action callbacks are set only here, after a successful
                        // list response, and are replaced on each one. Each callback's first int
                        // is a Plist index, and where a second int is passed, only the value 1
                        // lets the action go ahead.
                        productListAdapter.setProductOnClick(new ProductOnClick() {
                            @Override
                            public void ondelete(int id, int rid) {
                                if (rid == 1) {
                                    position = id;
                                    View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_product_delete, null);
                                    TextView tv = (TextView) view.findViewById(R.id.product_text);
                                    Button buda = (Button) view.findViewById(R.id.dialog_product_determine);
                                    Button bude = (Button) view.findViewById(R.id.dialog_product_delete);
                                    tv.setText("确定删除该产品?");
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                    builder.setView(view);
                                    dia = builder.show();
                                    buda.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Plist is read at tap time, so position must still
                                            // point at the same row; the list is trimmed only when
                                            // the server's code 1 reply arrives.
                                            httpService.deleteProduct(Plist.get(position).getId(), uid);
                                            dia.dismiss();
                                        }
                                    });
                                    bude.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dia.dismiss();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onplaceanorder(int id, int orid) {
                                if (orid == 1) {
                                    applycode(id);
                                }
                            }

                            @Override
                            public void onedit(int id, int rid) {
                                if (rid == 1) {
                                    // Passes the ProductListBean under data, so it must be
                                    // Serializable.
                                    startActivitys(getContext(), AddProductContentActivity.class, Plist.get(id));
                                }
                            }

                            @Override
                            public void oneditlin(int id) {
                                //中间的linnear监听
                                ProductListBean pb = Plist.get(id);
                                // Uses the Bundle overload, which always launches here because bu
                                // is never null.
                                Bundle bu = new Bundle();
                                bu.putSerializable("data", cb);
                                bu.putString("id", pb.getId());
                                bu.putInt("OperateMode", pb.getOperateMode());
                                bu.putString("PlaceName", pb.getPlaceName());
                                bu.putString("Picture", pb.getPicture());
                                startActivitys(getContext(), ProductRecordActivity.class, bu);
                            }
                        });
                    }
                    break;

            }
        }
    }

    /**
     * Shows the trace-code purchase form for the product at Plist index id. The confirm button
     * checks the quantity, then the address, then sends the request. Each failed check opens a
     * prompt dialog on top, and the form stays open.
     */
    public void applycode(int id) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.apply_qr_code, null);
        //申请追溯码界面
        Button but_on = (Button) view.findViewById(R.id.apply_cede_but_on);
        Button but_off = (Button) view.findViewById(R.id.apply_cede_but_off);
        EditText apply_cede_ed_num = (EditText) view.findViewById(R.id.apply_cede_ed_num);
        EditText apply_cede_ed_dizhi = (EditText) view.findViewById(R.id.apply_cede_ed_dizhi);
        TextView apply_cede_num = (TextView) view.findViewById(R.id.apply_cede_num);
        apply_cede_ed_num.setHint("数量最小为100");
        apply_cede_num.setText("购买追溯码数量");
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setView(view);
        dia = builder.show();
        but_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = apply_cede_ed_num.getText().toString().trim();
                String address = apply_cede_ed_dizhi.getText().toString().trim();
                if (CheckDateType.isEmpty(number)) {
                    showPrompt("请输入购买追溯码的数量!");
                } else if (!number.matches("\\d{1,9}")) {
                    // not a whole number that Integer.valueOf can read
                    showPrompt("请输入正确的数量!");
                } else {
                    // The digit check above caps the text at nine digits, at most 999999999, so
                    // Integer.valueOf cannot overflow here. Example: 50 passes the digit check but
                    // is refused here, while 100 goes on to the address check.
                    if (Integer.valueOf(number) < 100) {
                        showPrompt("购买追溯码的数量不能小于100");
                    } else {
                        if (CheckDateType.isEmpty(address)) {
                            showPrompt("请输入收货地址!");
                        } else {
                            // The quantity is sent as the trimmed text, not as the parsed number;
                            // the reply comes back with operation code 1032.
                            httpService.userProductPushMsg(Plist.get(id).getId(), uid, number, address);
                            dia.dismiss();
                        }
                    }
                }
            }
        });
        but_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia.dismiss();
            }
        });
    }

    public void showPrompt(String str) {//Dialog的提示的显示
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_login_prompt, null);
        Button but = (Button) view.findViewById(R.id.dialog_login_but);
        TextView dialog_text = (TextView) view.findViewById(R.id.dialog_text);
        dialog_text.setText(str);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setView(view);
        // Each call makes a new dialog and keeps only the latest one in dlog; its button dismisses
        // that dialog.
        dlog = builder.show();
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlog.dismiss();
            }
        });
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Advances the page before requesting it and marks the footer refresh done at once,
        // without waiting for the response that appends the rows.
        pageIndex++;
        bl = true;
        httpService.findProductList(pageIndex, uid, condition, 3002);
        product_pull_list.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Reloads page 0 and keeps the current search condition, so a pulled-down list stays
        // filtered.
        pageIndex = 0;
        httpService.findProductList(pageIndex, uid, condition, 3002);
        product_pull_list.onHeaderRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both this and the empty-state link open AddProductContentActivity with no payload,
            // through the overload that always launches.
            case R.id.product_im_s:
                startActivitys(getContext(), AddProductContentActivity.class);
                break;
            case R.id.product_list_text_search:
                // Blank input becomes the empty condition, which asks for the unfiltered list;
                // setting bl makes an empty result clear the list rather than show the empty-state
                // layout.
                condition = product_list_ed_search.getText().toString().trim();
                pageIndex = 0;
                if (CheckDateType.isEmpty(condition)) {
                    condition = "";
                }
                bl = true;
                productListAdapter.setSearchText(condition);
                httpService.findProductList(pageIndex, uid, condition, 3002);
                break;
            case R.id.null_y_text_c:
                startActivitys(getContext(), AddProductContentActivity.class);
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventliked(@NonNull BaseModel<UserBean> baseModel) {
        //用户信息(工作台公司名字)
        if (baseModel.getApiOperationCode() == 1057 && 3006 == baseModel.getmApiVh()) {
            switch (baseModel.getCode()) {
                case 0:
                    showToast(baseModel.getMessage());
                    break;
                case 1:
                    UserBean ub = baseModel.getObject();
                    product_name_list.setText(ub.getCompany().getCompanyName());
                    break;
            }
        }
    }


}
