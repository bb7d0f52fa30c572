/*
 * Immutable flag event. false is a valid value, so receivers must check isRefresh and not treat
 * every event as a refresh.
 */
package me.zalverel.bean.event;

/**
 * 竞猜赛事主页是否刷新
 */
public class MatchMainRefreshEvent {
    private boolean refresh;

    public MatchMainRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
