/*
 * Immutable list event. A non-negative index names a store tab and a negative one a load state, so
 * receivers must check the sign before they use index as a tab position.
 */
package me.zalverel.bean.event;

/**
 * 商城列表的刷新或加载更多,index 为商城标签页,负数为列表的加载状态
 */
public class StoreListDataEvent {
    private int index;
    private boolean refresh;

    public StoreListDataEvent(int index, boolean refresh) {
        this.index = index;
        this.refresh = refresh;
    }

    public int getIndex() {
        return index;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
