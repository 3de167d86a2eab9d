/*
 * Drives PlaceSearchActvity the way AddProductContentActivity opens it. Setup logs in an admin,
 * saves two places straight through the backend API, clicks the product screen's place field and
 * builds the picker from the intent it started for a result. Each test then acts through the
 * picker's views and waits with idleUntil for the list count the backend reply should produce, so
 * assertions read state after the asynchronous request is handled. Duplicate names are judged by
 * the toast text and an unchanged row count.
 */
package com.zenmelia.anquangu.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenmelia.anquangu.AppTest;
import com.zenmelia.anquangu.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The place picker that the product screen opens: searching places (1009) and adding one (1023). */
public class PlaceSearchActvityTest extends AppTest {
    private PlaceSearchActvity act;
    private ListView list;

    @Before
    public void open() throws Exception {
        JsonObject admin = loginAdmin("绿源农场", "张三", "13800000001");
        for (String name : new String[]{"东坡地", "西坡地"}) {
            api("savePlace", "companyId", admin.getAsJsonObject("company").get("id").getAsString(), "address", name,
                    "userId", admin.get("id").getAsString());
        }
        AddProductContentActivity product = Robolectric.buildActivity(AddProductContentActivity.class).setup().get();
        product.findViewById(R.id.add_product_content_place).performClick();
        // The product screen starts the picker for a result, so the intent is taken from
        // getNextStartedActivityForResult; building from it hands the picker the same extras.
        act = Robolectric.buildActivity(PlaceSearchActvity.class, shadowOf(product).getNextStartedActivityForResult().intent).setup().get();
        list = act.findViewById(R.id.place_search_list);
        // The adapter stays null until the first reply sets it, so it is checked before the count;
        // 2 matches the two seeded places.
        idleUntil(() -> list.getAdapter() != null && list.getCount() == 2);
    }

    @Test
    public void searchesByNameAndClearingTheBoxShowsAllAgain() throws Exception {
        ((EditText) act.findViewById(R.id.product_search_ed_c)).setText("东");
        // The search button sends the query, and the list shrinks to the one name containing the
        // typed character.
        act.findViewById(R.id.product_search_text_s).performClick();
        idleUntil(() -> list.getCount() == 1);
        assertEquals("东坡地", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.place_search_item)).getText().toString());
        ((EditText) act.findViewById(R.id.product_search_ed_c)).setText("");
        // Emptying the box brings both rows back without a search click, so the text change alone
        // triggers the full reload.
        idleUntil(() -> list.getCount() == 2);
    }

    /**
     * Opens the add dialog, fills its text field and confirms; it waits for nothing, so callers
     * poll for the outcome.
     */
    private void add(String name) {
        act.findViewById(R.id.add_place_content).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_ed)).setText(name);
        dialog.findViewById(R.id.dialog_but).performClick();
    }

    @Test
    public void addsANewPlaceButNotOneOfTheSameName() throws Exception {
        add("南坡地");
        idleUntil(() -> list.getCount() == 3);
        // The success toast is checked only after the third row appears, so it belongs to this
        // add.
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        add("南坡地");
        // The row count cannot change on a duplicate, so the reply is awaited through its toast;
        // afterwards the list must still hold three rows.
        idleUntil(() -> "地址名重复".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, list.getCount());
    }
}
