/*
 * One row of the apprentice list that can also serve as a marker row. The data fields come from
 * the response and have no setters. The client sets top, nullData and end to turn an object into
 * the header, the empty row or the no-more row. An adapter should check these flags first, because
 * the data fields stay null or 0 on marker rows.
 */
package me.zalverel.bean.agent;

/**
 * 我的徒弟列表的一行:徒弟的昵称、头像和贡献的金豆;top、nullData、end 为列表头、无数据、没有更多的占位行
 */
public class AgentApprenticeInfo {
    private String nickname;
    private String headerPic;
    /**
     * Three totals are kept apart, for invite, push and contributor beans, and nothing here adds
     * them together.
     */
    private int inviteBeansTotal;
    private int pushBeansTotal;
    private int contributorBeansTotal;
    private boolean top;
    private boolean nullData;
    private boolean end;

    public String getNickname() {
        return nickname;
    }

    public String getHeaderPic() {
        return headerPic;
    }

    public int getInviteBeansTotal() {
        return inviteBeansTotal;
    }

    public int getPushBeansTotal() {
        return pushBeansTotal;
    }

    public int getContributorBeansTotal() {
        return contributorBeansTotal;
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
