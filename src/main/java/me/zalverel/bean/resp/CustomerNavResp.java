/*
 * Wraps a list of NavDB entries under data, so items arrive in the type the bean.db package
 * defines; status sits alongside, and both are read-only.
 */
package me.zalverel.bean.resp;

import java.util.List;

import me.zalverel.bean.db.NavDB;

/**
 * 用户中心、赛事详情的导航
 */
public class CustomerNavResp extends BaseResp {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The list is returned as stored, with no copy and no null guard.
         */
        private List<NavDB> nav_list;

        public List<NavDB> getNav_list() {
            return nav_list;
        }
    }
}
