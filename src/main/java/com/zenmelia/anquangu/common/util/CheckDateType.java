package com.zenmelia.anquangu.common.util;

/**
 * 输入检查
 */
public class CheckDateType {

    /**
     * null 或长度为 0 时返回 true
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
