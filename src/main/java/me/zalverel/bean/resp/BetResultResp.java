/*
 * Parses a bet response with a string status, a message and the order numbers it created.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 投注结果
 */
public class BetResultResp extends BaseResp {
    /**
     * A string, matching the BaseResp note that some responses send status as "200".
     */
    private String status;
    private String msg;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> order_sn_list;

        public List<String> getOrder_sn_list() {
            return order_sn_list;
        }
    }
}
