/*
 * Host callback that builds the local message record for sent content of a given type.
 */
package me.zalverel.module.guess.soccer.matchdetail.funball;

import me.zalverel.bean.FunBallMsgsBean;

/**
 * 消息发送监听事件
 */

public interface MsgSendEventListener {
    FunBallMsgsBean.MsgInfo send(String contentStr, String type);
}
