/*
 * Drives AddProductContentActivity end to end under Robolectric and checks what the server stored
 * through the findProductList API, not what the screen shows. seed logs in an admin and saves one
 * place for every test. open builds the activity, as an add form without a bean or an edit form
 * with one. For an add, pickPlace, pickPicture and the typed fields fill the form before submit.
 * submit clicks save and returns only once the activity is finishing, so every read after it sees
 * the saved product.
 */
package com.zenmelia.anquangu.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenmelia.anquangu.AppTest;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.common.bean.ProductListBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding and editing a product through AddProductContentActivity against the backend stand-in. */
public class AddProductContentActivityTest extends AppTest {
    /**
     * The logged-in admin's id, sent as userId on every API call so the product list is scoped to
     * this user.
     */
    private String uid;

    @Before
    public void seed() throws Exception {
        JsonObject admin = loginAdmin("绿源农场", "张三", "13800000001");
        uid = admin.get("id").getAsString();
        // This single place is what pickPlace relies on, since it waits for the search list to
        // hold exactly one row.
        api("savePlace", "companyId", admin.getAsJsonObject("company").get("id").getAsString(), "address", "东坡地", "userId", uid);
    }

    private JsonArray products() throws Exception {
        // Reads the first page of ten with an empty condition; each test has at most one product,
        // so index 0 is that product.
        return api("findProductList", "pageIndex", "0", "pageSize", "10", "userId", uid, "condition", "").getAsJsonArray("object");
    }

    private static AddProductContentActivity open(ProductListBean bean) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), AddProductContentActivity.class);
        // A null bean opens the empty add form; a bean under the "data" extra opens the edit form
        // filled from it, and setup() runs the lifecycle through resume.
        return Robolectric.buildActivity(AddProductContentActivity.class, bean == null ? in : in.putExtra("data", bean)).setup().get();
    }

    /** Picks the only place in a real PlaceSearchActvity run and hands its result back. */
    private static void pickPlace(AddProductContentActivity act) throws Exception {
        act.findViewById(R.id.add_product_content_place).performClick();
        // Taking the for-result intent removes it from the queue, and the same intent is handed
        // back to receiveResult so the result matches its request.
        Intent search = shadowOf(act).getNextStartedActivityForResult().intent;
        PlaceSearchActvity place = Robolectric.buildActivity(PlaceSearchActvity.class, search).setup().get();
        final ListView list = place.findViewById(R.id.place_search_list);
        // The place list fills asynchronously, so the click waits for the adapter and for the one
        // seeded place.
        idleUntil(() -> list.getAdapter() != null && list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        shadowOf(act).receiveResult(search, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
    }

    /** Album chosen in the dialog, a real file in the cache dir picked, then the crop's result. */
    private static void pickPicture(AddProductContentActivity act) throws Exception {
        act.findViewById(R.id.add_product_content_im).performClick();
        // Item indexes are zero-based, so this clicks the dialog's second choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pickFromAlbum(act);
    }

    private static void submit(final AddProductContentActivity act) throws Exception {
        act.findViewById(R.id.add_product_content_but).performClick();
        // Finishing is the activity's sign of a completed save, so later API reads see the new
        // data.
        idleUntil(act::isFinishing);
    }

    private void addProduct() throws Exception {
        AddProductContentActivity act = open(null);
        pickPlace(act);
        pickPicture(act);
        type(act, R.id.add_product_content_name, "西红柿");
        type(act, R.id.add_product_content_price, "6.5");
        type(act, R.id.add_product_content_estimate, "500斤");
        act.findViewById(R.id.add_product_content_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 5 comes back as the sixth month in the stored
        // estimateDate string.
        date.updateDate(2026, 5, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the date callback reach the form before submit reads it.
        shadowOf(Looper.getMainLooper()).idle();
        submit(act);
    }

    @Test
    public void addsAProduct() throws Exception {
        addProduct();
        JsonObject p = products().get(0).getAsJsonObject();
        assertEquals("西红柿", p.get("productName").getAsString());
        assertEquals("东坡地", p.get("placeName").getAsString());
        assertEquals("6.5", p.get("price").getAsString());
        assertEquals("500斤", p.get("estimate").getAsString());
        assertEquals("2026-06-01", p.get("estimateDate").getAsString());
        // Only checks that a picture value was stored, since the file name depends on the pick.
        assertNotNull(p.get("picture").getAsString());
    }

    @Test
    public void editsAProductAndKeepsItsPicture() throws Exception {
        addProduct();
        JsonObject old = products().get(0).getAsJsonObject();
        // The edit bean is built from the server's own JSON, so the form starts from exactly the
        // stored values.
        AddProductContentActivity act = open(new Gson().fromJson(old, ProductListBean.class));
        assertEquals("西红柿", ((EditText) act.findViewById(R.id.add_product_content_name)).getText().toString());
        type(act, R.id.add_product_content_name, "樱桃番茄");
        submit(act);
        JsonObject now = products().get(0).getAsJsonObject();
        assertEquals("樱桃番茄", now.get("productName").getAsString());
        // Only the name was retyped, so an equal picture and placeId show that an edit resends the
        // existing picture and place without a new pick.
        assertEquals(old.get("picture"), now.get("picture"));
        assertEquals(old.get("placeId"), now.get("placeId"));
        assertEquals("6.5", now.get("price").getAsString());
    }

    @Test
    public void addingWithoutAPictureOnlyToasts() throws Exception {
        AddProductContentActivity act = open(null);
        pickPlace(act);
        type(act, R.id.add_product_content_name, "西红柿");
        // Counting shown dialogs before the click lets the test prove that the missing picture
        // opens no dialog at all.
        int shown = ShadowDialog.getShownDialogs().size();
        act.findViewById(R.id.add_product_content_but).performClick();
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertFalse(act.isFinishing());
        // The refused save stores nothing.
        assertEquals(0, products().size());
    }
}
