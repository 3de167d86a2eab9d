/*
 * Shows the act_to_examine layout, whose single button finishes the activity; initData is empty.
 */
package com.zenmelia.anquangu.android.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.ClerkBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ToExamineActivity extends SubcribeStartStopActivity {
    private Button to_exam_but;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_to_examine);
        initView();
        initData();
    }

    @Override
    void initData() {

    }

    @Override
    void initView() {
        to_exam_but= (Button) findViewById(R.id.to_exam_but);
        to_exam_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Receives every BaseModel posted, because EventBus matches on the erased class, and takes no
     * action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<ArrayList<ClerkBean>> bm){

    }
}
