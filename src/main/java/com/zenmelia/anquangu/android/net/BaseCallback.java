/*
 * Retrofit callback that closes an optional progress dialog whatever the outcome. When the
 * response carries a parsed body, it stamps that body with the request code and the page tag and
 * posts it on the default EventBus. Pages built on it therefore never read results from this
 * callback directly; they only receive them as events.
 */
package com.zenmelia.anquangu.android.net;

import android.app.Dialog;

import com.zenmelia.anquangu.common.bean.BaseModel;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 请求回调：关闭加载框，给返回结果标上请求码 apiOperationCode（和页面标记 mApiVh）后通过 EventBus 发出，
 * 由各页面的 @Subscribe 方法按请求码处理。请求失败时不发送任何事件。
 */
public class BaseCallback<T> implements Callback<BaseModel<T>> {

    private int apiOperationCode;
    /**
     * Stays 0 when the two-argument constructor is used, so subscribers then see an mApiVh of 0.
     */
    private int apiVh;
    private Dialog dialog;

    public BaseCallback(int apiOperationCode, Dialog dialog) {
        this.apiOperationCode = apiOperationCode;
        this.dialog = dialog;
    }

    public BaseCallback(Dialog dialog, int apiOperationCode, int apiVh) {
        this.dialog = dialog;
        this.apiOperationCode = apiOperationCode;
        this.apiVh = apiVh;
    }

    @Override
    public void onResponse(Call<BaseModel<T>> call, Response<BaseModel<T>> response) {
        // Runs before the body check, so the dialog also closes for responses without a body, such
        // as HTTP error codes, where Retrofit's body() returns null.
        dismiss();
        BaseModel<T> body = response.body();
        if (body != null) {
            body.setApiOperationCode(apiOperationCode);
            body.setmApiVh(apiVh);
            EventBus.getDefault().post(body);
        }
    }

    @Override
    public void onFailure(Call<BaseModel<T>> call, Throwable t) {
        dismiss();
    }

    private void dismiss() {
        // A null dialog is allowed, and the isShowing check avoids dismissing a dialog that is
        // already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
