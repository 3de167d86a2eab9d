/*
 * Generic response envelope in which code and message describe the outcome and object holds the
 * typed payload. The server fields have getters only, while the two tagging ints can also be
 * written.
 */
package com.zenmelia.anquangu.common.bean;

/**
 * 描述：接口统一返回格式 {code, message, object}
 * code：1 成功，0 失败（message 为原因）
 * apiOperationCode、mApiVh 不来自服务器，由 BaseCallback 在收到返回后填写，
 * 用来让 EventBus 的订阅者分辨是哪个请求（及哪个页面）的结果。
 */
public class BaseModel<T> {
    int code;
    String message;
    T object;
    /**
     * Marked transient, so they are not part of the serialized form; they keep their default of 0
     * until they are set.
     */
    transient int apiOperationCode;
    transient int mApiVh;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getObject() {
        return object;
    }

    public int getApiOperationCode() {
        return apiOperationCode;
    }

    public void setApiOperationCode(int apiOperationCode) {
        this.apiOperationCode = apiOperationCode;
    }

    public int getmApiVh() {
        return mApiVh;
    }

    public void setmApiVh(int mApiVh) {
        this.mApiVh = mApiVh;
    }
}
