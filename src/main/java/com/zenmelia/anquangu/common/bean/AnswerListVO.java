/*
 * Serializable record of one answer, with getters only: two ids, the author's avatar and name, the
 * answer text and its time, all stored as strings.
 */
package com.zenmelia.anquangu.common.bean;

import java.io.Serializable;

/**
 * 描述：问题回答
 */
public class AnswerListVO implements Serializable {
    String id;
    String answerId;
    String headPortrait;
    String userName;
    String nswercontent;
    /**
     * The time is kept as an unparsed string.
     */
    String answertime;

    public String getId() {
        return id;
    }

    public String getAnswerId() {
        return answerId;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public String getUserName() {
        return userName;
    }

    public String getNswercontent() {
        return nswercontent;
    }

    public String getAnswertime() {
        return answertime;
    }
}
