/*
 * Recharge tab that shows diamonds in a two-column grid and gets its data only from EventBus. It
 * registers in onCreate and unregisters in onDestroy, so it receives RechargeResp posts for its
 * whole lifetime, even while its view is torn down. The view and adapter are created once and
 * cached. Later events refill the same adapter through showData. Subclasses swap the item type by
 * overriding createAdapter and showData together.
 */
package me.zalverel.module.user.recharge;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import me.zalverel.adapter.GridSpacingItemDecoration;
import me.zalverel.bean.resp.RechargeResp;
import me.zalverel.hci.R;
import me.zalverel.module.user.recharge.adapter.DiamondAdapter;
import me.zalverel.utils.DisplayUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 充值页的钻石标签：RechargeFragment 取到充值数据后以 RechargeResp 发出，这里两列列出其中的钻石
 */
public class DiamondFragment extends Fragment {
    /**
     * Cached across onCreateView calls, so the grid and its adapter survive view recreation
     * instead of being rebuilt empty.
     */
    private View rootView;
    /**
     * Set by createAdapter during the first onCreateView. Until then it is null and showData drops
     * incoming data.
     */
    private DiamondAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before any view exists, which is why showData has to guard against
        // a null adapter.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recharge_page, container, false);
            RecyclerView rvProp = rootView.findViewById(R.id.rv_prop);
            // Two columns. The decoration below uses the same column count and an 8 dp gap
            // converted to pixels for this screen's density.
            rvProp.setLayoutManager(new GridLayoutManager(getContext(), 2));
            rvProp.addItemDecoration(new GridSpacingItemDecoration(2, DisplayUtil.dp2Px(getContext(), 8), true));
            rvProp.setAdapter(createAdapter());
        }
        return rootView;
    }

    /**
     * Hook for the item type. It must create and remember the adapter that showData later fills,
     * and it starts with an empty list.
     */
    protected RecyclerView.Adapter createAdapter() {
        adapter = new DiamondAdapter(getContext(), new ArrayList<RechargeResp.DataBean.DiamondBean>(),
                R.layout.diamond_item, getChildFragmentManager(), getActivity());
        return adapter;
    }

    /**
     * 充值数据到了；页面还没建好时不收
     */
    protected void showData(RechargeResp.DataBean data) {
        // A response without a diamond list leaves the previous items on screen.
        if (adapter != null && data.getDiamond() != null) {
            adapter.setDatas(data.getDiamond());
        }
    }

    /**
     * Without a thread mode, EventBus calls this on the posting thread. Any RechargeResp post
     * reaches every registered tab.
     */
    @Subscribe
    public void onRechargeEvent(RechargeResp rechargeResp) {
        // Responses with no data are ignored, so one bad post does not clear the grid.
        if (rechargeResp.getData() != null) {
            showData(rechargeResp.getData());
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
