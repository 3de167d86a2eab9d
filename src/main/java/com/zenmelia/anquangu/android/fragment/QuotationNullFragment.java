/*
 * Placeholder shown when the quotation list is empty: its link text is underlined, and tapping it
 * starts the quotation-list activity for a result with request code 116. Its EventBus subscriber
 * has an empty body.
 */
package com.zenmelia.anquangu.android.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.activity.QuotationListActivity;
import com.zenmelia.anquangu.common.bean.AddressBean;
import com.zenmelia.anquangu.common.bean.BaseModel;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 报价单为空展示页面
 */
public class QuotationNullFragment extends BaseFragment implements View.OnClickListener {

    TextView quotation_item_null_text;
    RelativeLayout quotation_item_null_rel;

    public QuotationNullFragment() {
        super(R.layout.quotation_list_item_null);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        quotation_item_null_text = (TextView) findViewById(R.id.quotation_item_null_text);
        quotation_item_null_rel = (RelativeLayout) findViewById(R.id.quotation_item_null_rel);
        quotation_item_null_text.setOnClickListener(this);
        // setFlags replaces the paint's whole flag set with underline only, rather than adding it
        // to the existing flags.
        quotation_item_null_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
    }

    /**
     * Because generics are erased, this receives every posted BaseModel, but the empty body
     * ignores them all.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<List<AddressBean>> baseModel) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quotation_item_null_text:
                // An empty Bundle, so the started activity gets no extras from here.
                Bundle bu = new Bundle();
                startActivityresult(getContext(), QuotationListActivity.class, bu, 116);//当前列表为空时的跳转
                break;
        }
    }


}
