// Stand-in for ShareSDK's Platform: shares a web page to a WeChat chat or to Moments through the
// WeChat OpenSDK, and text to Weibo through the system share sheet; the outcome goes to the listener.
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;
    private static final int ACTION_SHARE = 9;

    public static class ShareParams {

        String title;
        String text;
        String imageUrl;
        String url;
        int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        /** Kept, but not sent: neither WeChat's link card nor the share sheet text carries it. */
        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }

    private final Context context;
    private final String name;
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /** For WeChat: the WeChat app is installed. The share sheet is always there. */
    public boolean isClientValid() {
        return !isWechat() || wxApi().isWXAppInstalled();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Sent (handed to WeChat / the share sheet opened) -> onComplete; refused -> onError. */
    public void share(ShareParams sp) {
        Throwable error = null;
        if (isWechat()) {
            WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(sp.url));
            msg.title = sp.title;
            msg.description = sp.text;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = msg;
            req.scene = WechatMoments.NAME.equals(name)
                    ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            if (!wxApi().sendReq(req)) {
                error = new IllegalStateException("WeChat did not take the message");
            }
        } else {
            StringBuilder text = new StringBuilder();
            for (String part : new String[]{sp.title, sp.text, sp.url}) {
                if (part != null && part.length() > 0) {
                    text.append(text.length() > 0 ? " " : "").append(part);
                }
            }
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, sp.title)
                    .putExtra(Intent.EXTRA_TEXT, text.toString());
            try {
                context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                error = e;
            }
        }
        if (listener == null) {
            return;
        }
        if (error == null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        } else {
            listener.onError(this, ACTION_SHARE, error);
        }
    }

    private boolean isWechat() {
        return Wechat.NAME.equals(name) || WechatMoments.NAME.equals(name);
    }

    /** The WeChat app id is the one the server gave the app ("appid" in prefs "user"), if any. */
    private IWXAPI wxApi() {
        String appId = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("appid", null);
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
        return api;
    }
}
