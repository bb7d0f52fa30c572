/*
 * Counting and enumeration helpers for combinations and permutations over lists of strings. sum
 * walks every m-subset through the list form of combination and totals the rounded products with
 * BigDecimal. Permutation(num, m, n) gets subsets from the array form of combination and expands
 * each one with the insertion-based Permutation. A, factorialA and C compute counts rather than
 * lists, and combine builds each subset as one space-separated string. The recursive enumerators
 * share one caller-supplied scratch list, adding before each recursion and removing after it, so
 * the list ends as it started.
 */
package me.zalverel.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CombinationUtils {
    /**
     * Sums, over every m-element combination of the last n entries of odds, the product of its
     * values rounded to two decimals. Example: ["2","3","4"], n=3, m=2 gives 6+8+12 = "26.0". m ==
     * 0 yields one empty combination, so the result is "1.0". The entries must parse as doubles.
     * picked is scratch space and is restored on return.
     */
    public static String sum(List<String> odds, int n, int m, List<String> picked) {
        List<List<String>> result = new java.util.ArrayList<List<String>>();
        if (m == 0) {
            result.add(new ArrayList<String>( picked ));
        } else {
            // i starts at the first of the last n entries and stops where m-1 more entries still
            // fit. With 3 entries, n=3 and m=2, it runs for i=0 and i=1.
            for (int i = odds.size() - n; i <= odds.size() - m; i++) {
                picked.add(odds.get(i));
                // After index i is picked, only the size-i-1 entries after it are offered, so each
                // subset keeps list order and never repeats an entry.
                result.addAll( combination( odds, odds.size() - i - 1, m - 1, picked ));
                picked.remove( picked.size() - 1 );
            }
        }
        String sum = "0";
        for (List<String> nums : result) {
            double product = 1.0;
            for (int n2=0;n2<nums.size();n2++){
                product=  product*Double.valueOf( nums.get(n2) );
            }
            // Each product is rounded to two decimals before it is added, so the total is a sum of
            // rounded products; a product of 1.234 adds 1.23.
            double d = formatDouble( product);
            // Adding BigDecimals built from the string forms keeps the running total in decimal;
            // "0" plus "6.0" gives "6.0".
            sum=  (add( sum, d+"" ));
        }



        return sum;
    }
    private static String add(String v1, String v2) {
        BigDecimal b1 = new BigDecimal( v1 );
        BigDecimal b2 = new BigDecimal( v2 );

        return b1.add( b2 )+"";
    }

    //保留两位小数
    public static double formatDouble(double d) {
        // Math.round returns a long, which is cast to double before the division by 100, so the
        // fraction survives: 1.234 becomes 123, then 1.23.
        return (double) Math.round(d * 100) / 100;
    }

    public static long factorialA(int n){
        // Computes n·(n-1)·…·1 through A, so factorialA(4) is 24 and factorialA(0) is 1.
        return A(n,n);
    }
    /**
     * 从n个数中选择出m个
     * 有多少种选择方法？
     * 例：从3个数1, 2, 3 中选择2个有多少种情况？
     * 结果为：
     * 1 2
     * 1 3
     * 2 3
     * 计算下列算式:
     *
     *        n!
     * C(n, m) = ───────
     *        (n-m)! m!
     */
    public static double C(int n, int m) {
        // Uses long division and then widens the result: C(3,2) = 6/(1·2) = 3.0.
        return factorialA(n) / (factorialA(n - m) * factorialA(m));
    }
    /**
     * Walks m-choices with a flag array in which "1" marks a chosen position. For [1,2,3] and m=2
     * the flags go 110, 101, 011, giving "1 2 ", "1 3 " and "2 3 ".
     */
    public static List<String> combine(List<String> a, int m) {
        List<String> result = new ArrayList<String>();

        int n = a.size();

        StringBuffer sb = new StringBuffer();
        String[] flags = new String[n]; // 状态数组，标记该位置字符是否已选择，"0"：为选择；"1"：已选择
        for (int i=0; i<flags.length ; i++) {
            if (i < m) {
                flags[i] = "1"; // 初始化前m个元素为"1"，即初始化第一个字符组合
            } else {
                flags[i] = "0";
            }
        }

        int k = 0;
        int swapIndex = 0; // 最近一次"10"变为"01"的位置
        while (true) {

            int count = 0; // 统计flag数组中"1"的个数，判断是否完成全部组合

            // Counts the "1"s among the last m flags. When all m are there, the current choice is
            // the last one.
            for (int i=flags.length-1; i>=flags.length-m ;i--) {
                if (flags[i].equals("1")) {
                    count++;
                }
            }

            // Appends the chosen elements in list order, each followed by a space. k is reset on
            // reaching m, so the next pass starts again from zero.
            for (int i=0; i<flags.length ; i++) {
                if (flags[i].equals("1")) {
                    sb.append(a.get(i));
                    sb.append(" ");
                    k++;
                }

                if (k == m) { // 找到一种组合后停止循环
                    k = 0; // 重新置零
                    break;
                }
            }

            // The choice is stored before the end test, so the final right-packed choice is
            // included.
            result.add(sb.toString());

            if (count == m) { // 当count 等于 m个时即全部找完毕
                break;
            }

            // 对flags 数组进行更新
            for (int i=0; i<flags.length-1 ; i++) {
                if (flags[i].equals("1")) {
                    if (flags[i+1].equals("0")) {
                        flags[i] = "0";
                        flags[i+1] = "1";
                        swapIndex = i;
                        break;
                    }
                }
            }

            // 将swapIndex左侧的"1"全部移到最左边
            for (int i=0; i<swapIndex-1 ;i++) {
                for (int j=i; j<swapIndex-1 ;j++) {
                    if (flags[i].equals("0")) {
                        String temp = flags[i] ;
                        flags[i] = flags[j+1];
                        flags[j+1] = temp ;
                    }
                }
            }

            // Empties the buffer so that the next choice does not append to this one.
            sb.setLength(0); // 清空StringBuffer
        }

        return result;
    }
    public static void swap(int[] A,int i,int j){
        int temp = A[i];
        A[i] = A[j];
        A[j] = temp;
    }
    /**
     * Prints every ordering of a[k..m-1] to standard output, one per line, with a[0..k-1] held
     * fixed. Swapping back after each recursive call restores the array, so permulation(a,0,3) on
     * {1,2,3} prints six lines.
     */
    public static void permulation(int[] a,int k,int m){
        if(k==m){
            for(int i=0;i<m;i++)
                System.out.print(a[i]+" ");
            System.out.println();
        }else{
            for(int i=k;i<m;i++){
                swap(a, k, i);
                permulation(a, k+1, m);
                swap(a, k, i);
            }
        }
    }

    /**
     * 得到一个数组不重复序列的所有排列组合
     */
    public static ArrayList<ArrayList<String>> Permutation(String[] num,int index) {
        // Base case: only num[0] takes part, and it gives a single one-element ordering. index
        // counts how many leading entries are used.
        if (index == 1) {
            ArrayList<String> list = new ArrayList<String>();
            ArrayList<ArrayList<String>> array = new ArrayList<ArrayList<String>>();
            list.add( num[0] );
            array.add( list );

            return array;
        }//index==1
        else {
            int index_ = index - 1;
            ArrayList<ArrayList<String>> array = Permutation( num, index_ );//递归调用
            ArrayList<ArrayList<String>> Newarray = new ArrayList<ArrayList<String>>();
            for (int i = 0; i < array.size(); i++) {
                // Each ordering of the first index-1 items yields index new lists, with
                // num[index-1] inserted at every position. [a] with "b" gives [b,a] and [a,b], so
                // the count grows to index!.
                for (int j = 0; j < index; j++) {
                    ArrayList<String> tmp = new ArrayList<String>( array.get( i ) );
                    if (j < index_) {
                        tmp.add( j, num[index - 1] );//在中间插入
                        Newarray.add( tmp );
                    } else {
                        tmp.add( num[index - 1] );//在结尾插入
                        Newarray.add( tmp );
                    }
                }//j
            }//i
            return Newarray;
        }//else
    }//Permutation


    /**
     * Lists every ordering of every n-entry subset of the last m entries. For ["1","2","3"], m=3
     * and n=2, the three subsets give six lists.
     */
    public static List<List<String>> Permutation(String[] num, int m, int n) {
        List<List<String>> result = new ArrayList<List<String>>();
        combination( num, m, n, new ArrayList<String>(), result );
        List<List<String>> result2 = new ArrayList<List<String>>();
        for (int i = 0; i < result.size(); i++) {
            // The subset is copied into an array because the insertion-based Permutation takes an
            // array.
            String[] a= new String[result.get( i ).size()];
            for (int j = 0; j < a.length; j++) {
                a[j] = result.get( i ).get( j );
            }
            result2.addAll( Permutation( a, a.length ) );
        }
        return result2;
    }
    /**
     * 从a的最后m个元素中取出n个元素的所有组合，追加到result中
     */
    public static void combination(String[] a, int m, int n, List<String> resultVector, List<List<String>> result) {

        if (n == 0) {//直到最后一位为止
            result.add( new ArrayList<String>( resultVector ) );
        } else {
            // i stops where enough entries remain after it for the n-1 still needed.
            for (int i = a.length - m; i <= a.length - n; i++) {
                resultVector.add( a[i] );
                // The recursion sees only the a.length-i-1 entries after i. For [x,y,z], m=3 and
                // n=2, it yields [x,y], [x,z] and [y,z].
                combination( a, a.length - i - 1, n - 1, resultVector, result );
                resultVector.remove( resultVector.size() -1);
            }
        }
    }
    /**
     * 从a的最后m个元素中取出n个元素的所有组合
     */

    public static List<List<String>> combination(List<String> a, int m, int n, List<String> resultVe) {
        // Each call builds its own result and returns it; the caller merges it in with addAll.
        List<List<String>> result = new ArrayList<List<String>>();
        if (n == 0) {//直到最后一位为止
            // The scratch list is copied here because it keeps changing as the recursion unwinds.
            result.add( new ArrayList<String>( resultVe ) );
            return result;
        } else {
            for (int i = a.size() - m; i <= a.size() - n; i++) {
                resultVe.add( a.get( i ) );
                result.addAll( combination( a, a.size()-i - 1, n - 1, resultVe ));
                resultVe.remove( resultVe.size() -1);
            }
        }

        return result;
    }



    // 排列数：m * (m - 1) * ... 共n项
    public static long A(int m, int n) {
        int i = 0;
        // n==0 gives the empty product 1. Otherwise the loop starts at m and multiplies in n-1
        // smaller values: A(5,2) = 5·4 = 20.
        long resultValue = n == 0 ? 1 : m;
        long temp = m;
        for (i = 0; i < n - 1; i++) {
            if (n == 1) {
                return resultValue;
            } else {
                temp -= 1;
                resultValue = resultValue * temp;
            }
        }
        return resultValue;
    }
}
