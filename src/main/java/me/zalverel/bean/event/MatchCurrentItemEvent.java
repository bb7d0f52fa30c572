/*
 * Immutable page-switch request; index is set once and read through getIndex, and nothing checks
 * its range.
 */
package me.zalverel.bean.event;

/**
 * 竞猜赛事主页切换到第 index 页
 */
public class MatchCurrentItemEvent {
    private int index;

    public MatchCurrentItemEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
