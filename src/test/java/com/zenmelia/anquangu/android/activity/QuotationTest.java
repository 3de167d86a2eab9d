package com.zenmelia.anquangu.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.anquangu.AppTest;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.common.bean.MyFollowListBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Quotations: my follows in Home's tab 1 (QuotationMasterFragment, QuotationFragment,
 * QuotationNullFragment), the market list (QuotationListActivity) and the chart (QuotationChartActivity).
 */
public class QuotationTest extends AppTest {
    private String uid;

    /** Logs in an admin and follows the first n of the stand-in's 13 market products. */
    private void login(int follows) throws Exception {
        uid = loginAdmin("绿源农场", "张三", "13800000001").get("id").getAsString();
        for (int i = 1; i <= follows; i++) {
            api("addMyFollow", "userId", uid, "productId", "" + i);
        }
    }

    private int followCount() throws Exception {
        return api("getMyFollowList", "pageIndex", "0", "pageSize", "20", "userId", uid).getAsJsonArray("object").size();
    }

    /** Every request's loading dialog is closed, i.e. every reply has been handled. */
    private static boolean quiet() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                return false;
            }
        }
        return true;
    }

    /** HomeActivity with its quotation tab (fra_lin01) clicked and loaded. */
    private ActivityController<HomeActivity> home() throws Exception {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        idleUntil(() -> quiet());
        c.get().findViewById(R.id.fra_lin01).performClick();
        idleUntil(() -> quiet() && (shown(c.get(), R.id.quotation_list) || shown(c.get(), R.id.quotation_item_null_text)));
        return c;
    }

    private static boolean shown(android.app.Activity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.isShown();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** My follows come in pages, and a return reloads page 0 in place of the rows shown, not after them. */
    @Test
    public void myFollowsPageAndAReturnReloadsPageZero() throws Exception {
        login(11);
        ActivityController<HomeActivity> c = home();
        final ListView list = c.get().findViewById(R.id.quotation_list);
        assertEquals(10, list.getCount());
        assertEquals("大白菜", text(row(list, 0), R.id.quotation_item_text));

        pullUp(list, (View) list.getParent());
        idleUntil(() -> quiet() && list.getCount() == 11);
        assertEquals("草莓", text(row(list, 10), R.id.quotation_item_text));

        c.pause().stop().start().resume();
        idleUntil(() -> quiet());
        assertEquals(10, list.getCount());
    }

    /** Unfollowing the last follow leaves the empty page, whose link opens the market list. */
    @Test
    public void unfollowingTheLastFollowShowsTheEmptyPage() throws Exception {
        login(1);
        HomeActivity h = home().get();
        ListView list = h.findViewById(R.id.quotation_list);
        row(list, 0).findViewById(R.id.quotation_item_off).performClick();
        idleUntil(() -> quiet() && shown(h, R.id.quotation_item_null_text));
        assertFalse(list.isShown());
        assertEquals(0, followCount());

        h.findViewById(R.id.quotation_item_null_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(QuotationListActivity.class.getName(),
                shadowOf(h).getNextStartedActivity().getComponent().getClassName());
    }

    /** From tab 1's add button, page the market list, search (after paging), follow and unfollow a row. */
    @Test
    public void marketListPagesSearchesFollowsAndUnfollows() throws Exception {
        login(0);
        HomeActivity h = home().get();
        h.findViewById(R.id.quotation_add).performClick();
        Intent next = shadowOf(h).getNextStartedActivity();
        QuotationListActivity act = Robolectric.buildActivity(QuotationListActivity.class, next).setup().get();
        final ListView list = act.findViewById(R.id.quotation_list_act);
        idleUntil(() -> quiet() && list.getCount() == 10);
        pullUp(list, (View) list.getParent());
        idleUntil(() -> quiet() && list.getCount() == 13);

        EditText search = act.findViewById(R.id.quotation_search_ed_c);
        search.requestFocus();
        shadowOf(act).setCurrentFocus(search); // Robolectric keeps the activity's focus apart
        search.setText("苹果");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> quiet());
        assertEquals(2, list.getCount());
        CharSequence name = ((TextView) row(list, 1).findViewById(R.id.quotation_item_text)).getText();
        assertEquals("红富士苹果", name.toString());
        assertEquals(1, ((Spanned) name).getSpans(0, name.length(), ForegroundColorSpan.class).length);

        row(list, 1).findViewById(R.id.quotation_item_off).performClick();
        idleUntil(() -> quiet());
        assertEquals("取消关注", text(row(list, 1), R.id.quotation_item_off));
        assertEquals(1, followCount());
        row(list, 1).findViewById(R.id.quotation_item_off).performClick();
        idleUntil(() -> quiet());
        assertEquals("+关注", text(row(list, 1), R.id.quotation_item_off));
        assertEquals(0, followCount());
    }

    /**
     * The chart opened from the market list (mess 1, requestCode 116): follow on the chart, back
     * with 117; the row handed back keeps the product's id, so the next tap opens the same product.
     */
    @Test
    public void chartFollowIsHandedBackToTheMarketList() throws Exception {
        login(0);
        ActivityController<QuotationListActivity> lc = Robolectric.buildActivity(QuotationListActivity.class).setup();
        QuotationListActivity act = lc.get();
        final ListView list = act.findViewById(R.id.quotation_list_act);
        idleUntil(() -> quiet() && list.getCount() == 10);

        list.performItemClick(row(list, 2), 2, 2);
        ShadowActivity.IntentForResult sent = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(116, sent.requestCode);
        assertEquals(1, sent.intent.getIntExtra("mess", -1));
        lc.pause().stop();
        QuotationChartActivity chart = chart(sent.intent);
        TextView button = chart.findViewById(R.id.chart_item_code);
        assertEquals("黄瓜", ((TextView) chart.findViewById(R.id.chart_item_text)).getText().toString());
        assertEquals("+关注", button.getText().toString());
        button.performClick();
        idleUntil(() -> "取消关注".equals(button.getText().toString()));
        assertEquals(1, followCount());
        chart.findViewById(R.id.chart_im_off).performClick();
        assertTrue(chart.isFinishing());

        lc.start().resume();
        shadowOf(act).receiveResult(sent.intent, shadowOf(chart).getResultCode(), shadowOf(chart).getResultIntent());
        assertEquals(117, shadowOf(chart).getResultCode());
        assertEquals("取消关注", text(row(list, 2), R.id.quotation_item_off));
        list.performItemClick(row(list, 2), 2, 2);
        MyFollowListBean again = (MyFollowListBean) shadowOf(act).getNextStartedActivityForResult().intent.getSerializableExtra("data");
        assertEquals(3, again.getId());
    }

    /**
     * The chart opened from my follows (mess 0, the button's sense inverted): unfollow, follow again,
     * unfollow again; the second unfollow sends the new follow's id and is accepted.
     */
    @Test
    public void chartFromMyFollowsUnfollowsAReFollow() throws Exception {
        login(1);
        ActivityController<HomeActivity> c = home();
        ListView list = c.get().findViewById(R.id.quotation_list);
        list.performItemClick(row(list, 0), 0, 0);
        Intent sent = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(0, sent.getIntExtra("mess", -1));
        c.pause().stop();
        QuotationChartActivity chart = chart(sent);
        TextView button = chart.findViewById(R.id.chart_item_code);
        assertEquals("取消关注", button.getText().toString());
        button.performClick();
        idleUntil(() -> "+关注".equals(button.getText().toString()));
        button.performClick();
        idleUntil(() -> "取消关注".equals(button.getText().toString()));
        assertEquals(1, followCount());
        button.performClick();
        idleUntil(() -> "+关注".equals(button.getText().toString()));
        assertEquals(0, followCount());
    }

    /** Opens the chart screen and lets its page finish loading, as the WebView reports it. */
    private static QuotationChartActivity chart(Intent intent) {
        QuotationChartActivity chart = Robolectric.buildActivity(QuotationChartActivity.class, intent).setup().get();
        WebView web = chart.findViewById(R.id.chart_web);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        return chart;
    }
}
