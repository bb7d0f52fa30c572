/*
 * Groups DataBean goods for one page; the constructor keeps the caller's list itself, not a copy,
 * so later changes to that list show through getDataBeans.
 */
package me.zalverel.bean.resp;

import java.io.Serializable;
import java.util.List;

/**
 * 竞猜首页兑换区一页里的商品
 */
public class ExchangeListData implements Serializable {
    private List<DataBean> dataBeans;

    public ExchangeListData(List<DataBean> dataBeans) {
        this.dataBeans = dataBeans;
    }

    public List<DataBean> getDataBeans() {
        return dataBeans;
    }
}
