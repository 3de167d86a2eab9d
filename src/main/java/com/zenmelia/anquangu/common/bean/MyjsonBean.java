/*
 * Gson fills its single contentId from a push's extra JSON; MyJPushReceiver passes it on.
 */
package com.zenmelia.anquangu.common.bean;

import java.io.Serializable;

/**
 * 描述：推送过来的内容bean
 */
public class MyjsonBean implements Serializable{
   String  contentId;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
