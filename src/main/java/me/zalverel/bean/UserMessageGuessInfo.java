/*
 * One guess-result message. Only read and showHead have setters, so these two flags are the only
 * values that change after parsing; everything else stays as the response gave it.
 */
package me.zalverel.bean;

/**
 * 消息中心的一条竞猜结果消息,status:1 猜中,2 未猜中
 */
public class UserMessageGuessInfo {
    private int id;
    private int status;
    private String homeTeam;
    private String awayTeam;
    /**
     * winBeans is held as a string, not a number, so any sum or comparison must parse it first.
     */
    private String winBeans;
    private String content;
    /**
     * 时间,前 10 个字符为日期,第 11 个字符起为时刻
     */
    private String time;
    private boolean read;
    /**
     * 是否显示日期标题(同一天的第一条)
     */
    private boolean showHead;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public String getWinBeans() {
        return winBeans;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isShowHead() {
        return showHead;
    }

    /**
     * showHead depends on the order of the whole list, so it must be computed again after items
     * are removed or reordered, because the first item of a day can change.
     */
    public void setShowHead(boolean showHead) {
        this.showHead = showHead;
    }
}
