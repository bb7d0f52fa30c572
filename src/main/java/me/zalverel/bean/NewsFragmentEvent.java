/*
 * Immutable page-switch request: index is set once in the constructor and is only read after that.
 */
package me.zalverel.bean;

/**
 * 资讯主页切换到第 index 页
 */
public class NewsFragmentEvent {
    private int index;

    public NewsFragmentEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
