/*
 * Calls the expert service endpoints by name. Three methods turn the data field into typed lists,
 * and two of them also post the list on EventBus for the database cache; the rest return the
 * result table as is. homepage posts only its first page, wellknow posts every successful result,
 * and list never posts. All calls share one lazily created instance.
 */
package me.zalverel.api;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

import me.zalverel.bean.ExpertListReq;
import me.zalverel.bean.expert.ExpertInfoDB;
import me.zalverel.bean.expert.ExpertPlanInfoDB;
import me.zalverel.bean.req.ExpertAttentionReq;
import me.zalverel.bean.req.MySchemeReq;
import me.zalverel.bean.req.RelationSchemeReq;
import me.zalverel.bean.req.SchemeDetailReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.databaseEvent.DatabaseHelperMessageEvent;

/**
 * 专家接口：专家与方案列表、排行、关注、方案详情。
 */
public class Expert {

    /**
     * Lazily created; getInstance is synchronized, so the null check and the assignment happen as
     * one step.
     */
    private static Expert instance;

    public synchronized static Expert getInstance() {
        if (null == instance) {
            instance = new Expert();
        }
        return instance;
    }

    /**
     * 专家首页的方案列表，data 转成列表，第 1 页交给数据库缓存；请求失败或 status 不为 true 时返回 null
     */
    public List<ExpertPlanInfoDB> homepage(ExpertListReq req) {
        HashMap<String, Object> map = ApiCall.map("Expert_homepage", req);
        if (!ApiCall.isSuccess(map)) {
            return null;
        }
        List<ExpertPlanInfoDB> list = ApiCall.toList(map.get("data"), ExpertPlanInfoDB.class);
        // Later pages still reach the caller but are never posted, so only page 1 is ever sent
        // toward the cache.
        if (list != null && req.getPage() == 1) {
            EventBus.getDefault().post(new DatabaseHelperMessageEvent<>(
                    DatabaseHelperMessageEvent.ExpertPlanDataHelper, list));
        }
        return list;
    }

    /**
     * 专家首页的名家，data 转成列表并交给数据库缓存；请求失败或 status 不为 true 时返回 null
     */
    public List<ExpertInfoDB> wellknow(UserReq req) {
        HashMap<String, Object> map = ApiCall.map("Expert_wellknow", req);
        if (!ApiCall.isSuccess(map)) {
            return null;
        }
        List<ExpertInfoDB> list = ApiCall.toList(map.get("data"), ExpertInfoDB.class);
        // A successful call whose data converts to null is returned as null without any post.
        if (list != null) {
            EventBus.getDefault().post(new DatabaseHelperMessageEvent<>(
                    DatabaseHelperMessageEvent.ExpertInfoDataHelper, list));
        }
        return list;
    }

    /**
     * 全部专家，data 转成列表；请求失败或 status 不为 true 时返回 null
     */
    public List<ExpertInfoDB> list(ExpertListReq req) {
        HashMap<String, Object> map = ApiCall.map("Expert_list", req);
        if (!ApiCall.isSuccess(map)) {
            return null;
        }
        // Same conversion as homepage, but nothing is posted, so this list never goes to the
        // cache.
        return ApiCall.toList(map.get("data"), ExpertInfoDB.class);
    }

    /**
     * 我关注的专家
     */
    public HashMap<String, Object> attentionlist(ExpertListReq req) {
        // The ranking and list methods below all take ExpertListReq and return the service's table
        // with no status check.
        return ApiCall.map("Expert_attentionlist", req);
    }

    /**
     * 盈利率排行
     */
    public HashMap<String, Object> earningsrate(ExpertListReq req) {
        return ApiCall.map("Expert_earningsrate", req);
    }

    /**
     * 命中率排行
     */
    public HashMap<String, Object> hitRate(ExpertListReq req) {
        return ApiCall.map("Expert_hitRate", req);
    }

    /**
     * 人气排行
     */
    public HashMap<String, Object> top(ExpertListReq req) {
        return ApiCall.map("Expert_top", req);
    }

    /**
     * 关注或取消关注专家
     */
    public HashMap<String, Object> attention(ExpertAttentionReq req) {
        return ApiCall.map("Expert_attention", req);
    }

    /**
     * 方案详情
     */
    public HashMap<String, Object> scheme(SchemeDetailReq req) {
        return ApiCall.map("Expert_scheme", req);
    }

    /**
     * 比赛相关的方案
     */
    public HashMap<String, Object> relationscheme(RelationSchemeReq req) {
        return ApiCall.map("Expert_relationscheme", req);
    }

    /**
     * 我的方案
     */
    public HashMap<String, Object> personalscheme(MySchemeReq req) {
        return ApiCall.map("Expert_personalscheme", req);
    }
}
