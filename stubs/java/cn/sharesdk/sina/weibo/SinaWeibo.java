// Stand-in for ShareSDK's SinaWeibo platform: its name; Platform shares it through the system share sheet.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";
}
