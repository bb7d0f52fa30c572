package me.zalverel.module.common.model;

/**
 * 竞猜数据模型,比赛详情和直播间的滚球竞猜页共用
 */
public class GuessDataModel {
}
