/*
 * Small string helpers for checking emptiness, masking part of a string and counting dots.
 */
package com.fenbetor.common.utils;

/**
 * 字符串工具
 */
public class CharacterUtil {

    public static boolean isNullOrEmpty(String s) {
        return s == null || "".equals(s);
    }

    /**
     * 从 start 起把 count 个字符各换成 mask，如 ("13812345678", 3, 4, "*") 得 "138****5678"
     */
    public static String characterReplace(String s, int start, int count, String mask) {
        // start must not be negative; a start at or past the end, or a count of 0 or less, returns
        // the string unchanged.
        if (s == null || count <= 0 || start >= s.length()) {
            return s;
        }
        // The masked range is cut at the end of the string, so ("abc", 1, 10, "*") gives "a**". A
        // multi-character mask is repeated whole for each replaced character.
        int end = Math.min(s.length(), start + count);
        StringBuilder sb = new StringBuilder(s.substring(0, start));
        for (int i = start; i < end; i++) {
            sb.append(mask);
        }
        return sb.append(s.substring(end)).toString();
    }

    /**
     * 小数点的个数
     */
    public static int findPointSize(String s) {
        int n = 0;
        for (int i = 0; s != null && i < s.length(); i++) {
            if (s.charAt(i) == '.') {
                n++;
            }
        }
        return n;
    }
}
