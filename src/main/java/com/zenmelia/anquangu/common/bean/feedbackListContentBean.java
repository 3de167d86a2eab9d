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

    public void setFeedbackTime(String feedbackTime) {
        this.feedbackTime = feedbackTime;
    }

    public String getFeedbackContent() {
        return feedbackContent;
    }

    public void setFeedbackContent(String feedbackContent) {
        this.feedbackContent = feedbackContent;
    }

    public String getFeedbackAnswerContent() {
        return feedbackAnswerContent;
    }

    public void setFeedbackAnswerContent(String feedbackAnswerContent) {
        this.feedbackAnswerContent = feedbackAnswerContent;
    }

    public String getFeedbackAnswerDate() {
        return feedbackAnswerDate;
    }

    public void setFeedbackAnswerDate(String feedbackAnswerDate) {
        this.feedbackAnswerDate = feedbackAnswerDate;
    }
}
