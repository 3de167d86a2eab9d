/*
 * Robolectric tests for the question square, reached through tab 3 of HomeActivity, with
 * questions, follows and answers seeded directly through api() calls. Each test seeds data first,
 * then opens the home screen with square(), which stores the controller in the home field so that
 * later steps can pause and resume it or read the activities it started. Child screens such as
 * search, ask and detail are built from the intents the home activity recorded, so each check
 * follows a real tap. Paging tests assert an exact row count after a reload, so rows appended
 * after the old ones show up as a wrong count.
 */
package com.zenmelia.anquangu.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenmelia.anquangu.AppTest;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.fragment.ProblemAquareFragment;
import com.zenmelia.anquangu.android.fragment.ProblemSquareContentFragment;
import com.zenmelia.anquangu.common.bean.ProblemSquareListVO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The question square (tab 3): browse, follow, my questions, search, ask, answer, delete, share. */
public class QuestionSquareTest extends AppTest {
    /**
     * Ids returned by loginAdmin; other logs in first and me second, and the screens then act as
     * me, as the "我" label and the follow checks show.
     */
    private String me, other;
    private ActivityController<HomeActivity> home;
    /**
     * Set by openAsk and read back when the ask result is delivered to the home activity, so
     * receiveResult can match the request that started AddPronlemActivity.
     */
    private Intent askIntent;

    @Before
    public void seed() throws Exception {
        other = loginAdmin("青山农场", "李四", "13800000002").get("id").getAsString();
        me = loginAdmin("绿源农场", "张三", "13800000001").get("id").getAsString();
        // Granted on the application shadow before any screen opens, for the steps that take
        // pictures from the album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Questions "问题1".."问题n" asked by a user straight at the stand-in, oldest first. */
    private void asked(String uid, int n) throws Exception {
        // Each question is one minute later than the one before, so question 12 is the newest
        // (base plus 720000 ms) and is listed first.
        for (int i = 1; i <= n; i++) {
            api("saveQuestion", "productName", "西红柿", "content", "问题" + i, "userId", uid, "timestamp", "" + (1700000000000L + i * 60000));
        }
    }

    private JsonArray questions(String method, String uid, String title) throws Exception {
        // Reads only page 0 with up to 10 items, through object.content of the reply; the tests
        // use it to check server state with at most a few rows.
        return api(method, "userId", uid, "pageIndex", "0", "pageSize", "10", "title", title).getAsJsonObject("object").getAsJsonArray("content");
    }

    /** Home opened with the session, then its tab 3. */
    private ProblemAquareFragment square() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Waits until the default workbench tab exists, so the tab-3 click lands on a home screen
        // that has been laid out.
        idleUntil(() -> home.get().getSupportFragmentManager().findFragmentByTag("workbenchFragment") != null);
        home.get().findViewById(R.id.fra_lin03).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ProblemAquareFragment) home.get().getSupportFragmentManager().findFragmentByTag("problemAquareFragment");
    }

    private static ProblemSquareContentFragment squareContent(ProblemAquareFragment sq) {
        return (ProblemSquareContentFragment) sq.getChildFragmentManager().findFragmentByTag("problemSquareContentFragment");
    }

    private static ListView squareList(ProblemAquareFragment sq) {
        // The square list lives in a child fragment of the tab, found by tag in the tab's child
        // fragment manager.
        return squareContent(sq).getView().findViewById(R.id.problem_list);
    }

    private ListView myList(ProblemAquareFragment sq) throws Exception {
        // Switches the tab to "my questions"; the fragment is looked up only after the looper
        // idles, because it is added by that click.
        sq.getView().findViewById(R.id.problem_my_square_lin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return sq.getChildFragmentManager().findFragmentByTag("myProblemContentFragment").getView().findViewById(R.id.my_problrm_list);
    }

    private static View row(ListView list, int i, int id) {
        // Asks the adapter for a fresh view of position i, with no convertView, instead of reading
        // an on-screen child, so rows past the visible area can be inspected; clicks on it still
        // reach the adapter's listeners.
        return list.getAdapter().getView(i, null, list).findViewById(id);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void theSquarePagesAndAReturnReloadsPageZeroWithoutDuplicates() throws Exception {
        // Twelve questions against a page size of 10 give one full page plus two rows on the
        // second.
        asked(other, 12);
        ProblemAquareFragment sq = square();
        final ListView list = squareList(sq);
        idleUntil(() -> list.getCount() == 10);
        assertEquals("问题12", text(row(list, 0, R.id.fra_problem_item_title)));
        assertEquals("李四", text(row(list, 0, R.id.fra_problem_item_name)));
        // Loads the next page directly, without a pull gesture; the list then holds 12 rows, with
        // the oldest question last.
        squareContent(sq).onFooterRefresh(null);
        idleUntil(() -> list.getCount() == 12);
        assertEquals("问题1", text(row(list, 11, R.id.fra_problem_item_title)));
        // A pause and resume reloads page 0; waiting for any count other than 12 and then
        // asserting 10 catches both a missing reload and a reload appended after the old rows
        // (22).
        home.pause().resume();
        idleUntil(() -> list.getCount() != 12);
        assertEquals(10, list.getCount());
    }

    @Test
    public void followingAQuestionPutsItAmongMineAndTwiceIsRefused() throws Exception {
        asked(other, 1);
        ProblemAquareFragment sq = square();
        final ListView list = squareList(sq);
        idleUntil(() -> list.getCount() == 1);
        row(list, 0, R.id.fra_problem_item_but).performClick();
        // The follow is checked on the server, since the row itself gives no sign of it.
        idleUntil(() -> questions("myQuestionList", me, "").size() == 1);
        row(list, 0, R.id.fra_problem_item_but).performClick();
        // A second tap on the same row is refused with a toast, and no second follow is added.
        idleUntil(() -> "您已关注该问题".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myQuestionsShowMineAsMeAndTheFollowedOnes() throws Exception {
        asked(other, 1);
        // Follows the other user's question through the API before any screen opens, then adds one
        // question of my own.
        api("followQuestionById", "questionId", questions("problemSquareList", me, "").get(0).getAsJsonObject().get("id").getAsString(), "userId", me);
        asked(me, 1);
        final ListView list = myList(square());
        idleUntil(() -> list.getAdapter() != null && list.getCount() == 2);
        assertEquals("我", text(row(list, 0, R.id.fra_problem_item_name)));
        assertEquals("李四", text(row(list, 1, R.id.fra_problem_item_name)));
        // My own question's row hides the follow button entirely (GONE), instead of leaving blank
        // space.
        assertEquals(View.GONE, row(list, 0, R.id.fra_problem_item_but).getVisibility());
    }

    @Test
    public void withNoQuestionsMineShowsOnePlaceholderAfterEachReturn() throws Exception {
        final ListView list = myList(square());
        // With nothing asked or followed, the list still holds one row: a placeholder.
        idleUntil(() -> list.getAdapter() != null && list.getCount() == 1);
        final Object first = list.getAdapter();
        home.pause().resume();
        // Compares by identity, so a new adapter set by the reload counts even though it also has
        // one row; the assertion after it shows the reload does not add a second placeholder.
        idleUntil(() -> list.getAdapter() != first);
        assertEquals(1, list.getAdapter().getCount());
        row(list, 0, R.id.not_question_text).performClick();
        // The placeholder's text starts the ask screen for a result.
        assertEquals(AddPronlemActivity.class.getName(), shadowOf(home.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    private ProblemSearchActivity search(ProblemAquareFragment sq, String title) throws Exception {
        sq.getView().findViewById(R.id.problem_search_ed_c).performClick();
        // The search screen is built from the intent the tap recorded, so it gets whatever extras
        // the square put into it.
        ProblemSearchActivity act = Robolectric.buildActivity(ProblemSearchActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
        ((EditText) act.findViewById(R.id.problem_search_ed)).setText(title);
        act.findViewById(R.id.problem_search_text).performClick();
        return act;
    }

    @Test
    public void searchFindsInTheSquareFollowsThereAndFindsInMine() throws Exception {
        asked(other, 12);
        ProblemAquareFragment sq = square();
        ProblemSearchActivity act = search(sq, "问题1");
        final ListView list = act.findViewById(R.id.problem_list_search);
        // "问题1" matches questions 1, 10, 11 and 12; listed newest first as 12, 11, 10, 1, which
        // puts "问题10" at row 2.
        idleUntil(() -> list.getCount() == 4);
        assertEquals("问题10", text(row(list, 2, R.id.fra_problem_item_title)));
        row(list, 2, R.id.fra_problem_item_but).performClick();
        idleUntil(() -> questions("myQuestionList", me, "").size() == 1);
        act.finish();
        // Switching to "my questions" first makes the next search run over my questions instead of
        // the square.
        myList(sq);
        act = search(sq, "问题");
        final ListView mine = act.findViewById(R.id.problem_list_search);
        // Only the followed question 10 is among mine, so searching "问题" finds that one row.
        idleUntil(() -> mine.getCount() == 1);
        assertEquals("问题10", text(row(mine, 0, R.id.fra_problem_item_title)));
        assertEquals(View.GONE, row(mine, 0, R.id.fra_problem_item_but).getVisibility());
    }

    /** A follow after paging reloads page 0 as well. */
    @Test
    public void clearingTheSearchAfterPagingReloadsPageZeroWithoutDuplicates() throws Exception {
        asked(other, 12);
        ProblemSearchActivity act = search(square(), "问题");
        final ListView list = act.findViewById(R.id.problem_list_search);
        idleUntil(() -> list.getCount() == 10);
        act.onFooterRefresh(null);
        idleUntil(() -> list.getCount() == 12);
        ((EditText) act.findViewById(R.id.problem_search_ed)).setText("");
        idleUntil(() -> list.getCount() != 12);
        assertEquals(10, list.getCount());

        act.onFooterRefresh(null);
        idleUntil(() -> list.getCount() == 12);
        // Following row 0 after paging also reloads page 0, so the count drops from 12 back to 10.
        row(list, 0, R.id.fra_problem_item_but).performClick();
        idleUntil(() -> list.getCount() != 12);
        assertEquals(10, list.getCount());
    }

    /** The square's ask button, then AddPronlemActivity built from the intent it started. */
    private AddPronlemActivity openAsk(ProblemAquareFragment sq) {
        sq.getView().findViewById(R.id.problem_im_scr).performClick();
        // Kept in the field so that askingWithAPictureGoesBackToMyQuestions can hand RESULT_OK
        // back to the home screen for this request.
        askIntent = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(AddPronlemActivity.class, askIntent).setup().get();
    }

    /** A picture from the album into the first free slot, then the question sent. */
    private static void askWithPicture(AddPronlemActivity act, String question) throws Exception {
        pickIntoSlot(act, act.findViewById(R.id.add_pronlem_im02));
        ((EditText) act.findViewById(R.id.add_pronlem_ed_name)).setText("西红柿");
        ((EditText) act.findViewById(R.id.add_pronlem_ed_content)).setText(question);
        act.findViewById(R.id.add_pronlem_but).performClick();
        // Sending opens a dialog; the wait lasts until the latest dialog carries dialog_login_but,
        // and tapping that button completes the send.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_but) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_but).performClick();
    }

    @Test
    public void askingWithAPictureGoesBackToMyQuestions() throws Exception {
        ProblemAquareFragment sq = square();
        AddPronlemActivity act = openAsk(sq);
        ((EditText) act.findViewById(R.id.add_pronlem_ed_name)).setText("西红柿");
        act.findViewById(R.id.add_pronlem_but).performClick();
        // The first send has a product name but no question text, so it is refused with a toast.
        assertEquals("请输入您的问题", ShadowToast.getTextOfLatestToast());
        // a picture, replaced by tapping it, then a second one: two are sent
        pickIntoSlot(act, act.findViewById(R.id.add_pronlem_im02));
        pickIntoSlot(act, act.findViewById(R.id.add_pronlem_im01));
        askWithPicture(act, "叶子发黄怎么办");
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        JsonObject q = questions("myQuestionList", me, "").get(0).getAsJsonObject();
        assertEquals("叶子发黄怎么办", q.get("questionContent").getAsString());
        // The picture is stored as an address on the backend, which shows it was uploaded, not
        // kept as a local path.
        assertTrue(q.get("picture1").getAsString().startsWith(backend.baseUrl()));
        assertTrue(q.has("picture2"));
        // Two pictures were picked into two slots, so the third field is absent.
        assertFalse(q.has("picture3"));
        // Delivering RESULT_OK to the home screen switches the square to "my questions" and
        // reloads it.
        shadowOf(home.get()).receiveResult(askIntent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        final ListView mine = sq.getChildFragmentManager().findFragmentByTag("myProblemContentFragment").getView().findViewById(R.id.my_problrm_list);
        assertTrue(sq.getChildFragmentManager().findFragmentByTag("myProblemContentFragment").isVisible());
        idleUntil(() -> mine.getAdapter() != null && mine.getCount() == 1);
        assertEquals("叶子发黄怎么办", text(row(mine, 0, R.id.fra_problem_item_title)));
        // the tab shown is "my questions", and the search follows it
        sq.getView().findViewById(R.id.problem_search_ed_c).performClick();
        // The search opened from this state gets 2 in its "data" extra, which marks the "my
        // questions" tab.
        assertEquals(2, shadowOf(home.get()).getNextStartedActivity().getIntExtra("data", -1));
    }

    private void answered(String qid, String uid, String text, int minute) throws Exception {
        // Answers are timed from a later base than the questions, one minute per step, so a higher
        // minute means a newer answer.
        api("questionDetailsAppend", "questionId", qid, "userId", uid, "content", text, "timestamp", "" + (1700001000000L + minute * 60000));
    }

    private String firstQuestionId() throws Exception {
        return questions("problemSquareList", me, "").get(0).getAsJsonObject().get("id").getAsString();
    }

    /** PronlemContentActivity opened as a message link opens it: a VO carrying only the id. */
    private static PronlemContentActivity detail(String qid) throws Exception {
        // Only the id is set on the VO, so every other field shown on the screen must come from a
        // fetch.
        ProblemSquareListVO vo = new ProblemSquareListVO();
        vo.setId(qid);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), PronlemContentActivity.class).putExtra("index", 0).putExtra("pbena", vo);
        final PronlemContentActivity act = Robolectric.buildActivity(PronlemContentActivity.class, in).setup().get();
        // The question's title gets text only once that fetch has returned, so the wait ends when
        // the screen has loaded.
        idleUntil(() -> text(act.findViewById(R.id.pronlem_content_names)).length() > 0);
        return act;
    }

    @Test
    public void aQuestionTappedInTheSquareShowsItsAnswersPageByPage() throws Exception {
        asked(other, 1);
        String qid = firstQuestionId();
        // Twelve answers, against a page size of 10, need a second page.
        for (int i = 1; i <= 12; i++) {
            answered(qid, other, "回答" + i, i);
        }
        final ListView square = squareList(square());
        idleUntil(() -> square.getCount() == 1);
        // A tap on the square row starts the detail screen, which is built from that recorded
        // intent.
        square.performItemClick(null, 0, 0);
        final PronlemContentActivity act = Robolectric.buildActivity(PronlemContentActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
        final ListView list = act.findViewById(R.id.pronlem_content_list);
        idleUntil(() -> list.getCount() == 10);
        assertEquals("问题1", text(act.findViewById(R.id.pronlem_content_names)));
        // The count shows all 12 answers, although only the first page of 10 is listed, newest
        // first.
        assertEquals("12", text(act.findViewById(R.id.pronlem_content_number)));
        assertEquals("回答12", text(row(list, 0, R.id.pronlem_content_list_item_titel)));
        act.onFooterRefresh(null);
        idleUntil(() -> list.getCount() == 12);
        // The second page adds the two oldest answers, so answer 1 ends up in the last row.
        assertEquals("回答1", text(row(list, 11, R.id.pronlem_content_list_item_titel)));
    }

    @Test
    public void answeringAddsTheAnswerOnTopAndTellsTheAsker() throws Exception {
        asked(other, 1);
        String qid = firstQuestionId();
        PronlemContentActivity act = detail(qid);
        act.findViewById(R.id.pronlem_content_huida).performClick();
        // Tapping the answer button shows a dialog for the answer text; its confirm button sends
        // it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pronlem_text)).setText("多浇水");
        dialog.findViewById(R.id.dialog_pronlem_determine).performClick();
        final ListView list = act.findViewById(R.id.pronlem_content_list);
        idleUntil(() -> list.getCount() == 1);
        assertEquals("多浇水", text(row(list, 0, R.id.pronlem_content_list_item_titel)));
        assertEquals("1", text(act.findViewById(R.id.pronlem_content_number)));
        JsonObject msg = api("getSystemInfoList", "userId", other).getAsJsonArray("object").get(0).getAsJsonObject();
        // The asker gets a system message whose appendContent names the question, as "questionId="
        // followed by its id.
        assertEquals("questionId=" + qid, msg.get("appendContent").getAsString());
    }

    @Test
    public void onlyMyAnswerCanBeDeleted() throws Exception {
        asked(other, 1);
        String qid = firstQuestionId();
        answered(qid, me, "我的回答", 1);
        // My answer is at minute 1 and the other user's at minute 2, so the other's answer is
        // newer and comes first.
        answered(qid, other, "他的回答", 2);
        PronlemContentActivity act = detail(qid);
        final ListView list = act.findViewById(R.id.pronlem_content_list);
        idleUntil(() -> list.getCount() == 2);
        // The other user's answer keeps its layout space but has no delete button (INVISIBLE).
        assertEquals(View.INVISIBLE, row(list, 0, R.id.pronlem_content_list_item_delete).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1, R.id.pronlem_content_list_item_delete).getVisibility());
        row(list, 1, R.id.pronlem_content_list_item_delete).performClick();
        idleUntil(() -> list.getCount() == 1);
        assertEquals("他的回答", text(row(list, 0, R.id.pronlem_content_list_item_titel)));
        assertEquals("1", text(act.findViewById(R.id.pronlem_content_number)));
        // The server's answerCount for the question drops to 1 as well, not only the count on
        // screen.
        assertEquals("1", questions("problemSquareList", me, "").get(0).getAsJsonObject().get("answerCount").getAsString());

        // with no user kept (a message link opened after logging out) the answers show, none deletable
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit().remove("uid").commit();
        // Built anew after the uid was removed, so this screen reads no user at all.
        final ListView out = detail(qid).findViewById(R.id.pronlem_content_list);
        idleUntil(() -> out.getCount() == 1);
        assertEquals(View.INVISIBLE, row(out, 0, R.id.pronlem_content_list_item_delete).getVisibility());
    }

    @Test
    public void fromAMessageLinkThePictureAndTheSharesUseTheFetchedQuestion() throws Exception {
        askWithPicture(openAsk(square()), "叶子发黄怎么办");
        // Opens the question just asked with a picture, holding only its id, as a message link
        // would.
        PronlemContentActivity act = detail(firstQuestionId());
        act.findViewById(R.id.pronlem_content_im01).performClick();
        // Tapping the first picture shows a dialog with the enlarged image in da_im.
        final ImageView big = ShadowDialog.getLatestDialog().findViewById(R.id.da_im);
        // Picasso hands over its results in batches, after 200 ms of the looper clock
        idleUntil(() -> {
            // Each step advances the clock by 250 ms, past one 200 ms batch, so every check can
            // see a newly delivered image.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return big.getDrawable() != null;
        });
        act.findViewById(R.id.pronlem_content_im_f).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.weixin).performClick();
        // WeChat is not installed on the test device, so that choice only shows a toast.
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        act.findViewById(R.id.pronlem_content_im_f).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.weibo).performClick();
        // Weibo sharing starts a chooser, and the send intent is inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the question's content followed by the share page address, which ends
        // in the fetched question's id.
        assertEquals("叶子发黄怎么办http://www.share-host.example:8080/h5/questiondetail.html?questionId=" + firstQuestionId(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
