/*
 * Pairs a type string with its data string for X5 page subscribers. Both are set once in the
 * constructor, and the type is not checked.
 */
package me.zalverel.module.news.live.event;

/**
 * 直播间X5页面(主播、竞猜、直播间网页)的事件分发
 * type:addImpression 添加印象,guessGuide 竞猜引导,expandImage 查看大图,hBetting 投注
 */
public class LiveRoomX5Event {
    private String type;
    private String data;

    public LiveRoomX5Event(String type, String data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
