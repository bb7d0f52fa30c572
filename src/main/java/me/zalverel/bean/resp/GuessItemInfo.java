/*
 * Exposes every field as public with no accessors, so any code can read or overwrite them
 * directly, itemData included.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 竞猜列表里的一场比赛
 */
public class GuessItemInfo {
    public String id;
    public String code;
    public String competitionId;
    public String MatchGroup;
    public String matchTime;
    /**
     * status and the counts and totals are ints that default to 0, while hostWinOdd, blanceWinOdd
     * and guestWinOdd are strings.
     */
    public int status;
    public String t1Name;
    public String t1Logo;
    public String t2Name;
    public String t2Logo;
    public String homeScore;
    public String awayScore;
    public String hostWinOdd;
    public String blanceWinOdd;
    public String guestWinOdd;
    public int itemCount;
    public int allTotal;
    public int hotTotal;
    public int worldCupTotal;
    public List<ItemDataInfo> itemData;

    public static class ItemDataInfo {
        public int itemId;
        public String itemCode;
        /**
         * odds here is a double, unlike the string odds on the parent, so comparing the two needs
         * a conversion.
         */
        public double odds;
    }
}
