/*
 * Verifies the current phone number before it is changed: the user types the number saved under
 * "phone" in the "user" preferences, requests a code of type "2", then confirms with that code. A
 * code request is sent only when the typed number matches the saved one and bl is true. The
 * countdown starts only after the server answers operation 1004 with code 1. Confirming sends
 * changePhoneNum, and a successful 1019 reply passes the returned token string to
 * BindingPhoneActivity.
 */
package com.zenmelia.anquangu.android.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.interfaces.Ontime;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.VerificationCodeBean;
import com.zenmelia.anquangu.common.util.CheckDateType;
import com.zenmelia.anquangu.common.util.TimeCount;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdatePhoneActivity extends SubcribeStartStopActivity implements View.OnClickListener {

    private EditText update_phone_text, update_phone_code;
    private ImageView update_phone_im_off;
    private boolean bl = true;
    String phone, code;
    private TextView update_phone_but_code;
    HttpService httpService;
    /**
     * Public static handle to the running screen, assigned in initView and cleared on destroy.
     */
    public static UpdatePhoneActivity instance = null;
    TimeCount time;
    private SharedPreferences sp;
    String telRegex = "[1][3-9]\\d{9}";//"[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3到9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
    private Button update_but_vf;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_update_phone);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a countdown still running would go on updating this screen's button
        time.cancel();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    void initData() {

    }

    @Override
    protected void initView() {
        instance = this;
        httpService = new HttpService(this);
        sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        update_but_vf = (Button) findViewById(R.id.update_but_vf);
        update_but_vf.setOnClickListener(this);
        update_phone_im_off = (ImageView) findViewById(R.id.update_phone_im_off);
        update_phone_im_off.setOnClickListener(this);
        update_phone_text = (EditText) findViewById(R.id.update_phone_text);
        update_phone_code = (EditText) findViewById(R.id.update_phone_code);
        update_phone_but_code = (TextView) findViewById(R.id.update_phone_but_code);
        update_phone_but_code.setOnClickListener(this);
        // Created with 60000 and 1000 but not started until the server confirms the code request.
        time = new TimeCount(60000, 1000, update_phone_but_code, bl, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlikes(@NonNull BaseModel<VerificationCodeBean> bm) {

        switch (bm.getApiOperationCode()) {
            case 1004://获取验证码
                switch (bm.getCode()) {
                    case 0:
                        showToast(bm.getMessage());
                        break;
                    case 1:
                        time.start();
                        time.setOntime(new Ontime() {
                            @Override
                            public void settimestart(Object value) {
                                bl = (boolean) value;
                                if (bl) {
                                    update_phone_but_code.setTextColor(getResources().getColor(R.color.luse));
                                } else {
                                    update_phone_but_code.setTextColor(getResources().getColor(R.color.fuec));
                                }
                            }

                            @Override
                            public void settimestop(Object value) {
                                bl = (boolean) value;
                                if (bl) {
                                    update_phone_but_code.setTextColor(getResources().getColor(R.color.luse));
                                } else {
                                    update_phone_but_code.setTextColor(getResources().getColor(R.color.fuec));
                                }
                            }
                        });
                        break;
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<Object> bm) {
        switch (bm.getApiOperationCode()) {
            case 1019://修改手机号
                switch (bm.getCode()) {
                    case 0:
                        showToast(bm.getMessage());
                        break;
                    case 1:
                        // For 1019 the object must be a String token; any other type makes this
                        // cast throw ClassCastException.
                        String tokens = (String) bm.getObject();

                        // This screen is not finished, so it stays beneath BindingPhoneActivity.
                        startActivitys(this, BindingPhoneActivity.class, tokens);

                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.update_phone_im_off:
                finish();
                break;
            case R.id.update_phone_text:
                finish();
                break;
            case R.id.update_but_vf://确定
                // Checks the phone's presence and format, then the code, stopping at the first
                // failure; only then is changePhoneNum sent, and its reply arrives as operation
                // 1019.
                phone = update_phone_text.getText().toString().trim();
                String code = update_phone_code.getText().toString().trim();
                if (CheckDateType.isEmpty(phone)) {
                    showToast("请输入手机号");
                } else if (!phone.matches(telRegex)) { //手机号码是否正确
                    showToast("您的手机号输入有误,请重新输入");
                } else if (CheckDateType.isEmpty(code)) {
                    showToast("请输入验证码");
                } else {
                    httpService.changePhoneNum(phone, code);
                }
                break;
            case R.id.update_phone_but_code://验证码
                // The number saved in the "user" preferences, which RegisterActivity writes under
                // the same key. If nothing is saved, the default "m" comes back; a number that
                // passed telRegex can never equal it, so the request is refused.
                String phones = sp.getString("phone", "m");

                phone = update_phone_text.getText().toString().trim();
                if (CheckDateType.isEmpty(phone)) {
                    showToast("手机号码不能为空");
                } else if (!phone.matches(telRegex)) { //手机号码是否正确
                    showToast("您的手机号输入有误,请重新输入");
                } else if (!phone.equals(phones)) {
                    showToast("请输入原手机号");
                } else {
                    // Sends the type "2" request only while bl is true; once a timer callback sets
                    // bl false, taps are ignored until one sets it true again.
                    if (bl) {
                        httpService.getVerificationCode(phone, "2");
                    }
                }

                break;
        }
    }


}
