package me.zalverel.bean.req;

/**
 * 球种类别列表，只带用户身份。
 */
public class MatchCategoryParams extends BaseParams {
}
