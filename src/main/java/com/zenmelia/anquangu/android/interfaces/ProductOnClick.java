/*
 * Four row callbacks; all but oneditlin also take a second int.
 */
package com.zenmelia.anquangu.android.interfaces;

/**
 * 产品列表行按钮回调（id 为行号）
 */
public interface ProductOnClick {
    void onplaceanorder(int id, int orid);

    void ondelete(int id, int rid);

    void onedit(int id, int rid);

    void oneditlin(int id);
}
