package me.zalverel.bean.resp;

/**
 * 电竞赛事的盘口
 */
public class PropertyListBean {
}
