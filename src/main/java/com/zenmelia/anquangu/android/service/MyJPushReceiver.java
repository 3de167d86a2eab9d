/*
 * Handles the broadcast JPush sends when a user opens a notification: it reads the extra JSON from
 * the intent, maps it with Gson to MyjsonBean, and opens MessageContentActivity with that bean's
 * contentId. Broadcasts with any other action are ignored.
 */
package com.zenmelia.anquangu.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.zenmelia.anquangu.android.activity.MessageContentActivity;
import com.zenmelia.anquangu.common.bean.MyjsonBean;

/**
 * 描述：自定义接收器，点击通知后打开消息详情
 */
public class MyJPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Bundle bun = intent.getExtras();
            String str = bun.getString(JPushInterface.EXTRA_EXTRA);

            Gson gson = new Gson();
            MyjsonBean myjsonBean = gson.fromJson(str, MyjsonBean.class);
            // a notification without extras names no message to open
            if (myjsonBean == null) {
                return;
            }

            Intent i = new Intent(context, MessageContentActivity.class);
            // MessageContentActivity must read the id under this same "data" key.
            i.putExtra("data", myjsonBean.getContentId());
            // NEW_TASK is required because a receiver's Context is not an Activity; CLEAR_TOP
            // removes activities above an existing instance.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        }
    }
}
