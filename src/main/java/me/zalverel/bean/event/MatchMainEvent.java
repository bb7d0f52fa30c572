/*
 * Same shape as MatchCurrentItemEvent: index is fixed at construction and its range is not
 * checked.
 */
package me.zalverel.bean.event;

/**
 * 竞猜赛事主页返回并切换到第 index 页
 */
public class MatchMainEvent {
    private int index;

    public MatchMainEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
