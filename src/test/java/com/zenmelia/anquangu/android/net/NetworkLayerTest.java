/*
 * Checks the path a reply takes from HttpService to subscribers: the test registers itself on the
 * default EventBus, starts getUserInfoById and collects each posted BaseModel in replies. One test
 * checks the reply's op code, the tag it was asked with, its code, the decoded UserBean and the
 * closed loading dialog. The other points RetrofitFactory at a closed port and checks that the
 * dialog still closes and that nothing is posted.
 */
package com.zenmelia.anquangu.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.google.gson.JsonObject;
import com.zenmelia.anquangu.AppTest;
import com.zenmelia.anquangu.android.activity.LoginActivity;
import com.zenmelia.anquangu.android.service.HttpService;
import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.UserBean;
import com.zenmelia.anquangu.manager.net.RetrofitFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * HttpService -> Respoisitory -> BaseCallback -> EventBus, as every screen receives its replies.
 */
public class NetworkLayerTest extends AppTest {
    /**
     * Filled on whatever thread EventBus delivers on, and read only after idleUntil.
     */
    private final List<BaseModel<?>> replies = new ArrayList<>();

    @Subscribe
    public void onReply(BaseModel<Object> reply) {
        replies.add(reply);
    }

    private HttpService service() {
        // Registration comes before the call, so no reply can be posted before this test listens.
        EventBus.getDefault().register(this);
        return new HttpService(Robolectric.buildActivity(LoginActivity.class).setup().get());
    }

    @Test
    public void aReplyArrivesWithItsOpCodeAndTag() throws Exception {
        JsonObject admin = loginAdmin("绿源农场", "张三", "13800000001");
        service().getUserInfoById(admin.get("id").getAsString(), 3005);
        idleUntil(() -> !replies.isEmpty());
        BaseModel<?> reply = replies.get(0);
        assertEquals(1057, reply.getApiOperationCode());
        // 3005 is the tag given to getUserInfoById and is carried back unchanged.
        assertEquals(3005, reply.getmApiVh());
        assertEquals(1, reply.getCode());
        assertEquals("绿源农场", ((UserBean) reply.getObject()).getCompany().getCompanyName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedCallClosesTheLoadingDialogAndPostsNothing() throws Exception {
        // Port 1 on the loopback address refuses the connection, so the call fails; it is set
        // before service() builds anything.
        System.setProperty(RetrofitFactory.API_URL_PROPERTY, "http://127.0.0.1:1/");
        service().getUserInfoById("2", 3005);
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        idleUntil(() -> !loading.isShowing());
        // The pause gives a late post time to arrive before the list is checked for being empty.
        Thread.sleep(100);
        idleUntil(() -> true);
        assertTrue(replies.isEmpty());
    }
}
