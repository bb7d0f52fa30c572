package me.zalverel.bean.req;

/**
 * 签到列表，只带用户身份。
 */
public class SignReq extends BaseParams {
}
