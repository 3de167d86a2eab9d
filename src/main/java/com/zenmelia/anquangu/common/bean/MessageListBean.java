/*
 * Plain Serializable holder for one message-list entry: id, title, push content, appended content,
 * read state and push date, each with a getter and setter and no logic. Nothing is validated, so
 * unset fields stay null, or 0 for readState.
 */
package com.zenmelia.anquangu.common.bean;

import java.io.Serializable;

public class MessageListBean implements Serializable {
    String pushContent;
    String appendContent;
    int readState;
    /**
     * pushDate is a String, so ordering entries by it compares text, not times.
     */
    String pushDate;
    String id;
    String title;

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public String getPushDate() {
        return pushDate;
    }

    public void setPushDate(String pushDate) {
        this.pushDate = pushDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppendContent() {
        return appendContent;
    }

    public void setAppendContent(String appendContent) {
        this.appendContent = appendContent;
    }
}
