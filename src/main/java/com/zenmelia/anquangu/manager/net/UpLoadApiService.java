/*
 * Declares Retrofit calls that post images to store/uploadImg and parse the reply as a BaseModel
 * wrapping an UpLoadImgResult.
 */
package com.zenmelia.anquangu.manager.net;

import com.zenmelia.anquangu.common.bean.BaseModel;
import com.zenmelia.anquangu.common.bean.UpLoadImgResult;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Description: retrofit 上传接口
 */
public interface UpLoadApiService
{
    @Multipart
    @POST("store/uploadImg") Call<BaseModel<UpLoadImgResult>> uploadImg(@Part MultipartBody.Part file);
    @POST("store/uploadImg")
    Call<BaseModel<UpLoadImgResult>> uploadImgs(@Body MultipartBody file);

}
