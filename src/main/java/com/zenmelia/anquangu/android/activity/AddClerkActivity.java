/*
 * Screen for creating a new clerk or editing an existing one, chosen by the "index" extra: 109
 * creates and 108 edits, prefilling name and phone from the passed ClerkBean. The user requests a
 * verification code through HttpService and then submits name, phone and code. Results arrive
 * later as BaseModel events on the main thread, and each subscriber reacts only to its own API
 * operation code, usually closing the screen on success. The flag bl gates new code requests while
 * the 60-second TimeCount runs.
 */
package com.zenmelia.anquangu.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.interfaces.Ontime;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.ClerkBean;
import com.zenmelia.anquangu.common.util.CheckDateType;
import com.zenmelia.anquangu.common.util.TimeCount;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddClerkActivity extends SubcribeStartStopActivity implements View.OnClickListener {
    ClerkBean cb;
    String phone, cid;
    HttpService httpService;
    /**
     * Phone format checked before a code is requested: the whole input must be 11 digits, starting
     * with 1 and then 3 to 9. For example, 13812345678 matches and 12812345678 does not.
     */
    String telRegex = "[1][3-9]\\d{9}";
    TimeCount time;
    /**
     * Mode from the launching intent: only 108 (edit) and 109 (create) change behavior, and any
     * other value leaves the button text and submit action unset.
     */
    private int index;
    String pid;
    private EditText add_clerk_name, add_clerk_phone, add_clerk_code;
    private Button add_clerk_but;
    /**
     * Whether a new code may be requested; it starts true and is then overwritten by the TimeCount
     * start and stop callbacks.
     */
    private boolean bl = true;
    private TextView add_clerk_phone_da, add_clerk_code_obtain, clerk_text_content_name;
    private ImageView clerk_text_content_im_off;
    private String name;
    SharedPreferences sp;
    private Dialog dialog;

    /**
     * initView must run before initData, because initData reads sp and writes to the views that
     * initView assigns.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_clerk);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a countdown still running would go on updating this screen's button
        time.cancel();
    }

    @Override
    protected void initData() {
        //得到传过来的数据
        Intent in = getIntent();
        Bundle bu = in.getExtras();
        index = bu.getInt("index");
        pid = bu.getString("pid");
        // Falls back to "m" when the "user" preferences hold no cid; it is sent only with create
        // requests.
        cid = sp.getString("cid", "m");
        // cb is dereferenced only in edit mode, both for prefilling the form and for the id sent
        // with editOperator.
        cb = (ClerkBean) bu.getSerializable("data");
        name = bu.getString("name");
        // Edit mode fills the form from cb and uses the passed name as the title, while create
        // mode leaves the fields empty.
        if (index == 108) {
            //编辑操作员 回显数据
            add_clerk_name.setText(cb.getName());
            add_clerk_phone.setText(cb.getPhone());
            add_clerk_but.setText("确定");
            clerk_text_content_name.setText(name);
        }
        if (index == 109) {
            //添加办事员
            add_clerk_but.setText("生成办事员");
            clerk_text_content_name.setText("新建办事员");
        }
    }

    @Override
    protected void initView() {
        sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        httpService = new HttpService(this);
        add_clerk_name = (EditText) findViewById(R.id.add_clerk_name);
        add_clerk_phone = (EditText) findViewById(R.id.add_clerk_phone);
        add_clerk_code = (EditText) findViewById(R.id.add_clerk_code);
        add_clerk_but = (Button) findViewById(R.id.add_clerk_but);
        add_clerk_phone_da = (TextView) findViewById(R.id.add_clerk_phone_da);
        add_clerk_code_obtain = (TextView) findViewById(R.id.add_clerk_code_obtain);
        add_clerk_but.setOnClickListener(this);
        add_clerk_phone_da.setOnClickListener(this);
        add_clerk_code_obtain.setOnClickListener(this);
        clerk_text_content_name = (TextView) findViewById(R.id.clerk_text_content_name);
        clerk_text_content_im_off = (ImageView) findViewById(R.id.clerk_text_content_im_off);
        clerk_text_content_im_off.setOnClickListener(this);
        // Counts down 60 seconds in 1-second ticks on the obtain-code view. bl is passed by value
        // here, so the field changes only through the Ontime callbacks attached after a code is
        // sent.
        time = new TimeCount(60000, 1000, add_clerk_code_obtain, bl, null);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull final BaseModel<Object> baseModel) {
        // Reacts only to operation code 1025; result code 1 closes the screen and any other code
        // is ignored.
        if (baseModel.getApiOperationCode() == 1025) {
            switch (baseModel.getCode()) {
                case 1:
                    finish();
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlikecode(@NonNull final BaseModel<Object> baseModel) {
        // Operation 1004 carries the verification-code result: code 0 warns that the phone is
        // already in use, and code 1 starts the countdown.
        if (baseModel.getApiOperationCode() == 1004) {
            switch (baseModel.getCode()) {
                case 0:
                    //手机号已被使用,请重新输入
                    final View view = LayoutInflater.from(this).inflate(R.layout.dialog_login_prompt, null);
                    Button but = (Button) view.findViewById(R.id.dialog_login_but);
                    TextView t = (TextView) view.findViewById(R.id.dialog_text);
                    t.setText("该手机号已被使用，请重新输入");
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setView(view);
                    // Kept in a field so that the button listener below can dismiss the dialog
                    // that was shown.
                    dialog = builder.show();
                    but.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    break;
                case 1:
                    // The countdown is started before its callbacks are attached. Each callback
                    // stores the flag that TimeCount reports into bl and colors the obtain button
                    // luse when it is true and fuec when it is false.
                    time.start();
                    time.setOntime(new Ontime() {
                        @Override
                        public void settimestart(Object o) {
                            bl = (boolean) o;
                            if (bl) {
                                add_clerk_code_obtain.setTextColor(getResources().getColor(R.color.luse));
                            } else {
                                add_clerk_code_obtain.setTextColor(getResources().getColor(R.color.fuec));
                            }
                        }

                        @Override
                        public void settimestop(Object o) {
                            bl = (boolean) o;
                            if (bl) {
                                add_clerk_code_obtain.setTextColor(getResources().getColor(R.color.luse));
                            } else {
                                add_clerk_code_obtain.setTextColor(getResources().getColor(R.color.fuec));
                            }
                        }
                    });
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlikecodek(@NonNull final BaseModel<Object> baseModel) {
        // Operation 1037: code 0 shows the server message and code 1 closes the screen.
        if (baseModel.getApiOperationCode() == 1037) {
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

    /**
     * Checks name, phone and code in that order and shows a toast only for the first empty one.
     * When all are filled, it sends a create request with cid and pid in mode 109, or an edit
     * request keyed by the clerk id in mode 108. Outcomes come back through the event handlers
     * above.
     */
    public void Verification() {
        // This local shadows the name field, which holds the title taken from the intent.
        String name = add_clerk_name.getText().toString().trim();
        phone = add_clerk_phone.getText().toString().trim();
        String checkCode = add_clerk_code.getText().toString().trim();
        if (CheckDateType.isEmpty(name)) {
            showToast("请输入办事员姓名");
        } else if (CheckDateType.isEmpty(phone)) {
            showToast("请输入手机号");
        } else if (CheckDateType.isEmpty(checkCode)) {
            showToast("请输入验证码");
        } else {
            if (index == 109) {
                httpService.saveOperator(cid, pid, name, phone, checkCode);
            }
            if (index == 108) {
                httpService.editOperator("" + cb.getId(), phone, name, checkCode);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clerk_text_content_im_off:
                finish();
                break;
            case R.id.add_clerk_phone_da:
                // The dialer button needs only a non-empty phone, not a regex match, and opens the
                // dialer with that number prefilled.
                phone = add_clerk_phone.getText().toString().trim();
                if (CheckDateType.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.add_clerk_code_obtain:
                phone = add_clerk_phone.getText().toString().trim();
                if (CheckDateType.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                }
                // The format check runs only after the empty check, so an empty field gets the
                // "enter phone" toast rather than the format error.
                if (!phone.matches(telRegex)) {

                    showToast("您的手机号输入有误,请重新输入");
                    return;
                }
                // Requests are sent only while bl is true, so taps are ignored while a countdown
                // holds it false. The second argument differs by mode: "3" when creating and "0"
                // when editing.
                if (bl) {
                    if (index == 109) {
                        httpService.getVerificationCode(phone, "3");
                    }
                    if (index == 108) {
                        httpService.getVerificationCode(phone, "0");
                    }
                }
                break;
            case R.id.add_clerk_but:
                Verification();
                break;
        }
    }
}
