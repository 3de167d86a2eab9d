/*
 * Holds the custom permission name string used for JPush push messages.
 */
package com.zenmelia.anquangu;

public final class Manifest {
  public static final class permission {
    /**
     * 自定义极光推送
     */
    public static final String JPUSH_MESSAGE = "com.zenmelia.anquangu.permission.JPUSH_MESSAGE";
  }
}
