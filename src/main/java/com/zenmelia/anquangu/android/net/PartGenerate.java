/*
 * Static helpers that turn a file or a string into OkHttp pieces for multipart uploads. Files are
 * sent as generic binary under their own file name, and text is sent as plain text.
 */
package com.zenmelia.anquangu.android.net;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 生成 multipart 请求的文件部分和文字部分
 */
public class PartGenerate {

    /**
     * 文件为 null 时返回 null（Retrofit 会跳过该部分）
     */
    public static MultipartBody.Part newMultipartBodyPart(File file, String name) {
        if (file == null) {
            return null;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        return MultipartBody.Part.createFormData(name, file.getName(), body);
    }

    public static RequestBody newRequestBody(String value) {
        // A null value becomes an empty text part and is still sent, unlike a null file, which is
        // dropped.
        return RequestBody.create(MediaType.parse("text/plain"), value == null ? "" : value);
    }
}
