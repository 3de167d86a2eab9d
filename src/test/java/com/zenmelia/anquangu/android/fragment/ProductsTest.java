/*
 * Drives HomeActivity under Robolectric against the backend, checking the workbench feed, the
 * products tab lists, their dialogs and the screens they start, and the company search of a user
 * with no company. Each test first seeds data through api(), product(), record() and placeId(),
 * then builds HomeActivity with home(n) and switches tabs with productsTab(). Loads are
 * asynchronous, so every check waits in idleUntil on a condition, such as a row count. Dialogs are
 * found by a view they contain, and started screens are read from
 * shadowOf(home).getNextStartedActivity(), which hands each intent out once. Each test names the
 * fragment tag it expects for the logged-in user.
 */
package com.zenmelia.anquangu.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenmelia.anquangu.AppTest;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.activity.AddProductContentActivity;
import com.zenmelia.anquangu.android.activity.AddProductRecordActivity;
import com.zenmelia.anquangu.android.activity.HomeActivity;
import com.zenmelia.anquangu.android.activity.ProductRecordActivity;
import com.zenmelia.anquangu.common.bean.ProductListBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The workbench and products tabs of HomeActivity and the company search of a user of no company, against the backend stand-in. */
public class ProductsTest extends AppTest {

    /** Adds a product at the stand-in as the app does (1008, here without a picture) and returns its id. */
    private String product(JsonObject user, String placeId, String name) throws Exception {
        // The reply's "object" holds the new product, and its id is what records, edits and
        // assertions refer to; price and estimate are fixed values.
        return api("getaddProduct", "productName", name, "placeId", placeId, "price", "5", "estimate", "100斤",
                "estimateDate", "2026-06-01", "userId", user.get("id").getAsString()).getAsJsonObject("object").get("id").getAsString();
    }

    /** Adds a record with one photo at the stand-in, multipart as the app sends 1030. */
    private void record(JsonObject user, String productId, String phase) throws Exception {
        // The photo part is a two-byte body typed image/png; only its presence as file1 matters
        // here, not its content.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("phase", phase).addFormDataPart("date", "2026-05-01")
                .addFormDataPart("productId", productId).addFormDataPart("userId", user.get("id").getAsString())
                .addFormDataPart("file1", "a.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2}))
                .build();
        // execute() is synchronous, so the record exists before any screen loads; the reply body
        // is not read, and close() releases the connection.
        new OkHttpClient().newCall(new Request.Builder().url(backend.baseUrl() + "app/addProductRecord").post(body).build()).execute().close();
    }

    /** Opens HomeActivity as the logged-in user and waits for the workbench feed to show n records. */
    private static HomeActivity home(final int n) throws Exception {
        // setup() takes the activity through create, start and resume, but the fragments' data
        // arrives later, hence the wait below.
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The checks run left to right, so a missing fragment or a not-yet-set adapter ends the
        // check before getCount is called; home(1) after one record() waits for exactly one feed
        // row.
        idleUntil(() -> fragment(home, "workbenchFragment") != null && feed(home).getAdapter() != null && feed(home).getAdapter().getCount() == n);
        return home;
    }

    /**
     * Callers use this only after home() has seen the workbench fragment; before that, fragment()
     * gives null.
     */
    private static ListView feed(HomeActivity home) {
        return (ListView) fragment(home, "workbenchFragment").findViewById(R.id.workbench_listview);
    }

    /**
     * findFragmentByTag gives null until a tab's fragment has been added, which is why the waits
     * test for null first.
     */
    private static BaseFragment fragment(HomeActivity home, String tag) {
        return (BaseFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Opens the products tab and waits for its list to show n rows. */
    private static BaseFragment productsTab(HomeActivity home, String tag, final int n) throws Exception {
        // fra_lin02 is the tab button every test here uses to reach the products tab.
        home.findViewById(R.id.fra_lin02).performClick();
        // A one-element array lets the lambda hand the found fragment out, since a lambda can only
        // capture effectively final locals.
        final BaseFragment[] f = new BaseFragment[1];
        // view must be non-null before findViewById on the fragment can reach the list; the
        // assignment inside the condition keeps the last fragment seen.
        idleUntil(() -> (f[0] = fragment(home, tag)) != null && f[0].view != null && rows(f[0]) == n);
        return f[0];
    }

    private static int rows(BaseFragment f) {
        // The adapter count is the number of rows loaded so far, including appended pages.
        return ((ListView) f.findViewById(R.id.product_list)).getAdapter().getCount();
    }

    /** A row of the products list, as the adapter builds it. */
    private static View row(BaseFragment f, int position) {
        ListView l = (ListView) f.findViewById(R.id.product_list);
        // A null convertView makes the adapter inflate a fresh row, so the position need not be on
        // screen; the row is detached, yet the click listeners the adapter sets still run.
        return l.getAdapter().getView(position, null, l);
    }

    /** The latest shown dialog that holds a view with the given id. */
    private static Dialog dialogWith(int id) {
        // Dialogs stay in this list after they close, so the loop goes from the newest back and
        // skips any not showing; with two open, as in the trace-code test, the later one holding
        // the id wins.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        // Callers use the result directly, so no matching dialog fails the test with a
        // NullPointerException.
        return null;
    }

    private String placeId(JsonObject admin) throws Exception {
        // The place gets the address 东坡地, which the record list later shows for its records.
        return api("savePlace", "companyId", admin.getAsJsonObject("company").get("id").getAsString(), "address", "东坡地",
                "userId", admin.get("id").getAsString()).getAsJsonObject("object").get("id").getAsString();
    }

    @Test
    public void workbenchShowsTheCompanysRecentRecords() throws Exception {
        JsonObject admin = loginAdmin("绿源农场", "张三", "13800000001");
        // One product with one record, so home(1) waits for a single feed row.
        record(admin, product(admin, placeId(admin), "西红柿"), "施肥");
        ListView feed = feed(home(1));
        View r = feed.getAdapter().getView(0, null, feed);
        // The names field shows 管理员, not the name given to loginAdmin.
        assertEquals("管理员", ((TextView) r.findViewById(R.id.workbench_list_time_names)).getText().toString());
        assertEquals("西红柿", ((TextView) r.findViewById(R.id.workbench_list_time_productname)).getText().toString());
        assertEquals("施肥", ((TextView) r.findViewById(R.id.workbench_list_time_growthstage)).getText().toString());
        // The date is the one record() sends.
        assertEquals("2026-05-01", ((TextView) r.findViewById(R.id.workbench_list_time_recorddate)).getText().toString());
    }

    /** After a pull to page 1 and a pick, the picker opens again from page 0. */
    @Test
    public void workbenchPickerOpensTheRecordScreenOrTheAddProductScreen() throws Exception {
        JsonObject admin = loginAdmin("绿源农场", "张三", "13800000001");
        String place = placeId(admin);
        String id = product(admin, place, "西红柿");
        // With these ten, there are 11 products: the picker's first page holds 10, and one is left
        // for the next page.
        for (int i = 0; i < 10; i++) {
            product(admin, place, "黄瓜" + i);
        }
        HomeActivity home = home(0);
        home.findViewById(R.id.workbench_add).performClick();
        Dialog dialog = dialogWith(R.id.workbench_product_list);
        final ListView picker = (ListView) dialog.findViewById(R.id.workbench_product_list);
        // Page 0 is loaded once 10 rows show.
        idleUntil(() -> picker.getAdapter().getCount() == 10);
        pullUp(picker, dialog.findViewById(R.id.workbench_product_pull));
        // The pull appends page 1, so the count rises from 10 to 11.
        idleUntil(() -> picker.getAdapter().getCount() == 11);
        // Position 10 is the last row, and the assertion below shows it is the first product
        // added, so the oldest product comes last.
        picker.performItemClick(null, 10, 10);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AddProductRecordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, ((ProductListBean) next.getSerializableExtra("data")).getId());

        home.findViewById(R.id.workbench_add).performClick();
        final ListView again = (ListView) dialogWith(R.id.workbench_product_list).findViewById(R.id.workbench_product_list);
        idleUntil(() -> true);
        // 10, not 11, shows the reopened picker holds only page 0.
        assertEquals(10, again.getAdapter().getCount());
        // The dialog's button, not a row, leads to AddProductContentActivity for a new product.
        dialogWith(R.id.workbench_product_button).findViewById(R.id.workbench_product_button).performClick();
        assertEquals(AddProductContentActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
    @Test
    public void adminListSearchesByNameAndShowsTheCompany() throws Exception {
        JsonObject admin = loginAdmin("绿源农场", "张三", "13800000001");
        String place = placeId(admin);
        product(admin, place, "西红柿");
        product(admin, place, "黄瓜");
        final BaseFragment f = productsTab(home(0), "productListFragment", 2);
        // product_name_list shows the company's name once its load has arrived.
        idleUntil(() -> "绿源农场".equals(text(f, R.id.product_name_list)));
        ((EditText) f.findViewById(R.id.product_list_ed_search)).setText("黄瓜");
        f.findViewById(R.id.product_list_text_search).performClick();
        // Searching 黄瓜 leaves only that product of the two.
        idleUntil(() -> rows(f) == 1);
        assertEquals("黄瓜", ((TextView) row(f, 0).findViewById(R.id.product_contet_productname)).getText().toString());
        ((EditText) f.findViewById(R.id.product_list_ed_search)).setText("茄子");
        f.findViewById(R.id.product_list_text_search).performClick();
        idleUntil(() -> rows(f) == 0);
        // A search with no match empties the list and shows this toast.
        assertEquals("没有找到相关内容", ShadowToast.getTextOfLatestToast());
        ((EditText) f.findViewById(R.id.product_list_ed_search)).setText("");
        // No search click follows here, so clearing the field alone brings both products back.
        idleUntil(() -> rows(f) == 2);
    }

    @Test
    public void clerkListOffersActionsOnlyOnTheClerksOwnProducts() throws Exception {
        JsonObject admin = loginAdmin("绿源农场", "张三", "13800000001");
        product(admin, placeId(admin), "西红柿");
        // The clerk logs in after the admin, so HomeActivity opens as the clerk.
        JsonObject clerk = loginClerk(admin, "西坡地", "李四", "13800000002");
        product(clerk, clerk.getAsJsonObject("place").get("id").getAsString(), "黄瓜");
        HomeActivity home = home(0);
        final BaseFragment f = productsTab(home, "clerkproductListFragment", 2);
        idleUntil(() -> "绿源农场".equals(text(f, R.id.product_name_list)));
        // Row 0 is the clerk's own 黄瓜, and row 1 is the admin's product.
        View mine = row(f, 0);
        // Only the clerk's own row shows the trace-code action text checked here.
        assertEquals("申请追溯码", ((TextView) mine.findViewById(R.id.product_code_text_time)).getText().toString());
        row(f, 1).findViewById(R.id.product_edit).performClick();
        // null means the edit click on the admin's row started no screen at all.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        // The row view built earlier still answers the click, and the started screen gets the
        // clerk's product as "data".
        mine.findViewById(R.id.product_edit).performClick();
        assertEquals("黄瓜", ((ProductListBean) shadowOf(home).getNextStartedActivity().getSerializableExtra("data")).getProductName());
    }

    @Test
    public void addAndEditOpenTheProductScreen() throws Exception {
        JsonObject admin = loginAdmin("绿源农场", "张三", "13800000001");
        String id = product(admin, placeId(admin), "西红柿");
        HomeActivity home = home(0);
        BaseFragment f = productsTab(home, "productListFragment", 1);
        // product_im_s is the add button, and the add intent carries no extras, unlike the edit
        // intent below.
        f.findViewById(R.id.product_im_s).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(AddProductContentActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(null, add.getExtras());
        row(f, 0).findViewById(R.id.product_edit).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(AddProductContentActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, ((ProductListBean) edit.getSerializableExtra("data")).getId());
    }

    @Test
    public void deletingAProductEmptiesTheListAndReloadsTheWorkbench() throws Exception {
        JsonObject admin = loginAdmin("绿源农场", "张三", "13800000001");
        record(admin, product(admin, placeId(admin), "西红柿"), "施肥");
        HomeActivity home = home(1);
        // The feed is taken before the tab switch, so the wait below watches the workbench list
        // while the products tab shows.
        final ListView feed = feed(home);
        final BaseFragment f = productsTab(home, "productListFragment", 1);
        row(f, 0).findViewById(R.id.product_delete).performClick();
        // The delete only goes through after the confirm button in the dialog.
        dialogWith(R.id.dialog_product_determine).findViewById(R.id.dialog_product_determine).performClick();
        // null_product_lin becomes visible when the list is empty.
        idleUntil(() -> f.findViewById(R.id.null_product_lin).getVisibility() == View.VISIBLE);
        // Deleting the product also reloads the workbench, and the feed drops from 1 row to 0.
        idleUntil(() -> feed.getAdapter().getCount() == 0);
        // The server-side list for the admin is empty too, so the delete reached the backend.
        assertEquals(0, api("findProductList", "pageIndex", "0", "pageSize", "10", "userId", admin.get("id").getAsString(),
                "condition", "").getAsJsonArray("object").size());
    }

    @Test
    public void tappingARowShowsTheProductsRecords() throws Exception {
        JsonObject admin = loginAdmin("绿源农场", "张三", "13800000001");
        String id = product(admin, placeId(admin), "西红柿");
        // Two records, added 播种 first and then 施肥, so home(2) waits for both in the feed.
        record(admin, id, "播种");
        record(admin, id, "施肥");
        HomeActivity home = home(2);
        row(productsTab(home, "productListFragment", 1), 0).findViewById(R.id.product_contet_lin).performClick();
        // The intent the row click started is fed into a new ProductRecordActivity, because
        // Robolectric does not launch it on its own.
        ProductRecordActivity rec = Robolectric.buildActivity(ProductRecordActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        final ListView records = rec.findViewById(R.id.product_record_list);
        idleUntil(() -> records.getAdapter() != null && records.getAdapter().getCount() == 2);
        assertEquals("西红柿", ((TextView) rec.findViewById(R.id.product_record_title)).getText().toString());
        View r = records.getAdapter().getView(0, null, records);
        // Row 0 is 施肥, the record added second, so the newest record comes first.
        assertEquals("施肥", ((TextView) r.findViewById(R.id.product_record_list_title)).getText().toString());
        // The address is the one placeId() gave the product's place.
        assertEquals("东坡地", ((TextView) r.findViewById(R.id.product_record_list_address)).getText().toString());
        // The add-record bar is visible for the admin, who owns this product.
        assertEquals(View.VISIBLE, rec.findViewById(R.id.product_record_add_lin).getVisibility());
    }

    @Test
    public void clerkAppliesForTraceCodesAndTheAdminIsTold() throws Exception {
        JsonObject admin = loginAdmin("绿源农场", "张三", "13800000001");
        JsonObject clerk = loginClerk(admin, "西坡地", "李四", "13800000002");
        product(clerk, clerk.getAsJsonObject("place").get("id").getAsString(), "黄瓜");
        BaseFragment f = productsTab(home(0), "clerkproductListFragment", 1);
        row(f, 0).findViewById(R.id.product_place_an_order).performClick();
        Dialog apply = dialogWith(R.id.apply_cede_ed_num);
        ((EditText) apply.findViewById(R.id.apply_cede_ed_num)).setText("10000000000");
        ((EditText) apply.findViewById(R.id.apply_cede_ed_dizhi)).setText("东坡路1号");
        apply.findViewById(R.id.apply_cede_but_on).performClick();
        assertEquals("请输入正确的数量!", ((TextView) dialogWith(R.id.dialog_text).findViewById(R.id.dialog_text)).getText().toString());
        ((EditText) apply.findViewById(R.id.apply_cede_ed_num)).setText("50");
        apply.findViewById(R.id.apply_cede_but_on).performClick();
        // 50 is a valid number but below the minimum of 100 that the message states.
        assertEquals("购买追溯码的数量不能小于100", ((TextView) dialogWith(R.id.dialog_text).findViewById(R.id.dialog_text)).getText().toString());
        ((EditText) apply.findViewById(R.id.apply_cede_ed_num)).setText("200");
        apply.findViewById(R.id.apply_cede_but_on).performClick();
        // 200 passes both checks, and the request ends with this success toast.
        idleUntil(() -> "追溯码申请成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The admin's first system message tells of the request, and its text holds the amount
        // 200.
        JsonObject msg = api("getSystemInfoList", "userId", admin.get("id").getAsString()).getAsJsonArray("object").get(0).getAsJsonObject();
        assertTrue(msg.get("pushContent").getAsString().contains("200"));
    }

    @Test
    public void aUserOfNoCompanySearchesCompaniesInTheProductsTab() throws Exception {
        loginAdmin("绿源农场", "张三", "13800000001");
        loginAdmin("青山果园", "王五", "13800000003");
        // The phone logged in here belongs to no company, unlike the two admins above.
        JsonObject user = api("getlogin", "phone", "13900000001", "validationcode", smsCode("13900000001", "2")).getAsJsonObject("object");
        // commit() writes at once, so uid and Role are in place before home(0) builds
        // HomeActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("uid", user.get("id").getAsString()).putInt("Role", 1).commit();
        HomeActivity home = home(0);
        home.findViewById(R.id.fra_lin02).performClick();
        // For this user the products tab holds productFragment, a list of companies instead of
        // products.
        idleUntil(() -> fragment(home, "productFragment") != null && fragment(home, "productFragment").view != null);
        final ListView companies = (ListView) fragment(home, "productFragment").findViewById(R.id.prouct_list);
        // Both companies created above are listed.
        idleUntil(() -> companies.getAdapter().getCount() == 2);
        ((EditText) home.findViewById(R.id.product_search_ed)).setText("青山");
        home.findViewById(R.id.product_search_text).performClick();
        // 青山 matches only the second company.
        idleUntil(() -> companies.getAdapter().getCount() == 1);
        View r = companies.getAdapter().getView(0, null, companies);
        assertEquals("青山果园", ((TextView) r.findViewById(R.id.product_ti)).getText().toString());
    }

    /** After a pull to page 1, a return to the tab reloads page 0 in place of the rows, not after them. */
    @Test
    public void clerkReloadStartsAgainFromTheFirstPage() throws Exception {
        JsonObject admin = loginAdmin("绿源农场", "张三", "13800000001");
        JsonObject clerk = loginClerk(admin, "西坡地", "李四", "13800000002");
        for (int i = 0; i < 11; i++) {
            // Eleven products, so page 0 shows 10 and page 1 adds one.
            product(clerk, clerk.getAsJsonObject("place").get("id").getAsString(), "黄瓜" + i);
        }
        HomeActivity home = home(0);
        final ClerkproductListFragment f = (ClerkproductListFragment) productsTab(home, "clerkproductListFragment", 10);
        // onFooterRefresh is called directly, the way a pull at the list's end would load the next
        // page.
        f.onFooterRefresh((com.zenmelia.anquangu.android.widget.PullToRefreshView) f.findViewById(R.id.product_pull_list));
        idleUntil(() -> rows(f) == 11);
        home.findViewById(R.id.fra_lin00).performClick();
        home.findViewById(R.id.fra_lin02).performClick();
        // Waiting for any count but 11, rather than for 10, lets a list that grew to 21 end the
        // wait and fail the assertion below instead of timing out.
        idleUntil(() -> rows(f) != 11);
        // 10 means the reload replaced both pages with page 0.
        assertEquals(10, rows(f));
    }

    private static String text(BaseFragment f, int id) {
        // Reads the text of a TextView in the fragment.
        return ((TextView) f.findViewById(id)).getText().toString();
    }
}
