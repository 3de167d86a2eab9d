/*
 * Lets the user pick one of their saved addresses and hands it back to the caller. On create, it
 * asks HttpService for all addresses of the stored uid. The answer arrives as an event and fills
 * the list, and tapping a row returns that AddressBean under "data" with RESULT_OK.
 */
package com.zenmelia.anquangu.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.adapter.AddressanagementAdapter;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.common.bean.AddressBean;
import com.zenmelia.anquangu.common.bean.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChoiceAddressActviity extends SubcribeStartStopActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	ListView choice_add_ress_list;// 地址列表
	AddressanagementAdapter addressanagementAdapter;// 地址列表适配器
	ArrayList<AddressBean> listaddress;
	ImageView choice_im_off;
	HttpService httpService;
	SharedPreferences sp;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_address);
		this.initView();
		// initView must run first, because initData uses the preferences and the HttpService it
		// creates.
		this.initData();

	}

	@Override
	void initData() {
		// uid falls back to "m" when none is stored.
		String uid = sp.getString("uid", "m");
		httpService.getAllAddress(uid);

	}

	@Override
	protected void initView() {
		httpService = new HttpService(this);
		sp = this.getSharedPreferences("user", Context.MODE_PRIVATE);
		choice_add_ress_list = (ListView) findViewById(R.id.choice_add_ress_list);
		choice_add_ress_list.setOnItemClickListener(this);
		choice_im_off = (ImageView) findViewById(R.id.choice_im_off);
		choice_im_off.setOnClickListener(this);

	}

	// 获取所有地址返回
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void processSucessEventlike(@NonNull BaseModel<List<AddressBean>> event) {
		// Only operation 1012 with code 1 fills the list; a failure leaves it empty and shows no
		// message.
		if (event.getApiOperationCode() == 1012) {

			switch (event.getCode()) {
				case 1:// 成功

					// Each answer builds a new adapter, replacing the previous list.
					listaddress = (ArrayList<AddressBean>) event.getObject();
					addressanagementAdapter = new AddressanagementAdapter(listaddress, this);
					choice_add_ress_list.setAdapter(addressanagementAdapter);

					break;

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choice_im_off:
			finish();
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes listaddress directly; this holds because the adapter was built from
		// that same list.
		AddressBean abean = listaddress.get(position);
		Intent in = new Intent();
		in.putExtra("data", abean);
		setResult(Activity.RESULT_OK, in);
		finish();

	}

}
