/*
 * Lists system messages for the logged-in user and opens one when it is tapped. The user id comes
 * from the "user" preferences and the list request goes through HttpService. The response arrives
 * as a BaseModel event with operation code 1027, and each one replaces the adapter.
 */
package com.zenmelia.anquangu.android.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.adapter.MessageAdapter;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.MessageListBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageActivity extends SubcribeStartStopActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    ListView message_list;
    ImageView message_im_off;
    ArrayList<MessageListBean> arrayList;
    MessageAdapter messageAdapter;
    HttpService httpService;
    SharedPreferences sp;
    String uid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_message);
        // initView must run first because initData uses sp and httpService, which initView
        // creates.
        initView();
        initData();
    }

    @Override
    void initData() {
        // Falls back to "m" when no uid has been stored, and the request is still sent with that
        // value.
        uid = sp.getString("uid", "m");
        httpService.getSystemInfoList(uid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // arrayList stays null until the first response arrives, so the resume right after
        // onCreate sends no second request; later resumes refresh the list.
        if (arrayList != null) {
            httpService.getSystemInfoList(uid);
        }
    }

    @Override
    protected void initView() {
        sp = getSharedPreferences("user", MODE_PRIVATE);
        httpService = new HttpService(this);
        message_list = (ListView) findViewById(R.id.message_list);
        message_list.setOnItemClickListener(this);
        message_im_off = (ImageView) findViewById(R.id.message_im_off);
        message_im_off.setOnClickListener(this);
    }


    /**
     * Only code 1 is handled, so a failed response leaves the current list in place. Each success
     * builds a fresh adapter instead of updating the old one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<ArrayList<MessageListBean>> baseModel) {
        if (baseModel.getApiOperationCode() == 1027) {
            switch (baseModel.getCode()) {
                case 1:
                    arrayList = baseModel.getObject();
                    messageAdapter = new MessageAdapter(arrayList, this);
                    message_list.setAdapter(messageAdapter);
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the tapped message's id to MessageContentActivity; position indexes arrayList,
        // which matches because the adapter was built from that same list.
        startActivitys(this, MessageContentActivity.class, arrayList.get(position).getId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_im_off:
                finish();
                break;
        }
    }
}
