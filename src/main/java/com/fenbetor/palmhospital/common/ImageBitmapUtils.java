/*
 * Two image helpers. One measures a resource without decoding its pixels and falls back to the
 * Drawable's intrinsic size. The other rewrites a non-JPEG file as a JPEG next to it and falls
 * back to the input path on any failure.
 */
package com.fenbetor.palmhospital.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片尺寸与格式
 */
public class ImageBitmapUtils {

    /**
     * 图片资源的像素宽高（位图解码的大小；非位图资源取其固有大小）
     */
    public static Point getImageSize(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decode: fills outWidth and outHeight without allocating pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        // A failed bounds decode, as for XML or vector drawables, leaves the sizes non-positive
        // (-1), so control falls through to the Drawable.
        if (options.outWidth > 0 && options.outHeight > 0) {
            return new Point(options.outWidth, options.outHeight);
        }
        Drawable drawable = context.getResources().getDrawable(resId);
        // Intrinsic size is -1 for drawables that have none, such as plain colours, so the Point
        // can hold -1.
        return new Point(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /**
     * JPG 文件原样返回；其他图片在同一目录另存一份 JPG 并返回其路径，无法解码时返回原路径
     */
    public static String formatToJPG(String imagePath) {
        String lower = imagePath.toLowerCase();
        // The extension test ignores case, so "A.JPG" is returned unchanged without being decoded.
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return imagePath;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            return imagePath;
        }
        int dot = imagePath.lastIndexOf('.');
        // The extension is dropped only when the last dot comes after the last separator:
        // "/d/a.png" gives "/d/a.jpg", while for "/d.x/a" the dot at index 2 precedes the slash at
        // 4, giving "/d.x/a.jpg".
        String jpgPath = (dot > imagePath.lastIndexOf(File.separatorChar) ? imagePath.substring(0, dot) : imagePath) + ".jpg";
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(jpgPath);
            // Quality is 90 out of 100; FileOutputStream overwrites any file already at jpgPath.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return jpgPath;
        } catch (IOException e) {
            return imagePath;
        } finally {
            // finally runs after the return value is chosen, so on both the success and the
            // IOException path the bitmap is recycled and the stream closed.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
