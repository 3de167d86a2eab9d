/*
 * Shows the company's products in a pull-to-refresh list. Rows are loaded page by page through
 * HttpService, and the replies arrive as EventBus events on the main thread. The replies are told
 * apart by operation code and tag: 1016 with tag 3001 carries a product page, 1057 with tag 3005
 * carries user info for the company name, 1018 confirms a delete and 1031 answers an order
 * submission. The fields pageIndex, condition and bl hold the paging and search state from the
 * request until its reply is applied, so every caller sets them before calling findProductList.
 * The page handler attaches the adapter's row actions, which open dialogs or activities to delete,
 * edit, order or view records.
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
import com.zenmelia.anquangu.android.activity.PerfectDataActivity;
import com.zenmelia.anquangu.android.activity.PlaceAnOrderActivity;
import com.zenmelia.anquangu.android.activity.ProductRecordActivity;
import com.zenmelia.anquangu.android.activity.ToExamineActivity;
import com.zenmelia.anquangu.android.adapter.ProductListAdapter;
import com.zenmelia.anquangu.android.dialog.DialogUtil;
import com.zenmelia.anquangu.android.interfaces.ProductOnClick;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.android.widget.PullToRefreshView;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.CompanyBean;
import com.zenmelia.anquangu.common.bean.OrderBean;
import com.zenmelia.anquangu.common.bean.ProductListBean;
import com.zenmelia.anquangu.common.bean.SubmitOrderBean;
import com.zenmelia.anquangu.common.bean.UserBean;
import com.zenmelia.anquangu.common.util.CheckDateType;
import com.zenmelia.anquangu.common.util.EmojiUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 产品列表
 */
public class ProductListFragment extends BaseFragment
        implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener,
        View.OnClickListener, AdapterView.OnItemClickListener {
    private PullToRefreshView product_pull_list;
    private ListView product_list;
    private TextView product_im_s;
    private EditText product_list_ed_search;
    private ProductListAdapter productListAdapter;
    private HttpService httpService;
    private ArrayList<String> arr = new ArrayList<>();
    /**
     * Zero-based page of the last list request; the page handler replaces Plist when this is 0 and
     * appends to it otherwise.
     */
    private int pageIndex = 0;
    /**
     * Search text sent with every list request; an empty string means no filter.
     */
    String condition = "";
    /**
     * Shared with the adapter, so it is only changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<ProductListBean> Plist = new ArrayList<>();

    private SharedPreferences sp;
    /**
     * User id from the "user" preferences, "m" when absent; sent with the list, delete and order
     * requests.
     */
    String uid;
    /**
     * Never reassigned in this class; the order handler acts only while it equals 2.
     */
    int cde = 2;
    OrderBean ob;
    private DialogUtil dialog;
    private LinearLayout null_product_lin;
    private TextView product_list_text_search, null_y_text, null_y_text_c, product_name_list;
    private ImageView null_yidao_im, product_im_off_f;
    private Button product_but_s;
    private EditText product_ed_s;
    /**
     * Role from the preferences, -1 when missing; passed to the adapter.
     */
    private int roid;
    /**
     * Last dialog shown, either the delete confirmation or a company-state prompt; both share this
     * field, so the newer dialog replaces the reference.
     */
    private Dialog dia;
    /**
     * Row chosen for deletion; it is kept until the 1018 reply removes that index from Plist.
     */
    private int position;
    private int producid = -1;
    /**
     * Set after a search or a footer pull; an empty reply then keeps the list visible, clearing it
     * on page 0, instead of switching to the empty-state panel.
     */
    private boolean bl = false;

    public ProductListFragment() {
        super(R.layout.act_product_list);
    }

    /**
     * Keeps the company from the UserBean in the "data" argument; cb is handed to the adapter and
     * used for orders and record screens.
     */
    @Override
    protected void initData() {
        UserBean ub = (UserBean) getArguments().getSerializable("data");
        cb = ub.getCompany();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (Plist != null) {
            condition = "";
            pageIndex = 0;
            bl = false;
            httpService.findProductList(pageIndex, uid, condition, 3001);
            httpService.getUserInfoById(uid, 3005);
        }
    }

    /**
     * Does the same reset and reload as onResume for the given user id, creating the HttpService
     * first if initView has not set it yet.
     */
    public void updata(String id) {
        condition = "";
        pageIndex = 0;
        bl = false;
        if (httpService == null) {
            httpService = new HttpService(getContext());
        }

        httpService.findProductList(pageIndex, id, condition, 3001);
        httpService.getUserInfoById(id, 3005);
    }

    private CompanyBean cb;

    /**
     * Reads the user id and role from the private "user" preferences, wires views and listeners,
     * builds the adapter over Plist and requests the first page.
     */
    @Override
    protected void initView() {

        sp = getActivity().getSharedPreferences("user", getContext().MODE_PRIVATE);
        uid = sp.getString("uid", "m");
        roid = sp.getInt("Role", -1);
        httpService = new HttpService(getContext());
        product_list_text_search = (TextView) findViewById(R.id.product_list_text_search);
        product_list_text_search.setOnClickListener(this);
        product_name_list = (TextView) findViewById(R.id.product_name_list);
        product_list_ed_search = (EditText) findViewById(R.id.product_list_ed_search);
        product_pull_list = (PullToRefreshView) findViewById(R.id.product_pull_list);
        product_list = (ListView) findViewById(R.id.product_list);
        product_im_s = (TextView) findViewById(R.id.product_im_s);
        null_product_lin = (LinearLayout) findViewById(R.id.null_product_lin);
        null_y_text = (TextView) findViewById(R.id.null_y_text);
        null_y_text_c = (TextView) findViewById(R.id.null_y_text_c);
        null_y_text_c.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        null_y_text_c.setOnClickListener(this);
        product_im_s.setOnClickListener(this);
        EmojiUtil.editTextEmoji(product_list_ed_search);
        null_yidao_im = (ImageView) findViewById(R.id.null_yidao_im);
        Picasso.with(getContext()).load(R.drawable.ic_empty3x).fit().into(null_yidao_im);
        product_list.setOnItemClickListener(this);
        product_pull_list.setOnFooterRefreshListener(this);
        product_pull_list.setOnHeaderRefreshListener(this);
        productListAdapter = new ProductListAdapter(Plist, getContext(), cb, roid);
        product_list.setAdapter(productListAdapter);
        product_list_ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the search box returns to an unfiltered page 0 at once; non-empty text
                // is sent only when the search button is pressed.
                if (CheckDateType.isEmpty(s)) {
                    condition = "";
                    pageIndex = 0;
                    productListAdapter.setSearchText(condition);
                    httpService.findProductList(pageIndex, uid, condition, 3001);
                }

            }
        });
        httpService.findProductList(pageIndex, uid, condition, 3001);

    }

    /**
     * Handles only operation 1057 tagged 3005: code 0 shows the server message and code 1 puts the
     * company name in the header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventliked(@NonNull final BaseModel<UserBean> baseModel) {
        if (baseModel.getApiOperationCode() == 1057) {
            if (3005 == baseModel.getmApiVh()) {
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

    /**
     * A successful delete removes the row saved in position. If none are left, the empty-state
     * panel replaces the list; otherwise the adapter is refreshed. HomeActivity is then told
     * through delectworkbenchFragmentlist, so the host activity must be a HomeActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlikes(@NonNull final BaseModel<List<ProductListBean>> baseModel) {
        if (baseModel.getApiOperationCode() == 1018) {
            switch (baseModel.getCode()) {
                case 1:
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
                    HomeActivity Hact = (HomeActivity) getActivity();
                    Hact.delectworkbenchFragmentlist();
                /**
                 *更新展示数据
                 */
                    break;
            }

        }
    }

    /**
     * Applies a page from operation 1016 tagged 3001. A non-empty page shows the list and either
     * replaces Plist on page 0 or appends to it. For an empty page, bl decides: after a search or
     * a footer pull on page 0 it clears the list and shows the server message, and on a later page
     * it leaves the rows already shown. Without bl it shows the empty-state panel. For example, a
     * search that matches nothing sets bl with pageIndex 0, so the list is cleared and a toast
     * appears.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull final BaseModel<List<ProductListBean>> baseModel) {
        if (baseModel.getApiOperationCode() == 1016) {
            switch (baseModel.getCode()) {
                case 0:
                    showToast(baseModel.getMessage());
                    break;
                case 1:
                    if (baseModel.getmApiVh() == 3001) {
                        if (baseModel.getObject() != null && baseModel.getObject().size() > 0) {
                            /**有数据*/
                            null_product_lin.setVisibility(View.GONE);
                            product_pull_list.setVisibility(View.VISIBLE);
                            if (pageIndex == 0) {
                                Plist.clear();
                                Plist.addAll(baseModel.getObject());
                                productListAdapter.notifyDataSetChanged();
                            } else {
                                Plist.addAll(baseModel.getObject());
                                productListAdapter.notifyDataSetChanged();
                            }

                        } else {
                            if (bl) {
                                if (pageIndex == 0) {
                                    Plist.clear();
                                    productListAdapter.notifyDataSetChanged();
                                    showToast(baseModel.getMessage());
                                }

                            } else {
                                /**没数据*/
                                null_product_lin.setVisibility(View.VISIBLE);
                                product_pull_list.setVisibility(View.GONE);
                                null_y_text.setText("您还没有创建产品追溯体系,");
                                null_y_text_c.setText("立即创建");
                            }
                        }

                        // Row callbacks are attached again on every successful page reply; they
                        // index Plist directly with the adapter's position.
                        productListAdapter.setProductOnClick(new ProductOnClick() {
                            @Override
                            public void ondelete(int id, int rid) {
                                // Only rid 0 opens the delete confirmation; any other value does
                                // nothing.
                                if (rid == 0) {
                                    position = id;
                                    View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_product_delete, null);
                                    TextView tv = (TextView) view.findViewById(R.id.product_text);
                                    Button buda = (Button) view.findViewById(R.id.dialog_product_determine);
                                    Button bude = (Button) view.findViewById(R.id.dialog_product_delete);
                                    tv.setText("确定删除该产品?");
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                    builder.setView(view);
                                    // Both buttons close the dialog; confirming only sends
                                    // deleteProduct, and the row is removed later by the 1018
                                    // reply.
                                    dia = builder.show();
                                    buda.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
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
                                // Orders this product for the fragment's company; the 1031 reply
                                // then decides between the order screen and a company-state
                                // prompt.
                                ProductListBean pb = Plist.get(id);
                                httpService.submitOrder(cb.getId(), pb.getId(), uid);

                            }
                            @Override
                            public void onedit(int id, int rid) {
                                // Editing follows the same rid 0 rule as deleting and opens the
                                // product form with the row's bean.
                                if (rid == 0) {
                                    startActivitys(getContext(), AddProductContentActivity.class, Plist.get(id));

                                }
                            }

                            @Override
                            public void oneditlin(int id) {
                                // Passes the company, plus the product's id, picture and place
                                // name, to the record screen.
                                ProductListBean pb = Plist.get(id);
                                Bundle bu = new Bundle();
                                bu.putSerializable("data", cb);
                                bu.putString("id", pb.getId());
                                bu.putString("Picture", pb.getPicture());
                                bu.putString("PlaceName", pb.getPlaceName());
                                startActivitys(getContext(), ProductRecordActivity.class, bu);

                            }


                        });
                    }
                    break;
            }

        }
    }

    /**
     * Maps the company approval state in a 1031 reply: 2 opens the order screen with the reply,
     * while 0, 1 and 3 show the matching prompt from setcompany; any other state does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlikeg(@NonNull final BaseModel<SubmitOrderBean> baseModel) {
        if (baseModel.getApiOperationCode() == 1031) {
            switch (baseModel.getCode()) {
                case 0:
                    showToast(baseModel.getMessage());
                    break;
                case 1:
                    if (cde == 2) {
                        SubmitOrderBean subbean = baseModel.getObject();
                        if (subbean.getCompanyApproveState() == 0) {
                            setcompany(0);
                        }
                        if (subbean.getCompanyApproveState() == 1) {
                            setcompany(1);
                        }
                        if (subbean.getCompanyApproveState() == 2) {
                            startActivitys(getContext(), PlaceAnOrderActivity.class, subbean);
                        }
                        if (subbean.getCompanyApproveState() == 3) {
                            setcompany(3);
                        }

                    }
                    break;
            }

        }
    }

    /**
     * Shows a prompt for approval state 0 (complete the company data), 1 (review in progress) or 3
     * (not approved). The button opens PerfectDataActivity for 0 and 3, or ToExamineActivity for
     * 1, and then closes the prompt. Any other index sets no text and the button only closes the
     * dialog.
     */
    public void setcompany(final int index) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_login_prompt, null);
        Button but = (Button) view.findViewById(R.id.dialog_login_but);
        TextView dialog_text = (TextView) view.findViewById(R.id.dialog_text);
        if (index == 3) {
            dialog_text.setText("公司资料未审核通过!");
            but.setText("前去完善");
        }
        if (index == 1) {
            dialog_text.setText("正在审核中，请注意查看系统消息!");
            but.setText("确定");
        }
        if (index == 0) {
            dialog_text.setText("请完善公司资料!");
            but.setText("前去完善");
        }

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setView(view);
        dia = builder.show();
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index == 0 || index == 3) {
                    startActivitys(getContext(), PerfectDataActivity.class);
                }
                if (index == 1) {
                    startActivitys(getContext(), ToExamineActivity.class);
                }
                dia.dismiss();


            }
        });

    }


    /**
     * Moves to the next page and sets bl, so an empty reply keeps the current rows; the footer
     * indicator is closed once the request is sent rather than when the reply arrives.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        pageIndex++;
        bl = true;
        httpService.findProductList(pageIndex, uid, condition, 3001);
        product_pull_list.onFooterRefreshComplete();
    }

    /**
     * Reloads page 0 with the current search text; bl keeps whatever value it had.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pageIndex = 0;
        httpService.findProductList(pageIndex, uid, condition, 3001);
        product_pull_list.onHeaderRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_im_s:
                startActivitys(getContext(), AddProductContentActivity.class);
                break;
            // Search trims the box text, restarts at page 0 and sets bl, so a search with no
            // matches clears the list with a toast instead of showing the empty-state panel.
            case R.id.product_list_text_search:
                condition = product_list_ed_search.getText().toString().trim();
                pageIndex = 0;
                if (CheckDateType.isEmpty(condition)) {
                    condition = "";
                }
                bl =true;
                productListAdapter.setSearchText(condition);
                httpService.findProductList(pageIndex, uid, condition, 3001);
                break;
            case R.id.null_y_text_c:
                startActivitys(getContext(), AddProductContentActivity.class);
                break;
        }
    }

    /**
     * Row taps do nothing here; row actions come through the adapter's ProductOnClick callbacks.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

}
