/*
 * Binds each betting option of an event in the scheme detail to one row, showing the option's name
 * and odds. CommonRecyclerAdapter holds the list as mData and calls convert once per visible
 * position.
 */
package me.zalverel.module.news.expert.schemeDetail.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import me.zalverel.adapter.CommonRecyclerAdapter;
import me.zalverel.adapter.ViewHolderRv;
import me.zalverel.bean.resp.SchemeDetailInfoResp;
import me.zalverel.hci.R;

/**
 * 方案详情里赛事的玩法选项：选项名和赔率
 */
public class SchemeInfoAdapter extends CommonRecyclerAdapter<SchemeDetailInfoResp.DataBean.EventInfoBean.SpListBean.OpListBean> {

    /**
     * The data list and row layout id are passed straight to CommonRecyclerAdapter.
     */
    public SchemeInfoAdapter(Context context, List<SchemeDetailInfoResp.DataBean.EventInfoBean.SpListBean.OpListBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    /**
     * The spacer is hidden where (position + 1) % mData.size() is 0, which happens only on the
     * last row. For example, with 3 options, positions 0, 1 and 2 give 1, 2 and 0.
     */
    @Override
    public void convert(ViewHolderRv holderRv, SchemeDetailInfoResp.DataBean.EventInfoBean.SpListBean.OpListBean opListBean) {
        holderRv.setText(R.id.tv_itemName, opListBean.getName());
        holderRv.setText(R.id.tv_itemOddsVal, opListBean.getOdds());
        // 最后一项不要间隔
        holderRv.getView(R.id.space).setVisibility((holderRv.getAdapterPosition() + 1) % mData.size() == 0 ? View.GONE : View.VISIBLE);
    }
}
