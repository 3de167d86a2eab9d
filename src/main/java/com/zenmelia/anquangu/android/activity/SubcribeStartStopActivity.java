/*
 * Ties EventBus delivery to visibility: onStart registers unless already registered, since
 * registering twice throws, and each onStop unregisters, so events posted while the screen is
 * stopped are not delivered to it.
 */
package com.zenmelia.anquangu.android.activity;

import org.greenrobot.eventbus.EventBus;

/**
 * 可见时注册 EventBus、不可见时注销，子类用 @Subscribe 方法接收请求结果（BaseModel）
 */
public abstract class SubcribeStartStopActivity extends BaseActivity {

    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//注册EventBus
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
