/*
 * Declares Retrofit download calls that return the raw response body, either from a fixed image
 * path or from a caller-supplied URL.
 */
package com.zenmelia.anquangu.manager.net;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Description: retrofit 下载接口
 */
public interface DownLoadApiSerivice
{
    @GET("/img/test.jpg") Call<ResponseBody> downLoadFile();

    @GET Call<ResponseBody> downLoadFile(@Url String fileUrl);
}
