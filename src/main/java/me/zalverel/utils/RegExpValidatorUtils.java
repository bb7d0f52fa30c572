/*
 * Validates a real name against one pattern after trimming it; null is rejected.
 */
package me.zalverel.utils;

import java.util.regex.Pattern;

/**
 * 正则校验（手机号、电话的校验在 PhoneInfoUtils）
 */
public class RegExpValidatorUtils {

    /** 2 到 15 个汉字（可带间隔号），或 2 到 30 个英文字母与空格 */
    private static final Pattern REAL_NAME = Pattern.compile("^([\\u4e00-\\u9fa5·]{2,15}|[a-zA-Z ]{2,30})$");

    public static boolean checkRealName(String name) {
        // Example: " Li Lei " is trimmed to "Li Lei", which matches the letters-and-spaces branch.
        return name != null && REAL_NAME.matcher(name.trim()).matches();
    }
}
