/*
 * Wraps EventListBean entries under data.event_list; the list is returned as stored and is null if
 * never filled.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 滚球、串关的赛事列表
 */
public class EventListResp extends BaseResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<EventListBean> event_list;

        public List<EventListBean> getEvent_list() {
            return event_list;
        }
    }
}
