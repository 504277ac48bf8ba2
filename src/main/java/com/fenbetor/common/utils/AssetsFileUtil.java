/*
 * Reads a whole asset into a string, accepting paths with or without the assets prefix.
 */
package com.fenbetor.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 中的文本文件
 */
public class AssetsFileUtil {
    private static final String PREFIX = "/assets/";

    /**
     * path 为 "/assets/x/y.json" 或 "x/y.json"，读 asset "x/y.json" 的 UTF-8 文本；文件不存在时为 null
     */
    public static String readAssetFileContent(Context context, String path) {
        // path must be non-null; "/assets/x/y.json" becomes "x/y.json", while "assets/x/y.json"
        // without the leading slash is kept whole.
        String name = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path;
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            // An opened stream is closed on every exit, and a failing close is ignored so it
            // cannot replace the result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
