/*
 * Row of the dormant-apprentice list. Unlike AgentApprenticeInfo it carries userId, which names
 * the apprentice a row refers to, plus a single contribution total and a day count. Only the
 * marker flags have setters, so marker rows keep null and 0 data and must be detected before the
 * data is read.
 */
package me.zalverel.bean.agent;

/**
 * 待唤醒徒弟列表的一行:徒弟的昵称、头像、贡献和沉睡天数;top、nullData、end 为列表头、无数据、没有更多的占位行
 */
public class AgentApprenticeSleepInfo {
    private String userId;
    private String nickname;
    private String headerPic;
    private int contribution;
    private int day;
    private boolean top;
    private boolean nullData;
    private boolean end;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeaderPic() {
        return headerPic;
    }

    public int getContribution() {
        return contribution;
    }

    public int getDay() {
        return day;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isNullData() {
        return nullData;
    }

    public void setNullData(boolean nullData) {
        this.nullData = nullData;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }
}
