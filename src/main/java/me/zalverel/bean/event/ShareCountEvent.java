/*
 * Immutable select toggle for one guess id. The event reports only the change, so the receiver
 * must keep the selected set and cope with repeated events for the same id.
 */
package me.zalverel.bean.event;

/**
 * 分享竞猜时选中(count 为 true)或取消选中(false)一条竞猜
 */
public class ShareCountEvent {
    private boolean count;
    private int id;

    public ShareCountEvent(boolean count, int id) {
        this.count = count;
        this.id = id;
    }

    public boolean getCount() {
        return count;
    }

    public int getId() {
        return id;
    }
}
