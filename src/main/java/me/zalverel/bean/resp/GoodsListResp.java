/*
 * Returns a list of the top-level DataBean in this package, not a nested type.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 兑换商品列表
 */
public class GoodsListResp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }
}
