// Stand-in for ShareSDK's Wechat platform: its name; sharing to a WeChat chat is done by Platform.
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
