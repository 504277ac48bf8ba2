/*
 * Builds Universal Image Loader display options and thin helpers around the shared ImageLoader
 * instance. Each get*Options overload fills in defaults and hands off to getOptions. getOptions
 * sets the common loading, caching and decoding settings, then picks a displayer from the select
 * code. It reads attribute as a corner radius for rounded, as a fade duration in milliseconds for
 * fade, and ignores it for normal. newSelector builds a state-list drawable for pressed and
 * focused states from resource ids.
 */
package com.fenbetor.palmhospital.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.fenbetor.palmhospital.R;

public class ImageLoaderUtils {
    private ImageLoaderUtils() {}
    /**
     * Selector codes for getOptions; any other value leaves no displayer set on the builder.
     */
    private static final int NORMAL = 1;
    private static final int ROUND = 2;
    private static final int FADE = 3;


    public static DisplayImageOptions getNormalOptions() {
        return getOptions(NORMAL, R.drawable.wait_image, R.drawable.error_image, 0);
    }
    public static DisplayImageOptions getNormalOptions(int waitImg, int errorImg) {
        return getOptions(NORMAL, waitImg, errorImg, 0);
    }

    public static DisplayImageOptions getRoundedOptions() {
        return getOptions(ROUND, R.drawable.wait_image, R.drawable.error_image, 10);
    }
    public static DisplayImageOptions getRoundedOptions(int waitImg, int errorImg) {
        // Unlike the no-argument version, this one passes a radius of 0 instead of 10.
        return getOptions(ROUND, waitImg, errorImg, 0);
    }
    public static DisplayImageOptions getRoundedOptions(int radius) {
        return getOptions(ROUND, R.drawable.wait_image, R.drawable.error_image, radius);
    }


    public static DisplayImageOptions getFadeOptions() {
        // The default fade lasts 50 ms.
        return getOptions(FADE, R.drawable.wait_image, R.drawable.error_image, 50);
    }
    public static DisplayImageOptions getFadeOptions(int waitImg, int errorImg, int durationMillis) {
        return getOptions(FADE, waitImg, errorImg, durationMillis);
    }
    public static DisplayImageOptions getFadeOptions(int durationMillis) {
        return getOptions(FADE, R.drawable.wait_image, R.drawable.error_image, durationMillis);
    }

    public static DisplayImageOptions getOptions(int select, int waitImg, int errorImg, int attribute) {
        DisplayImageOptions.Builder build = new DisplayImageOptions.Builder()
                .showImageOnLoading(waitImg)		// 加载过程中显示的图片
                .showImageForEmptyUri(errorImg)	// uri 为空时使用的图片
                .showImageOnFail(errorImg)		// 图片加载失败时使用的图片
                .resetViewBeforeLoading(false)	// default // 重用前重置
                .delayBeforeLoading(1000)		// 在加载前延时 1 s
                .cacheInMemory(true)				// 是否内存缓存
                .cacheOnDisk(true)				// 是否硬盘缓存
                .considerExifParams(true)		// default // ExifInterface 支持
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)		// 图片缩放
                .bitmapConfig(Bitmap.Config.ARGB_8888)	// 配置
                .handler(new Handler());			// 监听回调

        switch (select) {
            case NORMAL:
                build.displayer(new SimpleBitmapDisplayer());	// 设置图片显示处理
                break;
            case ROUND:
                build.displayer(new RoundedBitmapDisplayer(attribute)); // 圆角处理
                break;
            case FADE:
                build.displayer(new FadeInBitmapDisplayer(attribute)); //渐现处理
                break;
        }
        return build.build();
    }


    /* 清理内存缓存 */
    public static void clearMemoryCache() {
        ImageLoader.getInstance().clearMemoryCache();
    }
    /* 清理硬盘缓存 */
    public static void clearDiskCache() {
        ImageLoader.getInstance().clearDiskCache();
    }

    /* 加载图片 */
    public static void displayImage(final ImageView imageView, String imageUri, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(imageUri, imageView, options);
    }

    /**
     * An id of -1 means no drawable for that state. States are matched in the order they were
     * added, so pressed-and-enabled is checked first. An enabled, pressed view shows idPressed,
     * and an enabled, unpressed view shows idNormal. The empty set, added last, catches everything
     * else, such as a disabled view.
     */
    public static Drawable newSelector(Activity context, int idNormal, int idPressed)
    {
        StateListDrawable drawable = new StateListDrawable();
        Drawable normal = idNormal == -1 ? null : context.getResources().getDrawable(idNormal);
        Drawable pressed = idPressed == -1 ? null : context.getResources().getDrawable(idPressed);
        // focused loads idNormal again, so focused states look the same as normal ones.
        Drawable focused = idNormal == -1 ? null : context.getResources().getDrawable(idNormal);

        drawable.addState(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
        drawable.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_focused }, focused);
        drawable.addState(new int[] { android.R.attr.state_enabled }, normal);
        drawable.addState(new int[] { android.R.attr.state_focused }, focused);
        drawable.addState(new int[] { }, normal);
        return drawable;
    }

}
