/*
 * Holds one static listener shared between the share window and its result page.
 */
package com.share;

/**
 * 分享回调的中转：分享窗口在开始分享前存入当前的监听，微信的回调页面从这里取出并通知结果
 */
public class ConstantsCallBack {

	public static ThirdUIListener CallBackListener;
}
