/*
 * Immutable edit-state message sent in both directions. One class serves both ways, so each
 * receiver must filter on isMain to skip events meant for the other side before it acts on status.
 */
package me.zalverel.bean.event;

/**
 * 消息页编辑状态:main 为 true 时由列表发给消息主页,false 时由消息主页发给列表
 * status:0 编辑,1 取消,2 删除
 */
public class UserMessageEvent {
    private boolean main;
    private int status;

    public UserMessageEvent(boolean main, int status) {
        this.main = main;
        this.status = status;
    }

    public boolean isMain() {
        return main;
    }

    public int getStatus() {
        return status;
    }
}
