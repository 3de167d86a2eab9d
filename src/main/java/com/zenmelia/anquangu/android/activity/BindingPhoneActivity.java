/*
 * Screen for binding a new mobile number. The user enters the number, requests an SMS code, then
 * submits the number and code together with the token received at launch. Requests go out through
 * HttpService, and their answers arrive as BaseModel events on the main thread, told apart by
 * operation code. A TimeCount countdown drives the code button, and the flag bl it reports back
 * decides whether another code may be requested. On a successful bind, a dialog confirms; its
 * button closes this screen and also UpdatePhoneActivity if that screen is still open.
 */
package com.zenmelia.anquangu.android.activity;

import android.app.Dialog;
import android.content.Context;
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

import com.squareup.picasso.Picasso;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.interfaces.Ontime;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.VerificationCodeBean;
import com.zenmelia.anquangu.common.util.CheckDateType;
import com.zenmelia.anquangu.common.util.TimeCount;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindingPhoneActivity extends SubcribeStartStopActivity implements
		View.OnClickListener {
	private EditText bind_phone_code;
	private EditText bind_phone_text;
	private ImageView bind_phone_im_off;
	private Button bind_but;
	private TextView bind_phone_but_code;
	/**
	 * True while a new code may be requested. The TimeCount callbacks update it, and it is checked
	 * before each code request.
	 */
	private boolean bl = true;
	String token;
	TimeCount time;
	HttpService httpService;
	/**
	 * Eleven digits: a 1, then 3 to 9, then nine more. For example, 13812345678 and 17812345678
	 * pass, while 12812345678 and 1381234567 fail.
	 */
	String telRegex = "[1][3-9]\\d{9}";
	String phone;
	String code;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_binding_phone);
		this.initView();
		this.initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// a countdown still running would go on updating this screen's button
		time.cancel();
	}

	@Override
	void initData() {//获取token
		// Token passed by the launching screen under the "data" extra; it is sent along with the
		// bind request.
		token = getIntent().getStringExtra("data");

	}

	@Override
	protected void initView() {
		httpService = new HttpService(this);
		bind_phone_code = (EditText) findViewById(R.id.bind_phone_code);
		bind_phone_text = (EditText) findViewById(R.id.bind_phone_text);
		bind_phone_im_off = (ImageView) findViewById(R.id.bind_phone_im_off);
		bind_phone_im_off.setOnClickListener(this);//返回
		bind_but = (Button) findViewById(R.id.bind_but);
		bind_phone_but_code = (TextView) findViewById(R.id.bind_phone_but_code);//验证码
		bind_phone_but_code.setOnClickListener(this);
		bind_but.setOnClickListener(this);
		// Created but not started here; it starts only after a code request succeeds.
		time = new TimeCount(60000, 1000, bind_phone_but_code, bl, null);
	}

	//获取验证码返回
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void processSucessEventlike(@NonNull BaseModel<VerificationCodeBean> event) {
		// Generic types are erased, so both subscribers receive every BaseModel event; the
		// operation code picks out the verification-code answer.
		if (event.getApiOperationCode() == 1004) {

			switch (event.getCode()) {
				case 0:// 失败

					showToast(event.getMessage());
					break;
				case 1:// 成功
					// The callbacks keep bl in step with the countdown and recolour the button:
					// luse when bl is true, fuec when it is false.
					time.start();
					time.setOntime(new Ontime() {

						@Override
						public void settimestart(Object object) {
							bl = (Boolean) object;
							if (bl) {
								bind_phone_but_code
										.setTextColor(getResources().getColor(
												R.color.luse));
							} else {
								bind_phone_but_code
										.setTextColor(getResources().getColor(
												R.color.fuec));
							}
						}

						@Override
						public void settimestop(Object object) {
							bl = (Boolean) object;
							if (bl) {
								bind_phone_but_code
										.setTextColor(getResources().getColor(
												R.color.luse));
							} else {
								bind_phone_but_code
										.setTextColor(getResources().getColor(
												R.color.fuec));
							}

						}
					});
					break;

			}
		}
	}
	// 修改成功弹出对话框

	Dialog dialog;

	//绑定新手机号返回
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void processSucessEventlikes(@NonNull BaseModel<Object> event) {
		// Same filter for the bind answer; codes other than 0 or 1 are ignored.
		if (event.getApiOperationCode() == 1020) {

			switch (event.getCode()) {
				case 0:// 失败
					showToast(event.getMessage());
					break;
				case 1:// 成功
					// 换绑后的号码存回 "phone"，下次修改手机号时验证的是它
					getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("phone", phone).commit();
					View view = LayoutInflater.from(BindingPhoneActivity.this)
							.inflate(R.layout.dialog_login_prompt, null);
					Button but = (Button) view.findViewById(R.id.dialog_login_but);
					TextView dialog_text = (TextView) view
							.findViewById(R.id.dialog_text);
					ImageView im = (ImageView) view.findViewById(R.id.dialog_im_t);
					dialog_text.setText("恭喜您，您的手机号已修改成功");
					Picasso.with(BindingPhoneActivity.this)
							.load(R.drawable.ic_success).fit().into(im);
					AlertDialog.Builder builder = new AlertDialog.Builder(BindingPhoneActivity.this);
					builder.setView(view);
					// Kept in a field so the button listener can dismiss it later.
					dialog = builder.show();
					but.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// instance is null once that screen is gone, so only a live one is
							// finished.
							if (UpdatePhoneActivity.instance != null) {
								UpdatePhoneActivity.instance.finish();
							}
							dialog.dismiss();
							finish();//关闭界面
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
			case R.id.bind_phone_im_off:
				finish();
				break;
			case R.id.bind_phone_but_code:

				phone = bind_phone_text.getText().toString().trim();//验证码
				if (CheckDateType.isEmpty(phone)) {
					showToast("新手机号码不能为空");
					return;
				}
				if (!phone.matches(telRegex)) {
					showToast("您的手机号输入有误,请重新输入");
					return;
				}
				// While bl is false, a tap that passes validation sends nothing and shows no
				// message.
				if (bl) {
					httpService.getVerificationCode(phone, "3");
				}
				break;
			case R.id.bind_but:
				//绑定新手机号
				String code = bind_phone_code.getText().toString().trim();
				phone = bind_phone_text.getText().toString().trim();
				if (CheckDateType.isEmpty(phone)) {
					showToast("请输入手机号");
					return;
				}
				if (!phone.matches(telRegex)) {
					showToast("您的手机号输入有误,请重新输入");
					return;
				}
				if (CheckDateType.isEmpty(code)) {
					showToast("请输入验证码");
					return;
				}
				// uid falls back to "m" when none is stored.
				String uid = getSharedPreferences("user", Context.MODE_PRIVATE)
						.getString("uid", "m");

				httpService.bindNewPhoneNum(uid, phone, code, token);//绑定新手机请求
				break;

		}
	}

}
