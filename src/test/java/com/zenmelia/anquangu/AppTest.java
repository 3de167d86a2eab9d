package com.zenmelia.anquangu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;
import com.zenmelia.anquangu.common.util.Md5Util;
import com.zenmelia.anquangu.manager.net.RetrofitFactory;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import cn.finalteam.rxgalleryfinal.rxbus.PickImageActivity;
import stub.backend.Backend;

/**
 * Base of the app's tests: the backend stand-in on a free loopback port, the app's base-URL setting
 * pointed at it, and helpers that let the main looper run until a reply has been handled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        System.setProperty(RetrofitFactory.API_URL_PROPERTY, backend.baseUrl());
    }

    @After
    public void stopBackend() throws Exception {
        // a screen a test leaves registered would otherwise receive the next test's replies
        Field f = EventBus.class.getDeclaredField("typesBySubscriber");
        f.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) f.get(EventBus.getDefault())).keySet())) {
            EventBus.getDefault().unregister(subscriber);
        }
        backend.stop();
    }

    /**
     * Lets the main looper run until every request sent has been answered and handled and the
     * condition holds; fails after 10 s.
     */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!requestInFlight() && condition.call()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    /** Whether a loading dialog (DialogUtil.daip, shown for each request until its reply is handled) is up. */
    private static boolean requestInFlight() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(android.R.id.content) != null
                    && hasProgressBar(d.findViewById(android.R.id.content))) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasProgressBar(View v) {
        if (v instanceof ProgressBar) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasProgressBar(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static void type(Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    /** Down, moves of 250dp in all (past the pull view's threshold), up: direction 1 pulls down, -1 up. */
    protected static void pull(View v, int direction) {
        float dy = 250 * v.getResources().getDisplayMetrics().density * direction;
        float y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10, y + dy * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, y + dy, 0));
    }

    /** Scrolls the list to its last row, then pulls up at the end. */
    protected static void pullUp(ListView list, View pullView) {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        pull(pullView, -1);
    }

    /**
     * The album having been chosen on the screen: a real picture is picked in the gallery, and the
     * crop's result is handed back to the screen.
     */
    protected static void pickFromAlbum(Activity host) throws Exception {
        PickImageActivity pick = Robolectric.buildActivity(PickImageActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        File photo = new File(host.getCacheDir(), "photo" + System.nanoTime() + ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.copy(photo.toPath(), new File(out.getPath()).toPath());
        shadowOf(host).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
    }

    /** Taps a picture slot, chooses the album in the popup it opens, then picks as pickFromAlbum does. */
    protected static void pickIntoSlot(Activity host, View slot) throws Exception {
        slot.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_camera_pop_album).performClick();
        pickFromAlbum(host);
    }

    /** Calls the stand-in's API as the app does (POST app/<method>, form fields) and returns the reply. */
    protected JsonObject api(String method, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "app/" + method).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.toString().getBytes("UTF-8"));
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return new Gson().fromJson(s.useDelimiter("\\A").next(), JsonObject.class);
        }
    }

    /** Asks the stand-in for an SMS code, signed as the app signs it, and returns the code it sent. */
    protected String smsCode(String phone, String regIndex) throws Exception {
        long t = System.currentTimeMillis();
        api("getVerificationCode", "mobile", phone, "regIndex", regIndex, "timestamp", "" + t,
                "md5", Md5Util.getMD5String("mobile=" + phone + "&regIndex=" + regIndex + "&timestamp=" + t + "&SALT=YOUR_SALT"));
        return backend.smsCode(phone, regIndex);
    }

    /** Registers a company and its admin at the stand-in and keeps the session as LoginActivity does. */
    protected JsonObject loginAdmin(String company, String name, String phone) throws Exception {
        JsonObject user = api("getregisterCompany", "companyName", company, "name", name, "phone", phone,
                "checkCode", smsCode(phone, "1")).getAsJsonObject("object");
        keepSession(user);
        return user;
    }

    /** Adds a plot and a clerk on it for the admin's company, then keeps the clerk's session. */
    protected JsonObject loginClerk(JsonObject admin, String plot, String name, String phone) throws Exception {
        String cid = admin.getAsJsonObject("company").get("id").getAsString();
        String pid = api("savePlace", "companyId", cid, "address", plot, "userId", admin.get("id").getAsString())
                .getAsJsonObject("object").get("id").getAsString();
        api("saveOperator", "companyId", cid, "placeId", pid, "name", name, "phone", phone, "checkCode", smsCode(phone, "3"));
        JsonObject user = api("getlogin", "phone", phone, "validationcode", smsCode(phone, "2")).getAsJsonObject("object");
        keepSession(user);
        return user;
    }

    /** Saves the user in the "user" preferences under the keys LoginActivity writes. */
    protected static void keepSession(JsonObject user) {
        SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
                .getSharedPreferences("user", Context.MODE_PRIVATE).edit();
        e.putString("uid", user.get("id").getAsString());
        e.putString("cid", user.getAsJsonObject("company").get("id").getAsString());
        e.putInt("Role", user.getAsJsonObject("role").get("id").getAsInt());
        e.putString("phone", user.get("phone").getAsString());
        e.putString("name", user.get("name").getAsString());
        JsonObject place = user.getAsJsonObject("place");
        if (place.has("id")) {
            e.putString("Address", place.get("address").getAsString());
            e.putString("pid", place.get("id").getAsString());
        }
        e.commit();
    }
}
