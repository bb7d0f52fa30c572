package me.zalverel.module.user.myguess.guessDetail;

/**
 * 滚球竞猜详情：注单号取自 "orderSn"，显示同 MyGuessDetailActivity
 */
public class MyGuessRollDetailActivity extends MyGuessDetailActivity {
}
