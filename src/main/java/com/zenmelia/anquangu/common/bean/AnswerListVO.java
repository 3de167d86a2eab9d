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
    String answertime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNswercontent() {
        return nswercontent;
    }

    public void setNswercontent(String nswercontent) {
        this.nswercontent = nswercontent;
    }

    public String getAnswertime() {
        return answertime;
    }

    public void setAnswertime(String answertime) {
        this.answertime = answertime;
    }
}
