/*
 * Drives the account screens under Robolectric against the test backend that AppTest starts.
 * Accounts and codes are set up through direct API calls, and each screen is built from the intent
 * the previous one started. Results are checked through toasts, dialogs, started intents and the
 * "user" preferences. As the calls here use them, codes are asked for under regIndex 1 to
 * register, 2 to log in or verify the saved number, and 3 for a new number. Replies are awaited
 * with idleUntil; plain clicks only need the looper idled.
 */
package com.zenmelia.anquangu.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenmelia.anquangu.AppTest;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.common.bean.UserBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The account: code request, login, registration, agreement, home, log out, exit, phone change. */
public class AccountTest extends AppTest {
    /**
     * The admin number in every test. Each test starts its own backend, so registering it again
     * does not clash.
     */
    private static final String PHONE = "13800000001";

    /** An admin registered straight at the stand-in, with no session kept on the device. */
    private JsonObject registered() throws Exception {
        // The code is read from the backend rather than entered through a screen. The "object"
        // member is the user with its id.
        return api("getregisterCompany", "companyName", "绿源农场", "name", "张三", "phone", PHONE,
                "checkCode", smsCode(PHONE, "1")).getAsJsonObject("object");
    }

    /**
     * The file keepSession writes, which the tests read the saved session from.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /** Clicks a view, then lets ButterKnife's debounce and the main looper settle. */
    private static void click(Activity act, int id) {
        act.findViewById(id).performClick();
        // Idling runs what the click posted, so toasts, dialogs and started intents can be checked
        // at once. A reply from the backend still needs idleUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app's prompt dialog (dialog_login_prompt) with the given text, then presses its button. */
    private static void confirmPrompt(final String text) throws Exception {
        idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The latest dialog may be the loading dialog, which has no dialog_text. The lookup
            // can then be null, and the wait goes on.
            TextView t = d == null ? null : (TextView) d.findViewById(R.id.dialog_text);
            return t != null && d.isShowing() && text.equals(t.getText().toString());
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_but).performClick();
    }

    private static HomeActivity home() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits for the workbench fragment before any tab is tapped.
        idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("workbenchFragment") != null);
        return home;
    }

    private static boolean hasFragment(HomeActivity home, int tab, String tag) throws Exception {
        // Only checks that a fragment with the tag has been added after the tap, not that it is
        // visible.
        click(home, tab);
        return home.getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    @Test
    public void theCodeButtonAsksForACodeAndCountsDown() throws Exception {
        // Registers the number at the backend before the login screen asks for its code.
        registered();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final TextView but = login.findViewById(R.id.login_ed_but);
        // Kept to check that the countdown restores the text it started from.
        String label = but.getText().toString();
        click(login, R.id.login_ed_but);
        // An empty number is refused on the spot, so the toast is there without waiting.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_ed_phone, PHONE);
        click(login, R.id.login_ed_but);
        // The disabled button shows the countdown is running; idleUntil also waits out the
        // request.
        idleUntil(() -> !but.isEnabled());
        // The login screen asks for its code under regIndex 2.
        assertNotNull(backend.smsCode(PHONE, "2"));
        assertTrue(but.getText().toString().matches("\\d+s"));
        // Moves the looper clock 61 s ahead, so the countdown finishes and onFinish restores the
        // button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(but.isEnabled());
        assertEquals(label, but.getText().toString());
    }

    @Test
    public void logsInWithTheCodeAndKeepsTheSession() throws Exception {
        JsonObject admin = registered();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_ed_phone, PHONE);
        // A number but no code is typed, so the screen refuses without waiting for a reply.
        click(login, R.id.long_but);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_ed_vcode, smsCode(PHONE, "2"));
        click(login, R.id.long_but);
        // The login screen finishing marks the reply as handled.
        idleUntil(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The "data" extra carries the logged-in user as a UserBean.
        assertEquals(admin.get("id").getAsString(), ((UserBean) next.getSerializableExtra("data")).getId());
        assertEquals(admin.get("id").getAsString(), prefs().getString("uid", null));
        // Role id 2 is the role the admin registered through getregisterCompany holds.
        assertEquals(2, prefs().getInt("Role", -1));
        assertEquals(PHONE, prefs().getString("phone", null));
        // The user id is also saved as the alias in the "jpush" preferences.
        assertEquals(admin.get("id").getAsString(), RuntimeEnvironment.getApplication()
                .getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
    }

    @Test
    public void loginChecksTheNumberAndTheNetworkAndShowsARefusal() throws Exception {
        registered();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The 128 prefix fails the app's number check, which is reported in a dialog rather than a
        // toast.
        type(login, R.id.login_ed_phone, "12800000001");
        type(login, R.id.login_ed_vcode, "123456");
        click(login, R.id.long_but);
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text);
        assertEquals("您的手机号输入有误，请重新输入", text.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        type(login, R.id.login_ed_phone, PHONE);
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the network can be put back after the offline check.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the app refuses on the spot and shows 无网络.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(login, R.id.long_but);
        assertEquals("无网络", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);
        click(login, R.id.long_but);
        // No login code was issued for this number, so the backend rejects 123456 and the screen
        // shows its message.
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A refused login leaves the screen open and saves no session.
        assertNull(prefs().getString("uid", null));

        // a number of the 17x range is well formed
        api("getregisterCompany", "companyName", "青山农场", "name", "李四", "phone", "17700000001",
                "checkCode", smsCode("17700000001", "1"));
        type(login, R.id.login_ed_phone, "17700000001");
        click(login, R.id.login_ed_but);
        // A code stored at the backend shows that the request for the 17x number was sent.
        idleUntil(() -> backend.smsCode("17700000001", "2") != null);
    }

    @Test
    public void registersACompanyAndGoesHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.text_register);
        // Built from the intent the login screen started, as the app would open it.
        final RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(reg, R.id.reg_ed_name, "绿源农场");
        type(reg, R.id.reg_ed_phone, PHONE);
        // The company name and the number are typed but the contact's name is not, so saving is
        // refused.
        click(reg, R.id.registercompany_but);
        assertEquals("请输入负责人姓名", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.reg_ed_full_name, "张三");
        click(reg, R.id.but_verification_code);
        // The registration screen asks for its code under regIndex 1.
        idleUntil(() -> backend.smsCode(PHONE, "1") != null);
        type(reg, R.id.reg_ed_checkCode, backend.smsCode(PHONE, "1"));
        click(reg, R.id.registercompany_but);
        confirmPrompt("注册成功");
        assertTrue(reg.isFinishing());
        // Registering closes the login screen as well as the registration screen.
        assertTrue(login.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, prefs().getInt("Role", -1));
        assertEquals("张三", prefs().getString("name", null));
    }

    @Test
    public void theAgreementShowsTheServersText() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(reg, R.id.reg_text_agreement);
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class,
                shadowOf(reg).getNextStartedActivity()).setup().get();
        final WebView web = agreement.findViewById(R.id.agreement_text);
        // as HTML text, not a data URL that a '%' or '#' would cut
        idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The text loaded into the WebView comes from the backend and holds the agreement title.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("用户注册协议"));
    }

    @Test
    public void homeShowsTheTabsOfTheUsersRole() throws Exception {
        // until the user has loaded (here it is refused), a tab tapped does nothing
        prefs().edit().putString("uid", "404").commit();
        HomeActivity early = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(early, R.id.fra_lin04);
        // Waiting for a toast makes sure the refused reply has been handled before the second tab
        // is tapped.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        click(early, R.id.fra_lin02);
        // No fragment at all was added, not even the workbench.
        assertTrue(early.getSupportFragmentManager().getFragments().isEmpty());

        JsonObject admin = loginAdmin("绿源农场", "张三", PHONE);
        HomeActivity home = home();
        assertTrue(hasFragment(home, R.id.fra_lin02, "productListFragment"));
        assertTrue(hasFragment(home, R.id.fra_lin04, "myFragment"));
        // loginClerk overwrites the saved session, so the next home screen reads the clerk.
        loginClerk(admin, "东坡地", "李四", "13800000002");
        home = home();
        assertTrue(hasFragment(home, R.id.fra_lin02, "clerkproductListFragment"));
        assertTrue(hasFragment(home, R.id.fra_lin04, "myFragmentClerkk"));
        assertNull(home.getSupportFragmentManager().findFragmentByTag("myFragment"));
    }

    @Test
    public void logOutClearsTheSessionAndReturnsToLogin() throws Exception {
        loginAdmin("绿源农场", "张三", PHONE);
        HomeActivity home = home();
        click(home, R.id.fra_lin04);
        click(home, R.id.sign_out_button);
        // Confirms the dialog that the sign-out button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_product_determine).performClick();
        // Every key of the "user" preferences is gone, not just the uid.
        assertTrue(prefs().getAll().isEmpty());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(home.isFinishing());
    }

    @Test
    public void loginClosesOnASecondBackWithinTwoSeconds() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The Robolectric clock does not move between the two presses, so the second falls well
        // inside the two seconds.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(login.isFinishing());
    }

    /** Verifies the saved number on UpdatePhoneActivity and returns the BindingPhoneActivity it opens. */
    private BindingPhoneActivity verifyOld(String typed, String old) throws Exception {
        // The controller is kept so the wait below can read the activity through it.
        final ActivityController<UpdatePhoneActivity> c = Robolectric.buildActivity(UpdatePhoneActivity.class).setup();
        UpdatePhoneActivity update = c.get();
        type(update, R.id.update_phone_text, typed);
        click(update, R.id.update_phone_but_code);
        // A number other than the saved one is refused at the code button, so no binding screen
        // follows.
        if (!typed.equals(old)) {
            return null;
        }
        // The old number is verified with a code under regIndex 2.
        idleUntil(() -> backend.smsCode(old, "2") != null);
        type(update, R.id.update_phone_code, backend.smsCode(old, "2"));
        click(update, R.id.update_but_vf);
        // peek leaves the intent in place for getNextStartedActivity below.
        idleUntil(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(BindingPhoneActivity.class, shadowOf(update).getNextStartedActivity()).setup().get();
    }

    @Test
    public void changesThePhoneAndTheNextChangeVerifiesTheNewNumber() throws Exception {
        String uid = loginAdmin("绿源农场", "张三", PHONE).get("id").getAsString();
        // A typed number that is not the saved one returns null and shows the toast.
        assertNull(verifyOld("13800000009", PHONE));
        assertEquals("请输入原手机号", ShadowToast.getTextOfLatestToast());
        BindingPhoneActivity bind = verifyOld(PHONE, PHONE);
        String fresh = "15800000002";
        type(bind, R.id.bind_phone_text, fresh);
        click(bind, R.id.bind_phone_but_code);
        // The new number gets its code under regIndex 3.
        idleUntil(() -> backend.smsCode(fresh, "3") != null);
        type(bind, R.id.bind_phone_code, backend.smsCode(fresh, "3"));
        click(bind, R.id.bind_but);
        confirmPrompt("恭喜您，您的手机号已修改成功");
        assertTrue(bind.isFinishing());
        // The phone update screen, reached through its static instance, closes as well.
        assertTrue(UpdatePhoneActivity.instance.isFinishing());
        // The backend now holds the new number for this user.
        assertEquals(fresh, api("getUserInfoById", "userId", uid).getAsJsonObject("object").get("phone").getAsString());
        // the saved number follows the change, so a second change verifies the new one
        assertEquals(fresh, prefs().getString("phone", null));
        assertNotNull(verifyOld(fresh, fresh));
    }
}
