/*
 * Holds the live room's gift list and is also the response to sending a gift, with status and msg
 * alongside the data. Each gift entry has setters for name, pic, goods_name and giftImageUrl, so
 * one entry can be rewritten to show who sent which gift.
 */
package me.zalverel.bean;

import java.util.List;

import me.zalverel.bean.resp.BaseResp;

/**
 * 直播间礼物列表,也是送礼物的返回
 */
public class GiftInfoBean extends BaseResp {
    private int status;
    private String msg;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null if the response carries no list; each element is either a gift that can be sent or,
         * when a gift is received, a record of the sender and the gift.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * 一个礼物;收到别人送的礼物时,name、pic 为送礼人的昵称和头像,goods_name、giftImageUrl 为礼物
         */
        public static class ListBean {
            private String id;
            private String name;
            private String pic;
            /**
             * Can only be read, unlike name, pic, goods_name and giftImageUrl, which also have
             * setters.
             */
            private String goldbean_tip;
            private String goods_name;
            private String giftImageUrl;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getGoldbean_tip() {
                return goldbean_tip;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public String getGiftImageUrl() {
                return giftImageUrl;
            }

            public void setGiftImageUrl(String giftImageUrl) {
                this.giftImageUrl = giftImageUrl;
            }
        }
    }
}
