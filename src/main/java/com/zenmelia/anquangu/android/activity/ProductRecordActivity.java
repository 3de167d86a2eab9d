/*
 * Shows the traceability records of one product: its name, a picture, and a list of records loaded
 * from the server. The product id, picture, company and operate mode arrive as intent extras.
 * `initData` sends the list request, and the 1029 response event builds the adapter. Users with
 * mode 0 or 1 can add records through another screen, which reports a new product id back for a
 * reload. A record is deleted through a confirmation dialog, and the 1059 response removes its row
 * using the position kept in `deletePosition`. A full-screen popup shares the product to WeChat,
 * WeChat Moments or Weibo.
 */
package com.zenmelia.anquangu.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.squareup.picasso.Picasso;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.adapter.ProductRecordAdapter;
import com.zenmelia.anquangu.android.dialog.DialogUtil;
import com.zenmelia.anquangu.android.interfaces.OnClickim;
import com.zenmelia.anquangu.android.interfaces.Ontime;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.CompanyBean;
import com.zenmelia.anquangu.common.bean.ProductListBean;
import com.zenmelia.anquangu.common.bean.ProductRecordBean;
import com.zenmelia.anquangu.common.bean.productRecordListBean;
import com.zenmelia.anquangu.common.util.CheckDateType;
import com.zenmelia.anquangu.common.util.httpVfUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品的溯源记录
 */
public class ProductRecordActivity extends SubcribeStartStopActivity implements View.OnClickListener {

    /**
     * 商品id
     */
    String pid;
    ListView product_record_list;
    HttpService httpService;
    private SharedPreferences sp;

    /*商品记录*/
    ArrayList<productRecordListBean> productRecordList;

    ProductRecordBean pbean;

    /*标题*/
    private TextView product_record_title;

    /*图片*/
    private ImageView product_im_tilte;

    LinearLayout product_record_add_lin;
    private ImageView product_record_im_off;
    String picture;
    private CompanyBean cb;
    /**
     * 0 or 1 enables the add-record button; any other value hides it and ignores its clicks.
     */
    int OperateMode;
    ProductRecordAdapter productRecordAdapter;
    /*分享*/
    private ImageView product_record_im_share;
    private LinearLayout product_record_lin;
    private String str = "产品记录分享";
    private String placeName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // `initView` must run before `initData` because `initData` uses `httpService`, `uid` and
        // `product_record_add_lin`, which `initView` sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_product_record);
        initView();
        initData();
    }

    @Override
    void initData() {
        Intent in = getIntent();
        // The activity expects extras to be present; `getExtras()` gives null when the intent
        // carries none, and the next line would then throw.
        Bundle bu = in.getExtras();
        pid = bu.getString("id");
        picture = bu.getString("Picture");
        cb = (CompanyBean) bu.getSerializable("data");
        OperateMode = bu.getInt("OperateMode");
        placeName = bu.getString("PlaceName", "");
        // Without a network only a toast is shown and no request is sent, so the list stays empty
        // and `pbean` stays null.
        if (httpVfUtil.isNetworkAvailable(ProductRecordActivity.this) == false) {
            showToast("无网络");
        } else {
            httpService.findProductRecordList(pid, uid);
        }

        if (OperateMode == 1 || OperateMode == 0) {
            product_record_add_lin.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space in the layout while hiding it.
            product_record_add_lin.setVisibility(View.INVISIBLE);
        }
    }

    int roid;
    private String uid;

    @Override
    void initView() {
        sp = getSharedPreferences("user", MODE_PRIVATE);
        roid = sp.getInt("Role", -1);
        // A missing uid falls back to "m"; it is sent with every list and delete request.
        uid = sp.getString("uid", "m");
        httpService = new HttpService(ProductRecordActivity.this);
        product_record_title = (TextView) findViewById(R.id.product_record_title);
        product_record_list = (ListView) findViewById(R.id.product_record_list);

        product_record_add_lin = (LinearLayout) findViewById(R.id.product_record_add_lin);
        product_record_add_lin.setOnClickListener(this);

        product_im_tilte = (ImageView) findViewById(R.id.product_im_tilte);
        product_record_im_off = (ImageView) findViewById(R.id.product_record_im_off);
        product_record_im_off.setOnClickListener(this);

        product_record_lin = (LinearLayout) findViewById(R.id.product_record_lin);
        product_record_im_share = (ImageView) findViewById(R.id.product_record_im_share);
        product_record_im_share.setOnClickListener(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<ProductRecordBean> baseModel) {
        if (baseModel.getApiOperationCode() == 1029) {
            switch (baseModel.getCode()) {
                case 1:
                    pbean = baseModel.getObject();
                    productRecordList = pbean.getProductRecordList();
                    productRecordAdapter = new ProductRecordAdapter(productRecordList, ProductRecordActivity.this, product_record_add_lin, placeName);
                    product_record_list.setAdapter(productRecordAdapter);
                    product_record_title.setText(pbean.getProductName());
                    Picasso.with(ProductRecordActivity.this).load(picture).fit().into(product_im_tilte);
                    if (productRecordList.size() == 0) {
                        product_record_lin.setVisibility(View.GONE);
                    } else {
                        product_record_lin.setVisibility(View.VISIBLE);
                    }
                    productRecordAdapter.setOntime(new Ontime() {
                        @Override
                        public void settimestart(Object o) {

                        }

                        @Override
                        public void settimestop(Object o) {
                            // The position is kept in `deletePosition` so that the delete response
                            // can remove the same row; the dialog only appears when the record has a
                            // non-empty id.
                            deletePosition = (int) o;
                            productRecordListBean pbean = productRecordList.get(deletePosition);
                            if (!CheckDateType.isEmpty(pbean.getRecordId())) {
                                dialogshow(pbean.getRecordId());
                            }

                        }
                    });
                    break;
            }

        }
    }

    /**
     * Builds the confirmation dialog from `dialog_product_delete`. The confirm button sends the
     * delete request for `id` and closes the dialog, and the other button only closes it. The row
     * is removed only once the server confirms the delete.
     */
    public void dialogshow(final String id) {
        final DialogUtil dialogUtil = new DialogUtil(ProductRecordActivity.this);
        final View view = LayoutInflater.from(ProductRecordActivity.this).inflate(R.layout.dialog_product_delete, null);
        TextView text = (TextView) view.findViewById(R.id.product_text);
        text.setText("是否确定删除该条溯源记录?");
        Button dialog_product_determine = (Button) view.findViewById(R.id.dialog_product_determine);
        Button dialog_product_delete = (Button) view.findViewById(R.id.dialog_product_delete);
        final Dialog dialog = dialogUtil.aldialog(view, dialog_product_determine, dialog_product_delete);
        dialogUtil.setOnclickim(new OnClickim() {
            @Override
            public void onclickst(View v) {
                httpService.removeRecordById(id, uid);
                dialog.dismiss();
            }

            @Override
            public void onclickdetele(View v) {
                dialog.dismiss();
            }
        });


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlikedelete(@NonNull BaseModel<Object> baseModel) {
        if (baseModel.getApiOperationCode() == 1059) {
            switch (baseModel.getCode()) {
                case 0:
                    showToast(baseModel.getMessage());
                    break;
                case 1:
                    productRecordList.remove(deletePosition);
                    productRecordAdapter.notifyDataSetChanged();
            }
        }
    }

    private int deletePosition;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                if (resultCode == RESULT_OK) {
                    pid = data.getStringExtra("data");
                    httpService.findProductRecordList(pid, uid);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_record_im_off:
                finish();
                break;
            case R.id.product_record_im_share:
                // The share options need the product from the record list reply.
                if (pbean != null) {
                    showPopwindow();
                }
                break;
            case R.id.product_record_add_lin:
                if (OperateMode == 1 || OperateMode == 0) {
                    // Only the id is set on the `ProductListBean` passed to the add screen; the
                    // result comes back through `onActivityResult` with code 1000.
                    Intent in = new Intent(ProductRecordActivity.this, AddProductRecordActivity.class);
                    ProductListBean pbean = new ProductListBean();
                    pbean.setId(pid);
                    in.putExtra("data", pbean);
                    startActivityForResult(in, 1000);
                }
                break;
        }
    }

    /*分享*/

    private void showPopwindow() {
        View parent = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        View popView = View.inflate(ProductRecordActivity.this, R.layout.share, null);
        LinearLayout weixin = (LinearLayout) popView.findViewById(R.id.weixin);
        LinearLayout weibo = (LinearLayout) popView.findViewById(R.id.weibo);
        LinearLayout pengyouquan = (LinearLayout) popView.findViewById(R.id.pengyouquan);

        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        final PopupWindow popWindow = new PopupWindow(popView, width, height);
        popWindow.setAnimationStyle(R.style.AnimBottom);
        // Making the popup focusable lets it take key events, such as back, while it is shown.
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.weixin:
                        Platform.ShareParams spweixin = new Platform.ShareParams();
                        spweixin.setTitle(pbean.getProductName() + str);
                        spweixin.setImageUrl(picture);
                        spweixin.setUrl("http://share.example:8080/app/h5/sharesuyuan.html?productId=" + pbean.getProductId());
                        spweixin.setShareType(Platform.SHARE_WEBPAGE);
                        Platform weixinfd = ShareSDK.getPlatform(Wechat.NAME);
                        // WeChat sharing is attempted only if `isClientValid` reports the client
                        // as usable; otherwise a toast is shown. The Weibo option below makes no
                        // such check.
                        if (weixinfd.isClientValid()) {
                            weixinfd.setPlatformActionListener(new PlatformActionListener() {
                                @Override
                                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                    showToast("分享成功");
                                }

                                @Override
                                public void onError(Platform platform, int i, Throwable throwable) {
                                    showToast("分享失败");
                                }

                                @Override
                                public void onCancel(Platform platform, int i) {
                                    showToast("取消分享");
                                }
                            });
                            weixinfd.share(spweixin);
                        } else {
                            showToast("未安装微信客户端");
                        }
                        break;
                    case R.id.weibo:
                        final Platform.ShareParams sp = new Platform.ShareParams();
                        // Weibo gets a single text made of the product name, the caption and the
                        // share link, instead of the separate title and URL used for WeChat.
                        sp.setText(pbean.getProductName() + str + "http://share.example:8080/app/h5/sharesuyuan.html?productId=" + pbean.getProductId());
                        sp.setImageUrl(picture);
                        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                        weibo.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                showToast("分享成功");
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                showToast("分享失败");
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                showToast("取消分享");
                            }
                        });
                        weibo.share(sp);
                        break;
                    case R.id.pengyouquan:
                        Platform.ShareParams weixinp = new Platform.ShareParams();
                        weixinp.setTitle(pbean.getProductName() + str);
                        weixinp.setImageUrl(picture);
                        weixinp.setUrl("http://share.example:8080/app/h5/sharesuyuan.html?productId=" + pbean.getProductId());
                        weixinp.setShareType(Platform.SHARE_WEBPAGE);
                        Platform weixinf = ShareSDK.getPlatform(WechatMoments.NAME);
                        if (weixinf.isClientValid()) {
                            weixinf.setPlatformActionListener(new PlatformActionListener() {
                                @Override
                                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                    showToast("分享成功");
                                }

                                @Override
                                public void onError(Platform platform, int i, Throwable throwable) {
                                    showToast("分享失败");
                                }

                                @Override
                                public void onCancel(Platform platform, int i) {
                                    showToast("取消分享");
                                }
                            });
                            weixinf.share(weixinp);
                        } else {
                            showToast("未安装微信客户端");
                        }
                        break;
                    default:
                        break;

                }
                // Dismissal runs after the switch for every option, including the default case,
                // and does not wait for the share result.
                popWindow.dismiss();
            }
        };
        weixin.setOnClickListener(listener);
        weibo.setOnClickListener(listener);
        pengyouquan.setOnClickListener(listener);
        // An ARGB colour with alpha 0x30 gives a dimmed, translucent black backdrop behind the
        // share options.
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow.setBackgroundDrawable(dw);
        popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }
}
