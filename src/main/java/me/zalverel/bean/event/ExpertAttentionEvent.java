package me.zalverel.bean.event;

/**
 * 专家关注状态已改变,收到后刷新关注数据
 */
public class ExpertAttentionEvent {
}
