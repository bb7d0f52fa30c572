package me.zalverel.bean.resp;

/**
 * 门票订单详情
 */
public class TicketsOrderDetailResp {
    public static class DataBean {
        public static class TicketDataBean {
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
