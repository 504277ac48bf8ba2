/*
 * Checks resident identity numbers of 15 or 18 characters and reads the sex digit from them.
 * IDCardValidate runs its checks in a fixed order: length, characters, birth date, region prefix
 * and, for 18 characters, the check character. It returns the message of the first check that
 * fails, or "" when all of them pass.
 */
package com.fenbetor.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 居民身份证号（15 位或 18 位）
 */
public class IDentityUtil {
    private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODE = "10X98765432";
    private static final List<String> PROVINCES = Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54",
            "61", "62", "63", "64", "65", "71", "81", "82", "91");

    /**
     * 性别：18 位号码的第 17 位、15 位号码的第 15 位，奇数为"男"，偶数为"女"；其他为"未知"
     */
    public static String getSexFromIDcard(String idCard) {
        // Uses index 16 for 18 characters and 14 for 15; any other length, or null, gives -1 and
        // "未知".
        int index = idCard == null ? -1 : idCard.length() == 18 ? 16 : idCard.length() == 15 ? 14 : -1;
        if (index < 0 || !Character.isDigit(idCard.charAt(index))) {
            return "未知";
        }
        return (idCard.charAt(index) - '0') % 2 == 1 ? "男" : "女";
    }

    /**
     * 校验号码：有效时返回 ""，否则返回错误提示
     */
    public static String IDCardValidate(String idCard) {
        // Trimming and upper-casing let a trailing lowercase x pass as X.
        String id = idCard == null ? "" : idCard.trim().toUpperCase();
        if (id.length() != 15 && id.length() != 18) {
            return "身份证号码应为15位或18位";
        }
        String digits = id.length() == 18 ? id.substring(0, 17) : id;
        if (!digits.matches("[0-9]+") || (id.length() == 18 && !id.substring(17).matches("[0-9X]"))) {
            return "身份证号码格式不正确";
        }
        // A 15-character number carries a six-digit birth date, so "19" is prefixed, e.g. "800101"
        // becomes "19800101".
        String birthday = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            // Strict parsing rejects impossible dates such as 20160230 instead of rolling them
            // over into the next month.
            format.setLenient(false);
            Date date = format.parse(birthday);
            if (date.after(new Date()) || date.before(format.parse("19000101"))) {
                return "身份证号码中的出生日期无效";
            }
        } catch (ParseException e) {
            return "身份证号码中的出生日期无效";
        }
        if (!PROVINCES.contains(id.substring(0, 2))) {
            return "身份证号码中的地区编码无效";
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * WEIGHT[i];
            }
            // Each of the first 17 digits is multiplied by its weight and the products are summed;
            // sum % 11 picks the expected character, so a remainder of 2 expects "X".
            if (CHECK_CODE.charAt(sum % 11) != id.charAt(17)) {
                return "身份证号码校验位不正确";
            }
        }
        return "";
    }
}
