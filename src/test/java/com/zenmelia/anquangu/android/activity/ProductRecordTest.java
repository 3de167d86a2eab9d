/*
 * Tests a product's record timeline against the test backend. Seed creates an admin, a place and a
 * product through the API, and each test opens ProductRecordActivity with the extras the product
 * list passes. Records reach the backend either through AddProductRecordActivity, whose result is
 * handed back to the timeline by hand, or through a direct multipart post in record. records()
 * then reads the backend's list to confirm what the screen shows, and sharing is checked through
 * the latest popup window and toasts.
 */
package com.zenmelia.anquangu.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenmelia.anquangu.AppTest;
import com.zenmelia.anquangu.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** A product's records in ProductRecordActivity: adding one (AddProductRecordActivity), deleting one, sharing. */
public class ProductRecordTest extends AppTest {
    /**
     * Set by seed before each test. admin supplies the user id for API calls, and productId ties
     * records to the seeded product.
     */
    private JsonObject admin;
    private String productId;

    @Before
    public void seed() throws Exception {
        admin = loginAdmin("绿源农场", "张三", "13800000001");
        String place = api("savePlace", "companyId", admin.getAsJsonObject("company").get("id").getAsString(), "address", "东坡地",
                "userId", admin.get("id").getAsString()).getAsJsonObject("object").get("id").getAsString();
        productId = api("getaddProduct", "productName", "西红柿", "placeId", place, "price", "5", "estimate", "100斤",
                "estimateDate", "2026-06-01", "userId", admin.get("id").getAsString()).getAsJsonObject("object").get("id").getAsString();
    }

    private JsonArray records() throws Exception {
        // The records sit in the reply's object.productRecordList, not directly in object.
        return api("findProductRecordList", "productId", productId, "userId", admin.get("id").getAsString())
                .getAsJsonObject("object").getAsJsonArray("productRecordList");
    }

    /** The records screen, started with the extras ProductListFragment gives it. */
    private static ProductRecordActivity build(String productId) {
        Bundle bu = new Bundle();
        bu.putString("id", productId);
        bu.putString("PlaceName", "东坡地");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ProductRecordActivity.class).putExtras(bu);
        // Returns right after setup without waiting for any reply, which lets the offline check
        // click before product data exists.
        return Robolectric.buildActivity(ProductRecordActivity.class, in).setup().get();
    }

    /** Opens the records screen and waits for n records. */
    private static ProductRecordActivity open(String productId, final int n) throws Exception {
        ProductRecordActivity rec = build(productId);
        final ListView list = rec.findViewById(R.id.product_record_list);
        // The adapter stays null until the first reply, so it is checked before the count; n of 0
        // waits for an empty list rather than just any reply.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
        return rec;
    }

    private static View row(Activity act, int position) {
        ListView list = act.findViewById(R.id.product_record_list);
        return list.getAdapter().getView(position, null, list);
    }

    private static PopupWindow popup() {
        // Null when no popup has been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The first record added to an empty timeline shows. */
    @Test
    public void addsARecordWithStageDateAndPhoto() throws Exception {
        ProductRecordActivity rec = open(productId, 0);
        rec.findViewById(R.id.product_record_add_lin).performClick();
        // Started for a result, so that the result can later be returned to this screen along with
        // the same intent.
        Intent add = shadowOf(rec).getNextStartedActivityForResult().intent;
        AddProductRecordActivity act = Robolectric.buildActivity(AddProductRecordActivity.class, add).setup().get();
        GridView grid = act.findViewById(R.id.add_product_gridview);
        // Clicking grid cell 7 opens the dialog for a stage name typed by hand.
        grid.performItemClick(grid.getChildAt(7), 7, 7);
        Dialog stage = ShadowDialog.getLatestDialog();
        ((EditText) stage.findViewById(R.id.dialog_ed)).setText("育\uD83C\uDF31苗期施肥"); // no emoji, at most 5 characters
        stage.findViewById(R.id.dialog_but).performClick();
        act.findViewById(R.id.add_product_record_im_data_on).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May and the field must read 2026-05-03.
        date.updateDate(2026, 4, 3);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2026-05-03", ((TextView) act.findViewById(R.id.add_product_record_im_data)).getText().toString());

        act.findViewById(R.id.add_product_record_but).performClick();
        // Without a photo the screen stops with a toast, and the empty records list shows that
        // nothing reached the backend.
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        assertEquals(0, records().size());

        // AppTest's pickIntoSlot fills the first photo slot, which the next save needs.
        pickIntoSlot(act, act.findViewById(R.id.add_product_record_im01));
        act.findViewById(R.id.add_product_record_but).performClick();
        idleUntil(act::isFinishing);
        // Robolectric does not deliver activity results itself. The finished screen's result code
        // and intent are passed to the timeline along with the original request intent.
        shadowOf(rec).receiveResult(add, shadowOf(act).getResultCode(), shadowOf(act).getResultIntent());
        final ListView list = rec.findViewById(R.id.product_record_list);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        // Once a record exists the timeline container shows, and the row's title and date must
        // match what was entered.
        assertEquals(View.VISIBLE, rec.findViewById(R.id.product_record_lin).getVisibility());
        assertEquals("育苗期", ((TextView) row(rec, 0).findViewById(R.id.product_record_list_title)).getText().toString());
        assertEquals("2026-05-03", ((TextView) row(rec, 0).findViewById(R.id.product_record_list_data)).getText().toString());
    }

    /** Adds a record with one photo at the stand-in, multipart as the app sends 1030. */
    private void record(String phase) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("phase", phase).addFormDataPart("date", "2026-05-01")
                .addFormDataPart("productId", productId).addFormDataPart("userId", admin.get("id").getAsString())
                .addFormDataPart("file1", "a.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2}))
                .build();
        // Posted synchronously, so the record exists before the screen opens; closing the response
        // releases the connection.
        new OkHttpClient().newCall(new Request.Builder().url(backend.baseUrl() + "app/addProductRecord").post(body).build()).execute().close();
    }

    @Test
    public void deletesARecordAfterConfirming() throws Exception {
        record("播种");
        record("施肥");
        ProductRecordActivity rec = open(productId, 2);
        // Row 0 is 施肥, the later record, since deleting it leaves 播种; the delete happens only
        // after the confirm dialog is accepted.
        row(rec, 0).findViewById(R.id.product_record_list_item_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_product_determine).performClick();
        final ListView list = rec.findViewById(R.id.product_record_list);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("播种", ((TextView) row(rec, 0).findViewById(R.id.product_record_list_title)).getText().toString());
        // The backend agrees: one record is left, with phase 播种.
        assertEquals(1, records().size());
        assertEquals("播种", records().get(0).getAsJsonObject().get("phase").getAsString());
    }

    @Test
    public void sharingToWechatNeedsItsClientAndWeiboIsShared() throws Exception {
        // offline the product never comes, so the share icon opens nothing
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored before the online part of the
        // test.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // build rather than open, so the click happens without waiting for a reply.
        build(productId).findViewById(R.id.product_record_im_share).performClick();
        assertNull(popup());
        shadowOf(cm).setActiveNetworkInfo(network);

        ProductRecordActivity rec = open(productId, 0);
        rec.findViewById(R.id.product_record_im_share).performClick();
        PopupWindow share = popup();
        share.getContentView().findViewById(R.id.weixin).performClick();
        // Without the client installed, the weixin button explains with a toast and the popup
        // closes.
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isShowing());

        rec.findViewById(R.id.product_record_im_share).performClick();
        // popup() is read again because each share click shows a new window; the weibo button
        // reports success and closes it.
        share = popup();
        share.getContentView().findViewById(R.id.weibo).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isShowing());
    }
}
