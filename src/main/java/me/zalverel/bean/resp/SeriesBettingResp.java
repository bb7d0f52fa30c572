/*
 * Holds one row of a parlay betting slip, tagged by an int type and linked to a SeriesSelectBean.
 * A short constructor builds rows with only a type and a selection; a long one also fills the
 * match and option fields. The row's identity is fixed after construction, and only selectBean and
 * on can change.
 */
package me.zalverel.bean.resp;

import me.zalverel.bean.SeriesSelectBean;

/**
 * 串关投注单里的一行：type 为 0 时是一场比赛的选项，1 是标题，2 是“n串1”的组合
 */
public class SeriesBettingResp {
    /**
     * Fixed at construction with no setter, so changing a row's kind means building a new row.
     */
    private int type;
    /**
     * The only reference field with a setter, so a row can be pointed at another selection without
     * being rebuilt.
     */
    private SeriesSelectBean selectBean;
    private String victoryTeam;
    private String name;
    private String homeTeam;
    private String awayTeam;
    private String odds;
    private String event_id;
    private String op_id;
    private String op;
    private String sp;
    private String header;
    /**
     * Starts false and changes only through setOn.
     */
    private boolean on;

    /**
     * Leaves every match and option field null and on false, which suits rows that stand for no
     * single match.
     */
    public SeriesBettingResp(int type, SeriesSelectBean selectBean) {
        this.type = type;
        this.selectBean = selectBean;
    }

    /**
     * Copies every argument as given with no checks, so null or empty values pass straight
     * through.
     */
    public SeriesBettingResp(int type, SeriesSelectBean selectBean, String victoryTeam, String name, String homeTeam,
                             String awayTeam, String odds, String event_id, String op_id, String op, String sp,
                             String header) {
        this.type = type;
        this.selectBean = selectBean;
        this.victoryTeam = victoryTeam;
        this.name = name;
        this.homeTeam = homeTeam;
        this.awayTeam = awayTeam;
        this.odds = odds;
        this.event_id = event_id;
        this.op_id = op_id;
        this.op = op;
        this.sp = sp;
        this.header = header;
    }

    public int getType() {
        return type;
    }

    public SeriesSelectBean getSelectBean() {
        return selectBean;
    }

    public void setSelectBean(SeriesSelectBean selectBean) {
        this.selectBean = selectBean;
    }

    public String getVictoryTeam() {
        return victoryTeam;
    }

    public String getName() {
        return name;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public String getOdds() {
        return odds;
    }

    public String getEvent_id() {
        return event_id;
    }

    public String getOp_id() {
        return op_id;
    }

    public String getOp() {
        return op;
    }

    public String getSp() {
        return sp;
    }

    public String getHeader() {
        return header;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }
}
