/*
 * Carries a single string of payment parameters, exposed through a getter only.
 */
package com.zenmelia.anquangu.common.bean;

import java.io.Serializable;

/**
 * 描述：支付宝支付参数
 */
public class AliPayWaitPayBean implements Serializable {
    String content;

    public String getContent() {
        return content;
    }
}
