/*
 * Serializable question holding the asker's id, avatar and name, the question text and time, an
 * answer count, three picture slots and a nested page of answers.
 */
package com.zenmelia.anquangu.common.bean;

import java.io.Serializable;

/**
 * 描述：问题
 */
public class ProblemSquareListVO implements Serializable {
    String id;
    String userId;
    String headPortrait;
    String userName;
    String questionContent;
    String questionTime;
    /**
     * The count is a String, so it must be parsed before it can be used as a number.
     */
    String answerCount;
    /**
     * Three fixed picture fields rather than a list; any slot left unset reads as null.
     */
    String picture1;
    String picture2;
    String picture3;
    /**
     * A nested page whose list is reached through getAnswerList().getContent(); either step can
     * return null.
     */
    AnswerListBean answerList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public String getUserName() {
        return userName;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public String getQuestionTime() {
        return questionTime;
    }

    public String getAnswerCount() {
        return answerCount;
    }

    public String getPicture1() {
        return picture1;
    }

    public String getPicture2() {
        return picture2;
    }

    public String getPicture3() {
        return picture3;
    }

    public AnswerListBean getAnswerList() {
        return answerList;
    }
}
