/*
 * Prop tab built on DiamondFragment. It reuses the grid, caching and EventBus handling, and
 * overrides only the adapter creation and the part of the response it reads.
 */
package me.zalverel.module.user.recharge;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import me.zalverel.bean.resp.RechargeResp;
import me.zalverel.hci.R;
import me.zalverel.module.user.recharge.adapter.PropAdapter;

/**
 * 充值页的道具标签：和钻石标签一样收 RechargeResp，列出其中的道具
 */
public class PropFragment extends DiamondFragment {
    /**
     * Its own field, separate from the parent's private adapter. createAdapter sets this one and
     * showData reads it, so the two overrides must stay in step.
     */
    private PropAdapter adapter;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new PropAdapter(getContext(), new ArrayList<RechargeResp.DataBean.PropBean>(),
                R.layout.prop_item, getChildFragmentManager(), getActivity());
        return adapter;
    }

    @Override
    protected void showData(RechargeResp.DataBean data) {
        // Reads the prop list and ignores diamonds. A response without props keeps the current
        // items.
        if (adapter != null && data.getProp() != null) {
            adapter.setDatas(data.getProp());
        }
    }
}
