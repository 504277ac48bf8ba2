/*
 * Converts dp values and design-draft pixels into device pixels using the display metrics.
 */
package com.fenbetor.common.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * 尺寸换算。getWidth/getHeight/getFontSize 把 720x1280 设计稿上的像素按屏幕等比换算。
 */
public class DensityUtil {
    private static final float DESIGN_WIDTH = 720f;
    private static final float DESIGN_HEIGHT = 1280f;

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 15 dp at density 1.5 is 22.5,
        // which becomes 23 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 屏幕宽高（像素）
     */
    public static Point getDisplayPoint(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * 状态栏高度（像素）
     */
    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimension is missing, and 24 dp is used instead.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dip2px(context, 24);
    }

    public static int getWidth(Context context, double designPx) {
        // Example: on a 1080 px wide screen, 100 design px gives 100 * 1080 / 720 = 150 px.
        return (int) (designPx * getDisplayPoint(context).x / DESIGN_WIDTH + 0.5);
    }

    public static int getHeight(Context context, double designPx) {
        return (int) (designPx * getDisplayPoint(context).y / DESIGN_HEIGHT + 0.5);
    }

    public static float getFontSize(Context context, float designPx) {
        // Uses the same width ratio without rounding, so the result stays a pixel value and is not
        // converted to sp.
        return designPx * getDisplayPoint(context).x / DESIGN_WIDTH;
    }
}
