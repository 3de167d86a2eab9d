/*
 * One feedback entry and its answer, filled by Gson. The times stay the server's unparsed strings,
 * and any field the reply omits stays null.
 */
package com.zenmelia.anquangu.common.bean;

import java.io.Serializable;

/**
 * 描述：意见反馈
 */
public class feedbackListContentBean implements Serializable {
    String feedbackTime;
    String feedbackContent;
    String feedbackAnswerContent;
    String feedbackAnswerDate;

    public String getFeedbackTime() {
        return feedbackTime;
    }

    public String getFeedbackContent() {
        return feedbackContent;
    }

    public String getFeedbackAnswerContent() {
        return feedbackAnswerContent;
    }

    public String getFeedbackAnswerDate() {
        return feedbackAnswerDate;
    }
}
