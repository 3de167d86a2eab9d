/*
 * Phone-number login screen that checks the input locally, asks the server for a verification
 * code, then logs in with the phone number and code. Both requests go through HttpService. Their
 * results come back as BaseModel events on the main thread, told apart by API operation code: 1004
 * for the code request and 1005 for login. A successful code request starts the TimeCount
 * countdown, whose callbacks update the bl flag that gates further code requests. A successful
 * login saves the user profile to the "user" preferences, registers a push alias and moves on to
 * HomeActivity.
 */
package com.zenmelia.anquangu.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.interfaces.Ontime;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.UserBean;
import com.zenmelia.anquangu.common.bean.VerificationCodeBean;
import com.zenmelia.anquangu.common.util.CheckDateType;
import com.zenmelia.anquangu.common.util.TimeCount;
import com.zenmelia.anquangu.common.util.httpVfUtil;

import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends SubcribeStartStopActivity implements View.OnClickListener {
    @BindView(R.id.long_but)
    Button long_but;
    @BindView(R.id.text_register)
    TextView text_register;
    @BindView(R.id.login_ed_phone)
    EditText login_ed_phone;
    @BindView(R.id.login_ed_but)
    TextView login_ed_but;
    @BindView(R.id.login_ed_but_v)
    View login_ed_but_v;
    @BindView(R.id.login_ed_vcode)
    EditText login_ed_vcode;
    @BindView(R.id.login_im_delete)
    ImageView login_im_delete;
    @BindView(R.id.login_im_delete_v)
    View login_im_delete_v;
    @BindView(R.id.login_ed_phone_text)
    TextView login_ed_phone_text;
    @BindView(R.id.login_ed_vcode_text)
    TextView login_ed_vcode_text;
    private UserBean userbean;
    SharedPreferences sp;
    private TextView account_textView, longinfo_textView, verification_code_textView;
    private VerificationCodeBean vbean;
    /**
     * Static reference to the most recently created login screen, assigned in initView and
     * cleared when that screen is destroyed.
     */
    public static LoginActivity instance = null;
    Dialog dialog;
    private boolean bls;
    HttpService httpService;
    private static final String TAG = "AAAAB";
    /**
     * True while a code request is allowed; onClick checks it before calling getVerificationCode,
     * and the countdown callbacks overwrite it with the value they receive.
     */
    private boolean bl = true;
    private TimeCount timeCount;
    private String phone;
    /**
     * Accepts exactly 11 digits whose first digit is 1 and second is 3 to 9. For example
     * "13800000000" matches, while "12000000000" (second digit 2) and "1380000000" (10 digits) do
     * not.
     */
    String telRegex = "[1][3-9]\\d{9}";
    HttpService login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        ButterKnife.bind(this);
        // initData creates the separate login service; initView must still run to open the
        // preferences and create httpService before any click or event uses them.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a countdown still running would go on updating this screen's button
        timeCount.cancel();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    void initData() {
        login = new HttpService(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bls)
            login_ed_vcode.setText("");

    }

    @Override
    protected void initView() {
        sp = getSharedPreferences("user", MODE_PRIVATE);
        instance = this;
        // Countdown built with a 60000 ms total, a 1000 ms step and login_ed_but. bl is a
        // primitive, so the countdown gets only its current value, not a live link to the field.
        timeCount = new TimeCount(60000, 1000, login_ed_but, bl, null);
        httpService = new HttpService(this);
        long_but.setOnClickListener(this);
        text_register.setOnClickListener(this);
        login_ed_but.setOnClickListener(this);
        login_im_delete.setOnClickListener(this);
        // Focus on the phone field recolors the underline view login_im_delete_v: luse while
        // focused, fuec otherwise. The code field below does the same with login_ed_but_v.
        login_ed_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    login_im_delete_v.setBackgroundColor(getResources().getColor(R.color.luse));
                } else {
                    login_im_delete_v.setBackgroundColor(getResources().getColor(R.color.fuec));
                }
            }
        });
        login_ed_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only when the phone field has text; INVISIBLE rather than
                // GONE keeps its space, so the layout does not shift while typing.
                if (CheckDateType.isEmpty(s + "")) {
                    login_im_delete.setVisibility(View.INVISIBLE);
                } else {
                    login_im_delete.setVisibility(View.VISIBLE);
                }
            }
        });
        login_ed_vcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    login_ed_but_v.setBackgroundColor(getResources().getColor(R.color.luse));
                } else {
                    login_ed_but_v.setBackgroundColor(getResources().getColor(R.color.fuec));
                }
            }
        });
    }

    /**
     * Validates the login form and, if it passes, sends the login request. Checks run in this
     * order: network, empty phone, phone format, empty code, network again. The first failure
     * shows a toast or dialog and stops. The dialog view is inflated up front even when no dialog
     * is needed.
     */
    public void Verification() {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_login_prompt, null);
        Button but = (Button) view.findViewById(R.id.dialog_login_but);
        TextView text = (TextView) view.findViewById(R.id.dialog_text);
        text.setText("您的手机号输入有误，请重新输入");
        // Stores the trimmed number in the phone field, replacing whatever the code button last
        // stored there.
        phone = login_ed_phone.getText().toString().trim();
        String validationcode = login_ed_vcode.getText().toString().trim();
        if (!httpVfUtil.isNetworkAvailable(LoginActivity.this)) {
            showToast("无网络");
            return;
        }
        if (CheckDateType.isEmpty(phone)) {
            showToast("请输入账号");
            return;
        }
        // A badly formatted number gets a modal dialog instead of a toast; its button only
        // dismisses the dialog held in the dialog field.
        if (!phone.matches(telRegex)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
            builder.setView(view);
            dialog = builder.show();
            but.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return;
        }
        if (CheckDateType.isEmpty(validationcode)) {
            showToast("请输入验证码");
            return;
        }
        if (!httpVfUtil.isNetworkAvailable(LoginActivity.this)) {
            showToast("无网络");
            return;
        }
        // Nothing is returned here; the outcome arrives later as a BaseModel event handled by
        // processSucessEventlikes.
        httpService.getlogin(phone, validationcode);
    }

    /**
     * Handles the login response. Generic arguments are erased, so EventBus matches on the raw
     * BaseModel class and both this method and processSucessEventlike receive every BaseModel. The
     * 1005 check keeps this one to login results. Code 0 shows the server's message, code 1 is
     * success, and any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlikes(@NonNull BaseModel<UserBean> baseModel) {
        if (baseModel.getApiOperationCode() == 1005) {
            switch (baseModel.getCode()) {
                case 0:
                    showToast(baseModel.getMessage());

                    break;
                case 1:
                    userbean = baseModel.getObject();
                    // Saves the session into the "user" preferences, which MessageActivity later
                    // reads "uid" from. Integer.valueOf throws NumberFormatException if the role
                    // id is not numeric.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("uid", userbean.getId());
                    editor.putString("cid", userbean.getCompany().getId());
                    editor.putInt("Role", Integer.valueOf(userbean.getRole().getId()));
                    editor.putString("phone", userbean.getPhone());
                    editor.putString("Logo", userbean.getCompany().getLogo());
                    editor.putString("name", userbean.getName());
                    // Only role 3 users also get a place address and place id saved.
                    if (Integer.valueOf(userbean.getRole().getId()) == 3) {
                        editor.putString("Address", userbean.getPlace().getAddress());
                        editor.putString("pid", userbean.getPlace().getId());
                    }
                    // commit writes synchronously, so the stored values are persisted before
                    // HomeActivity starts.
                    editor.commit();
                    // Uses the user id as the push alias with no tags; the result callback is
                    // empty, so login continues without waiting for it.
                    JPushInterface.setAliasAndTags(this, userbean.getId(), null, new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {

                        }
                    });
                    startActivitys(LoginActivity.this, HomeActivity.class, userbean);
                    showToast("登录成功");
                    // Finishing removes the login screen, so Back from HomeActivity does not
                    // return here.
                    finish();
                    break;
            }
        }
    }

    /**
     * Handles the verification code response, filtered by operation code 1004 for the same erasure
     * reason as the login handler. On success it starts the countdown, then installs callbacks
     * that copy the boolean they receive into bl. They color the code button luse when it is true
     * and fuec when it is false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<VerificationCodeBean> baseModel) {
        if (baseModel.getApiOperationCode() == 1004) {
            switch (baseModel.getCode()) {
                case 0:
                    showToast(baseModel.getMessage());

                    break;
                case 1:
                    timeCount.start();
                    timeCount.setOntime(new Ontime() {
                        @Override
                        public void settimestart(Object obejct) {
                            // The Object is cast to boolean, so TimeCount has to pass a Boolean
                            // here or the cast throws ClassCastException.
                            bl = (boolean) obejct;
                            if (bl) {
                                login_ed_but.setTextColor(getResources().getColor(R.color.luse));
                            } else {
                                login_ed_but.setTextColor(getResources().getColor(R.color.fuec));
                            }
                        }

                        @Override
                        public void settimestop(Object obejct) {
                            bl = (boolean) obejct;
                            if (bl) {
                                login_ed_but.setTextColor(getResources().getColor(R.color.luse));
                            } else {
                                login_ed_but.setTextColor(getResources().getColor(R.color.fuec));
                            }
                        }
                    });
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Routes clicks for the clear icon, the login button, the register link and the code button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_im_delete:
                // Clearing the text also fires afterTextChanged, which hides the clear icon again.
                login_ed_phone.setText("");
                break;
            case R.id.long_but:
                Verification();
                break;
            case R.id.text_register:
                startActivitys(this, RegisterActivity.class);
                login_ed_phone.setText("");
                break;
            // Same checks as Verification minus the code field, with different toast texts; the
            // phone number is sent to getVerificationCode together with the literal "2".
            case R.id.login_ed_but:
                phone = login_ed_phone.getText().toString().trim();
                if (!httpVfUtil.isNetworkAvailable(LoginActivity.this)) {
                    showToast("网络请求失败");
                    return;
                }
                if (CheckDateType.isEmpty(phone)) {
                    showToast("手机号不能为空");
                    return;
                }
                if (!phone.matches(telRegex)) {
                    View view = LayoutInflater.from(this).inflate(R.layout.dialog_login_prompt, null);
                    Button but = (Button) view.findViewById(R.id.dialog_login_but);
                    TextView text = (TextView) view.findViewById(R.id.dialog_text);
                    text.setText("您的手机号输入有误，请重新输入");
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    builder.setView(view);
                    dialog = builder.show();
                    but.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    return;
                }
                // Taps while bl is false, for example after a countdown callback has set it so,
                // send nothing.
                if (bl) {
                    httpService.getVerificationCode(phone, "2");
                }
                break;
        }
    }

    /**
     * Time of the last Back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two Back presses within 2000 ms finish the screen. A press at t shows the hint and
            // records t; a second press at t+1500 finishes, while one at t+2500 shows the hint
            // again and records the new time. Returning true consumes the key, so the default Back
            // handling never runs.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showToast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
