/*
 * Forwards each request unchanged and returns the response untouched. It can be passed to
 * getDownRetrofit when no progress tracking is wanted.
 */
package com.zenmelia.anquangu.manager.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Description: 下载拦截器；没有进度监听（ProgressListener）时把响应原样传回
 */
public class DownInterceptor implements Interceptor
{
    public DownInterceptor()
    {
    }

    @Override
    public Response intercept(Chain chain) throws IOException
    {
        return chain.proceed(chain.request());
    }
}
