/*
 * Shows the registration agreement. initView binds the WebView and close icon, initData requests
 * the protocol text, and the EventBus subscriber loads the returned HTML string into the WebView.
 */
package com.zenmelia.anquangu.android.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.common.bean.BaseModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AgreementActivity extends SubcribeStartStopActivity {
    private WebView agreement_text;
    private ImageView agreement_im_off;
    HttpService httpService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_agreement);
        initView();
        initData();
    }

    @Override
    void initData() {
        // Must run after initView, because httpService is created there.
        httpService.getRegisterProtocol();
    }

    @Override
    void initView() {
        httpService =new HttpService(this);
        agreement_text = (WebView) findViewById(R.id.agreement_text);
        agreement_im_off = (ImageView) findViewById(R.id.agreement_im_off);
        agreement_im_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<Object> baseModel) {
        // Only a result with operation code 1038 and code 1 is used. Its payload is cast to String
        // and shown as HTML.
        if (baseModel.getApiOperationCode() == 1038) {
            switch (baseModel.getCode()) {
                case 1:
                    String str = (String) baseModel.getObject();
                    agreement_text.getSettings().setDefaultTextEncodingName("UTF-8");
                    // Loaded as plain HTML text, not as a data URL, so a '%' or '#' in the
                    // agreement shows as written.
                    agreement_text.loadDataWithBaseURL(null, str, "text/html", "UTF-8", null);

                    break;
                default:
                    break;
            }
        }
    }

}
