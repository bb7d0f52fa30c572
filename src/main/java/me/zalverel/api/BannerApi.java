/*
 * Fetches banner data from the service by endpoint name. getAd converts the data into BannerInfoDB
 * items, tags each with the ad slot id, and hands the list to the database cache over EventBus.
 * getAdList passes the raw result table straight back. Both methods go through one shared, lazily
 * created instance.
 */
package me.zalverel.api;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

import me.zalverel.bean.BannerInfoDB;
import me.zalverel.bean.req.BannerReq;
import me.zalverel.databaseEvent.DatabaseHelperMessageEvent;

/**
 * 广告轮播图接口。
 */
public class BannerApi {

    /**
     * Created on the first getInstance call and reused afterwards; the class holds no other state.
     */
    private static BannerApi instance;

    public synchronized static BannerApi getInstance() {
        if (null == instance) {
            instance = new BannerApi();
        }
        return instance;
    }

    /**
     * 某广告位的轮播图，data 转成列表，按广告位标上 keyId 后交给数据库缓存；请求失败或 status 不为 true
     * 时返回 null
     */
    public List<BannerInfoDB> getAd(BannerReq req) {
        HashMap<String, Object> map = ApiCall.map("BannerApi_getAd", req);
        if (!ApiCall.isSuccess(map)) {
            return null;
        }
        List<BannerInfoDB> list = ApiCall.toList(map.get("data"), BannerInfoDB.class);
        if (list != null) {
            for (BannerInfoDB db : list) {
                // Tagging happens before the post, so the event subscriber and the caller both get
                // items already carrying req.getPid().
                db.setKeyId(req.getPid());
            }
            EventBus.getDefault().post(new DatabaseHelperMessageEvent<>(
                    DatabaseHelperMessageEvent.BannerHelper, list));
        }
        return list;
    }

    /**
     * 某广告位的轮播图，原样返回结果表
     */
    public HashMap<String, Object> getAdList(BannerReq req) {
        return ApiCall.map("BannerApi_getAdList", req);
    }
}
