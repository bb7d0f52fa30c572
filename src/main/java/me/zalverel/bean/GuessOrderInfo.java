/*
 * One bet order in the user's bet list, combining fields from the response with two view flags.
 * Every field has a setter, getters exist only for the fields that are read back, and
 * getGuessOddsStr renders the odds as text. showTop and check hold view state: showTop is set on
 * the first order of each timeLine group so that one header is drawn per group, and check records
 * whether the order is picked for sharing.
 */
package me.zalverel.bean;

import java.text.DecimalFormat;

/**
 * 我的竞猜列表的一条竞猜订单
 */
public class GuessOrderInfo {
    private String guessWinGg;
    private Integer userId;
    /**
     * A boxed Double, so a missing value stays null, and getGuessOddsStr then returns an empty
     * string instead of a number.
     */
    private Double guessOdds;
    private String gameBeginTime;
    private String statusContent;
    private String sid;
    private String guessOverunderLi;
    private int id;
    /**
     * Grouping key: orders with an equal timeLine share one header, so showTop should be true only
     * on the first order of each run.
     */
    private String timeLine;
    private String guessWinG;
    private Integer homeTeamId;
    /**
     * An Integer, while gameBeginTime and guessTime are strings, so the time fields do not share
     * one type or format.
     */
    private Integer bettingBeginTime;
    private String orderSn;
    private String winItemName;
    private Integer awayTeamId;
    private String guessRoundName;
    private Integer itemId;
    private Integer competitionId;
    private String awayTeamName;
    /**
     * The stake is a string, so any arithmetic on it needs parsing first, and the value may be
     * null.
     */
    private String guessGoldBeans;
    private Integer drawTime;
    private String itemName;
    private Integer bettingEndTime;
    /**
     * A boxed Integer, so it can be null, and comparing it with an int unboxes it and throws
     * NullPointerException when the value is absent.
     */
    private Integer orderStatus;
    private String winItemCode;
    private String guessTime;
    private Integer gameEndTime;
    private String homeTeamName;
    private String leagueName;
    private String guessWinGoldBeans;
    private String guessRoundcolor;
    private String itemCode;
    /**
     * 是否显示时间线标题(同一时间线的第一条)
     */
    private boolean showTop;
    /**
     * 分享时是否选中
     */
    private boolean check;

    public void setGuessWinGg(String guessWinGg) {
        this.guessWinGg = guessWinGg;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setGuessOdds(Double guessOdds) {
        this.guessOdds = guessOdds;
    }

    public void setGameBeginTime(String gameBeginTime) {
        this.gameBeginTime = gameBeginTime;
    }

    public String getStatusContent() {
        return statusContent;
    }

    public void setStatusContent(String statusContent) {
        this.statusContent = statusContent;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setGuessOverunderLi(String guessOverunderLi) {
        this.guessOverunderLi = guessOverunderLi;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTimeLine() {
        return timeLine;
    }

    public void setTimeLine(String timeLine) {
        this.timeLine = timeLine;
    }

    public void setGuessWinG(String guessWinG) {
        this.guessWinG = guessWinG;
    }

    public void setHomeTeamId(Integer homeTeamId) {
        this.homeTeamId = homeTeamId;
    }

    public void setBettingBeginTime(Integer bettingBeginTime) {
        this.bettingBeginTime = bettingBeginTime;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getWinItemName() {
        return winItemName;
    }

    public void setWinItemName(String winItemName) {
        this.winItemName = winItemName;
    }

    public void setAwayTeamId(Integer awayTeamId) {
        this.awayTeamId = awayTeamId;
    }

    public String getGuessRoundName() {
        return guessRoundName;
    }

    public void setGuessRoundName(String guessRoundName) {
        this.guessRoundName = guessRoundName;
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    public void setCompetitionId(Integer competitionId) {
        this.competitionId = competitionId;
    }

    public String getAwayTeamName() {
        return awayTeamName;
    }

    public void setAwayTeamName(String awayTeamName) {
        this.awayTeamName = awayTeamName;
    }

    public String getGuessGoldBeans() {
        return guessGoldBeans;
    }

    public void setGuessGoldBeans(String guessGoldBeans) {
        this.guessGoldBeans = guessGoldBeans;
    }

    public void setDrawTime(Integer drawTime) {
        this.drawTime = drawTime;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setBettingEndTime(Integer bettingEndTime) {
        this.bettingEndTime = bettingEndTime;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setWinItemCode(String winItemCode) {
        this.winItemCode = winItemCode;
    }

    public String getGuessTime() {
        return guessTime;
    }

    public void setGuessTime(String guessTime) {
        this.guessTime = guessTime;
    }

    public void setGameEndTime(Integer gameEndTime) {
        this.gameEndTime = gameEndTime;
    }

    public String getHomeTeamName() {
        return homeTeamName;
    }

    public void setHomeTeamName(String homeTeamName) {
        this.homeTeamName = homeTeamName;
    }

    public void setLeagueName(String leagueName) {
        this.leagueName = leagueName;
    }

    public void setGuessWinGoldBeans(String guessWinGoldBeans) {
        this.guessWinGoldBeans = guessWinGoldBeans;
    }

    public void setGuessRoundcolor(String guessRoundcolor) {
        this.guessRoundcolor = guessRoundcolor;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    /**
     * 赔率,保留两位小数
     */
    public String getGuessOddsStr() {
        // Pattern 0.00 always shows two decimals and rounds half-even: 1.5 gives "1.50", 0.125
        // gives "0.12", and null gives "". A new DecimalFormat is built on every call, and its
        // decimal separator follows the default locale, so some locales print a comma.
        return guessOdds == null ? "" : new DecimalFormat("0.00").format(guessOdds);
    }

    public boolean isShowTop() {
        return showTop;
    }

    public void setShowTop(boolean showTop) {
        this.showTop = showTop;
    }

    public boolean isCheck() {
        // Defaults to false, and nothing here resets it, so a selection stays on the object until
        // setCheck(false) is called.
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
