// Stand-in for MobSDK's MobApplication: the Application base class that hands its context to the
// ShareSDK stand-in.
package com.mob;

import android.app.Application;

import cn.sharesdk.framework.ShareSDK;

public class MobApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ShareSDK.setContext(this);
    }
}
