/*
 * Immutable refresh notice; updateStatus is fixed at construction, and receivers compare it with
 * known codes such as 3.
 */
package me.zalverel.bean.event;

/**
 * 全部赛事页的刷新通知,3:关注状态已改变
 */
public class GuessAllFragmentEvent {
    private int updateStatus;

    public GuessAllFragmentEvent(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }
}
