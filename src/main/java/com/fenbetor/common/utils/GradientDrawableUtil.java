/*
 * Builds a solid, rounded, outlined GradientDrawable from color strings, with a shortcut for a
 * one-pixel border.
 */
package com.fenbetor.common.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * 纯色圆角带边框的背景，颜色为 Color.parseColor 可读的文字
 */
public class GradientDrawableUtil {

    public static GradientDrawable getBorderGradientDrawable(String fillColor, String strokeColor, int strokeWidth, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        // A string that Color.parseColor cannot read, such as an unknown name, throws
        // IllegalArgumentException.
        drawable.setColor(Color.parseColor(fillColor));
        drawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
        // radius, like strokeWidth, is in pixels.
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * 边框宽 1 像素
     */
    public static GradientDrawable getBorderGradientDrawable(String fillColor, String strokeColor, int radius) {
        return getBorderGradientDrawable(fillColor, strokeColor, 1, radius);
    }
}
