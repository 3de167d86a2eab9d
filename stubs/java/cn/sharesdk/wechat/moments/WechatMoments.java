// Stand-in for ShareSDK's WechatMoments platform: its name; sharing to WeChat Moments is done by Platform.
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
