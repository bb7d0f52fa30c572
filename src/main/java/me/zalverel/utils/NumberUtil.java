package me.zalverel.utils;

import java.text.DecimalFormat;

public class NumberUtil {
    /**
     * 保留指定小数位数的
     * @param num
     * @param len
     * @return
     */
    public static String getNumDecimal(String num, int len) {
        // Float.parseFloat throws on text that is not a number, unlike getDoubleValue. Whole
        // values skip formatting, so "3.0" gives "3", while "3.456" with len 2 gives "3.46".
        float f = Float.parseFloat(num);
        int i = (int) f;
        if (f == i) {
            return i + "";
        } else {
            return getNumDecimal(getDoubleValue(num), len);
        }
    }


    public static String getNumDecimal(double num, int len) {
        // len 2 builds "#0.00". A len of 0 or less keeps "#0", with no decimal point.
        String Rule = "#0";
        if (len > 0)
            Rule += ".";
        for (int i = 0; i < len; i++) {
            Rule += "0";
        }
        DecimalFormat format = new DecimalFormat(Rule);
        return format.format(num);
    }


    public static String getSimDoubleValue(String d) {
        // 只去掉小数部分末尾的 0
        if (!d.contains(".")) {
            return d;
        }
        // Zeros are stripped from the end and the dot is dropped if it is left last, so "2.500"
        // gives "2.5" and "10.0" gives "10".
        while (d.lastIndexOf("0") == d.length() - 1) {
            d = d.substring(0, d.length() - 1);
        }
        if (d.indexOf(".") == d.length() - 1) {
            d = d.substring(0, d.length() - 1);
        }
        return d;
    }

    public static Double getDoubleValue(String str) {
        try {
            return Double.parseDouble(str);
        } catch (NumberFormatException e) {
        }
        // Text that cannot be parsed counts as 0.0. A null string is not covered by this catch.
        return 0.0;
    }

}
