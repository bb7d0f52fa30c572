/*
 * Carries client settings as a flat set of strings under data, with status beside it; every value,
 * the numeric-looking limits included, is a String and reads null if never set.
 */
package me.zalverel.bean.resp;

/**
 * 客户端配置
 */
public class CustomerConfigResp extends BaseResp {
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
         * single_betting_limit and combi_max_selectable are text, so a caller needing a number
         * must parse them and handle null or non-numeric text itself.
         */
        private String single_betting_limit;
        private String combi_max_selectable;
        /**
         * The protocol_ fields and mqtt_dns are plain strings with getters only; nothing here
         * checks their format.
         */
        private String protocol_coco;
        private String protocol_releasenotes;
        private String protocol_privacyagree;
        private String protocol_license;
        private String mqtt_dns;

        public String getSingle_betting_limit() {
            return single_betting_limit;
        }

        public String getCombi_max_selectable() {
            return combi_max_selectable;
        }

        public String getProtocol_coco() {
            return protocol_coco;
        }

        public String getProtocol_releasenotes() {
            return protocol_releasenotes;
        }

        public String getProtocol_privacyagree() {
            return protocol_privacyagree;
        }

        public String getProtocol_license() {
            return protocol_license;
        }

        public String getMqtt_dns() {
            return mqtt_dns;
        }
    }
}
