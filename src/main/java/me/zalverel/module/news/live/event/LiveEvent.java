/*
 * Player event built from either an Action or a network state. Each constructor sets one field and
 * leaves the other null, so a receiver checks which getter returns non-null.
 */
package me.zalverel.module.news.live.event;

/**
 * 直播播放器的事件分发:退出全屏,网络切换
 */
public class LiveEvent {
    public enum Action {
        EXIT_FULL
    }

    private Action action;
    /**
     * 网络状态:"-1" 网络断开,"0" 移动网络,"1" wifi
     */
    private String state;

    public LiveEvent(Action action) {
        this.action = action;
    }

    /**
     * 网络切换
     */
    public LiveEvent(String state) {
        this.state = state;
    }

    public Action getAction() {
        return action;
    }

    public String getStatus() {
        return state;
    }
}
