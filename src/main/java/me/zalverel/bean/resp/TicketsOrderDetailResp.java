/*
 * Holds one ticket order's details as data, ticketData, then two lists: display attribute rows and
 * visitor records. Each level can be null on its own, so callers walk the chain with null checks.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 门票订单详情
 */
public class TicketsOrderDetailResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private TicketDataBean ticketData;

        public TicketDataBean getTicketData() {
            return ticketData;
        }

        /**
         * The attribute rows and the visitor records are independent lists, so either one may be
         * missing.
         */
        public static class TicketDataBean {
            private List<AttrListBean> attrList;
            private List<VisitorInfoBean> visitorInfo;

            public List<AttrListBean> getAttrList() {
                return attrList;
            }

            public List<VisitorInfoBean> getVisitorInfo() {
                return visitorInfo;
            }

            /**
             * A labelled row whose content color is a string taken as given, so any parsing of
             * that color happens elsewhere.
             */
            public static class AttrListBean {
                private String title;
                private String content;
                private String content_color;

                public String getTitle() {
                    return title;
                }

                public String getContent() {
                    return content;
                }

                public String getContent_color() {
                    return content_color;
                }
            }

            /**
             * One visitor's name, mobile number and identity card number, held as plain strings.
             */
            public static class VisitorInfoBean {
                private String name;
                private String mobile;
                private String idcard;

                public String getName() {
                    return name;
                }

                public String getMobile() {
                    return mobile;
                }

                public String getIdcard() {
                    return idcard;
                }
            }
        }
    }
}
