/*
 * Immutable load-state notice; the tag number is fixed at construction, and the receiver branches
 * on it.
 */
package me.zalverel.bean.event;

/**
 * 收徒、唤醒徒弟列表的加载状态(tag:刷新、加载更多、完成等)
 */
public class AgentMasterApprenticeEvent {
    private int tag;

    public AgentMasterApprenticeEvent(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }
}
