package com.obsalor;

/**
 * 极光数据统计 事件ID常量
 */
public interface JAnalyticeEventId {
    //【首页-查看次数】
    String HOME = "home";
    //【竞技-查看次数】
    String COMPETITION = "competition";
    //【竞技-点击不同的点击按钮分析】
    String COMPETITION_TAB = "competition_tab";
    //【足球-页面跳转人数】
    String GUESS = "guess";
    //【足球-订阅头部导航按钮(点击分析)】
    String SOCCER_GUESS_NAV = "soccer_guess_nav";
    //【足球-分享人数、分享占比】
    String SOCCER_GUESS_RAIL = "soccer_guess_rail";
    //【足球-推荐方案对比】
    String SOCCER_GUESS_RECOMMEND = "soccer_guess_recommend";
    //【详情-购买人数及购买方案ID】
    String COMMODITY_DETAILS_ID = "commodity_details_id";
    //【详情-购买转化率】
    String COMMODITY_DETAILS_ID_BUY = "commodity_details_id_buy";
    //【足球详情-所有观看点击的方案ID和跳转进入分析】
    String DETAILS_ID_PLAY_ALL = "details_id_play_all";
    //【足球详情-付费方案观看点击人数分析】
    String DETAILS_ID_PLAY_CONFIRM = "details_id_play_confirm";
    //【足球详情-付费方案中获得手机号码】
    String DETAILS_ID_PLAY_GAIN = "details_id_play_gain";
    //【足球详情-所有关注/取消关注次数及关注方案ID】
    String DETAILS_ID_ATTENTION = "details_id_attention";
    //【足球详情-所有分享人数及跳转分析】
    String DETAILS_ALL_SHARE = "details_all_share";
    //【足球详情-每一个tab的点击次数】
    String DETAILS_TAB = "details_guess_tab";
    //【足球详情-首页方案每一个条目的点击】
    String DETAILS_TAB_ITEM = "details_tab_item";
    //【足球详情-打赏】
    String DETAILS_TAB_GIFT = "details_tab_gift";
    //【视频-观看人数】
    String HOME_LIVE_ROOM_ID = "home_live_room_id";
    //【视频-看视频占比】
    String HOME_LIVE_ROOM_TAB = "home_live_room_tab";
    //【视频-产生弹幕占比、弹幕发言用户ID】
    String HOME_LIVE_ROOM_CHAT_GIFT = "home_live_room_chat_gift";
    //【视频-礼物赠送用户及赠送的或者 获得的钻石数】
    String HOME_LIVE_ROOM_CHAT_GIFT_SEND = "home_live_room_chat_gift_send";
    //【视频-分享】
    String HOME_LIVE_ROOM_SHARE = "home_live_room_share";
    // 信息
    // 【信息-信息的点赞次数】
    String HOME_INFORMATION_SHARE = "home_information_share";
    //【订阅】
    //【订阅-查看分享】
    String HOME_EXPERT_CENTER_ID = "home_expert_center_id";
    //【订阅-每一个头像、按钮进入详情页次数】
    String HOME_EXPERT_SCHEME_DETAILS_ID = "home_expert_scheme_detail_id";
    //【订阅-每个信息分享方案】
    String HOME_EXPERT_DETAILS_SHARE = "home_expert_details_share";
    //【订阅-订阅了哪些dan，人数分别 是多少】
    String HOME_EXPERT_DETAILS_BUY = "home_expert_details_buy";
    //【视频-礼物赠送】
    String HOME_LIVE_ROOM_CHAT_GIFT_GAIN = "home_live_room_chat_gift_gain";

    //【商城-展示】
    String STORE = "store";
    //【商城-tab】
    String STORE_TAB = "store_tab";

    //【我的-消息】
    String MINE = "mine";
    //【我的（信息界面）-消息数量】
    String INFORM = "inform";
    //【我的-会员&特权】
    String MEMBER_SHIP_PRIVILEGES = "member_ship_privileges";
    //【商城-每日任务】
    String DAILY_TASK = "daily_task";
    //【个人中心-我的账单查看次数】
    String MY_BILL = "my_bill";
    //【个人中心-我的订单查看】
    String MY_ORDER = "my_order";
    //【个人中心-我的方案查看】
    String MY_SCHEME = "my_scheme";
    // 【个人中心-我的优惠券】
    String MY_DISCOUNT = "my_discount";
    //【个人中心-钻石分析】
    String DIAMOND = "diamond";
    //【个人中心-钻石-购买数量】
    String DOUG_NUMBER = "doug_number";
    //【个人中心-钻石-获得途径】
    String DIAMOND_GAIN = "diamond_gain";
    //【个人中心-我的竞猜】
    String MY_GUESS = "my_guess";
    //【个人中心-用户 换肤】
    String USER_ITEM = "user_item";
    //【个人中心-头像更换功能】
    String MY_AVATAR = "my_avatar";
    //【个人中心-点击关于我们按钮】
    String ABOUT_US = "about_us";
    //【个人中心-关于我们-联系我们】
    String ABOUT_US_CONTACT = "about_us_contact";
    //【个人中心-关于我们-欧德意见反馈】
    String ABOUT_US_FEEDBACK = "about_us_feedback";
    //【个人中心-关于我们-欧德意见反馈-提交】
    String ABOUT_US_FEEDBACK_SUBMIT = "about_us_feedback_submit";
    //【个人中心-基本资料-账号安全】
    String ACCOUNT_SECURITY = "account_security";

    //【全部】
    String LOTTO_ALL = "lotto_all";

    //【娱乐】
    String CASINO_ARENA = "casino_arena";

}
