/*
 * Checks where LoadingActivity routes under Robolectric. Each test builds it through setup and
 * reads the intent it started, then either follows that intent into LoginActivity or HomeActivity
 * or inspects it directly. Whether AppTest's loginAdmin ran first decides which screen is
 * expected.
 */
package com.zenmelia.anquangu.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.zenmelia.anquangu.AppTest;
import com.zenmelia.anquangu.common.bean.UserBean;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start: the launcher routes by the saved user. Also the README's start command, which
 * prints the screen the launcher lands on.
 */
public class LoadingActivityTest extends AppTest {

    /** Launches LoadingActivity and starts the screen it routes to, as the system would. */
    private Object launch() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Robolectric does not start the next activity itself. The shadow records the intent
        // LoadingActivity started during setup, and the screen is built from that same intent so
        // its extras arrive.
        Intent next = shadowOf(loading).getNextStartedActivity();
        System.out.println("Landed on: " + next.getComponent().getShortClassName());
        // Any target other than LoginActivity is built as HomeActivity, so the caller's cast
        // decides which route a test accepts.
        if (next.getComponent().getClassName().equals(LoginActivity.class.getName())) {
            return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        }
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    @Test
    public void withNoSavedUserItOpensLogin() {
        // No loginAdmin call precedes this, so launch must return LoginActivity; the cast throws
        // if it routed to home instead.
        LoginActivity login = (LoginActivity) launch();
        assertNotNull(login.findViewById(com.zenmelia.anquangu.R.id.login_ed_phone));
    }

    @Test
    public void withASavedUserItRebuildsTheUserAndOpensHome() throws Exception {
        JsonObject admin = loginAdmin("绿源农场", "张三", "13800000001");
        // Only the started intent is inspected, so HomeActivity itself is never built in this
        // test.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The user travels as a Serializable under the key data. Its id must match the one the
        // backend returned at login, and its role id must be 2.
        UserBean user = (UserBean) next.getSerializableExtra("data");
        assertEquals(admin.get("id").getAsString(), user.getId());
        assertEquals("2", user.getRole().getId());
    }
}
