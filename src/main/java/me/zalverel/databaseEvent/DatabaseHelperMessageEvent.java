/*
 * Generic event payload that pairs an integer eventId with a list of items and an optional extra
 * object. The constants are candidate eventId values: 1 to 6 for the helpers, and ClearHelper is
 * 16, set apart from that range.
 */
package me.zalverel.databaseEvent;

import java.util.List;

/**
 * Eventbus 消息体
 */
public class DatabaseHelperMessageEvent<T> {
    public int eventId;
    public List<T> lists;
    public Object object;

    public static final int BannerHelper = 1;
    public static final int NewsNavHelper = 2;
    public static final int NewsDataHelper = 3;
    public static final int ExpertInfoDataHelper = 4;
    public static final int ExpertPlanDataHelper = 5;
    public static final int ScoreDataHelper = 6;
    public static final int ClearHelper = 0x010;

    public DatabaseHelperMessageEvent(int eventId, List<T> lists) {
        this.eventId = eventId;
        this.lists = lists;
    }

    public DatabaseHelperMessageEvent(int eventId, List<T> lists, Object object) {
        this(eventId, lists);
        this.object = object;
    }
}
