/*
 * Shows an order-confirmation screen for buying a product in batches of 100 and sends the order.
 * initData fills the screen from the SubmitOrderBean passed in the intent under "data". Plus/minus
 * clicks change the quantity by 100 and recompute subtotal, and the checkbox switches the fee
 * (postage) between 9 and 5, so the total always shows subtotal plus postage. Picking an address
 * starts ChoiceAddressActviity and copies the result into the shown address and the order fields.
 * Verification checks the quantity before calling confirmOrder, and the server reply comes back as
 * an EventBus event that opens PaymentActivity on success.
 */
package com.zenmelia.anquangu.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.common.bean.AddressBean;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.OrdersZhiBean;
import com.zenmelia.anquangu.common.bean.SubmitOrderBean;
import com.zenmelia.anquangu.common.util.CheckDateType;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaceAnOrderActivity extends SubcribeStartStopActivity implements View.OnClickListener {
    /**
     * Holds the most recently created instance; it is set in initView and cleared when that
     * instance is destroyed.
     */
    public static PlaceAnOrderActivity instance = null;
    private ImageView place_order_off;
    private TextView place_order_user_name;
    private TextView place_order_phone;
    private TextView place_order_address;
    private TextView place_order_name;
    private TextView place_order_money;
    private TextView place_order_number;
    private TextView place_order_x_money;
    private TextView place_order_email_money;
    private TextView place_order_z_money;
    private CheckBox place_order_checkbox;
    private Button place_order_but;
    private EditText place_order_input_number;
    private ImageView place_order_add_number;
    private ImageView place_order_rem_number;
    private ImageView place_order_im;
    private LinearLayout place_order_ress;
    /**
     * Current subtotal (unit price times quantity); -1 means no subtotal has been computed yet, so
     * the checkbox listener leaves the total alone.
     */
    private double subtotal = -1;
    private SubmitOrderBean subbean;
    private HttpService httpService;
    private SharedPreferences sp;
    /**
     * Fee added to the subtotal for the total; 9 matches the unchecked checkbox and 5 the checked
     * one, and the same value is sent with the order.
     */
    private int postage = 9;
    /**
     * These three are sent with the order; they are only filled when the passed bean carries an
     * address or one is picked.
     */
    private String orderAdd, consignee, consigneeTab;
    private int producid;
    private TextView add_ress_text_dizhi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_place_an_order);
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
        // Everything below depends on this bean; with no extra the views stay blank and subtotal
        // stays -1.
        subbean = (SubmitOrderBean) getIntent().getSerializableExtra("data");
        if (subbean != null) {
            place_order_money.setText(subbean.getQrcodePrice() + "");
            if (subbean.getAddressVO() != null) {
                place_order_user_name.setText(subbean.getAddressVO().getConsignee());
                place_order_phone.setText(subbean.getAddressVO().getTel());
                if (subbean.getAddressVO().getDefaultAddress() == 1) {
                    add_ress_text_dizhi.setVisibility(View.VISIBLE);
                } else {
                    add_ress_text_dizhi.setVisibility(View.GONE);
                }
                String county = subbean.getAddressVO().getCounty();
                String city = subbean.getAddressVO().getCity();
                String province = subbean.getAddressVO().getProvince();
                String detailed = subbean.getAddressVO().getDetailedAddress();
                if (CheckDateType.isEmpty(county)) {
                    county = "";
                }
                if (CheckDateType.isEmpty(city)) {
                    city = "";
                }
                if (CheckDateType.isEmpty(province)) {
                    province = "";
                }
                if (CheckDateType.isEmpty(detailed)) {
                    detailed = "";
                }
                place_order_address.setText(province + city + county + detailed);
                // The submitted address is the shown text, with missing parts left out.
                orderAdd = province + city + county + detailed;
                consignee = subbean.getAddressVO().getConsignee();
                consigneeTab = subbean.getAddressVO().getTel();
            }
            // Treats the starting quantity as 100, e.g. price 0.5 gives subtotal 50.0, shown
            // as "50.00" and total "59.00" with the default fee of 9, whether or not an address is
            // present.
            subtotal = subbean.getQrcodePrice() * 100;
            place_order_x_money.setText(doubleToString(subtotal));
            place_order_z_money.setText(doubleToString(subtotal + postage));
            if (subbean.getProduct()!=null){
                Picasso.with(this).load(subbean.getProduct().getPicture()).fit().into(place_order_im);
                place_order_name.setText(subbean.getProduct().getProductName());
            }
            // Shows the current fee whether or not an address or product was present.
            place_order_email_money.setText(postage+"");
        }
    }

    @Override
    void initView() {
        instance = this;
        httpService = new HttpService(this);
        sp = getSharedPreferences("user", MODE_PRIVATE);
        place_order_off = (ImageView) findViewById(R.id.place_order_off);
        place_order_off.setOnClickListener(this);
        place_order_user_name = (TextView) findViewById(R.id.place_order_user_name);
        place_order_phone = (TextView) findViewById(R.id.place_order_phone);
        place_order_address = (TextView) findViewById(R.id.place_order_address);
        place_order_name = (TextView) findViewById(R.id.place_order_name);
        place_order_money = (TextView) findViewById(R.id.place_order_money);
        place_order_number = (TextView) findViewById(R.id.place_order_number);
        place_order_x_money = (TextView) findViewById(R.id.place_order_x_money);
        place_order_email_money = (TextView) findViewById(R.id.place_order_email_money);
        place_order_z_money = (TextView) findViewById(R.id.place_order_z_money);
        place_order_checkbox = (CheckBox) findViewById(R.id.place_order_checkbox);
        place_order_but = (Button) findViewById(R.id.place_order_but);
        add_ress_text_dizhi = (TextView) findViewById(R.id.add_ress_text_dizhi);
        place_order_but.setOnClickListener(this);
        place_order_input_number = (EditText) findViewById(R.id.place_order_input_number);
        place_order_add_number = (ImageView) findViewById(R.id.place_order_add_number);
        place_order_add_number.setOnClickListener(this);
        place_order_rem_number = (ImageView) findViewById(R.id.place_order_rem_number);
        place_order_rem_number.setOnClickListener(this);
        place_order_im = (ImageView) findViewById(R.id.place_order_im);
        place_order_im.setOnClickListener(this);
        place_order_ress = (LinearLayout) findViewById(R.id.place_order_ress);
        place_order_ress.setOnClickListener(this);
        // Recomputes the total on every toggle: checked gives fee 5 and unchecked gives fee 9;
        // with subtotal 50 a check shows "55.00", and a zero subtotal shows "0" with no fee added.
        place_order_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    postage = 5;
                    place_order_email_money.setText(postage+"");
                    if (subtotal != -1) {
                        if (subtotal == 0) {
                            place_order_z_money.setText("0");
                        } else {
                            place_order_z_money.setText(doubleToString(subtotal + postage));
                        }
                    }
                } else {
                    postage = 9;
                    place_order_email_money.setText(postage+"");
                    if (subtotal != -1) {
                        if (subtotal == 0) {
                            place_order_z_money.setText("0");
                        } else {
                            place_order_z_money.setText(doubleToString(subtotal + postage));
                        }
                    }
                }
            }
        });
    }

    /**
     * Always gives two decimals, e.g. 159.0 becomes "159.00".
     */
    public String doubleToString(double num) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(num);
    }

    /**
     * Returns unit price times x; needs subbean to be non-null.
     */
    public double jinumber(double x) {
        double price = subbean.getQrcodePrice();
        return price * x;
    }

    /**
     * The checks run in order and the first failure shows a toast and stops, so only a positive
     * multiple of 100 of at most 50000 with a non-empty subtotal reaches the server.
     */
    public void Verification() {
        String number = place_order_input_number.getText().toString().trim();
        String xmoney = place_order_x_money.getText().toString().trim();
        if (CheckDateType.isEmpty(number)) {
            showToast("请输入数量");
            return;
        } else if (Integer.valueOf(number) <= 0) {
            showToast("输入数量要大于0");
            return;
        } else
            if (Integer.valueOf(number) % 100 != 0) {
            showToast("数量只能为100的正整倍数，最小订单量为100");
            return;
        } else if (Integer.valueOf(number) > 50000) {
            showToast("单笔订单最多可买五万个二维码");
            return;
        } else if (CheckDateType.isEmpty(xmoney)) {
            showToast("小计为空");
            return;
        } else {
            // Current time is passed to confirmOrder along with the product id, user id (default
            // "m"), quantity, fee, subtotal and address fields; the reply arrives in
            // processSucessEventlike. The subtotal is worked out for the quantity in the box,
            // which may have been typed rather than set with plus and minus.
            xmoney = doubleToString(jinumber(Integer.valueOf(number)));
            long time = System.currentTimeMillis();
            String uid = sp.getString("uid", "m");
            httpService.confirmOrder(subbean.getProduct().getId(), uid, number, postage + "", xmoney, orderAdd, consignee, consigneeTab, time);
        }
    }

    @Override
    public void onClick(View view) {
        // Read before the switch, so every click, including close, needs subbean to be non-null.
        double price = subbean.getQrcodePrice();
        switch (view.getId()) {
            case R.id.place_order_off:
                finish();
                break;
            case R.id.place_order_but:
                Verification();
                break;
            case R.id.place_order_add_number:
                String number = place_order_input_number.getText().toString().trim();
                // Adding is allowed while the quantity is below 50000, so 49900 can become 50000
                // but 50000 shows the limit toast; an empty box starts at 100.
                if (CheckDateType.isEmpty(number) || Integer.valueOf(number) < 50000) {
                    double x;
                    if (!CheckDateType.isEmpty(number)) {
                        x = Double.parseDouble(number) + 100;
                    } else {
                        x = 100;
                    }
                    // Example: "200" at price 0.5 gives x 300, subtotal "150.00", total "159.00"
                    // with fee 9, and the box becomes "300".
                    subtotal = x*price;
                    place_order_x_money.setText(doubleToString(subtotal));
                    place_order_z_money.setText(doubleToString(subtotal + postage));
                    place_order_input_number.setText((int) x + "");
                } else {
                    showToast("单笔订单最多可买五万个二维码");
                }

                break;
            case R.id.place_order_rem_number:
                String numberd = place_order_input_number.getText().toString().trim();
                // Only quantities above 100 can drop, so 100 stays and shows the minimum toast;
                // e.g. 300 at price 0.5 becomes 200 with subtotal "100.00".
                if (!CheckDateType.isEmpty(numberd) && Integer.valueOf(numberd) > 100) {
                    if (!CheckDateType.isEmpty(numberd)) {
                        if (Integer.valueOf(numberd) >= 100) {
                            double y = Double.parseDouble(numberd) - 100;
                            subtotal = y*price;
                            place_order_x_money.setText(doubleToString(subtotal));
                            place_order_z_money.setText(doubleToString(subtotal + postage));
                            place_order_input_number.setText((int) y + "");
                        }
                    }
                } else {
                    showToast("最小订单数100");
                }
                break;
            case R.id.place_order_ress:
                // Request code 115 is matched in onActivityResult.
                startActivityresult(this, ChoiceAddressActviity.class, 115);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 115:
                // resultCode is not checked; any returned intent is read, and the "data" extra
                // must hold an AddressBean or the next lines fail.
                if (data != null) {
                    AddressBean abean = (AddressBean) data.getSerializableExtra("data");
                    if (abean.getDefaultAddress() == 1) {
                        add_ress_text_dizhi.setVisibility(View.VISIBLE);
                    } else {
                        add_ress_text_dizhi.setVisibility(View.GONE);
                    }
                    place_order_user_name.setText(abean.getConsignee());
                    place_order_phone.setText(abean.getTel());
                    String county = abean.getCounty();
                    String city = abean.getCity();
                    String province = abean.getProvince();
                    String detailed = abean.getDetailedAddress();
                    if (CheckDateType.isEmpty(county)) {
                        county = "";
                    }
                    if (CheckDateType.isEmpty(city)) {
                        city = "";
                    }
                    if (CheckDateType.isEmpty(province)) {
                        province = "";
                    }
                    if (CheckDateType.isEmpty(detailed)) {
                        detailed = "";
                    }
                    place_order_address.setText(province + city + county + detailed);
                    orderAdd = province + city + county + detailed;
                    consignee = abean.getConsignee();
                    consigneeTab = abean.getTel();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * EventBus matches on the erased BaseModel type, so this receives every BaseModel posted and
     * uses the operation code to pick out the order reply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSucessEventlike(@NonNull BaseModel<OrdersZhiBean> baseModel) {
        switch (baseModel.getApiOperationCode()) {
            // With no break here, an unmatched code simply ends the switch; code 1 opens payment
            // with the returned bean, code 0 shows the server message, and other codes are
            // ignored.
            case 1041:
                switch (baseModel.getCode()) {
                    case 1:
                        OrdersZhiBean sbean = baseModel.getObject();
                        startActivitys(this, PaymentActivity.class, sbean);
                        break;
                    case 0:
                        showToast(baseModel.getMessage());
                        break;
                }
        }
    }
}
