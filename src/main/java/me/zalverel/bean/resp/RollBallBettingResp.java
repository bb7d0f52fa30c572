/*
 * Holds one entry in a live-betting slip: the fixed match and option identity passed to the
 * constructor, plus mutable odds, stake, return and an on flag. The identity fields have no
 * setters, so changing the selected option means building a new object, while odds, money, obtain
 * and on can be updated in place as the slip is edited.
 */
package me.zalverel.bean.resp;

/**
 * 滚球投注单里的一项
 */
public class RollBallBettingResp {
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
     * Starts as the string "0" rather than null, so callers can show or parse a stake before one
     * is entered.
     */
    private String money = "0";
    /**
     * Also starts as "0", so an untouched entry reports no return instead of null.
     */
    private String obtain = "0";
    /**
     * Starts false and changes only through setOn.
     */
    private boolean on;

    /**
     * Copies all ten arguments as given with no checks, so null or empty values pass straight
     * through.
     */
    public RollBallBettingResp(String victoryTeam, String name, String homeTeam, String awayTeam, String odds,
                               String event_id, String op_id, String op, String sp, String header) {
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

    /**
     * Odds is the only identity-related field with a setter, so a price change keeps the same
     * entry.
     */
    public void setOdds(String odds) {
        this.odds = odds;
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

    public String getMoney() {
        return money;
    }

    /**
     * Stores the stake as given; nothing here recomputes obtain from it, so the two can fall out
     * of step unless the caller updates both.
     */
    public void setMoney(String money) {
        this.money = money;
    }

    public String getObtain() {
        return obtain;
    }

    public void setObtain(String obtain) {
        this.obtain = obtain;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }
}
