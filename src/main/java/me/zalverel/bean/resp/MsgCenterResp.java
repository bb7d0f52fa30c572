/*
 * Response model for the message centre: unread counts and lists for announcements and for
 * notices. The two item types extend MessageListBean and add state the UI can change: a group
 * header time, whether to show that header, and, for notices, a check flag. None of that state
 * comes from the response, because each of those fields starts at its default until its setter is
 * called.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 消息中心：公告和通知
 */
public class MsgCenterResp extends BaseResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Unread totals arrive as strings, not ints, so adding or comparing them needs parsing
         * first.
         */
        private String announce_unread;
        private String notice_unread;
        private List<AnnounceListBean> announce_list;
        private List<NoticeListBean> notice_list;

        public String getAnnounce_unread() {
            return announce_unread;
        }

        public String getNotice_unread() {
            return notice_unread;
        }

        public List<AnnounceListBean> getAnnounce_list() {
            return announce_list;
        }

        public List<NoticeListBean> getNotice_list() {
            return notice_list;
        }

        /**
         * Adds a header time and a show-header flag to each announcement. A list can then show a
         * date header above only the first item of each group, by setting showHeadTime on that
         * item alone.
         */
        public static class AnnounceListBean extends MessageListBean {
            /**
             * Null until setHeadTime is called, so a renderer must not assume that a header text
             * exists.
             */
            private String headTime;
            private boolean showHeadTime;

            public String getHeadTime() {
                return headTime;
            }

            public void setHeadTime(String headTime) {
                this.headTime = headTime;
            }

            public boolean isShowHeadTime() {
                return showHeadTime;
            }

            public void setShowHeadTime(boolean showHeadTime) {
                this.showHeadTime = showHeadTime;
            }
        }

        /**
         * Same header fields as AnnounceListBean, declared again instead of shared, plus a check
         * flag.
         */
        public static class NoticeListBean extends MessageListBean {
            private String headTime;
            private boolean showHeadTime;
            /**
             * Starts false. Only setCheck changes it, so it holds a selection made on the client,
             * separate from the read status kept in MessageListBean.
             */
            private boolean check;

            public String getHeadTime() {
                return headTime;
            }

            public void setHeadTime(String headTime) {
                this.headTime = headTime;
            }

            public boolean isShowHeadTime() {
                return showHeadTime;
            }

            public void setShowHeadTime(boolean showHeadTime) {
                this.showHeadTime = showHeadTime;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
