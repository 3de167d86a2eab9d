/*
 * Collects a delivery address (consignee, phone, province/city/district wheels, street detail and
 * default flag) and sends it for saving. In edit mode it also loads an existing address and can
 * delete it. All work is driven by results delivered through EventBus subscribers on the main
 * thread: initView requests the region list; that result builds the wheels and then requests the
 * stored address; that result fills the form. Wheel changes cascade from province to cities to
 * districts and keep the inherited Proviceid, cityid and districtid current, which Verification
 * sends on save. A successful save or delete closes the screen.
 */
package com.zenmelia.anquangu.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.CascadeMaster.cascademodel.CityModel;
import com.zenmelia.anquangu.android.CascadeMaster.cascademodel.DistrictModel;
import com.zenmelia.anquangu.android.CascadeMaster.cascademodel.ProvinceModel;
import com.zenmelia.anquangu.android.CascadeMaster.wheelwidget.OnWheelChangedListener;
import com.zenmelia.anquangu.android.CascadeMaster.wheelwidget.WheelView;
import com.zenmelia.anquangu.android.CascadeMaster.wheelwidgetadapters.ArrayWheelAdapter;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.common.bean.AddressBean;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.UserAddressByIdBean;
import com.zenmelia.anquangu.common.util.CheckDateType;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click handler for its buttons and as the change listener for all three region
 * wheels, so onClick and onChanged branch on which view or wheel fired.
 */
public class AddressActivity extends CassetsBaseActivity implements View.OnClickListener, OnWheelChangedListener {

    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;

    private EditText address_name;//收货人
    private EditText address_phone;//电话
    private EditText address_detailedAddress;//详细地址
    private CheckBox address_checkbox;
    private ImageView address_name_im;
    private Button mBtnConfirm;//保存信息 ，修改地址
    private Button btn_confirm_address_delete;//删除按钮
    private TextView address_name_ti;//标题
    /**
     * Default-address flag sent with the save request: 1 while the checkbox is ticked, 0
     * otherwise. The checkbox listener keeps it in step.
     */
    private int checkbox = 0;//判断是否是默认地址
    /**
     * Holds whichever dialog was shown last (missing-detail prompt or delete confirmation), so
     * that dialog's own buttons can dismiss it.
     */
    Dialog dialog;
    HttpService httpService;
    SharedPreferences sp;
    /**
     * Read from the "data" extra: 102 opens the screen for a new address, 103 for editing one
     * passed in the extras. Any other value leaves the title, delete button and ids untouched.
     */
    int index;//判断是添加地址还是修改地址
    AddressBean abean;
    String id;
    /**
     * Empty in add mode and the edited address's id in edit mode; passed to both
     * saveOrUpdateUserAddress and deleteUserAddressById.
     */
    String userAddressId;
    /**
     * Accepts exactly eleven digits that start with 1 followed by 3 to 9: "13812345678" and
     * "17012345678" pass, while "12812345678" and the ten-digit "1381234567" fail.
     */
    String telRegex = "[1][3-9]\\d{9}";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_address);
        initView();
        initData();
    }

    @Override
    void initData() {

    }

    @Override
    void initView() {
        httpService = new HttpService(this);
        Intent in = getIntent();
        Bundle bu = in.getExtras();
        index = bu.getInt("data");
        address_name_ti = (TextView) findViewById(R.id.address_name_ti);
        btn_confirm_address_delete = (Button) findViewById(R.id.btn_confirm_address_delete);
        btn_confirm_address_delete.setOnClickListener(this);

        // The delete button is hidden in add mode, so a delete can only be sent with an id taken
        // from the extras.
        if (index == 102) {
            btn_confirm_address_delete.setVisibility(View.GONE);
            userAddressId = "";
            address_name_ti.setText("新增地址");
        } else if (index == 103) {
            abean = (AddressBean) bu.getSerializable("AddressBean");
            userAddressId = bu.getString("id");
            btn_confirm_address_delete.setVisibility(View.VISIBLE);
            address_name_ti.setText("编辑地址");
            id = bu.getString("id");
        }
        // Source of the "uid" value read when the address is saved.
        sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        httpService.getAllCity();
    }

    /**
     * Runs once, from the region-list handler. It binds the form views and attaches the
     * default-flag listener and the text-alignment watcher.
     */
    private void setUpViews() {
        mViewProvince = (WheelView) findViewById(R.id.id_province_address);
        mViewCity = (WheelView) findViewById(R.id.id_city_address);
        mViewDistrict = (WheelView) findViewById(R.id.id_district_address);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm_address);
        mBtnConfirm.setOnClickListener(this);

        address_name = (EditText) findViewById(R.id.address_name);
        address_phone = (EditText) findViewById(R.id.address_phone);
        address_detailedAddress = (EditText) findViewById(R.id.address_detailedAddress);
        address_checkbox = (CheckBox) findViewById(R.id.address_checkbox);
        address_name_im = (ImageView) findViewById(R.id.address_name_im);
        address_name_im.setOnClickListener(this);
        //设置默认地址
        address_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    checkbox = 1;

                } else {
                    checkbox = 0;
                }

            }
        });

        address_detailedAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // s + "" turns the Editable into a String for CheckDateType.isEmpty. Any text is
                // aligned left-top; an emptied field goes back to right-top.
                if (!CheckDateType.isEmpty(s + "")) {
                    address_detailedAddress.setGravity(Gravity.LEFT | Gravity.TOP);
                } else {
                    address_detailedAddress.setGravity(Gravity.RIGHT | Gravity.TOP);
                }
            }
        });

    }

    /**
     * Checks the fields in a fixed order: name, phone, phone format, then detail. It stops at the
     * first failure with a toast, except that an empty detailed address gets a dialog instead.
     * When all checks pass it sends the save request with the current wheel ids and default flag;
     * processSucessEventlik closes the screen on success.
     */
    public void Verification() {//验证
        String name = address_name.getText().toString().trim();
        String phone = address_phone.getText().toString().trim();
        String detailedAddress = address_detailedAddress.getText().toString().trim();
        if (CheckDateType.isEmpty(name)) {//判断收件人是否为空
            showToast("请输入收货人姓名");
            return;
        }
        if (CheckDateType.isEmpty(phone)) {//判断电话是否为空
            showToast("请输入收货人电话");
            return;
        }
        if (!phone.matches(telRegex)) {//判断请输入正确的电话号码
            showToast("您的手机号输入有误，请重新输入");
            return;
        }
        if (CheckDateType.isEmpty(detailedAddress)) {
            // Inflated with a null parent because the view is handed to the dialog builder rather
            // than attached directly.
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_login_prompt, null);
            Button but = (Button) view.findViewById(R.id.dialog_login_but);
            TextView tv = (TextView) view.findViewById(R.id.dialog_text);
            tv.setText("请输入详细地址");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view);
            // builder.show() both creates and displays the dialog. The returned instance is stored
            // so the OK button below can dismiss it.
            dialog = builder.show();
            but.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


        } else {
            // Falls back to "m" when no uid is stored.
            String uid = sp.getString("uid", "m");
            // Region ids are sent as strings. districtid is -1 when the selected city has no
            // districts, so "-1" is sent in that case.
            httpService.saveOrUpdateUserAddress(userAddressId, name, phone,
                    Proviceid + "", cityid + "", districtid + "", detailedAddress, checkbox, uid);
        }

    }

    /**
     * Routes all three wheels to onChanged. It must run after setUpViews, which binds the wheels.
     */
    private void setUpListener() {
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    /**
     * initProvinceDatas runs first because the province adapter is built from mProvinceDatas on
     * the next line. Each wheel shows seven rows. updateCities already calls updateAreas, so the
     * trailing updateAreas recomputes the same city and district again.
     */
    private void setUpData() {
        initProvinceDatas();
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        updateCities();
        updateAreas();
    }

    /**
     * Handles operation code 1026. On code 1 it stores provinceList and only then builds the form,
     * because setUpData and the wheel cascade read provinceList. The stored-address request is
     * chained here so that its result finds the wheels already populated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<List<ProvinceModel>> baseModel) {
        if (baseModel.getApiOperationCode() == 1026) {
            switch (baseModel.getCode()) {
                case 1:
                    provinceList = baseModel.getObject();
                    setUpViews();
                    setUpListener();
                    setUpData();
                    httpService.findUserAddressById(id);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * On operation code 1036 and code 1, fills the form from a UserAddressByIdBean. Wheels are
     * positioned by id: first the province, then the city inside that province's list, then the
     * district inside that city's list, so each search depends on the one before.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlikde(@NonNull BaseModel<Object> baseModel) {
        if (baseModel.getApiOperationCode() == 1036) {
            switch (baseModel.getCode()) {
                case 1:
                    UserAddressByIdBean ub = (UserAddressByIdBean) baseModel.getObject();
                    address_name.setText(ub.getConsignee());
                    address_phone.setText(ub.getTel());
                    address_detailedAddress.setText(ub.getDetailedAddress());
                    // setChecked fires the listener set in setUpViews whenever the state changes,
                    // which keeps checkbox in step with the loaded default flag.
                    if (ub.getDefaultAddress() == 1) {
                        address_checkbox.setChecked(true);
                    } else {
                        address_checkbox.setChecked(false);
                    }
                    // If no province id matches, the loop ends with provinceModel on the last
                    // province and the wheel left where it was. The city search then runs over
                    // that province's cities, and cityModel behaves the same way for the district
                    // search.
                    ProvinceModel provinceModel = null;
                    for (int i = 0; i < provinceList.size(); i++) {
                        provinceModel = provinceList.get(i);
                        if (provinceModel.getId() == ub.getProvinceId()) {
                            mViewProvince.setCurrentItem(i);
                            break;
                        }
                    }
                    List<CityModel> cityList = provinceModel.getAreaList();
                    CityModel cityModel = null;
                    for (int i = 0; i < cityList.size(); i++) {
                        cityModel = cityList.get(i);
                        if (cityModel.getId() == ub.getCityId()) {
                            mViewCity.setCurrentItem(i);
                            break;
                        }
                    }
                    List<DistrictModel> areaList = cityModel.getAreaList();
                    for (int i = 0; i < areaList.size(); i++) {
                        DistrictModel districtModel = areaList.get(i);
                        // District ids are strings, so each is converted to a number before
                        // comparing it with the county id.
                        if (Integer.valueOf(districtModel.getId()) == ub.getCountyId()) {
                            mViewDistrict.setCurrentItem(i);
                            break;
                        }
                    }


                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Closes the screen after a save succeeds (operation code 1013, code 1).
     * AddressanagementActivity then reloads its list in onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlik(@NonNull BaseModel<Object> baseModel) {
        if (baseModel.getApiOperationCode() == 1013) {
            switch (baseModel.getCode()) {
                case 1:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Closes the screen once the delete request succeeds (operation code 1035, code 1).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlikdelete(@NonNull BaseModel<Object> baseModel) {
        if (baseModel.getApiOperationCode() == 1035) {
            switch (baseModel.getCode()) {
                case 1:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The back icon closes without saving, the save button runs Verification, and the delete
     * button asks for confirmation first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_name_im:
                finish();
                break;
            case R.id.btn_confirm_address:
                Verification();
                break;
            case R.id.btn_confirm_address_delete:
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_product_delete, null);
                TextView tv = (TextView) view.findViewById(R.id.product_text);
                ImageView im = (ImageView) view.findViewById(R.id.product_im_t);
                Button buda = (Button) view.findViewById(R.id.dialog_product_determine);
                Button bude = (Button) view.findViewById(R.id.dialog_product_delete);
                tv.setText("是否删除该地址?");
                Picasso.with(this).load(R.drawable.ic_attention).fit().into(im);
                // Uses the framework AlertDialog here instead of the support one used in
                // Verification; either way the result is stored in the shared dialog field.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setView(view);
                dialog = builder.show();//对话框中是否删除地址
                // The confirm button sends the delete for userAddressId and closes only the
                // dialog. The screen stays open until the delete result arrives.
                buda.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        httpService.deleteUserAddressById(userAddressId);
                        dialog.dismiss();
                    }
                });
                bude.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    private void showSelectedResult() {
        Toast.makeText(this, "Proviceid" + Proviceid
                + "cityid" + cityid
                + "districtid" + districtid, Toast.LENGTH_SHORT).show();
    }

    /**
     * A province or city change rebuilds the wheels below it. A district change only recomputes
     * districtid and mCurrentDistrictId for the chosen district.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            // sid is the current city id set by updateAreas, and mDistrictDatasMap is keyed by its
            // string form. newValue is the new wheel index into that city's array.
            if (mDistrictDatasMap.get(sid + "").length > 0) {
                mCurrentDistrictName = mDistrictDatasMap.get(sid + "")[newValue];
                List<CityModel> cityareaLists = null;
                List<DistrictModel> areaLists = null;
                // The id is found by walking names: the province by mCurrentProviceName, the city
                // by mCurrentCityName, then the district by name. For example, picking index 1 of
                // ["A","B"] sets districtid to the parsed id of the district named "B".
                for (int i = 0; i < provinceList.size(); i++) {
                    if (mCurrentProviceName.equals(provinceList.get(i).getArea())) {
                        cityareaLists = provinceList.get(i).getAreaList();
                        break;
                    }
                }

                for (int i = 0; i < cityareaLists.size(); i++) {
                    if (mCurrentCityName.equals(cityareaLists.get(i).getArea())) {
                        areaLists = cityareaLists.get(i).getAreaList();
                        break;
                    }
                }

                for (int i = 0; i < areaLists.size(); i++) {
                    if (mCurrentDistrictName.equals(areaLists.get(i).getArea())) {
                        districtid = Integer.parseInt(areaLists.get(i).getId());
                        break;
                    }
                }
                // The district's id is looked up by its name.
                mCurrentDistrictId = mDistrictIdDatasMap.get(mCurrentDistrictName);
            } else {
                // -1 marks a city with no districts; Verification sends it as "-1".
                districtid = -1;
            }
        }
    }

    /**
     * The province wheel index reads two parallel arrays, mProvinceDatas for names and
     * mProvinceDatasid for ids, so both must share one order. A province with no cities gets a
     * one-entry empty list, so the city wheel always has an adapter. The city wheel is reset to
     * its first item, and updateAreas recomputes city and district from there.
     */
    private void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];//省
        Proviceid = mProvinceDatasid[pCurrent];//省Id
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            cities = new String[]{""};
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        mViewCity.setCurrentItem(0);
        updateAreas();
    }

    /**
     * Finds the selected city by name inside the selected province's city list, which yields
     * cityid (copied to sid) and that city's district list. The district wheel is then rebuilt for
     * sid and reset to item 0, so districtid comes from the first district name, areas[0]. For
     * example, if the city's districts are ["A","B"], districtid becomes the id of "A", whatever
     * the district wheel showed before.
     */
    private void updateAreas() {
        int pCurrent = mViewCity.getCurrentItem();
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];//市

        List<CityModel> cityareaList = null;
        List<DistrictModel> areaList = null;

        for (int i = 0; i < provinceList.size(); i++) {
            if (mCurrentProviceName.equals(provinceList.get(i).getArea())) {
                cityareaList = provinceList.get(i).getAreaList();
                break;
            }

        }


        for (int i = 0; i < cityareaList.size(); i++) {
            if (mCitisDatasMap.get(mCurrentProviceName)[pCurrent].equals(cityareaList.get(i).getArea())) {
                areaList = cityareaList.get(i).getAreaList();
                cityid = cityareaList.get(i).getId();//市 id 传值
                // sid is the key into mDistrictDatasMap, both here and in onChanged.
                sid = cityid;
                break;
            }
        }


        Log.e("ak47ss-------", mDistrictDatasMap.size() + "");
        Log.e("ak47bsb-------", sid + "");
        int dCurrent = mViewDistrict.getCurrentItem();
        String[] areas = null;
        if (mDistrictDatasMap.get(sid + "").length > 0) {
            areas = mDistrictDatasMap.get(sid + "");
            try {
                mCurrentDistrictName = mDistrictDatasMap.get(sid + "")[dCurrent];
            } catch (ArrayIndexOutOfBoundsException e) {
                Log.e("", e.toString());
            }
            mCurrentDistrictName = areas[0];//县
            if (areaList != null) {
                for (int i = 0; i < areaList.size(); i++) {

                    Log.e("ak47-------", mCurrentDistrictName);
                    Log.e("ak47aa-------", areaList.size() + "");
                    if (mCurrentDistrictName.equals(areaList.get(i).getArea())) {
                        districtid = Integer.parseInt(areaList.get(i).getId()); //区 id 传值
                        break;
                    }
                }
            }
        } else {
            // The city has no districts, so districtid becomes -1.
            districtid = -1;
        }
        // With no districts the wheel gets a single empty entry rather than no adapter.
        if (areas == null) {
            areas = new String[]{""};
        }
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
        mViewDistrict.setCurrentItem(0);
    }

}
