/*
 * Two callbacks, each receiving the View that was clicked.
 */
package com.zenmelia.anquangu.android.interfaces;

import android.view.View;

/**
 * 对话框确定/取消按钮回调
 */
public interface OnClickim {
    void onclickst(View v);

    void onclickdetele(View v);
}
