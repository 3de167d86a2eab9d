/*
 * Covers company data, company review, ordering trace codes, paying for them and listing code
 * orders under Robolectric. seed creates an admin, one place and one product through the API.
 * Review states are set outside the UI: sendForReview posts the company data as a multipart form,
 * and backend.reviewCompany approves or refuses it. The screens are opened with open and with.
 * Helpers such as placeAnOrder, confirmOrder and codes create orders and read them back, so a test
 * reaches each screen in the state it needs.
 */
package com.zenmelia.anquangu.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zenmelia.anquangu.AppTest;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.common.bean.OrdersZhiBean;
import com.zenmelia.anquangu.common.bean.SubmitOrderBean;
import com.zenmelia.anquangu.common.bean.UserBean;
import com.zenmelia.anquangu.wxapi.WXPayEntryActivity;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

/** Company data and review, ordering trace codes, paying for them and my code orders, against the backend stand-in. */
public class CompanyAndOrdersTest extends AppTest {
    private JsonObject admin;
    /**
     * Admin id, company id and the seeded product's id, reused as API parameters and expected
     * values.
     */
    private String uid, cid, productId;

    @Before
    public void seed() throws Exception {
        admin = loginAdmin("绿源农场", "张三", "13800000001");
        uid = admin.get("id").getAsString();
        cid = admin.getAsJsonObject("company").get("id").getAsString();
        // The place exists only so the product below can be saved against it.
        String pid = api("savePlace", "companyId", cid, "address", "东坡地", "userId", uid).getAsJsonObject("object").get("id").getAsString();
        productId = api("getaddProduct", "productName", "西红柿", "placeId", pid, "price", "6", "estimate", "500斤",
                "estimateDate", "2026-06-01", "userId", uid).getAsJsonObject("object").get("id").getAsString();
    }

    private static <T extends Activity> T open(Class<T> c, Intent in) {
        // A null intent becomes a plain intent for the class, for screens that need no extra.
        return Robolectric.buildActivity(c, in == null ? new Intent(RuntimeEnvironment.getApplication(), c) : in).setup().get();
    }

    /**
     * Every screen here reads its input from the "data" extra.
     */
    private static Intent with(Class<?> c, java.io.Serializable data) {
        return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("data", data);
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog or no dialog_text view exists, so polling predicates can run
        // before a dialog appears.
        TextView t = d == null ? null : (TextView) d.findViewById(R.id.dialog_text);
        return t == null ? null : t.getText().toString();
    }

    /** Sends the company's data with a licence, as PerfectDataActivity does (state 1). */
    private void sendForReview() throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("companyId", cid)
                .addFormDataPart("companyName", "绿源农场").addFormDataPart("companyAddress", "杭州市西湖区")
                .addFormDataPart("serialNumber", "91330106MA2B").addFormDataPart("businesslicense1", "l.png",
                        RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3})).build();
        // Posts straight to the server URL, bypassing the UI; close() releases the response.
        new OkHttpClient().newCall(new Request.Builder().url(backend.baseUrl() + "app/perfectCompanyInfoById").post(body).build())
                .execute().close();
    }

    private void addAddress() throws Exception {
        // Saved with defaultAddress 0.
        api("saveOrUpdateUserAddress", "userAddressId", "", "consignee", "王五", "tel", "13800000009", "provinceId", "330000",
                "cityId", "330100", "countyId", "330102", "detailedAddress", "解放路1号", "defaultAddress", "0", "userId", uid);
    }

    /** The SubmitOrderBean of an approved company, as the products tab hands it to PlaceAnOrderActivity. */
    private PlaceAnOrderActivity placeAnOrder() throws Exception {
        // submitOrder returns the bean the order screen expects, built for this company, product
        // and user.
        JsonObject bean = api("submitOrder", "companyId", cid, "productId", productId, "userId", uid).getAsJsonObject("object");
        return open(PlaceAnOrderActivity.class, with(PlaceAnOrderActivity.class, new Gson().fromJson(bean, SubmitOrderBean.class)));
    }

    private String confirmOrder() throws Exception {
        // Each call creates one new order of 100 codes with fixed postage and amount and returns
        // its order number.
        return api("confirmOrder", "productId", productId, "userId", uid, "count", "100", "postage", "9", "amount", "10.0",
                "orderAdd", "浙江省杭州市上城区解放路1号", "consignee", "王五", "consigneeTab", "13800000009", "orderTime", "1700000000000")
                .getAsJsonObject("object").get("orderNumber").getAsString();
    }

    private JsonObject codes(int page) throws Exception {
        // Page index goes as a string; page size is ten, which the paging test builds on.
        return api("findQRcode", "userId", uid, "pageIndex", "" + page, "pageSize", "10").getAsJsonObject("object");
    }

    private HomeActivity home(int tab) throws Exception {
        final HomeActivity home = open(HomeActivity.class, null);
        // Selection of the first tab marks the home screen as set up; idling after the tab click
        // lets the new tab load before the test uses it.
        idleUntil(() -> home.findViewById(R.id.fra_lin00).isSelected());
        home.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void companyInformationShowsAndEditsTheCompany() throws Exception {
        // while the profile has not come (here it is refused), the rows open no editor
        CompanyInformationActivity none = open(CompanyInformationActivity.class,
                with(CompanyInformationActivity.class, new Gson().fromJson("{\"id\":\"404\"}", UserBean.class)));
        // The always-true condition only lets queued work run before the rows are tapped.
        idleUntil(() -> true);
        int before = ShadowDialog.getShownDialogs().size();
        // Each of the three editable rows is tapped once.
        for (int row : new int[]{R.id.company_name_c, R.id.company_name_hold_c, R.id.company_content_c}) {
            none.findViewById(row).performClick();
        }
        assertEquals(before, ShadowDialog.getShownDialogs().size());

        final CompanyInformationActivity act = open(CompanyInformationActivity.class,
                with(CompanyInformationActivity.class, new Gson().fromJson(admin, UserBean.class)));
        final TextView person = act.findViewById(R.id.company_name_hold);
        // The row filling in marks the profile as loaded, after which taps open editors.
        idleUntil(() -> person.getText().toString().equals("张三"));
        assertEquals("绿源农场", ((TextView) act.findViewById(R.id.company_name_text)).getText().toString());
        assertEquals("13800000001", ((TextView) act.findViewById(R.id.company_phone)).getText().toString());

        act.findViewById(R.id.company_name_hold_c).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.up_company_dialog_ed)).setText("李四");
        d.findViewById(R.id.up_company_dialog_but).performClick();
        // The server confirms the edit before the text changes, so waiting on the text also waits
        // for the save.
        idleUntil(() -> person.getText().toString().equals("李四"));
        act.findViewById(R.id.company_content_c).performClick();
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.up_company_dialog_ed)).setText("种植西红柿");
        d.findViewById(R.id.up_company_dialog_but).performClick();
        final TextView intro = act.findViewById(R.id.company_content);
        idleUntil(() -> intro.getText().toString().equals("种植西红柿"));
        // Both edits are checked at the server, not just on screen.
        JsonObject info = api("getCompanyBaseInfo", "userId", uid).getAsJsonObject("object");
        assertEquals("李四", info.get("name").getAsString());
        assertEquals("种植西红柿", info.get("companyIntroduction").getAsString());

        // under review the company name is locked: a tap opens no dialog
        sendForReview();
        // Reopened with the same intent so the screen reloads after the review state changed.
        final CompanyInformationActivity locked = open(CompanyInformationActivity.class, act.getIntent());
        final TextView name = locked.findViewById(R.id.company_name_text);
        // The locked name turns to the e6 colour, which marks the reloaded state as applied.
        idleUntil(() -> name.getCurrentTextColor() == locked.getResources().getColor(R.color.e6));
        int shown = ShadowDialog.getShownDialogs().size();
        locked.findViewById(R.id.company_name_c).performClick();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void authenticationSendsTheCompanyForReviewAndShowsTheBackOfficesDecision() throws Exception {
        HomeActivity home = home(R.id.fra_lin04);
        home.findViewById(R.id.company_uthentication).performClick();
        // The tap waits for a reply before starting the next screen, so the test polls for the
        // started intent.
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        final PerfectDataActivity data = open(PerfectDataActivity.class, shadowOf(home).getNextStartedActivity());
        type(data, R.id.perfect_data_name, "绿源农业有限公司");
        type(data, R.id.perfect_data_address_name, "杭州市西湖区");
        type(data, R.id.perfect_data_number, "91330106MA2B");
        data.findViewById(R.id.perfect_data_but).performClick();
        // Submitting without any licence picture only shows this dialog.
        assertEquals("请上传公司营业执照！", dialogText());

        // Fills the first licence slot.
        pickIntoSlot(data, data.findViewById(R.id.perfect_data_im_01));
        // offline the submit fails with no reply; back online, the next one sends the slots shown then
        int port = backend.port();
        // The port is kept so the restarted server answers at the same base URL the app already
        // uses.
        backend.stop();
        data.findViewById(R.id.perfect_data_but).performClick();
        idleUntil(() -> true);
        backend = Backend.start(port);
        assertEquals(uid, loginAdmin("绿源农场", "张三", "13800000001").get("id").getAsString()); // the same ids again
        // The first slot is cleared and the second filled, so the server should keep only the
        // second slot.
        data.findViewById(R.id.perfect_data_im_delete_01).performClick();
        pickIntoSlot(data, data.findViewById(R.id.perfect_data_im_02));
        data.findViewById(R.id.perfect_data_but).performClick();
        idleUntil(data::isFinishing);
        // Slot indexes are zero-based: the cleared first slot is null and the second holds a file.
        assertNull(backend.licences(cid)[0]);
        assertNotNull(backend.licences(cid)[1]);
        ToExamineActivity wait = open(ToExamineActivity.class, shadowOf(data).getNextStartedActivity());
        wait.findViewById(R.id.to_exam_but).performClick();
        // The waiting screen's button only closes it.
        assertTrue(wait.isFinishing());
        // The company name typed on the form is what the server stored.
        assertEquals("绿源农业有限公司", api("getCompanyBaseInfo", "userId", uid).getAsJsonObject("object").get("companyName").getAsString());

        home.findViewById(R.id.company_uthentication).performClick();
        idleUntil(() -> "正在审核中，请注意查看系统消息!".equals(dialogText()));
        backend.reviewCompany(cid, true);
        home.findViewById(R.id.company_uthentication).performClick();
        idleUntil(() -> "您的公司已认证!".equals(dialogText()));
    }

    @Test
    public void theReviewStateDecidesWhereGeneratingTraceCodesLeads() throws Exception {
        final HomeActivity home = home(R.id.fra_lin02);
        final ListView list = home.findViewById(R.id.product_list);
        idleUntil(() -> list.getCount() == 1);
        // Parallel arrays indexed by review state: 0 no data sent, 1 under review, 2 refused;
        // states 0 and 2 both lead back to the data form.
        String[] expected = {"请完善公司资料!", "正在审核中，请注意查看系统消息!", "公司资料未审核通过!"};
        Class<?>[] leadsTo = {PerfectDataActivity.class, ToExamineActivity.class, PerfectDataActivity.class};
        // Each round moves the company one step along before tapping the order button.
        for (int state = 0; state < 3; state++) {
            if (state == 1) {
                sendForReview();
            } else if (state == 2) {
                backend.reviewCompany(cid, false);
            }
            final String text = expected[state];
            list.getAdapter().getView(0, null, list).findViewById(R.id.product_place_an_order).performClick();
            idleUntil(() -> text.equals(dialogText()));
            // The dialog's button starts the screen for that state, checked by class name.
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_but).performClick();
            assertEquals(leadsTo[state].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // A refused company must resend its data before approval, after which the tap opens the
        // order screen directly.
        sendForReview();
        backend.reviewCompany(cid, true);
        list.getAdapter().getView(0, null, list).findViewById(R.id.product_place_an_order).performClick();
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent order = shadowOf(home).getNextStartedActivity();
        assertEquals(PlaceAnOrderActivity.class.getName(), order.getComponent().getClassName());
        // The started order screen carries this product in its SubmitOrderBean.
        assertEquals(productId, ((SubmitOrderBean) order.getSerializableExtra("data")).getProduct().getId());
    }

    @Test
    public void placingAnOrderSendsQuantityPostageAndAddressAndOpensPayment() throws Exception {
        sendForReview();
        backend.reviewCompany(cid, true);
        addAddress();
        final PlaceAnOrderActivity act = placeAnOrder();
        assertEquals("西红柿", ((TextView) act.findViewById(R.id.place_order_name)).getText().toString());
        assertEquals("浙江省杭州市上城区解放路1号", ((TextView) act.findViewById(R.id.place_order_address)).getText().toString());

        // 150 is not a multiple of 100, so the order is refused with a toast.
        type(act, R.id.place_order_input_number, "150");
        act.findViewById(R.id.place_order_but).performClick();
        assertEquals("数量只能为100的正整倍数，最小订单量为100", ShadowToast.getTextOfLatestToast());
        // The refused order created nothing at the server.
        assertEquals(0, codes(0).getAsJsonArray("content").size());

        type(act, R.id.place_order_input_number, "200");
        act.findViewById(R.id.place_order_add_number).performClick();
        act.findViewById(R.id.place_order_checkbox).performClick();
        // money, to the cent
        assertEquals("30.00", ((TextView) act.findViewById(R.id.place_order_x_money)).getText().toString());
        assertEquals("35.00", ((TextView) act.findViewById(R.id.place_order_z_money)).getText().toString());
        // 50100 exceeds the cap of 50000 codes per order.
        type(act, R.id.place_order_input_number, "50100");
        act.findViewById(R.id.place_order_but).performClick();
        assertEquals("单笔订单最多可买五万个二维码", ShadowToast.getTextOfLatestToast());
        // a quantity typed in the box is ordered with its own subtotal
        type(act, R.id.place_order_input_number, "500");
        act.findViewById(R.id.place_order_but).performClick();
        // The order is confirmed at the server before the payment screen starts, so the test waits
        // for the start.
        idleUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent pay = shadowOf(act).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        JsonObject order = codes(0).getAsJsonArray("content").get(0).getAsJsonObject();
        // The stored order uses the last typed quantity, 500, not the earlier 200.
        assertEquals("500", order.get("count").getAsString());
        assertEquals(55.0, order.get("amount").getAsDouble(), 0.001);
        assertTrue(((OrdersZhiBean) pay.getSerializableExtra("data")).getOrderNumber().length() > 0);
    }

    @Test
    public void withoutADefaultAddressTheSubtotalIsShownAndAChosenAddressIsOrderedTo() throws Exception {
        sendForReview();
        backend.reviewCompany(cid, true);
        final PlaceAnOrderActivity act = placeAnOrder();
        // With no address on file the screen still shows the subtotal for its starting quantity.
        assertEquals("10.00", ((TextView) act.findViewById(R.id.place_order_x_money)).getText().toString());

        // The address is added after the screen opened, so it must be picked through
        // ChoiceAddressActviity.
        addAddress();
        act.findViewById(R.id.place_order_ress).performClick();
        Intent choose = shadowOf(act).getNextStartedActivityForResult().intent;
        // Drains the plain started queue so the later peek waits for the payment screen rather
        // than this start.
        shadowOf(act).getNextStartedActivity();
        ChoiceAddressActviity choice = open(ChoiceAddressActviity.class, choose);
        final ListView list = choice.findViewById(R.id.choice_add_ress_list);
        idleUntil(() -> list.getAdapter() != null && list.getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.add_ress_im).performClick(); // the edit icon does not crash
        list.performItemClick(null, 0, 0);
        // The choice screen's result goes back to the order screen as if returned from the real
        // start.
        shadowOf(act).receiveResult(choose, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        assertEquals("王五", ((TextView) act.findViewById(R.id.place_order_user_name)).getText().toString());

        act.findViewById(R.id.place_order_but).performClick();
        idleUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
        assertEquals(PaymentActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // With nothing typed, the starting quantity of 100 is ordered.
        assertEquals("100", codes(0).getAsJsonArray("content").get(0).getAsJsonObject().get("count").getAsString());
    }

    @Test
    public void weChatAndAlipayEachAnswerUnpaidAndThePaymentScreenSaysSo() throws Exception {
        sendForReview();
        backend.reviewCompany(cid, true);
        OrdersZhiBean bean = new Gson().fromJson("{\"orderNumber\":\"" + confirmOrder() + "\"}", OrdersZhiBean.class);
        PaymentActivity pay = open(PaymentActivity.class, with(PaymentActivity.class, bean));

        pay.findViewById(R.id.payment_but).performClick();
        // No WeChat client exists under Robolectric, so the payment screen shows this dialog.
        idleUntil(() -> "您还未安装微信客户端!".equals(dialogText()));
        // The app id is stored in the "user" preferences during the WeChat attempt, before the
        // missing client is reported.
        assertEquals("WECHAT_APP_ID", pay.getSharedPreferences("user", Context.MODE_PRIVATE).getString("appid", null));

        // Switches the method to Alipay; the order is still unpaid, so payment fails.
        pay.findViewById(R.id.im_zhifubao).performClick();
        pay.findViewById(R.id.payment_but).performClick();
        idleUntil(() -> "支付失败!".equals(dialogText()));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_but).performClick();
        // The failure dialog's button leaves the payment screen open.
        assertFalse(pay.isFinishing());
    }

    @Test
    public void theWeChatPayEntryShowsTheResultItIsHanded() throws Exception {
        // The payment screen is opened first so the test can check that the entry's success closes
        // it as well.
        PaymentActivity pay = open(PaymentActivity.class, null);
        WXPayEntryActivity entry = open(WXPayEntryActivity.class, null);
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        // A user cancel yields the cancel message in the entry's dialog.
        entry.onResp(resp);
        assertEquals("支付取消!", ((TextView) entry.findViewById(R.id.dialog_text)).getText().toString());

        resp.errCode = PayResp.ErrCode.ERR_OK;
        entry.onResp(resp);
        assertEquals("恭喜您下单成功!", ((TextView) entry.findViewById(R.id.dialog_text)).getText().toString());
        entry.findViewById(R.id.dialog_login_but).performClick();
        assertTrue(entry.isFinishing());
        // Confirming success finishes the entry screen and the payment screen.
        assertTrue(pay.isFinishing());
    }

    @Test
    public void myTraceCodeOrdersArePagedAndASwipeDeletesOne() throws Exception {
        sendForReview();
        backend.reviewCompany(cid, true);
        // Eleven orders with a page size of ten: ten on the first page, one on the second.
        for (int i = 0; i < 11; i++) {
            confirmOrder();
        }
        MyTraceabilityCodeActivity act = open(MyTraceabilityCodeActivity.class, null);
        final ListView list = act.findViewById(R.id.traceability_list);
        idleUntil(() -> list.getCount() == 10);
        // Pulling up loads the second page, appending the eleventh order.
        pullUp(list, act.findViewById(R.id.traceability_pull));
        idleUntil(() -> list.getCount() == 11);

        swipeDelete(list);
        idleUntil(() -> list.getCount() == 10);
        JsonArray left = codes(0).getAsJsonArray("content");
        assertEquals(10, left.size());
        // After the delete, ten orders fit on the first page and the second is empty.
        assertEquals(0, codes(1).getAsJsonArray("content").size());

        // the other nine are deleted at the server; after the pull, deleting the last one here shows the empty state
        for (int i = 1; i < 10; i++) {
            // Starting at 1 leaves the first order for the swipe below to delete.
            api("deleteQRcode", "orderId", left.get(i).getAsJsonObject().get("id").getAsString());
        }
        swipeDelete(list);
        idleUntil(() -> act.findViewById(R.id.null_lin).getVisibility() == View.VISIBLE);
        // The pull view is hidden while the empty state shows.
        assertEquals(View.GONE, act.findViewById(R.id.traceability_pull).getVisibility());
    }

    /** Opens the first row's swipe menu item and confirms the delete. */
    private static void swipeDelete(ListView list) {
        // Child 1 of a row is its swipe menu, and the menu's first child is the delete item.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_product_determine).performClick();
    }

    @Test
    public void withNoCodeOrdersTheEmptyStateLeadsToAddingAProduct() throws Exception {
        final MyTraceabilityCodeActivity act = open(MyTraceabilityCodeActivity.class, null);
        final View empty = act.findViewById(R.id.null_lin);
        idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        // The empty state's link opens the add-product screen.
        act.findViewById(R.id.null_y_text_c).performClick();
        assertEquals(AddProductContentActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }
}
