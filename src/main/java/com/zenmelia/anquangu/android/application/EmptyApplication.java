/*
 * On process start, keeps this Application in a static field, starts JPush with debug logging, and
 * stores the default display's pixel width and height and the device model in public statics for
 * other code to read.
 */
package com.zenmelia.anquangu.android.application;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.mob.MobApplication;

public class EmptyApplication extends MobApplication {

    /**
     * Assigned in onCreate, so getEmptyApplication returns null if it is called before the
     * application has been created.
     */
    private static EmptyApplication emptyApplication;
    public static int width = 0;
    public static int height = 0;
    public static String model;

    @Override
    public void onCreate() {
        super.onCreate();
        emptyApplication = this;
        /**
         * 极光推送
         */
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
        height = metric.heightPixels;
        model = Build.MODEL;
    }

    public static EmptyApplication getEmptyApplication() {
        return emptyApplication;
    }

    public static void setEmptyApplication(EmptyApplication emptyApplication) {
    }

}
