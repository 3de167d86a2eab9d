/*
 * The caller still has to call start() on this CountDownTimer subclass; start() schedules the
 * first tick right away.
 */
package com.zenmelia.anquangu.common.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.zenmelia.anquangu.android.interfaces.Ontime;

/**
 * 获取验证码按钮的倒计时：计时中显示剩余秒数并不可点击，结束后恢复原文字。
 * 通过 Ontime 回报能否再次获取：计时中 settimestart(false)，结束 settimestop(true)。
 */
public class TimeCount extends CountDownTimer {
    private TextView view;
    private boolean bl;
    private Ontime ontime;
    private CharSequence label;

    public TimeCount(long millisInFuture, long countDownInterval, TextView view, boolean bl, Ontime ontime) {
        super(millisInFuture, countDownInterval);
        this.view = view;
        this.bl = bl;
        this.ontime = ontime;
        // onFinish restores the text the view had at construction, so a label changed afterwards
        // is lost.
        this.label = view.getText();
    }

    public void setOntime(Ontime ontime) {
        this.ontime = ontime;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Every tick sets bl to false, overriding whatever the constructor was given.
        bl = false;
        view.setEnabled(false);
        // Shows whole seconds, rounded down: 59,999 ms left shows "59s".
        view.setText(millisUntilFinished / 1000 + "s");
        if (ontime != null) {
            ontime.settimestart(bl);
        }
    }

    @Override
    public void onFinish() {
        bl = true;
        view.setText(label);
        view.setEnabled(true);
        if (ontime != null) {
            ontime.settimestop(bl);
        }
    }
}
