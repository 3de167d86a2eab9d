/*
 * Paints an ImageView with a solid shape whose color depends on the growth stage name. STAGES and
 * COLORS are parallel arrays: entry i of one goes with entry i of the other.
 */
package com.zenmelia.anquangu.common.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

/**
 * 生长阶段图标
 */
public class StringUtil {

    private static final String[] STAGES = {"播种", "定植", "浇水", "施肥", "施药", "采摘", "上市"};
    private static final int[] COLORS = {0xFF8BC34A, 0xFF4CAF50, 0xFF03A9F4, 0xFFFF9800, 0xFF9C27B0, 0xFFF44336, 0xFFFFC107};
    /**
     * “其他”及自定义阶段
     */
    private static final int OTHER = 0xFF9E9E9E;

    /**
     * 按生长阶段给图标着色：每个阶段一种颜色，其他为灰色
     *
     * @param style 0 工作台列表（圆角方块），1 生产记录时间轴（圆点）
     */
    public static void strvh(Context context, String stage, ImageView im, int style) {
        // A null or unlisted stage keeps OTHER, since equals against null is false.
        int color = OTHER;
        for (int i = 0; i < STAGES.length; i++) {
            if (STAGES[i].equals(stage)) {
                color = COLORS[i];
                break;
            }
        }
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        if (style == 1) {
            d.setShape(GradientDrawable.OVAL);
            // Sizes are in dp scaled by density. At 2.0 the dot is 32 px, and the square is 80 px
            // with 16 px corners.
            d.setSize((int) (16 * density), (int) (16 * density));
        } else {
            d.setCornerRadius(8 * density);
            d.setSize((int) (40 * density), (int) (40 * density));
        }
        im.setImageDrawable(d);
    }
}
