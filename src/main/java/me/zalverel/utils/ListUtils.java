/*
 * Splits a list into sublists in two ways: averageAssign makes a fixed number of near-equal
 * groups, and splitList or split makes groups of a fixed size.
 */
package me.zalverel.utils;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
    /**
     * 将一个list均分成n个list,主要通过偏移量来实现的
     *
     * @param source
     * @param n
     * @return
     */
    public static <T> List<List<T>> averageAssign(List<T> source, int n) {
        List<List<T>> result = new ArrayList<List<T>>();
        //余数，前remaider组各多分一个元素
        int remaider = source.size() % n;
        //每组的基本元素数量
        int number = source.size() / n;
        int offset = 0;
        // n must be positive, because 0 throws ArithmeticException in the % above; when n exceeds
        // the size, number is 0 and every group after the first size groups is empty.
        for (int i = 0; i < n; i++) {
            List<T> value = null;
            // Example: 10 items with n = 3 gives number 3 and remainder 1, so group 0 is
            // subList(0,4) and offset becomes 1; the next groups are subList(4,7) and
            // subList(7,10), with sizes 4, 3 and 3.
            if (remaider > 0) {
                // subList returns views backed by source, so later structural changes to source
                // invalidate these groups.
                value = source.subList(i * number + offset, (i + 1) * number
                        + offset + 1);
                remaider--;
                offset++;
            } else {
                value = source.subList(i * number + offset, (i + 1) * number
                        + offset);
            }
            result.add(value);
        }
        return result;
    }

    public static <T> List<List<T>> splitList(List<T> list, int groupSize) {

        // Returns null, not an empty list, for null or empty input or for a group size below 1.
        if (list == null || list.size() == 0 || groupSize < 1) {
            return null;
        }
        List<List<T>> result = new ArrayList<List<T>>();
        int size = list.size();
        // Ceiling division: 7 items in groups of 3 gives count 3, covering [0,3), [3,6) and [6,7);
        // each group is copied into its own ArrayList.
        int count = (size + groupSize - 1) / groupSize;

        for (int i = 0; i < count; i++) {
            List<T> sublist = new ArrayList<T>(list.subList(i * groupSize,
                    ((i + 1) * groupSize > size ? size : (i + 1) * groupSize)));
            result.add(sublist);// 作为分组后的数据结果集返回
        }
        return result;
    }

    /**
     * 同 splitList
     */
    public static <T> List<List<T>> split(List<T> list, int groupSize) {
        return splitList(list, groupSize);
    }
}
