/*
 * Shows an image from a URL in a dialog that closes when the image is tapped. Picasso loads
 * asynchronously, so the dialog can appear before the picture does.
 */
package com.zenmelia.anquangu.common.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zenmelia.anquangu.R;

/**
 * 图片工具
 */
public class ImageUtils {

    /**
     * 在对话框中显示大图，点击图片关闭
     *
     * @param url 图片地址
     */
    public static void imd(Context context, String url) {
        View view = LayoutInflater.from(context).inflate(R.layout.imgview_da, null);
        ImageView da_im = (ImageView) view.findViewById(R.id.da_im);
        // fit() waits until the view is measured and then scales the image to its bounds.
        Picasso.with(context).load(url).fit().into(da_im);
        final Dialog dialog = new Dialog(context, R.style.AsyncTaskDialog);
        dialog.setContentView(view);
        dialog.show();
        da_im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
