/*
 * Lists the signed-in user's delivery addresses and opens AddressActivity, either to add one (mode
 * 102) or to edit a tapped one (mode 103, with its id and bean). The list is fetched with the user
 * id from the "data" extra and delivered through an EventBus subscriber. It is fetched again on
 * every later resume, so addresses saved or deleted in AddressActivity show up on return.
 */
package com.zenmelia.anquangu.android.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.adapter.AddressanagementAdapter;
import com.zenmelia.anquangu.android.interfaces.Ontime;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.common.bean.AddressBean;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收货地址页面
 */

public class AddressanagementActivity extends SubcribeStartStopActivity implements View.OnClickListener {
    ListView add_ress_list;
    /**
     * Null until the first list result arrives; onResume uses this to tell a first start from a
     * return.
     */
    ArrayList<AddressBean> listaddress;
    Button add_ress_but;
    AddressanagementAdapter addressanagementAdapter;
    HttpService httpService;
    UserBean ub;
    ImageView ressanagement_im_off;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_ressanagement);
        initView();
        initData();

    }

    @Override
    void initData() {
        // Without a UserBean nothing is requested, and the list stays empty.
        ub = (UserBean) getIntent().getSerializableExtra("data");
        if (ub != null) {
            httpService.getAllAddress(ub.getId());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listaddress != null) {
            httpService.getAllAddress(ub.getId());
        }
    }

    @Override
    protected void initView() {
        httpService = new HttpService(this);
        add_ress_list = (ListView) findViewById(R.id.add_ress_list);
        ressanagement_im_off = (ImageView) findViewById(R.id.ressanagement_im_off);
        ressanagement_im_off.setOnClickListener(this);
        add_ress_but = (Button) findViewById(R.id.add_ress_but);
        add_ress_but.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<List<AddressBean>> baseModel) {
        // On operation code 1012 and code 1, builds a new adapter over the fresh list each time
        // instead of updating the old one.
        if (baseModel.getApiOperationCode() == 1012) {
            switch (baseModel.getCode()) {
                case 1:
                    listaddress = (ArrayList<AddressBean>) baseModel.getObject();
                    addressanagementAdapter = new AddressanagementAdapter(listaddress, this);
                    add_ress_list.setAdapter(addressanagementAdapter);
                    addressanagementAdapter.setOntime(new Ontime() {
                        @Override
                        public void settimestart(Object o) {
                            // The adapter reports the tapped row's position as an Object. That
                            // position picks the address whose id and bean are passed to the edit
                            // screen.
                            int po = (int) o;
                            Bundle bu = new Bundle();
                            bu.putString("id", listaddress.get(po).getId());
                            bu.putInt("data", 103);
                            bu.putSerializable("AddressBean", listaddress.get(po));
                            startActivitys(AddressanagementActivity.this, AddressActivity.class, bu);
                        }

                        @Override
                        public void settimestop(Object o) {

                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ressanagement_im_off:
                finish();
                break;
            case R.id.add_ress_but:
                Bundle bu = new Bundle();
                // Mode 102 makes AddressActivity start with an empty id and no delete button.
                bu.putInt("data", 102);
                startActivitys(this, AddressActivity.class, bu);
                break;
        }
    }
}
