/*
 * Adapts country beans to the shared check-box grid. The name and the choice flag map onto
 * CountryListBean's own getter and setter, so ticking a box writes the bean's choice field
 * directly.
 */
package me.zalverel.module.guess.soccer.rollball_series.filter.adapter;

import android.content.Context;

import java.util.List;

import me.zalverel.bean.resp.CountryListResp.DataBean.CountryListBean;

/**
 * 滚球、串关按地区筛选：国家格子
 */
public class RollSeriesCountryAdapter extends RollSeriesCheckAdapter<CountryListBean> {

    public interface ICountryListener extends Listener {
    }

    public RollSeriesCountryAdapter(Context mContext, List<CountryListBean> mDatas) {
        super(mContext, mDatas);
    }

    /**
     * The listener is stored in the base class. ICountryListener adds no methods; it only gives
     * callers a public type to implement.
     */
    public void setiCountryListener(ICountryListener iCountryListener) {
        setListener(iCountryListener);
    }

    @Override
    protected String getName(CountryListBean item) {
        return item.getName();
    }

    @Override
    protected boolean isChoice(CountryListBean item) {
        return item.isChoice();
    }

    @Override
    protected void setChoice(CountryListBean item, boolean choice) {
        item.setChoice(choice);
    }
}
