/*
 * Nests a LiveInfoListBean type inside DataBean; only that inner type implements Serializable, so
 * only it can be written by Java serialization.
 */
package me.zalverel.bean.resp;

import java.io.Serializable;

/**
 * 赛事的直播信息
 */
public class GuessLiveResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public static class LiveInfoListBean implements Serializable {
            /**
             * Each live entry holds five strings with getters only, each null when never set.
             */
            private String live_id;
            private String live_type;
            private String live_url;
            /**
             * status here is text, not a boolean or int, so any check against it compares strings.
             */
            private String status;
            private String title;

            public String getLive_id() {
                return live_id;
            }

            public String getLive_type() {
                return live_type;
            }

            public String getLive_url() {
                return live_url;
            }

            public String getStatus() {
                return status;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
