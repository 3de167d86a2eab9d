/*
 * Wraps one page of answers in content; the getter returns the stored list itself, which is null
 * if it was never set.
 */
package com.zenmelia.anquangu.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述：问题回答分页
 */
public class AnswerListBean implements Serializable {
    ArrayList<AnswerListVO> content;

    public ArrayList<AnswerListVO> getContent() {
        return content;
    }
}
