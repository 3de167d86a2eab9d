package com.zenmelia.anquangu.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * 拍照后用 UCrop 裁剪。
 * openCamera() 以请求码 1111 打开相机（宿主为 getSimpleActivitys() 返回的 Fragment，为 null 时为 getSimpleActivity()），
 * 宿主把 onActivityResult 转给本类：拍照成功后从同一宿主启动 UCrop（输出为 file:// Uri），
 * 裁剪结果（UCrop.REQUEST_CROP）由宿主自己处理；取消裁剪、裁剪出错通过监听回报。
 */
public class SimpleRxGalleryFinal {

    /**
     * The host must pass this request code back unchanged for the crop step to start.
     */
    private static final int TAKE_PHOTO = 1111;
    private static SimpleRxGalleryFinal instance;

    private RxGalleryFinalCropListener listener;
    /**
     * openCamera sets it and onActivityResult reads it. It is never cleared, so each new capture
     * overwrites it.
     */
    private File photoFile;

    public static SimpleRxGalleryFinal get() {
        if (instance == null) {
            instance = new SimpleRxGalleryFinal();
        }
        return instance;
    }

    public SimpleRxGalleryFinal init(RxGalleryFinalCropListener listener) {
        this.listener = listener;
        return this;
    }

    private static File picDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    public void openCamera() {
        Context context = listener.getcontext();
        // The millisecond timestamp gives each capture its own file name.
        photoFile = new File(picDir(context), System.currentTimeMillis() + "CameraImage.jpg");
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the camera app read and write access to the FileProvider Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Fragment fragment = listener.getSimpleActivitys();
        if (fragment != null) {
            fragment.startActivityForResult(intent, TAKE_PHOTO);
        } else {
            listener.getSimpleActivity().startActivityForResult(intent, TAKE_PHOTO);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (listener == null) {
            return;
        }
        // A cancelled capture matches none of the branches, so nothing is reported to the
        // listener.
        if (requestCode == TAKE_PHOTO && resultCode == Activity.RESULT_OK && photoFile != null) {
            Context context = listener.getcontext();
            Uri source = Uri.fromFile(photoFile);
            Uri output = Uri.fromFile(new File(context.getCacheDir(), System.currentTimeMillis() + "SampleCropImage.png"));
            UCrop crop = UCrop.of(source, output);
            Fragment fragment = listener.getSimpleActivitys();
            if (fragment != null) {
                crop.start(context, fragment);
            } else {
                crop.start(listener.getSimpleActivity());
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Throwable error = data == null ? null : UCrop.getError(data);
            listener.onCropError(error == null || error.getMessage() == null ? "裁剪出错" : error.getMessage());
        } else if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                listener.onCropSuccess(UCrop.getOutput(data));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                listener.onCropCancel();
            }
        }
    }

    public interface RxGalleryFinalCropListener {
        @NonNull
        Activity getSimpleActivity();

        @NonNull
        Fragment getSimpleActivitys();

        @NonNull
        Context getcontext();

        void onCropSuccess(@Nullable Uri uri);

        void onCropCancel();

        void onCropError(@NonNull String errorMessage);
    }
}
