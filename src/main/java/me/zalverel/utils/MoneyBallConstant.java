package me.zalverel.utils;

/**
 * 聚宝盆接口
 */

public interface MoneyBallConstant {
    /*
            * 赛事数量
            * */
    public static final String GetInfo = Constant.WEB_API + "/guess/event/GetInfo";
   /*
    * 球种类别列表
    * */
    public static final String MatchCategoryList = Constant.WEB_API + "/guess/event/GetCategoryList";
   /*
    * 赛事列表
    * */
    public static final String MatchList = Constant.WEB_API + "/guess/event/GetList";

   /*
    * 地区列表
    * */
    public static final String MatchAreaList = Constant.WEB_API + "/guess/event/GetAreaList";
   /*
    * 国家列表
    * */
    public static final String MatchCountryList = Constant.WEB_API + "/guess/event/GetCountryList";

   /*
    * 联盟列表
    * */
    public static final String MatchLeagueList = Constant.WEB_API + "/guess/event/GetLeagueList";

   /*
    *赛事关注
    * */
    public static final String MatchFollow = Constant.WEB_API + "/guess/event/Follow";

   /*
    * 关注赛事列表
    * */
    public static final String MatchFollowList = Constant.WEB_API + "/guess/event/GetFollowList";

   /*
      * 滚球下注
      * */
    public static final String BetInplay = Constant.WEB_API + "/guess/betting/Inplay";
    /*
        * 串关下注
        * */
    public static final String BetComb = Constant.WEB_API + "/guess/betting/Comb";
 /*
    * 查询赛事比分及情况
    * */
    public static final String ElapsedTime = Constant.WEB_API + "/guess/event/GetElapsedTime";
    /*
    * 获取注单列表
    * */
    public static final String OrderList = Constant.WEB_API + "/guess/Ordering/GetList";

    /*
    *获取注单信息
    * */
    public static final String OrderInfo = Constant.WEB_API + "/guess/Ordering/GetInfo";

    /*
   * 专家列表 开始
   * */
    public static final String ExpertList = Constant.WEB_API + "/expert/expert/GetList";

    /**
     * Every address in this interface is Constant.WEB_API plus a fixed path, so a change to that
     * base moves all of them together. This one fetches a single expert, the counterpart of
     * ExpertList.
     */
    public static final String ExpertInfo = Constant.WEB_API + "/expert/expert/GetInfo";

    /**
     * Following an expert uses the /expert/expert path; following an event is MatchFollow under
     * /guess/event. The two must not be swapped.
     */
    public static final String ExpertFollow = Constant.WEB_API + "/expert/expert/Follow";

    /**
     * Lists the experts already followed, the read side of ExpertFollow.
     */
    public static final String ExpertFollowList = Constant.WEB_API + "/expert/expert/GetFollowList";

    /**
     * Lists the schemes for experts. ExpertSchemeInfo below fetches a single entry from this list.
     */
    public static final String ExpertSchemeList = Constant.WEB_API + "/expert/expert/GetSchemeList";

    /**
     * Fetches one scheme. The paired list call is ExpertSchemeList.
     */
    public static final String ExpertSchemeInfo = Constant.WEB_API + "/expert/expert/GetSchemeInfo";

    /*
    * 获取消息
    * */
    public static final String GetList = Constant.WEB_API + "/guess/msgcenter/GetList";

   /*
    * 更新消息状态
    * */
    public static final String UpateStatus = Constant.WEB_API + "/guess/msgcenter/UpateStatus";


    /** 根据房间类型分页获取房间列表 */
    public static final String ROOM_LIST_URL = Constant.WEB_API + "/live/room/list";
    /** 获取房间详情 */
    public static final String ROOM_INFO_URL = Constant.WEB_API + "/live/room/info";
    /** 获取房间主播粉丝列表 */
    public static final String ANCHOR_FANS_URL = Constant.WEB_API + "/live/anchor/fans";
    /** 房间分类标签列表 */
    public static final String ROOM_TAB_LIST = Constant.WEB_API + "/live/tab/list";

    ///// 直播礼物相关接口
    /** 礼物列表 */
    public static final String GIFT_LIST_URL = Constant.WEB_API + "/live/gift/list";
    /** 购买礼物 */
    public static final String GIFT_BUY_URL = Constant.WEB_API + "/live/gift/buy";

    ///// 直播聊天相关接口
    /** 发送消息主题消息发布 */
    public static final String CHAT_SEND_URL = Constant.WEB_API + "/live/chat/send";


    /**根据分类 层级 显示录播列表 */
    public static final String VIDEO_LIST_URL = Constant.WEB_API+"/live/video/list";
    /** 主播录播对应的点击量的接口 */
    public static final String VIDEO_CLICK_URL = Constant.WEB_API+"/live/video/viewcount";
    /** 主播录播删除接口 */
    public static final String VIDEO_DELITE_URL = Constant.WEB_API+"/live/room/delnumber";

    /** 直播举报相关接口 */
    public static final String LIVE_REPORT_TYPE_URL = Constant.WEB_API+"/live/report/typelist";
    /** 举报上传 */
    public static final String LIVE_REPORT_CREATE_URL = Constant.WEB_API+"/live/report/create";

    /** 直播用户关注主播接口 */
    public static final String LIVE_FAV_ANCHOR_URL = Constant.WEB_API+"/anchor/favoritanchor";

}
