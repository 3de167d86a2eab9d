/*
 * Exercises the plot list and the clerk screens end to end against the test backend. Seed logs in
 * an admin, and helpers either write data directly through api calls or drive the screens with
 * clicks, pulls and synthetic touch swipes. Tests wait with idleUntil on adapter counts or on
 * ClerkReplies, which counts handled clerk-list replies, so each assertion reads state after the
 * matching reply. Screens open along the app's own path: a plot row starts ClerkList, and
 * ClerkList's button or swipe menu starts AddClerkActivity, each built from the intent the
 * previous screen recorded.
 */
package com.zenmelia.anquangu.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenmelia.anquangu.AppTest;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.PlaceListBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The admin's plots (MyGardenplotList) and their clerks (ClerkList, AddClerkActivity) against the backend stand-in. */
public class PlotsAndClerksTest extends AppTest {
    /**
     * The admin's user id and company id, set by seed before each test and used by every direct
     * api call.
     */
    private String uid, cid;

    /** Counts the clerk-list replies (1024) handled, so a test knows none is still in flight. */
    public static class ClerkReplies {
        int n;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(BaseModel<Object> m) {
            if (m.getApiOperationCode() == 1024) {
                n++;
            }
        }
    }

    @Before
    public void seed() throws Exception {
        JsonObject admin = loginAdmin("绿源农场", "张三", "13800000001");
        uid = admin.get("id").getAsString();
        cid = admin.getAsJsonObject("company").get("id").getAsString();
    }

    private String addPlot(String name) throws Exception {
        // Returns the new plot's id from the reply's object, so clerks can be tied to it.
        return api("savePlace", "companyId", cid, "address", name, "userId", uid).getAsJsonObject("object").get("id").getAsString();
    }

    private void addClerk(String pid, String name, String phone) throws Exception {
        // The check code is fetched for type 3, the same type the add-clerk test later finds at
        // the backend after AddClerkActivity requests a code.
        api("saveOperator", "companyId", cid, "placeId", pid, "name", name, "phone", phone, "checkCode", smsCode(phone, "3"));
    }

    private JsonArray plots() throws Exception {
        // pageSize 100 reads every test plot in one call, independent of the screen's paging.
        return api("getPlaceList", "userId", uid, "pageIndex", "0", "pageSize", "100").getAsJsonArray("object");
    }

    private JsonArray clerks(String pid) throws Exception {
        return api("getOperatorList", "companyId", cid, "placeId", pid, "pageIndex", "0", "pageSize", "100").getAsJsonArray("object");
    }

    /** MyGardenplotList as MyFragment starts it, once its first page is shown. */
    private static MyGardenplotList openPlots(final int rows) throws Exception {
        // Built with an explicit intent carrying no extras. rows is the adapter count the first
        // reply must produce.
        MyGardenplotList act = Robolectric.buildActivity(MyGardenplotList.class,
                new Intent(RuntimeEnvironment.getApplication(), MyGardenplotList.class)).setup().get();
        final ListView list = act.findViewById(R.id.my_gardenplot_listview);
        idleUntil(() -> count(list) == rows);
        return act;
    }

    /** MyGardenplotList's list of 12 plots, its second page loaded by a pull up. */
    private static ListView bothPagesOfTwelve() throws Exception {
        // The first page holds 10 of the 12 plots, and the pull up fetches the other 2, so the
        // adapter ends at 12.
        MyGardenplotList act = openPlots(10);
        final ListView list = act.findViewById(R.id.my_gardenplot_listview);
        pullUp(list, act.findViewById(R.id.gardenplot_pull_list));
        idleUntil(() -> count(list) == 12);
        return list;
    }

    /** Taps the first plot and opens the ClerkList it starts, once both its page-0 replies are handled. */
    private static ActivityController<ClerkList> openClerks(ClerkReplies replies) throws Exception {
        // Expects exactly one plot, whose row is the one clicked.
        MyGardenplotList plots = openPlots(1);
        ListView list = plots.findViewById(R.id.my_gardenplot_listview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Registering before setup matters: the replies for onCreate and onResume are handled
        // while setup idles, and a later registration would miss them.
        EventBus.getDefault().register(replies);
        ActivityController<ClerkList> c = Robolectric.buildActivity(ClerkList.class, shadowOf(plots).getNextStartedActivity()).setup();
        idleUntil(() -> replies.n == 2); // onCreate and onResume each ask for page 0
        return c;
    }

    private static int count(ListView list) {
        // Reads the adapter's count, which includes rows that are not laid out on screen.
        return list.getAdapter().getCount();
    }

    private static String row(ListView list, int position) {
        // Builds a fresh view from the adapter for the position, so rows off screen can be read
        // too.
        View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(R.id.gardenplot_content)).getText().toString();
    }

    private static void pullDown(ListView list, View pullView) {
        // Jumps to the top and idles so the list is laid out there before AppTest's pull helper
        // acts on the pull view.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(pullView, 1);
    }

    private static void touch(ListView list, int action, float x, float y) {
        // Down time and event time are the same instant and meta state is 0; the event is
        // dispatched to the list as a whole.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Swipes the first row open leftwards, then taps its menu item with that title. */
    private static void swipeMenu(ListView list, String title) {
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        View r = list.getChildAt(0);
        // Starts 5 pixels from the right edge at the row's vertical middle. With a 480 pixel list,
        // x is 475, the moves reach 435, 395, 355, 315 and 275, and the up lands at 275, a 200
        // pixel leftward drag.
        float y = r.getTop() + r.getHeight() / 2f, x = list.getWidth() - 5;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 5; i++) {
            touch(list, MotionEvent.ACTION_MOVE, x - 40 * i, y);
        }
        touch(list, MotionEvent.ACTION_UP, x - 200, y);
        // A positive scrollX on the row shows that the drag opened its menu rather than scrolling
        // the list.
        assertTrue("row opened", r.getScrollX() > 0);
        ArrayList<View> found = new ArrayList<>();
        // The first view in the row whose text matches the title is the menu item that gets
        // tapped.
        r.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        int[] b = new int[2], l = new int[2];
        found.get(0).getLocationInWindow(b);
        list.getLocationInWindow(l);
        // The window positions of the item and the list are subtracted, so the tap lands at the
        // item's centre in the list's own coordinates, which dispatchTouchEvent expects.
        float bx = b[0] - l[0] + found.get(0).getWidth() / 2f, by = b[1] - l[1] + found.get(0).getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, bx, by);
        touch(list, MotionEvent.ACTION_UP, bx, by);
        // Idles so that whatever the menu click posts, such as a dialog or a started activity, is
        // in place when the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addsAPlotAndRefusesADuplicateName() throws Exception {
        MyGardenplotList act = openPlots(0);
        ListView list = act.findViewById(R.id.my_gardenplot_listview);
        // The same name is added twice. Only the first pass checks its result here; the second is
        // judged after the loop.
        for (int i = 0; i < 2; i++) {
            act.findViewById(R.id.add_gardenplot).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            ((EditText) d.findViewById(R.id.dialog_ed)).setText("东坡地");
            d.findViewById(R.id.dialog_but).performClick();
            if (i == 0) {
                idleUntil(() -> count(list) == 1);
                // Adding a plot also starts ClerkList for it, carrying a PlaceListBean under data.
                Intent clerks = shadowOf(act).getNextStartedActivity();
                assertEquals(ClerkList.class.getName(), clerks.getComponent().getClassName());
                assertEquals("东坡地", ((PlaceListBean) clerks.getSerializableExtra("data")).getName());
            }
        }
        idleUntil(() -> "地址名重复".equals(ShadowToast.getTextOfLatestToast()));
        // Waiting on the duplicate toast ensures the second reply is handled before the counts are
        // checked; both the screen and the backend keep one plot.
        assertEquals(1, count(list));
        assertEquals(1, plots().size());
    }

    /** The reload after a rename starts again from page 0 instead of appending. */
    @Test
    public void renamesAPlotAndReloadsTheFirstPage() throws Exception {
        // The 12 plots fill page 0 with 10 and page 1 with 2.
        for (int i = 0; i < 12; i++) {
            addPlot("地块" + i);
        }
        ListView list = bothPagesOfTwelve();

        swipeMenu(list, "编辑");
        Dialog d = ShadowDialog.getLatestDialog();
        EditText ed = d.findViewById(R.id.dialog_ed);
        // The first row is 地块11, the last one added, so the list shows newest first, and the edit
        // dialog opens filled with the row's current name.
        assertEquals("地块11", ed.getText().toString());
        ed.setText("新地块");
        d.findViewById(R.id.dialog_but).performClick();
        // Waits for any change from 12. A reload from page 0 leaves 10 rows, which appending to
        // the loaded pages could not.
        idleUntil(() -> count(list) != 12);
        assertEquals(10, count(list));
        assertEquals("新地块", row(list, 0));
        assertEquals("新地块", plots().get(0).getAsJsonObject().get("name").getAsString());
    }

    /** A plot with a clerk is deleted after the warning, an empty one at once; the reload starts from page 0. */
    @Test
    public void deletesPlotsConfirmingWhenTheyHaveClerks() throws Exception {
        String pid = null;
        for (int i = 0; i < 12; i++) {
            // pid ends as the id of 地块11, the newest plot and so the first row the swipe reaches.
            pid = addPlot("地块" + i);
        }
        addClerk(pid, "李四", "13700000001");
        ListView list = bothPagesOfTwelve();

        swipeMenu(list, "删除");
        Dialog warning = ShadowDialog.getLatestDialog();
        // The warning appears because this plot has a clerk, and confirming removes the clerk
        // along with the plot.
        assertTrue(((TextView) warning.findViewById(R.id.product_text)).getText().toString().contains("办事员将被一并删除"));
        warning.findViewById(R.id.dialog_product_determine).performClick();
        idleUntil(() -> count(list) != 12);
        assertEquals(10, count(list));
        // After the reload, 地块10 heads the list as the newest plot left.
        assertEquals("地块10", row(list, 0));
        assertEquals(0, clerks(pid).size());

        // 地块10 has no clerk, so this delete goes through without a dialog. The backend drops from
        // 11 to 10 plots, and only the earlier warning ever had the warning text view.
        swipeMenu(list, "删除");
        idleUntil(() -> plots().size() == 10);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.product_text) != null).count());
    }

    /** The pulls load the next page and reload page 0, and a return to the screen shows page 0. */
    @Test
    public void clerksComeInPagesAndThePullsLoadThem() throws Exception {
        String pid = addPlot("东坡地");
        for (int i = 0; i < 12; i++) {
            // %02d pads the index, so the phones run from 13700000000 to 13700000011.
            addClerk(pid, "办事员" + i, String.format("137000000%02d", i));
        }
        ClerkReplies replies = new ClerkReplies();
        ActivityController<ClerkList> c = openClerks(replies);
        ListView list = c.get().findViewById(R.id.clerk_listView);
        View pullView = c.get().findViewById(R.id.clerk_pull_list);
        assertEquals(10, count(list));
        // The first row shows the lowest phone, so clerks come oldest first, unlike plots.
        assertEquals("13700000000", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.gardenplot_phone)).getText());

        // Each clerk-list reply bumps replies.n, so each wait pins one request: 3 after the pull
        // up brings 12 rows, and 4 after the pull down resets to 10.
        pullUp(list, pullView);
        idleUntil(() -> replies.n == 3);
        assertEquals(12, count(list));
        pullDown(list, pullView);
        idleUntil(() -> replies.n == 4);
        assertEquals(10, count(list));

        // Back to 12 rows, so the reload that follows has a second page to discard.
        pullUp(list, pullView);
        idleUntil(() -> replies.n == 5);
        // The resume sends the page 0 request whose reply is counted as the sixth.
        c.pause().resume();
        // a scroll before the reply: the emptied list has been told
        pull(list, 1);
        idleUntil(() -> replies.n == 6);
        // The resume's reload leaves 10 rows instead of adding to the 12.
        assertEquals(10, count(list));
    }

    @Test
    public void addsAClerkAfterAWrongPhoneFormat() throws Exception {
        String pid = addPlot("东坡地");
        // The plot exists before openClerks, so the plot list shows exactly the one row it taps.
        ActivityController<ClerkList> c = openClerks(new ClerkReplies());
        c.get().findViewById(R.id.clerk_but).performClick();
        AddClerkActivity add = Robolectric.buildActivity(AddClerkActivity.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
        type(add, R.id.add_clerk_name, "李四");
        type(add, R.id.add_clerk_phone, "12912345678");
        add.findViewById(R.id.add_clerk_code_obtain).performClick();
        // The malformed number is rejected with the format toast.
        assertEquals("您的手机号输入有误,请重新输入", ShadowToast.getTextOfLatestToast());

        type(add, R.id.add_clerk_phone, "13912345678");
        add.findViewById(R.id.add_clerk_code_obtain).performClick();
        // The code arrives asynchronously, so the test polls the backend until a type 3 code
        // exists for the number, then types it.
        idleUntil(() -> backend.smsCode("13912345678", "3") != null);
        type(add, R.id.add_clerk_code, backend.smsCode("13912345678", "3"));
        add.findViewById(R.id.add_clerk_but).performClick();
        // The screen finishes itself once the save succeeds.
        idleUntil(add::isFinishing);
        assertEquals("李四", clerks(pid).get(0).getAsJsonObject().get("name").getAsString());

        // ClerkList shows the new clerk only after resuming, which reloads its list.
        c.pause().resume();
        final ListView list = c.get().findViewById(R.id.clerk_listView);
        idleUntil(() -> count(list) == 1);
    }

    @Test
    public void editsAClerkFromTheSwipeMenu() throws Exception {
        String pid = addPlot("东坡地");
        addClerk(pid, "李四", "13912345678");
        ActivityController<ClerkList> c = openClerks(new ClerkReplies());
        // The clerk was created through the API, so its row is the only one the swipe can reach.
        swipeMenu((ListView) c.get().findViewById(R.id.clerk_listView), "编辑");
        AddClerkActivity edit = Robolectric.buildActivity(AddClerkActivity.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
        EditText name = edit.findViewById(R.id.add_clerk_name);
        assertEquals("李四", name.getText().toString());
        name.setText("李四四");
        // Editing leaves a code of type 0 rather than the 3 seen when adding, so the wait polls
        // type 0.
        edit.findViewById(R.id.add_clerk_code_obtain).performClick();
        idleUntil(() -> backend.smsCode("13912345678", "0") != null);
        type(edit, R.id.add_clerk_code, backend.smsCode("13912345678", "0"));
        edit.findViewById(R.id.add_clerk_but).performClick();
        idleUntil(edit::isFinishing);
        assertEquals("李四四", clerks(pid).get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void theDialButtonOpensTheDialer() {
        // Extras built by hand in the shape the screen reads: pid, an int index and the plot name.
        // No backend data is needed because only the dial button is used.
        Bundle bu = new Bundle();
        bu.putString("pid", "1");
        bu.putInt("index", 109);
        bu.putString("name", "东坡地");
        AddClerkActivity act = Robolectric.buildActivity(AddClerkActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddClerkActivity.class).putExtras(bu)).setup().get();
        type(act, R.id.add_clerk_phone, "13912345678");
        act.findViewById(R.id.add_clerk_phone_da).performClick();
        // Robolectric only records the dialer intent. It must carry ACTION_DIAL and a tel: URI of
        // the typed number.
        Intent dial = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:13912345678"), dial.getData());
    }
}
