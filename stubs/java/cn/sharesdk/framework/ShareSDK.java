// Stand-in for ShareSDK's ShareSDK: gives the Platform for a platform name (Wechat.NAME, ...).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static Context context;

    /** Called by MobApplication.onCreate. */
    public static void setContext(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Platform getPlatform(String name) {
        return new Platform(context, name);
    }
}
