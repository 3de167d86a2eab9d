/*
 * Registers a company account: the user enters a user name, a responsible person's name and a
 * phone number, requests a verification code for that phone, and submits everything through
 * HttpService. Replies come back as BaseModel events on the main thread and are told apart by
 * operation code: 1004 for the code request and 1003 for registration. A successful registration
 * saves the returned user into the "user" preferences, sets the JPush alias to the user id, and
 * shows a dialog whose button opens HomeActivity and closes this screen along with any open
 * LoginActivity. The bl flag, set through the TimeCount callbacks, decides whether another code
 * may be requested.
 */
package com.zenmelia.anquangu.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.squareup.picasso.Picasso;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.interfaces.Ontime;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.UserBean;
import com.zenmelia.anquangu.common.bean.VerificationCodeBean;
import com.zenmelia.anquangu.common.util.CheckDateType;
import com.zenmelia.anquangu.common.util.TimeCount;

import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends SubcribeStartStopActivity implements View.OnClickListener {
    private TextView reg_text_agreement;
    private EditText reg_ed_name, reg_ed_full_name, reg_ed_phone, reg_ed_checkCode;
    private Button registercompany_but;
    private ImageView register_im_off;
    private TextView but_verification_code;
    private TextView checkBox_register;
    /**
     * Gates code requests. It starts true and is then set from the values TimeCount passes to the
     * Ontime callbacks, which also choose the code button's text color.
     */
    private boolean bl = true;
    private TimeCount timeCount;
    private UserBean userbean;
    /**
     * Holds the most recently shown prompt dialog so the click listener created with it can
     * dismiss it.
     */
    Dialog dialog;

    /**
     * Trimmed phone number from the last check, written by both Verification and the code button.
     */
    private String phone;
    private boolean blbox = false;

    String telRegex = "[1][3-9]\\d{9}";//"[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3到9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。

    private VerificationCodeBean vbean;

    /**
     * The "user" preferences. The 1003 handler writes the session values here, and
     * UpdatePhoneActivity later reads the "phone" key from the same file.
     */
    SharedPreferences sp;

    private HttpService httpService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a countdown still running would go on updating this screen's button
        timeCount.cancel();
    }

    @Override
    void initData() {

    }

    @Override
    protected void initView() {
        // Opened here because the 1003 handler writes to it, and initView runs from onCreate
        // before any click can send a request.
        sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        httpService = new HttpService(this);
        reg_text_agreement = (TextView) findViewById(R.id.reg_text_agreement);
        reg_text_agreement.setOnClickListener(this);
        checkBox_register = (TextView) findViewById(R.id.checkBox_register);
        register_im_off = (ImageView) findViewById(R.id.register_im_off);
        register_im_off.setOnClickListener(this);
        registercompany_but = (Button) findViewById(R.id.registercompany_but);
        registercompany_but.setOnClickListener(this);
        reg_ed_name = (EditText) findViewById(R.id.reg_ed_name);
        reg_ed_full_name = (EditText) findViewById(R.id.reg_ed_full_name);
        reg_ed_phone = (EditText) findViewById(R.id.reg_ed_phone);
        reg_ed_checkCode = (EditText) findViewById(R.id.reg_ed_checkCode);

        but_verification_code = (TextView) findViewById(R.id.but_verification_code);
        but_verification_code.setOnClickListener(this);
        // Built with 60000 and 1000 and bound to the code button. It is not started here, only on
        // a code request made while bl is true.
        timeCount = new TimeCount(60000, 1000, but_verification_code, bl, null);

    }
    /**
     * EventBus picks subscribers by the event's class, and generic arguments are erased, so this
     * method and processSucessEventlike both receive every BaseModel posted; each acts only on its
     * own operation code. For 1004, code 0 shows the server message, and code 1 needs nothing
     * because the countdown was already started on click.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlikev(@NonNull BaseModel<VerificationCodeBean> bm) {

        switch (bm.getApiOperationCode()) {
            case 1004://获取验证码
                switch (bm.getCode()) {
                    case 0:
                        showToast(bm.getMessage());
                        break;
                    case 1:
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<UserBean> bm) {

        switch (bm.getApiOperationCode()) {
            case 1003://注册
                // Code 0 shows the server's message; code 1 carries the newly created user.
                switch (bm.getCode()) {
                    case 0:
                        showToast(bm.getMessage());
                        break;
                    case 1:
                        userbean = bm.getObject();
                        // The session values are stored before any navigation, and commit writes
                        // them synchronously. Role is saved as an int parsed from the role id, so
                        // "3" becomes 3.
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("uid", userbean.getId());
                        editor.putString("cid", userbean.getCompany().getId());
                        editor.putInt("Role", Integer.valueOf(userbean.getRole().getId()));
                        editor.putString("phone", userbean.getPhone());
                        editor.putString("Logo", userbean.getCompany().getLogo());
                        editor.putString("name", userbean.getName());
                        //场所管理员
                        if (Integer.valueOf(userbean.getRole().getId()) == 3) {
                            // For roles other than 3, the Address and pid keys are left untouched
                            // and keep whatever they held before.
                            editor.putString("Address", userbean.getPlace().getAddress());
                            editor.putString("pid", userbean.getPlace().getId());
                        }
                        editor.commit();
                        //注册别名
                        String pname = userbean.getId();
                        // Sets the JPush alias to the user id with no tags; the callback leaves
                        // the result unchecked.
                        JPushInterface.setAliasAndTags(this, pname, null, new TagAliasCallback() {
                            @Override
                            public void gotResult(int i, String s, Set<String> set) {
                            }
                        });
                        View view = LayoutInflater.from(this).inflate(R.layout.dialog_login_prompt, null);
                        ImageView dialog_im_t = (ImageView) view.findViewById(R.id.dialog_im_t);
                        Button but = (Button) view.findViewById(R.id.dialog_login_but);
                        TextView text = (TextView) view.findViewById(R.id.dialog_text);
                        text.setText("注册成功");
                        but.setText("立即登录");
                        Picasso.with(this).load(R.drawable.ic_success).fit().into(dialog_im_t);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setView(view);
                        dialog = builder.show();
                        // HomeActivity is started with userbean before anything is closed; the
                        // login screen, if still reachable through its static instance, is
                        // finished too, so neither screen stays behind Home.
                        but.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivitys(RegisterActivity.this, HomeActivity.class, userbean);
                                dialog.dismiss();
                                if (LoginActivity.instance != null)
                                    LoginActivity.instance.finish();
                                finish();
                            }
                        });
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    //接口请求
    public void Verification() {
        // Checks the fields in order: user name, person's name, phone present, phone format, code
        // present. The first failure shows a message and stops; only when all pass is
        // getregisterCompany sent, and its reply arrives as operation 1003.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_login_prompt, null);
        Button but = (Button) view.findViewById(R.id.dialog_login_but);
        TextView text = (TextView) view.findViewById(R.id.dialog_text);
        String companys, ename, vbn;
        companys = reg_ed_name.getText().toString().trim();
        ename = reg_ed_full_name.getText().toString().trim();
        phone = reg_ed_phone.getText().toString().trim();
        vbn = reg_ed_checkCode.getText().toString().trim();
        if (CheckDateType.isEmpty(companys)) {
            showToast("请输入用户名");
        } else if (CheckDateType.isEmpty(ename)) {
            showToast("请输入负责人姓名");
        } else if (CheckDateType.isEmpty(phone)) {
            showToast("请输入手机号");
        } else if (!phone.matches(telRegex)) { //手机号码是否正确
            // A malformed phone number gets a dialog instead of a toast. For example, 13812345678
            // passes telRegex, while 12812345678 fails on its second digit and 1381234567 fails
            // for having only ten digits.
            text.setText("您的手机号输入有误,请重新输入");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view);
            dialog = builder.show();
            but.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else if (CheckDateType.isEmpty(vbn)) {
            showToast("请输入验证码");
        } else {
            httpService.getregisterCompany(companys, ename, phone, vbn);
        }
    }


    @Override
    public void onClick(View view) {
        // The close icon finishes the activity, the register button runs Verification, and the
        // agreement text opens AgreementActivity. The code button checks the phone the same way
        // Verification does before requesting a code.
        switch (view.getId()) {
            case R.id.register_im_off:
                finish();
                break;
            case R.id.registercompany_but:
                Verification();
                break;
            case R.id.but_verification_code://获取验证码
                phone = reg_ed_phone.getText().toString().trim();
                if (CheckDateType.isEmpty(phone)) {
                    showToast("请输入手机号");
                } else if (!phone.matches(telRegex)) { //手机号码是否正确
                    View vi = LayoutInflater.from(this).inflate(R.layout.dialog_login_prompt, null);
                    Button but = (Button) vi.findViewById(R.id.dialog_login_but);
                    TextView text = (TextView) vi.findViewById(R.id.dialog_text);
                    text.setText("您的手机号输入有误,请重新输入");
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setView(vi);
                    dialog = builder.show();
                    but.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // The timer is started and its Ontime listener attached before
                    // getVerificationCode is sent with type "1". Once a callback sets bl false,
                    // taps do nothing until one sets it true again; luse is the color used when bl
                    // is true and fuec when it is false.
                    if (bl) {
                        timeCount.start();
                        timeCount.setOntime(new Ontime() {
                            @Override
                            public void settimestart(Object value) {
                                bl = (boolean) value;
                                if (bl) {
                                    but_verification_code.setTextColor(getResources().getColor(R.color.luse));
                                } else {
                                    but_verification_code.setTextColor(getResources().getColor(R.color.fuec));
                                }
                            }

                            @Override
                            public void settimestop(Object value) {
                                bl = (boolean) value;
                                if (bl) {
                                    but_verification_code.setTextColor(getResources().getColor(R.color.luse));
                                } else {
                                    but_verification_code.setTextColor(getResources().getColor(R.color.fuec));
                                }
                            }
                        });
                        httpService.getVerificationCode(phone, "1");
                    }
                }
                break;
            case R.id.reg_text_agreement:
                startActivitys(this, AgreementActivity.class);
                break;
        }
    }
}
