package com.zenmelia.anquangu.android.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.anquangu.AppTest;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.activity.FeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A pull at each end of a list asks for the right page, through FeedbackActivity (pages of 10). */
public class PullToRefreshViewTest extends AppTest {

    private static String lastRow(ListView list) {
        View row = list.getAdapter().getView(list.getCount() - 1, null, list);
        return ((TextView) row.findViewById(R.id.ask_text_data)).getText().toString();
    }

    @Test
    public void aPullAtEachEndOfAListAsksForTheRightPage() throws Exception {
        String uid = loginAdmin("绿源农场", "张三", "13800000001").get("id").getAsString();
        for (int i = 0; i < 12; i++) {
            api("sendFeedback", "userId", uid, "feedbackContent", "意见" + i, "feedbackTime", "" + (1000 + i));
        }
        FeedbackActivity act = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        final ListView list = act.findViewById(R.id.feedback_list);
        PullToRefreshView pull = act.findViewById(R.id.feedback_list_pull);
        idleUntil(() -> list.getCount() == 10);

        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        pull(pull, -1);
        idleUntil(() -> list.getCount() == 12);
        assertEquals("意见0", lastRow(list));

        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(pull, 1);
        idleUntil(() -> list.getCount() == 10);
        assertEquals("意见2", lastRow(list));
    }
}
