/*
 * Converts between time strings and epoch milliseconds, using a new SimpleDateFormat on each call.
 * It works in the default locale and time zone, so the same string parses to values 28,800,000 ms
 * apart under UTC and UTC+8.
 */
package com.zenmelia.anquangu.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间字符串与毫秒数的转换
 */
public class StringTimeUtil {

    /**
     * 按 pattern 解析时间字符串，返回毫秒数
     */
    public static long stringToLong(String date, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(date).getTime();
    }

    /**
     * 毫秒数按 pattern 格式化为字符串
     */
    public static String stringToDate(long millis, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
