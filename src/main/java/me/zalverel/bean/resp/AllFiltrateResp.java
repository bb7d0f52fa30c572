/*
 * Builds one row of a mixed list: the constructor used sets either letter or dataBean, and the
 * other stays null.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 全部赛事筛选列表的一行：type 为 0 时是字母标题，为 1 时是该字母下的联赛
 */
public class AllFiltrateResp {
    /**
     * Branch on this before reading letter or dataBean, because the field that was not set is
     * null.
     */
    private int type;
    private String letter;
    private List<LeagueFilterResp.DataBean.LeagueListBean> dataBean;

    public AllFiltrateResp(int type, String letter) {
        this.type = type;
        this.letter = letter;
    }

    public AllFiltrateResp(int type, List<LeagueFilterResp.DataBean.LeagueListBean> dataBean) {
        this.type = type;
        this.dataBean = dataBean;
    }

    public int getType() {
        return type;
    }

    public String getLetter() {
        return letter;
    }

    public List<LeagueFilterResp.DataBean.LeagueListBean> getDataBean() {
        return dataBean;
    }
}
