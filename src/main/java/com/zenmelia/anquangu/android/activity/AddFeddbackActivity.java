/*
 * Feedback entry screen: the user types text, a counter shows its length, and the send button
 * posts the trimmed text through HttpService. The request includes the user id from the "data"
 * extra and the current time in milliseconds. The reply arrives later as a BaseModel event on the
 * main thread: operation 1015 with code 1 closes the screen, and code 0 shows the server message.
 */
package com.zenmelia.anquangu.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.util.CheckDateType;


import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddFeddbackActivity extends SubcribeStartStopActivity implements View.OnClickListener {
    String uid;
    ImageView feedback_ed_c_im_off;
    EditText feedback_ed_content;
    TextView feedback_ed_content_num;
    /**
     * Latest text recorded by onTextChanged, which afterTextChanged reads immediately afterward to
     * update the counter.
     */
    CharSequence temp;
    Button add_feedback_text;
    HttpService httpService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_feddback);
        initView();
        initData();
    }

    @Override
    void initData() {
        Intent in = getIntent();
        // The user id is sent unchanged with each feedback request.
        uid = in.getStringExtra("data");
    }

    @Override
    void initView() {

        httpService=new HttpService(this);
        add_feedback_text = (Button) findViewById(R.id.add_feedback_text);
        feedback_ed_content = (EditText) findViewById(R.id.feedback_ed_content);
        feedback_ed_content_num = (TextView) findViewById(R.id.feedback_ed_content_num);
        feedback_ed_c_im_off = (ImageView) findViewById(R.id.feedback_ed_c_im_off);
        feedback_ed_c_im_off.setOnClickListener(this);
        add_feedback_text.setOnClickListener(this);
        feedback_ed_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter updates only while the length is at most 100, so it keeps its last
                // value beyond that. For example, typing a 101st character leaves it showing 100.
                if (temp.length() <= 100)
                    feedback_ed_content_num.setText(temp.length() + "");

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_ed_c_im_off:
                finish();
                break;
            case R.id.add_feedback_text:
                String content=feedback_ed_content.getText().toString().trim();
                // Device clock in epoch milliseconds, sent as a decimal string.
                long time=System.currentTimeMillis();
                // The content is trimmed first, so input made only of spaces reaches isEmpty as an
                // empty string and triggers the toast.
                if(!CheckDateType.isEmpty(content)){
                    httpService.sendFeedback(uid,content,time+"");
                }else{
                    showToast("请输入内容");
                }
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull final BaseModel<Object> baseModel) {
        // Only operation 1015 is handled here, and any other code value is ignored.
        if (baseModel.getApiOperationCode() == 1015) {
            switch (baseModel.getCode()) {
                case 0:
                    showToast(baseModel.getMessage());
                    break;
                case 1:
                    finish();
                    break;
            }
        }
    }
}
