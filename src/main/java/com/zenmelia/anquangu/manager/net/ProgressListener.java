/*
 * Callback that reports transfer progress as two byte counts and a completion flag.
 */
package com.zenmelia.anquangu.manager.net;

/**
 * Description: 进度回调接口
 */

public interface ProgressListener
{
    void onProgress(long totalBytes, long remainingBytes, boolean done);
}
