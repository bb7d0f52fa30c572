/*
 * Immutable event holding one OptionType that tells the anchor X5 page which action to take; it is
 * set once in the constructor.
 */
package me.zalverel.module.news.live.event;

/**
 * 主播X5页面的事件分发
 */
public class LiveAnchorX5Event {
    public enum OptionType {
        /**
         * 刷新页面
         */
        REFRESH,
        /**
         * 收起放大的图片
         */
        HIDE_IMAGE
    }

    private OptionType type;

    public LiveAnchorX5Event(OptionType type) {
        this.type = type;
    }

    public OptionType getType() {
        return type;
    }
}
