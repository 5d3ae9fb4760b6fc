/*
 * Spells a non-negative integer below 1000 in Chinese numerals.
 */
package com.galmetra.android.defaults.els.util;

/** 整数转为小写中文数字：1 一，10 十，11 十一，21 二十一，105 一百零五 */
public class IntToSmallChineseNumber {

    private static final String[] DIGITS = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

    public static String ToCH(int number) {
        if (number < 10) {
            return DIGITS[number];
        }
        if (number < 20) {
            return "十" + (number % 10 == 0 ? "" : DIGITS[number % 10]);
        }
        if (number < 100) {
            return DIGITS[number / 10] + "十" + (number % 10 == 0 ? "" : DIGITS[number % 10]);
        }
        int rest = number % 100;
        // A small remainder needs a filler: 105 adds 零 before 五, and 115 adds 一 before 十五, giving
        // 一百一十五.
        return DIGITS[number / 100] + "百" + (rest == 0 ? "" : (rest < 10 ? "零" : rest < 20 ? "一" : "") + ToCH(rest));
    }
}
