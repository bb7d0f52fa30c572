/*
 * Stand-in for the DanmakuFlameMaster bullet-comment renderer's BaseDanmaku: one bullet comment,
 * its text, look and time. The stand-in views keep it and draw nothing.
 */
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

    /** 文本 */
    public CharSequence text;

    /** 文字颜色 */
    public int textColor;

    /** 阴影/描边颜色 */
    public int textShadowColor;

    /** 字体大小 */
    public float textSize = -1;

    /** 框的颜色, 0表示无框 */
    public int borderColor = 0;

    /** 内边距(像素) */
    public int padding = 0;

    /** 优先级, 0为低优先级 */
    public byte priority = 0;

    /** 是否直播弹幕 */
    public boolean isLive;

    /** 显示时间(毫秒) */
    private long time;

    public void setTime(long time) {
        this.time = time;
    }
}
