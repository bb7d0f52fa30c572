/*
 * Holds one name/value pair as two read-only strings.
 */
package me.zalverel.bean.resp;

/**
 * 电竞赛事的盘口：名称和值，详情页头部横排显示
 */
public class PropertyListBean {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
