/*
 * Detects HTML tags in text and wraps plain text into a minimal HTML page.
 */
package com.fenbetor.common.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 判断并包装 HTML 文本
 */
public class HtmlUtils {
    /**
     * A tag needs a letter right after the optional slash, so "a < b" and "x<3>" do not count as
     * HTML, while "<br/>" and "</p>" do.
     */
    private static final Pattern TAG = Pattern.compile("<\\s*/?\\s*[a-zA-Z][a-zA-Z0-9]*[^>]*>");

    /**
     * 含有 HTML 标签的文本
     */
    public static boolean isHtml(String content) {
        return content != null && TAG.matcher(content).find();
    }

    /**
     * 把普通文本包成一个 HTML 页面：特殊字符转义，换行改为 &lt;br/&gt;
     */
    public static String buildHtmlByContent(String content) {
        // Escaping happens before the <br/> tags are inserted, so those tags survive; CRLF is
        // folded first so a Windows line break yields a single break.
        String body = TextUtils.htmlEncode(content == null ? "" : content).replace("\r\n", "\n").replace("\n", "<br/>");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/></head>"
                + "<body>" + body + "</body></html>";
    }
}
