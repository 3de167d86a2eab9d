/*
 * Receives WeChat Pay results and shows them in a prompt layout. onCreate and onNewIntent pass the
 * intent to the SDK's handleIntent, which calls back onResp. onResp keeps the result code and sets
 * the icon and message. The button then closes this screen, and after a successful payment it also
 * finishes any open PaymentActivity and PlaceAnOrderActivity instances.
 */
package com.zenmelia.anquangu.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.activity.PaymentActivity;
import com.zenmelia.anquangu.android.activity.PlaceAnOrderActivity;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler,
		View.OnClickListener {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private IWXAPI api;
	private TextView dialog_text;
	private ImageView dialog_im_t;
	private Button dialog_login_but;
	/**
	 * Result code kept from onResp and read by the button handler.
	 */
	private int errCode;
	SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_login_prompt);
		dialog_login_but = (Button) findViewById(R.id.dialog_login_but);
		dialog_login_but.setOnClickListener(this);
		dialog_text = (TextView) findViewById(R.id.dialog_text);
		dialog_im_t = (ImageView) findViewById(R.id.dialog_im_t);
		sp = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		// The app id is read from the "user" preferences, and "L" is used when none is stored.
		String appid=sp.getString("appid","L");

		api = WXAPIFactory.createWXAPI(this, appid);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls see the newest launch when this
		// activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses update the screen. Result codes other than the three listed leave the
		// text and icon unchanged.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_COMM:
					errCode = BaseResp.ErrCode.ERR_COMM;
					Picasso.with(this).load(R.drawable.ic_attention).fit().into(dialog_im_t);
					dialog_text.setText("支付失败!");
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
					Picasso.with(this).load(R.drawable.ic_attention).fit().into(dialog_im_t);
					dialog_text.setText("支付取消!");
					break;
				case BaseResp.ErrCode.ERR_OK:
					errCode = BaseResp.ErrCode.ERR_OK;
					Picasso.with(this).load(R.drawable.ic_success).fit().into(dialog_im_t);
					dialog_text.setText("恭喜您下单成功!");
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dialog_login_but:
				// Only a successful payment also closes the payment and order screens. The null
				// checks cover screens that are not currently open.
				if (errCode == BaseResp.ErrCode.ERR_OK) {
					if (PaymentActivity.instance != null) {
						PaymentActivity.instance.finish();
					}
					if (PlaceAnOrderActivity.instance != null) {
						PlaceAnOrderActivity.instance.finish();
					}
				}
				finish();
				break;
		}
	}
}
