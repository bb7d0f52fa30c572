package me.zalverel.module.guess.soccer.matchdetail.web;

/**
 * 赛事介绍标签页（event_introduce）：和分析页一样，打开导航给的介绍地址。
 */
public class IntroduceFragment extends MatchAnalyseFragment {
}
