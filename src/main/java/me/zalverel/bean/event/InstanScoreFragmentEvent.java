/*
 * Immutable refresh notice for the live score page; updateStatus is fixed at construction and read
 * through its only getter.
 */
package me.zalverel.bean.event;

/**
 * 即时比分页的刷新通知
 */
public class InstanScoreFragmentEvent {
    private int updateStatus;

    public InstanScoreFragmentEvent(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }
}
