/*
 * Two callbacks: one hands over a gift bean list, the other carries a type string, send type and
 * gift id.
 */
package me.zalverel.module.news.live.listener;

import java.util.List;

import me.zalverel.bean.GiftInfoBean;

public interface MsgSendEventListener {

    void alreadyPullGiftList(List<GiftInfoBean.DataBean.ListBean> giftInfoAdapter);//拉取礼物列表

    void send(String et_Type,int sendType,int giftId);//发送消息
}
