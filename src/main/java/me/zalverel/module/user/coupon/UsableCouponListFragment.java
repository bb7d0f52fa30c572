/*
 * Shows the coupons passed in through the fragment's "usable" argument and lets the user pick at
 * most one of them. The adapter reports each row tap to onItemClick, which rewrites every bean's
 * activity flag and then redraws the whole list. The selection therefore lives in the beans, not
 * in the row views.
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
import me.zalverel.module.user.coupon.adapter.UsableCouponListAdapter;

public class UsableCouponListFragment extends BaseFragment implements UsableCouponListAdapter.UsableListener {
  /**
   * Read once from the "usable" argument. It stays null when no arguments are set, and then no
   * adapter is attached.
   */
  private List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean> usableListBeans;
  private View view;
  private RecyclerView coupon_list;
  private MaterialRefreshLayout coupon_refresh;
  private UsableCouponListAdapter usableCouponListAdapter;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle arguments = getArguments();
    if (arguments != null) {
      //noinspection unchecked
      usableListBeans = (List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean>) arguments.getSerializable("usable");
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The inflated view is kept and reused on later calls. The layout manager and a fresh adapter
    // are still set on every call.
    if (view == null) {
      view = inflater.inflate(R.layout.user_coupons_list, container, false);
      initView();
    }
    coupon_list.setLayoutManager(new LinearLayoutManager(getContext()));
    if (usableListBeans != null) {
      usableCouponListAdapter = new UsableCouponListAdapter(usableListBeans, getContext());
      usableCouponListAdapter.setListener(this);
      coupon_list.setAdapter(usableCouponListAdapter);
    }
    return view;
  }

  private void initView() {
    coupon_list = (RecyclerView) view.findViewById(R.id.coupon_list);
    coupon_refresh = (MaterialRefreshLayout) view.findViewById(R.id.coupon_refresh);
    coupon_refresh.setRefreshable(false);
  }

  @Override
  public void onItemClick(int position, boolean isCheck) {
    for (int i = 0; i < usableListBeans.size(); i++) {
      if (i == position && isCheck) {
        usableListBeans.get(position).setActivity("1");
      }else{
        usableListBeans.get(i).setActivity("0");
      }
    }
    usableCouponListAdapter.notifyDataSetChanged();
  }
}
