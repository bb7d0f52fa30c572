/*
 * Response model for an order's shipment tracking: a logistic code plus a list of trace entries,
 * each pairing a time with a station text. It declares only data and does not extend BaseResp,
 * unlike several sibling responses.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 订单的物流信息
 */
public class LogisticsInfoResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String logisticCode;
        /**
         * Kept in the order the response lists them. This class neither sorts the entries nor
         * checks for duplicates.
         */
        private List<TracesBean> traces;

        public String getLogisticCode() {
            return logisticCode;
        }

        public List<TracesBean> getTraces() {
            return traces;
        }

        public static class TracesBean {
            private String acceptTime;
            private String acceptStation;

            public String getAcceptTime() {
                return acceptTime;
            }

            public String getAcceptStation() {
                return acceptStation;
            }
        }
    }
}
