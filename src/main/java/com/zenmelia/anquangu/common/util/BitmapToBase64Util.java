/*
 * Gives file-system access to a Uri by wrapping its path component in a File.
 */
package com.zenmelia.anquangu.common.util;

import android.net.Uri;

import java.io.File;

/**
 * 图片文件工具
 */
public class BitmapToBase64Util {

    /**
     * 文件 Uri（如裁剪输出）转成 File
     */
    public static File pathfik(Uri uri) {
        // Scheme and authority are dropped; a null path makes File throw NullPointerException.
        return new File(uri.getPath());
    }
}
