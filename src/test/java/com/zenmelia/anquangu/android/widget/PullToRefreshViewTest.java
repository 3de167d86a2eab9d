package com.zenmelia.anquangu.android.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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

    /** Down, moves of 250dp in all (twice the 50dp indicator and more), up; direction 1 pulls down, -1 up. */
    private static void drag(View v, int direction) {
        float dy = 250 * v.getResources().getDisplayMetrics().density * direction;
        float y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10, y + dy * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, y + dy, 0));
    }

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
        drag(pull, -1);
        idleUntil(() -> list.getCount() == 12);
        assertEquals("意见0", lastRow(list));

        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        drag(pull, 1);
        idleUntil(() -> list.getCount() == 10);
        assertEquals("意见2", lastRow(list));
    }
}
