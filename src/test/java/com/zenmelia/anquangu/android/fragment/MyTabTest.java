/*
 * Robolectric tests for the "my" tab of HomeActivity, for both the admin and a clerk account. Each
 * test seeds data through api() and the backend, opens home on tab 4 with myTab(), then follows
 * taps through the activities that were started, built from their recorded intents with next().
 * The admin session is seeded once in @Before. Some tests also add a clerk, another registered
 * user, or a feedback reply from the back office before the screen opens. Screen state such as the
 * unread dot, the lists and the avatar is checked against server replies read back through api().
 */
package com.zenmelia.anquangu.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenmelia.anquangu.AppTest;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.activity.AddFeddbackActivity;
import com.zenmelia.anquangu.android.activity.FeedbackActivity;
import com.zenmelia.anquangu.android.activity.HomeActivity;
import com.zenmelia.anquangu.android.activity.MessageActivity;
import com.zenmelia.anquangu.android.activity.MessageContentActivity;
import com.zenmelia.anquangu.android.activity.PronlemContentActivity;
import com.zenmelia.anquangu.android.widget.PullToRefreshView;
import com.zenmelia.anquangu.common.bean.ProblemSquareListVO;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The "my" tab: avatar, unread dot, messages, push, feedback, hotline, for the admin and the clerk. */
public class MyTabTest extends AppTest {
    /**
     * Kept whole, not only its id, because loginClerk needs the admin's record to add a clerk
     * under it.
     */
    private JsonObject admin;
    private String uid;
    /**
     * Set by myTab and read by later steps to find started activities and to pause, resume or
     * destroy the home screen.
     */
    private ActivityController<HomeActivity> home;

    @Before
    public void seed() throws Exception {
        admin = loginAdmin("绿源农场", "张三", "13800000001");
        uid = admin.get("id").getAsString();
    }

    /** Home opened with the kept session, then its "my" tab. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T myTab(String tag) throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Waits until the default tab exists before tapping tab 4, then waits again, because the
        // "my" fragment is added only after that tap.
        idleUntil(() -> home.get().getSupportFragmentManager().findFragmentByTag("workbenchFragment") != null);
        home.get().findViewById(R.id.fra_lin04).performClick();
        idleUntil(() -> home.get().getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (T) home.get().getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static Intent next(Activity act, Class<?> cls) {
        Intent in = shadowOf(act).getNextStartedActivity();
        // Checks the started activity's class and returns the intent, so the caller can build that
        // activity from it.
        assertEquals(cls.getName(), in.getComponent().getClassName());
        return in;
    }

    /** Taps the avatar, chooses the album, picks a real picture and hands back uCrop's result. */
    private void changeAvatar(View avatar) throws Exception {
        // Picking goes through the home activity, which receives the picker's result for the
        // tapped view.
        pickIntoSlot(home.get(), avatar);
    }

    /** The new logo is stored and the avatar shows it, loaded from the backend's uploads. */
    private void showsTheNewLogo(final ImageView avatar) throws Exception {
        idleUntil(() -> {
            // Picasso's dispatcher hands results over in batches 200 ms apart on the (paused) clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Drawable d = avatar.getDrawable();
            // The simple class name tells a drawable set by Picasso from any other drawable the
            // view already held.
            return d != null && d.getClass().getSimpleName().equals("PicassoDrawable");
        });
        // The stored logo is read back from the server, and its .png ending shows a new picture
        // was saved.
        String logo = api("getUserInfoById", "userId", uid).getAsJsonObject("object").getAsJsonObject("company").get("logo").getAsString();
        assertTrue(logo.endsWith(".png"));
    }

    @Test
    public void theAdminSeesHisNameAndChangesTheAvatar() throws Exception {
        MyFragment my = myTab("myFragment");
        assertEquals("张三", ((TextView) my.getView().findViewById(R.id.my_fra_text)).getText().toString());
        ImageView avatar = my.getView().findViewById(R.id.profile_tilie_image);
        changeAvatar(avatar);
        showsTheNewLogo(avatar);
    }

    @Test
    public void theClerkReachesMessagesFromTheDotChangesTheAvatarAndDials() throws Exception {
        // Adds a clerk under the admin's company, so the home screen opens with the clerk's tab.
        loginClerk(admin, "东坡地", "李四", "13800000002");
        MyFragmentClerk my = myTab("myFragmentClerkk");
        final TextView name = my.getView().findViewById(R.id.profile_tilie_text_c);
        // The clerk's name is filled in asynchronously, so the test waits for it before going on.
        idleUntil(() -> "李四".equals(name.getText().toString()));
        // Tapping the unread dot on the clerk's tab leads to the message list.
        my.getView().findViewById(R.id.message_im_c_dian).performClick();
        next(home.get(), MessageActivity.class);
        ImageView avatar = my.getView().findViewById(R.id.profile_tilie_image_c);
        changeAvatar(avatar);
        showsTheNewLogo(avatar);
        my.getView().findViewById(R.id.my_customer_service_c).performClick();
        Intent dial = shadowOf(home.get()).getNextStartedActivity();
        // The hotline only fills the dialer (ACTION_DIAL), with no call placed, so no call
        // permission is involved.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4000000000"), dial.getData());
    }

    @Test
    public void anUnreadMessageShowsTheDotUntilItIsRead() throws Exception {
        // a feedback answered from the back office: the answer also arrives as a message
        api("sendFeedback", "userId", uid, "feedbackContent", "希望增加天气预报", "feedbackTime", "1700000000000");
        // The back office's reply also arrives as an unread message for the user.
        backend.answerFeedback("1", "已收到，谢谢");
        MyFragment my = myTab("myFragment");
        final View dot = my.getView().findViewById(R.id.message_im_weidu);
        idleUntil(() -> dot.getVisibility() == View.VISIBLE);
        my.getView().findViewById(R.id.message_im_lin).performClick();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, next(home.get(), MessageActivity.class)).setup().get();
        final ListView rows = messages.findViewById(R.id.message_list);
        idleUntil(() -> rows.getAdapter() != null && rows.getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("意见反馈回复", ((TextView) row.findViewById(R.id.message_text_name)).getText().toString());
        // The row's unread mark is visible until the message is opened.
        assertEquals(View.VISIBLE, row.findViewById(R.id.message_im_item_code).getVisibility());
        rows.performItemClick(row, 0, 0);
        final MessageContentActivity content = Robolectric.buildActivity(MessageContentActivity.class,
                next(messages, MessageContentActivity.class)).setup().get();
        final TextView body = content.findViewById(R.id.message_content);
        idleUntil(() -> "已收到，谢谢".equals(body.getText().toString()));
        // Returning to home refetches the unread state, and the dot becomes INVISIBLE once the
        // message has been read.
        home.pause().resume();
        idleUntil(() -> dot.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void anOpenedPushShowsTheMessageWhoseLinkOpensTheQuestion() throws Exception {
        api("saveQuestion", "productName", "西红柿", "content", "叶子发黄", "userId", uid, "timestamp", "1700000000000");
        // A second user, registered with an SMS code, answers the question, which sends a message
        // to the asker.
        String other = api("getregisterCompany", "companyName", "青山农场", "name", "李四", "phone", "13800000002",
                "checkCode", smsCode("13800000002", "1")).getAsJsonObject("object").get("id").getAsString();
        api("questionDetailsAppend", "questionId", "1", "userId", other, "content", "多浇水", "timestamp", "1700000060000");
        String mid = api("getSystemInfoList", "userId", uid).getAsJsonArray("object").get(0).getAsJsonObject().get("id").getAsString();
        Application app = RuntimeEnvironment.getApplication();
        // a notification with an empty payload names no message: nothing opens
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, ""));
        // A notification-opened broadcast with an empty payload starts no activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"contentId\":\"" + mid + "\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageContentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(mid, opened.getStringExtra("data"));
        MessageContentActivity content = Robolectric.buildActivity(MessageContentActivity.class, opened).setup().get();
        final TextView body = content.findViewById(R.id.message_content);
        // The body becomes a Spanned once it has loaded, and its first clickable span is the link
        // to the question.
        idleUntil(() -> body.getText() instanceof Spanned);
        Spanned text = (Spanned) body.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(body);
        Bundle extras = next(content, PronlemContentActivity.class).getExtras();
        // The link hands the question to PronlemContentActivity as a VO whose id is "1".
        assertEquals("1", ((ProblemSquareListVO) extras.getSerializable("pbena")).getId());

        // once the home screen has been destroyed, closing the message opens it again
        myTab("myFragment");
        home.pause().stop().destroy();
        // With the home screen destroyed, the close button starts HomeActivity again instead of
        // only finishing.
        content.findViewById(R.id.message_content_im_off).performClick();
        next(content, HomeActivity.class);
    }

    @Test
    public void feedbackIsSentAndTheBackOfficesAnswerShowsUnderIt() throws Exception {
        MyFragment my = myTab("myFragment");
        my.getView().findViewById(R.id.my_feedback).performClick();
        ActivityController<FeedbackActivity> fc = Robolectric.buildActivity(FeedbackActivity.class, next(home.get(), FeedbackActivity.class)).setup();
        final ListView list = fc.get().findViewById(R.id.feedback_list);
        fc.get().findViewById(R.id.feedback_cont_but).performClick();
        final AddFeddbackActivity add = Robolectric.buildActivity(AddFeddbackActivity.class,
                next(fc.get(), AddFeddbackActivity.class)).setup().get();
        add.findViewById(R.id.add_feedback_text).performClick();
        // An empty feedback is refused with a toast.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.feedback_ed_content)).setText("希望增加天气预报");
        // The counter shows the number of characters typed: 8 for this text.
        assertEquals("8", ((TextView) add.findViewById(R.id.feedback_ed_content_num)).getText().toString());
        add.findViewById(R.id.add_feedback_text).performClick();
        // A successful send finishes the add screen.
        idleUntil(add::isFinishing);
        backend.answerFeedback("1", "已收到，谢谢");
        // A pause and resume of the feedback list reloads it, which picks up the answer added
        // meanwhile.
        fc.pause().resume();
        idleUntil(() -> list.getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("希望增加天气预报", ((TextView) row.findViewById(R.id.ask_text_data)).getText().toString());
        // The answer section is shown only for feedback that has been answered.
        assertEquals(View.VISIBLE, row.findViewById(R.id.answer_lin).getVisibility());
        assertEquals("已收到，谢谢", ((TextView) row.findViewById(R.id.answer_text_data)).getText().toString());
    }

    @Test
    public void feedbackPagesAndAResumeReloadsPageZero() throws Exception {
        for (int i = 1; i <= 12; i++) {
            // Twelve entries one minute apart, against a page size of 10, give two pages.
            api("sendFeedback", "userId", uid, "feedbackContent", "反馈" + i, "feedbackTime", "" + (1700000000000L + i * 60000));
        }
        ActivityController<FeedbackActivity> fc = Robolectric.buildActivity(FeedbackActivity.class).setup();
        final ListView list = fc.get().findViewById(R.id.feedback_list);
        idleUntil(() -> list.getCount() == 10);
        // The next page is loaded by calling the listener with the list's own pull view.
        fc.get().onFooterRefresh((PullToRefreshView) fc.get().findViewById(R.id.feedback_list_pull));
        idleUntil(() -> list.getCount() == 12);
        fc.pause().resume();
        // After the resume, the list holds only page 0 again: 10 rows, not 12 or 22.
        idleUntil(() -> list.getCount() != 12);
        assertEquals(10, list.getCount());
    }
}
