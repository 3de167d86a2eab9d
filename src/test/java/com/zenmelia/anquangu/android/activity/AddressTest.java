/*
 * Exercises the delivery-address screens under Robolectric. management() opens
 * AddressanagementActivity with the admin as a UserBean and waits for its list adapter. address()
 * builds whichever AddressActivity the given screen started and waits until its region wheels are
 * ready. type and save then fill the form and wait for it to finish. Results are checked through
 * getAllAddress and findUserAddressById, and the management list is reloaded by cycling its
 * controller's lifecycle.
 */
package com.zenmelia.anquangu.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenmelia.anquangu.AppTest;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.CascadeMaster.wheelwidget.WheelView;
import com.zenmelia.anquangu.common.bean.UserBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Delivery addresses: the list, adding, editing and deleting one with the region wheels, against the backend stand-in. */
public class AddressTest extends AppTest {
    /**
     * Kept as JSON because management() converts it into the UserBean extra the list screen
     * expects.
     */
    private JsonObject admin;
    private String uid;

    @Before
    public void seed() throws Exception {
        admin = loginAdmin("绿源农场", "张三", "13800000001");
        uid = admin.get("id").getAsString();
    }

    private JsonArray addresses() throws Exception {
        return api("getAllAddress", "userId", uid).getAsJsonArray("object");
    }

    private ActivityController<AddressanagementActivity> management() throws Exception {
        ActivityController<AddressanagementActivity> c = Robolectric.buildActivity(AddressanagementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddressanagementActivity.class)
                        .putExtra("data", new Gson().fromJson(admin, UserBean.class))).setup();
        final ListView list = c.get().findViewById(R.id.add_ress_list);
        // Waits only for the adapter, not for rows, so a caller can still assert an empty list.
        idleUntil(() -> list.getAdapter() != null);
        return c;
    }

    /** The AddressActivity the given screen started, once its region wheels are built. */
    private static AddressActivity address(android.app.Activity from) throws Exception {
        // getNextStartedActivity consumes the intent, so each started AddressActivity is built
        // only once from the queue.
        final AddressActivity act = Robolectric.buildActivity(AddressActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // The confirm button gets its listener only once the region wheels are built, so a
        // listener serves as the ready signal.
        idleUntil(() -> act.findViewById(R.id.btn_confirm_address).hasOnClickListeners());
        return act;
    }

    private static void type(AddressActivity act, String name, String tel, String detail) {
        ((EditText) act.findViewById(R.id.address_name)).setText(name);
        ((EditText) act.findViewById(R.id.address_phone)).setText(tel);
        ((EditText) act.findViewById(R.id.address_detailedAddress)).setText(detail);
    }

    private static void save(AddressActivity act) throws Exception {
        act.findViewById(R.id.btn_confirm_address).performClick();
        // Returns only after the form closes itself, so the address is stored before the next API
        // read.
        idleUntil(act::isFinishing);
    }

    @Test
    public void anAddressAddedFromTheListIsSavedAndListed() throws Exception {
        ActivityController<AddressanagementActivity> c = management();
        final ListView list = c.get().findViewById(R.id.add_ress_list);
        // A fresh admin has no addresses.
        assertEquals(0, list.getCount());
        c.get().findViewById(R.id.add_ress_but).performClick();
        AddressActivity act = address(c.get());
        type(act, "王五", "13800000009", "解放路1号");
        save(act);

        // The test relies on the pause-to-resume cycle to reload the list after returning from the
        // form.
        c.pause().stop().restart().start().resume();
        idleUntil(() -> list.getCount() == 1);
        TextView text = list.getAdapter().getView(0, null, list).findViewById(R.id.add_ress_text);
        // With the wheels left at their first positions, the row shows the province, city and
        // district names followed by the typed detail.
        assertEquals("浙江省杭州市上城区解放路1号", text.getText().toString());
        // The user's first address is stored with the default flag 1, though the form never set
        // it.
        assertEquals(1, addresses().get(0).getAsJsonObject().get("defaultAddress").getAsInt());
    }

    @Test
    public void anAddressIsEditedWithItsFormFilledInAndThenDeleted() throws Exception {
        // An empty userAddressId creates a new address; the region ids are sent as they stand.
        api("saveOrUpdateUserAddress", "userAddressId", "", "consignee", "王五", "tel", "13800000009", "provinceId", "320000",
                "cityId", "320200", "countyId", "320206", "detailedAddress", "惠山大道1号", "defaultAddress", "1", "userId", uid);
        ActivityController<AddressanagementActivity> c = management();
        ListView list = c.get().findViewById(R.id.add_ress_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.add_ress_im).performClick();
        // Peeking leaves the intent queued for address() and keeps a copy that later opens a
        // second form for the delete.
        Intent edit = shadowOf(c.get()).peekNextStartedActivity();
        final AddressActivity act = address(c.get());
        // The edit form is filled asynchronously from the server, so the test waits for the stored
        // consignee to appear.
        idleUntil(() -> ((EditText) act.findViewById(R.id.address_name)).getText().toString().equals("王五"));
        // The district wheel has been moved to match the stored county id.
        assertEquals("惠山区", act.mCurrentDistrictName);
        ((EditText) act.findViewById(R.id.address_name)).setText("赵六");
        save(act);
        JsonObject saved = addresses().get(0).getAsJsonObject();
        assertEquals("赵六", saved.get("consignee").getAsString());
        // The server resolves the region ids into the three names, checked here joined together.
        assertEquals("江苏省无锡市惠山区", saved.get("province").getAsString() + saved.get("city").getAsString() + saved.get("county").getAsString());

        // The first form has finished, so a fresh instance is built from the saved edit intent.
        AddressActivity again = Robolectric.buildActivity(AddressActivity.class, edit).setup().get();
        again.findViewById(R.id.btn_confirm_address_delete).performClick();
        // Delete asks for confirmation first; this button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_product_determine).performClick();
        idleUntil(again::isFinishing);
        assertEquals(0, addresses().size());
    }

    @Test
    public void theFourthCityOfAProvinceGetsItsOwnDistrictsAndId() throws Exception {
        ActivityController<AddressanagementActivity> c = management();
        c.get().findViewById(R.id.add_ress_but).performClick();
        AddressActivity act = address(c.get());
        ((WheelView) act.findViewById(R.id.id_city_address)).setCurrentItem(3);
        assertEquals("嘉兴市", act.mCurrentCityName);
        assertEquals("南湖区", act.mCurrentDistrictName);
        type(act, "王五", "13800000009", "中山路1号");
        save(act);
        JsonObject saved = api("findUserAddressById", "id", addresses().get(0).getAsJsonObject().get("id").getAsString())
                .getAsJsonObject("object");
        // The stored ids follow the moved wheels instead of the defaults.
        assertEquals(330400, saved.get("cityId").getAsInt());
        assertEquals(330402, saved.get("countyId").getAsInt());
    }
}
