/*
 * One page of feedback entries as Gson fills it; content stays null when the reply lacks that
 * field.
 */
package com.zenmelia.anquangu.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述：意见反馈分页
 */
public class feedbackListBean implements Serializable {
    ArrayList<feedbackListContentBean> content;

    public ArrayList<feedbackListContentBean> getContent() {
        return content;
    }
}
