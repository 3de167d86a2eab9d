/*
 * Wraps one page of questions in content; the getter returns that same list, which is null if it
 * was never set.
 */
package com.zenmelia.anquangu.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述：问题广场分页
 */
public class ProblemSquareListBean implements Serializable {
    ArrayList<ProblemSquareListVO> content;

    public ArrayList<ProblemSquareListVO> getContent() {
        return content;
    }
}
