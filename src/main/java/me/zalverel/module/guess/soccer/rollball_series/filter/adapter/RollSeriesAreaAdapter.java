/*
 * Adapts area beans to the shared check-box grid. The name and the choice flag map onto
 * AreaListBean's own getter and setter, so ticking a box writes the bean's choice field directly.
 */
package me.zalverel.module.guess.soccer.rollball_series.filter.adapter;

import android.content.Context;

import java.util.List;

import me.zalverel.bean.resp.AreaListResp.DataBean.AreaListBean;

/**
 * 滚球、串关按地区筛选：地区格子
 */
public class RollSeriesAreaAdapter extends RollSeriesCheckAdapter<AreaListBean> {

    public interface IAreaListener extends Listener {
    }

    public RollSeriesAreaAdapter(Context mContext, List<AreaListBean> mDatas) {
        super(mContext, mDatas);
    }

    /**
     * The listener is stored in the base class. IAreaListener adds no methods; it only gives
     * callers a public type to implement.
     */
    public void setiAreaListener(IAreaListener iAreaListener) {
        setListener(iAreaListener);
    }

    @Override
    protected String getName(AreaListBean item) {
        return item.getName();
    }

    @Override
    protected boolean isChoice(AreaListBean item) {
        return item.isChoice();
    }

    @Override
    protected void setChoice(AreaListBean item, boolean choice) {
        item.setChoice(choice);
    }
}
