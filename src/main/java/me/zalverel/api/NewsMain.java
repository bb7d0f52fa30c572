/*
 * Calls the news endpoints by name. list turns data into NewsDataInfoDB items and posts page 1
 * with its category id to the database cache over EventBus. search maps the whole table into
 * NewsTopData, and the other calls return the table unchanged. Access goes through one lazily
 * created instance.
 */
package me.zalverel.api;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

import me.zalverel.bean.NewsDetailReq;
import me.zalverel.bean.NewsListBean;
import me.zalverel.bean.NewsTopData;
import me.zalverel.bean.news.NewsDataInfoDB;
import me.zalverel.bean.req.AttentioncopyreaderReq;
import me.zalverel.bean.req.SearchReq;
import me.zalverel.databaseEvent.DatabaseHelperMessageEvent;

/**
 * 资讯接口：列表、详情、搜索、关注小编。
 */
public class NewsMain {

    private static NewsMain instance;

    public synchronized static NewsMain getInstance() {
        if (null == instance) {
            instance = new NewsMain();
        }
        return instance;
    }

    /**
     * 某分类的资讯列表，data 转成列表，第 1 页交给数据库缓存；请求失败或 status 不为 true 时返回 null
     */
    public List<NewsDataInfoDB> list(NewsListBean req) {
        HashMap<String, Object> map = ApiCall.map("NewsMain_list", req);
        if (!ApiCall.isSuccess(map)) {
            return null;
        }
        List<NewsDataInfoDB> list = ApiCall.toList(map.get("data"), NewsDataInfoDB.class);
        // Pages after the first are returned but never posted.
        if (list != null && req.getPage() == 1) {
            EventBus.getDefault().post(new DatabaseHelperMessageEvent<>(
                    DatabaseHelperMessageEvent.NewsDataHelper, list, req.getCateId()));
        }
        return list;
    }

    /**
     * 资讯详情
     */
    public HashMap<String, Object> detail(NewsDetailReq req) {
        return ApiCall.map("NewsMain_detail", req);
    }

    /**
     * 搜索资讯，整个结果表转成 NewsTopData；请求失败时为 null
     */
    public NewsTopData search(SearchReq req) {
        // Status is not checked; any non-null table becomes a NewsTopData, so a failed search
        // still yields a bean.
        HashMap<String, Object> map = ApiCall.map("NewsMain_search", req);
        if (map == null) {
            return null;
        }
        return ApiCall.toBean(map, NewsTopData.class);
    }

    /**
     * 关注或取消关注小编
     */
    public HashMap<String, Object> attentioncopyreader(AttentioncopyreaderReq req) {
        return ApiCall.map("NewsMain_attentioncopyreader", req);
    }
}
