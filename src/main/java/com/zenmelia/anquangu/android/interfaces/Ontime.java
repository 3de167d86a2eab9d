/*
 * Both callbacks take a plain Object, so implementers cast it.
 */
package com.zenmelia.anquangu.android.interfaces;

/**
 * 回调：倒计时开始/结束（参数为 Boolean），列表行按钮（参数为行号 Integer）
 */
public interface Ontime {
    void settimestart(Object o);

    void settimestop(Object o);
}
