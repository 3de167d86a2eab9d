/*
 * Shows one product's quotation chart in a WebView and lets the user follow or unfollow that
 * product, then hands the resulting follow state back to the list screen. onCreate binds the
 * views, initView sets up the WebView and HttpService, and initData reads the bean and the "mess"
 * mode from the intent, sets the button and loads the chart page. A button tap sends an add or
 * cancel request, and the two EventBus handlers take the answers, flip bl, store the new ids and
 * set bla. Leaving by the close icon or by Back packs bl, followId, name and id into a new bean
 * and returns it with result code 117.
 */
package com.zenmelia.anquangu.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.dialog.DialogUtil;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.MyFollowListBean;
import com.zenmelia.anquangu.common.util.httpVfUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：主控 报价单 图表
 */
public class QuotationChartActivity extends SubcribeStartStopActivity implements View.OnClickListener {
    @BindView(R.id.chart_item_text)
    TextView chart_item_text;
    @BindView(R.id.chart_item_code)
    Button chart_item_code;
    @BindView(R.id.chart_im_off)
    ImageView chart_im_off;
    /**
     * Mode from the "mess" extra, -1 when missing. Only the value 1 is tested, and it decides
     * which bean id counts as the product and whether bl means followed or its opposite.
     */
    int index;
    @BindView(R.id.chart_web)
    WebView chart_web;
    private Dialog dialog;
    /**
     * Set once any follow change succeeds; the list screen only replaces its row when this is
     * true.
     */
    private boolean bla = false;

    private SharedPreferences sp;
    private HttpService httpService;
    private MyFollowListBean mybean;
    /**
     * User id from the "user" preferences, "m" when none is stored.
     */
    private String uid;
    /**
     * Product id used for adding a follow and returned to the list; a successful unfollow answer
     * also overwrites it.
     */
    private int id;
    private String name;
    /**
     * Follow record id used to cancel a follow when index is not 1; each successful add replaces
     * it.
     */
    private int followId;
    /**
     * Follow flag as the button shows it: in mode 1 true means followed (button reads 取消关注), in
     * the other mode true means not followed (button reads +关注), so every branch on it is mirrored
     * between the modes.
     */
    private boolean bl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_quotation_chart);
        // Must run before initView, which uses the bound chart_web and button fields.
        ButterKnife.bind(this);
        // initView goes first so the WebView settings and click listeners are in place before
        // initData loads the page.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the loading dialog is closed at 100% only, which a page left early never reaches
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    void initData() {
        Intent in=getIntent();
        index=in.getIntExtra("mess",-1);
        // Read without a null check, so callers must pass a MyFollowListBean under "data".
        mybean= (MyFollowListBean) in.getSerializableExtra("data");
        chart_item_text.setText(mybean.getProductName());
        name=mybean.getProductName();
        bl=mybean.isFollow();
        // Example: index 1 with isFollow true gives a button reading 取消关注, while index 2 with
        // isFollow true gives +关注; this is the mode-dependent meaning that bl keeps afterwards.
        if (index==1){
            id=mybean.getId();
            if (mybean.isFollow()){
                chart_item_code.setBackgroundColor(getResources().getColor(R.color.fuec));
                chart_item_code.setText("取消关注");
            }else {
                chart_item_code.setBackgroundColor(getResources().getColor(R.color.luse));
                chart_item_code.setText("+关注");
            }
        }else {
            followId=mybean.getId();
            // the product that a new follow is for
            id=Integer.valueOf(mybean.getProductId());
            if (mybean.isFollow()){
                chart_item_code.setBackgroundColor(getResources().getColor(R.color.luse));
                chart_item_code.setText("+关注");
            }else {
                chart_item_code.setBackgroundColor(getResources().getColor(R.color.fuec));
                chart_item_code.setText("取消关注");
            }

        }
        // Without a network no dialog is created and no page is loaded, so dialog stays null.
        if(httpVfUtil.isNetworkAvailable(this)){
            String productId;
            if (index==1){
                productId=String.valueOf(mybean.getId());
            }else {
                productId=mybean.getProductId();
            }

            // Created before loading so that the progress callback below has a dialog to dismiss.
            dialog = DialogUtil.daip(this);
            chart_web.loadUrl("http://www.quote-host.example:8080/app/h5/zhuzhuang.html?productId="+productId);

            chart_web.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links the page follows open in this same WebView; returning true keeps the
                    // system from handing them to another app.
                    view.loadUrl(url);
                    return true;
                }
            });
            chart_web.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Intermediate progress values leave the dialog open.
                    if (newProgress == 100) {
                        dialog.dismiss();
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
        }else{
            showToast("无网络");
        }

    }

    @Override
    void initView() {
        httpService=new HttpService(this);
        sp=getSharedPreferences("user", MODE_PRIVATE);
        uid=sp.getString("uid","m");
        // JavaScript and DOM storage are on for the chart page, and caching is off, so each
        // opening fetches the page again.
        chart_web.getSettings().setJavaScriptEnabled(true);
        chart_web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        chart_web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        chart_web.getSettings().setDomStorageEnabled(true);
        chart_web.getSettings().setDatabaseEnabled(true);
        chart_web.getSettings().setAppCacheEnabled(true);
        chart_web.getSettings().setAllowFileAccess(true);
        chart_web.getSettings().setSavePassword(true);
        chart_web.getSettings().setSupportZoom(true);
        chart_web.getSettings().setBuiltInZoomControls(true);
        chart_web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        chart_web.getSettings().setUseWideViewPort(true);

        // Both clickable views share onClick, which tells them apart by view id.
        chart_item_code.setOnClickListener(this);
        chart_im_off.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.chart_item_code:
                // Chooses add or cancel from index and bl together. For example, index 2 with bl
                // true sends addMyFollow for the product id, since bl true in that mode means not
                // followed.
                if (index==1){
                    if (bl){
                        // Mode 1 cancels by the bean's followId, which a successful add on this
                        // screen updates.
                        httpService.cancelMyFollow(""+mybean.getFollowId());
                    }else {
                        httpService.addMyFollow(uid,""+mybean.getId());
                    }

                }else {
                    if (bl){
                        httpService.addMyFollow(uid,""+id);
                    }else {
                        httpService.cancelMyFollow(""+followId);
                    }
                }
                break;
            case R.id.chart_im_off:
                // Builds the same result as the Back key in onKeyDown: a new bean carrying only
                // the follow flag, follow id, name and id, plus bla.
                MyFollowListBean mys=new MyFollowListBean();
                mys.setFollow(bl);
                mys.setFollowId(followId);
                mys.setProductName(name);
                mys.setId(id);
                Bundle bu=new Bundle();
                bu.putSerializable("my",mys);
                Intent in=new Intent();
                in.putExtras(bu);
                in.putExtra("bla",bla);
                // 117: result code read by the quotation list
                setResult(117,in);
                finish();
                break;
        }
    }
    /**
     * EventBus matches subscribers by the erased BaseModel class, so every BaseModel posting
     * reaches both handlers, and the operation code check is what separates them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlikedelete(@NonNull BaseModel<Object> baseModel) {
        if (1045 == baseModel.getApiOperationCode()) {
            // Code 1 is handled as a completed unfollow; code 0 only shows the server message.
            switch (baseModel.getCode()){
                case 1:
                    // The answer's object becomes the new product id through its string form, so a
                    // non-numeric object throws NumberFormatException.
                    id=Integer.valueOf(baseModel.getObject()+"");
                    if (index==1){
                        bl=false;
                    }else {
                        bl=true;
                    }
                    bla=true;
                    showToast(baseModel.getMessage());
                    chart_item_code.setBackgroundColor(getResources().getColor(R.color.luse));
                    chart_item_code.setText("+关注");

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
                // On success the returned record's id becomes followId, which later cancels use
                // and which goes back to the list.
                case 1:
                    MyFollowListBean m=baseModel.getObject();
                    if (index==1){
                        bl=true;
                    }else {
                        bl=false;
                    }

                    showToast(baseModel.getMessage());

                    // Keeps the bean's follow id in step so that a mode 1 cancel sends the new
                    // record's id.
                    mybean.setFollowId(m.getId());

                    followId=m.getId();
                    bla=true;
                    chart_item_code.setBackgroundColor(getResources().getColor(R.color.fuec));
                    chart_item_code.setText("取消关注");
                    break;
                case 0:
                    showToast(baseModel.getMessage());
                    break;
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onKeyDown;
        // Back is consumed here and returns the same 117 result as the close icon, so either way
        // out reports follow changes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            MyFollowListBean mys=new MyFollowListBean();
            mys.setFollow(bl);
            mys.setFollowId(followId);
            mys.setProductName(name);
            mys.setId(id);
            Bundle bu=new Bundle();
            bu.putSerializable("my",mys);
            Intent in=new Intent();
            in.putExtras(bu);
            in.putExtra("bla",bla);
            setResult(117,in);
            finish();
            onKeyDown = true;
        }else {
            onKeyDown = super.onKeyDown(keyCode, event);
        }
        return onKeyDown;
    }
}
