package me.zalverel.bean.req;

/**
 * 更新出行人选中状态。
 */
public class UpdateTicketCheckedReq extends BaseParams {
}
