/*
 * Wraps a list of broadcast entries, each holding one message string and exposed through getters
 * only.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 代理页的滚动播报
 */
public class AgentBroadcastResp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
