/*
 * Shows a fixed list of invalid coupons passed as a serialized list under the "invalid" argument.
 * It uses the same layout as the coupon list, with pull-to-refresh turned off. The view is
 * inflated once and reused, while the layout manager and a new adapter are set on every
 * onCreateView.
 */
package me.zalverel.module.user.coupon;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.MaterialRefreshLayout;

import java.util.List;

import me.zalverel.bean.resp.OrderConfirmResp;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.coupon.adapter.InvalidCouponListAdapter;

public class InvalidCouponListFragment extends BaseFragment {
    private View view;
    private RecyclerView coupon_list;
    private MaterialRefreshLayout coupon_refresh;
    private int status;
    private List<OrderConfirmResp.DataBean.UserCouponBean.InvalidListBean> invalidListBeans;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            invalidListBeans = (List<OrderConfirmResp.DataBean.UserCouponBean.InvalidListBean>) arguments.getSerializable("invalid");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.user_coupons_list, container, false);
            initView();
        }
        // Set outside the null check, so a reused view gets a fresh layout manager each time.
        coupon_list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // With no list in the arguments the RecyclerView gets no adapter and shows nothing.
        if (invalidListBeans != null) {
            coupon_list.setAdapter(new InvalidCouponListAdapter(invalidListBeans, getContext()));
        }
        return view;
    }

    private void initView() {
        coupon_list = (RecyclerView) view.findViewById(R.id.coupon_list);
        coupon_refresh = (MaterialRefreshLayout) view.findViewById(R.id.coupon_refresh);
        // Nothing is fetched here, so pulling to refresh is disabled.
        coupon_refresh.setRefreshable(false);

    }
}
