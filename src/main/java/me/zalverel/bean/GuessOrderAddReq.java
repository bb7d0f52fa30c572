/*
 * Request that bets gold beans on one option of a match's play. The first constructor fills uid
 * and token and leaves guessType and intParam at 0. The second leaves uid and token unset and is
 * the only one that sets guessType and intParam.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.BaseParams;

/**
 * 竞猜下注：赛事、玩法颜色、选项和投注金豆。篮球另带 guessType（3）和 intParam（篮球赛事 id）。
 */
public class GuessOrderAddReq extends BaseParams {
    private long competitionId;
    private String guessRoundColor;
    private String itemCode;
    private long itemId;
    /**
     * Held as a long, so amounts beyond the int range still fit.
     */
    private long guessGoldBeans;
    private int guessType;
    private int intParam;

    public GuessOrderAddReq(String uid, String token, long competitionId, String guessRoundColor, String itemCode, long itemId, long guessGoldBeans) {
        this.uid = uid;
        this.token = token;
        this.competitionId = competitionId;
        this.guessRoundColor = guessRoundColor;
        this.itemCode = itemCode;
        this.itemId = itemId;
        this.guessGoldBeans = guessGoldBeans;
    }

    public GuessOrderAddReq(long competitionId, String guessRoundColor, String itemCode, long itemId, long guessGoldBeans, int guessType, int intParam) {
        this.competitionId = competitionId;
        this.guessRoundColor = guessRoundColor;
        this.itemCode = itemCode;
        this.itemId = itemId;
        this.guessGoldBeans = guessGoldBeans;
        this.guessType = guessType;
        this.intParam = intParam;
    }
}
