/*
 * Lets the user pay the order passed in the "data" intent extra with one of three options, then
 * reports the result in a dialog. The checkboxes act as a single-choice group that sets index. The
 * pay button asks the server to prepare a WeChat or Alipay payment, and the @Subscribe handlers
 * receive the prepared data on the main thread. WeChat data becomes a PayReq sent through the
 * WeChat SDK. The Alipay order string is paid on a worker thread whose result comes back through
 * mHandler. Option 3 only shows a toast.
 */
package com.zenmelia.anquangu.android.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.common.bean.AliPayWaitPayBean;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.OrdersZhiBean;
import com.zenmelia.anquangu.common.bean.WeiXinPayBean;
import com.zenmelia.anquangu.common.util.HttpIpUtil;
import com.zenmelia.anquangu.common.util.PayResult;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付
 */

public class PaymentActivity extends SubcribeStartStopActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Set to the current activity in initView and cleared when it is destroyed; as a public static
	 * field it can be reached from outside this class.
	 */
	public static PaymentActivity instance = null;
	private RelativeLayout payment_rel_weixin, payment_rel_zhifubao, payment_rel_yinlian;
	private Button payment_but;
	private HttpService httpService;
	private CheckBox im_weixin, im_zhifubao, im_yinlian;
	private Dialog dialog;
	private ImageView payment_im_off;
	/**
	 * Selected payment option: 1 for im_weixin, 2 for im_zhifubao, 3 for im_yinlian. It starts at
	 * 1 to match the box checked in initView.
	 */
	private int index = 1;
	private OrdersZhiBean obean;// 订单
	private SharedPreferences sp;
	private String uid;
	private AliPayWaitPayBean abean;
	private PayTask alipay;
	private static final int SDK_PAY_FLAG = 1;
	// 微信支付
	private IWXAPI msgApi;
	public static String appid = "WECHAT_APP_ID";
	private WeiXinPayBean weixinbena;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_payment);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	void initData() {
		// obean must be present before the pay button is used, since both payment paths read its
		// order number.
		obean = (OrdersZhiBean) getIntent().getSerializableExtra("data");
	}

	@Override
	void initView() {
		instance = this;
		sp = getSharedPreferences("user", MODE_PRIVATE);
		uid = sp.getString("uid", "m");
		httpService = new HttpService(this);
		payment_but = (Button) findViewById(R.id.payment_but);
		payment_but.setOnClickListener(this);
		payment_im_off = (ImageView) findViewById(R.id.payment_im_off);
		payment_im_off.setOnClickListener(this);
		payment_rel_weixin = (RelativeLayout) findViewById(R.id.payment_rel_weixin);
		payment_rel_zhifubao = (RelativeLayout) findViewById(R.id.payment_rel_zhifubao);
		payment_rel_yinlian = (RelativeLayout) findViewById(R.id.payment_rel_yinlian);
		payment_rel_weixin.setOnClickListener(this);
		payment_rel_zhifubao.setOnClickListener(this);
		payment_rel_yinlian.setOnClickListener(this);
		im_weixin = (CheckBox) findViewById(R.id.im_weixin);
		im_zhifubao = (CheckBox) findViewById(R.id.im_zhifubao);
		im_yinlian = (CheckBox) findViewById(R.id.im_yinlian);
		im_weixin.setOnCheckedChangeListener(this);
		im_zhifubao.setOnCheckedChangeListener(this);
		im_yinlian.setOnCheckedChangeListener(this);

		im_weixin.setChecked(true);
		im_zhifubao.setChecked(false);
		im_yinlian.setChecked(false);

	}

	/**
	 * Shows a one-button result dialog: -1 means the WeChat app is missing, 1 means success, and
	 * any other value means failure. Only for 1 does the button also finish PlaceAnOrderActivity,
	 * if it is still open, and then this activity.
	 */
	public void dia(final int result) {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_login_prompt, null);
		Button but = (Button) view.findViewById(R.id.dialog_login_but);
		TextView dialog_text = (TextView) view.findViewById(R.id.dialog_text);
		ImageView dialog_im_t = (ImageView) view.findViewById(R.id.dialog_im_t);


		if(result==-1){
			dialog_text.setText("您还未安装微信客户端!");
			Picasso.with(this).load(R.drawable.ic_attention).fit().into(dialog_im_t);
		}else if(result==1){
			dialog_text.setText("恭喜您下单成功!");
			Picasso.with(this).load(R.drawable.ic_success).fit().into(dialog_im_t);
		}

		else{
			dialog_text.setText("支付失败!");
			Picasso.with(this).load(R.drawable.ic_attention).fit().into(dialog_im_t);
		}

		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setView(view);
		dialog = build.show();
		but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (result == 1) {//下单成功
					if(PlaceAnOrderActivity.instance!=null)
					PlaceAnOrderActivity.instance.finish();
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.payment_im_off:
			finish();
			break;
		case R.id.payment_but:
			if (index == 1) {
				weixin();
			} else if (index == 2) {
				zhifubao();
			} else if (index == 3) {
				showToast("银联");
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.im_weixin:
				index = 1;
				im_weixin.setChecked(true);
				im_zhifubao.setChecked(false);
				im_yinlian.setChecked(false);
				break;
			case R.id.im_zhifubao:
				index = 2;
				im_zhifubao.setChecked(true);
				im_weixin.setChecked(false);
				im_yinlian.setChecked(false);
				break;
			case R.id.im_yinlian:
				index = 3;
				im_yinlian.setChecked(true);
				im_weixin.setChecked(false);
				im_zhifubao.setChecked(false);
				break;
			}
		}
	}

	public void weixin() {
		// The device IP is sent with the order number and uid to request WeChat payment data.
		String ip = HttpIpUtil.getIp(PaymentActivity.this);
		httpService.waitWeiXinPay(obean.getOrderNumber(),uid,ip);
	}

	public void zhifubao() {
		// Kept in alipay because zhifubaopaty later calls payV2 on the same instance. Its SDK
		// version is sent to the server with the order number.
		alipay = new PayTask(PaymentActivity.this);
		String str = alipay.getVersion();
		httpService.waitAliPay(obean.getOrderNumber(),uid,str);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void processSucessEventlikeweixin(@NonNull BaseModel<WeiXinPayBean> baseModel) {
		if (baseModel.getApiOperationCode() == 1056) {
			switch (baseModel.getCode()) {
				case 0:
					this.showToast(baseModel.getMessage());
					break;
				case 1:
					weixinbena = baseModel.getObject();
					weixinpay();
					break;
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void processSucessEventlike(@NonNull BaseModel<AliPayWaitPayBean> baseModel) {
		if (baseModel.getApiOperationCode() == 1055) {
			switch (baseModel.getCode()) {
				case 1:
					abean = baseModel.getObject();
					zhifubaopaty(abean.getContent());
					break;
			}
		}
	}

	public void weixinpay() {
		// The app id from the server is saved under "appid" in the user prefs with a synchronous
		// commit, then used to create and register the WeChat API.
		SharedPreferences sp = getSharedPreferences("user", getApplicationContext().MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("appid", weixinbena.getAppid());
		editor.commit();

		msgApi = WXAPIFactory.createWXAPI(this, weixinbena.getAppid());
		msgApi.registerApp(weixinbena.getAppid());
		// Without the WeChat app, no request is sent and dialog -1 is shown instead.
		if (msgApi.isWXAppInstalled() == false) {
			dia(-1);
		} else {
			PayReq request = new PayReq();
			request.appId = weixinbena.getAppid();
			request.partnerId = weixinbena.getPartnerid();
			request.prepayId = weixinbena.getPrepayid();
			request.packageValue = weixinbena.getPackage_();
			request.nonceStr = weixinbena.getNoncestr();
			request.timeStamp = weixinbena.getTimestamp();
			request.sign = weixinbena.getSign();
			msgApi.sendReq(request);
		}
	}

	/**
	 * payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map is
	 * wrapped in a Message tagged SDK_PAY_FLAG and posted to mHandler, which handles it on the
	 * main thread, where the dialogs can be shown.
	 */
	public void zhifubaopaty(final String info) {
		final String orderInfo = info;   // 订单信息

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 调用支付接口，获取支付结果
				Map<String, String> result = alipay.payV2(orderInfo, true);


				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Created during field initialisation on the main thread, so it is bound to the main looper.
	 * Any message other than SDK_PAY_FLAG is ignored.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					dia(1);
				} else {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					dia(0);
				}

				break;
			}
			default:
				break;
			}
		};
	};
}
