/*
 * Maps the first character of a string to an index letter. Latin letters are upper-cased, and a
 * character that encodes to two bytes in GB2312 is looked up in the SECTION_START ranges. Anything
 * else, or a blank string, gives "#".
 */
package me.zalverel.utils;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母（按 GB2312 一级汉字的拼音分区）
 */
public class Cn2Spell {

    /** 各声母在 GB2312 中的起始区位码，最后一项为一级汉字的结束 */
    private static final int[] SECTION_START = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] LETTERS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M',
            'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    /**
     * 取首字的大写拼音首字母；字母开头返回其大写，其它（数字、生僻字等）返回 "#"
     */
    public static String getPinYinFirstLetter(String text) {
        if (text == null || text.trim().length() == 0) {
            return "#";
        }
        char c = text.trim().charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        try {
            byte[] bytes = String.valueOf(c).getBytes("GB2312");
            if (bytes.length == 2) {
                // Turns the two bytes into a section-position code: bytes 0xB0 0xC5 give (176 -
                // 160) * 100 + (197 - 160) = 1637, which is the second entry, so the loop returns
                // B.
                int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
                for (int i = 0; i < LETTERS.length; i++) {
                    // SECTION_START has one more entry than LETTERS, so SECTION_START[i + 1] stays
                    // in range. A code below the first entry, or at or past the last, matches no
                    // range and falls through to "#".
                    if (code >= SECTION_START[i] && code < SECTION_START[i + 1]) {
                        return String.valueOf(LETTERS[i]);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "#";
    }
}
