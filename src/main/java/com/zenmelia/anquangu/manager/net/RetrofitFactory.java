/*
 * Builds Retrofit instances with Gson conversion. The base URL is read from a system property on
 * every call, so setting the property before a build takes effect without a restart.
 */
package com.zenmelia.anquangu.manager.net;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Description: Retrofit 工厂
 * 接口地址是一项设置：每次从系统属性 anquangu.api.url 读取，未设置时为本机 http://127.0.0.1:8080/
 */
public class RetrofitFactory
{
    public static final String API_URL_PROPERTY = "anquangu.api.url";
    public static final String DEFAULT_API_URL = "http://127.0.0.1:8080/";

    /** 接口地址（以 / 结尾）；上传的文件在它下面的 upload/ */
    public static String apiUrl()
    {
        // Retrofit rejects a base URL without a trailing slash, so the property must end in /.
        return System.getProperty(API_URL_PROPERTY, DEFAULT_API_URL);
    }

    public static Retrofit getDownRetrofit(Interceptor interceptor)
    {
        // Each call builds its own OkHttpClient with the given interceptor; nothing is cached.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();
        return new Retrofit.Builder()
                .baseUrl(apiUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
