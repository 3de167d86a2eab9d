package com.zenmelia.anquangu.android.interfaces;

/**
 * 行情页回调
 */
public interface FraQuotation {
}
