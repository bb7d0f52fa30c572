package me.zalverel.module.user.myguess.guessDetail;

/**
 * 串关竞猜详情：注单号取自 "orderSn"，显示同 MyGuessDetailActivity
 */
public class MyGuessSeriesDetailActivity extends MyGuessDetailActivity {
}
