package com.zenmelia.anquangu.common.bean;

import java.io.Serializable;

/**
 * 描述：获取验证码返回
 */
public class VerificationCodeBean implements Serializable {
}
