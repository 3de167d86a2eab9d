/*
 * Shows the add_workbench layout and keeps its GridView in grid; initData is empty, so this class
 * never fills the grid.
 */
package com.zenmelia.anquangu.android.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.GridView;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.common.bean.AddressBean;
import com.zenmelia.anquangu.common.bean.BaseModel;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddWorkbenchActivity extends SubcribeStartStopActivity {
   GridView grid ;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_workbench);
        initView();
        initData();
    }

    @Override
    void initData() {

    }

    @Override
    void initView() {
       grid = (GridView) findViewById(R.id.grid);
    }

    /**
     * Runs on the main thread for BaseModel<List<AddressBean>> events, but its body is empty, so
     * received events change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<List<AddressBean>> event) {

    }
}
