/*
 * Shows a paged, pull-to-refresh list of the user's coupons for one status taken from the
 * arguments. Each refresh or load-more starts a CouponAsyncTask that fetches a page through
 * User.coupon in the background. Back on the main thread, the task replaces or extends
 * couponDetailList and updates the adapter. A short page turns load-more off. Opening a coupon's
 * detail, or using a type 3 coupon, adds CouponDetailFragment over the main container. Using any
 * other coupon posts a CurrentFragmentEvent and finishes the activity.
 */
package me.zalverel.module.user.coupon;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.api.User;
import me.zalverel.bean.CouponReq;
import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.coupon.CouponDetailBean;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.coupon.adapter.CouponListAdapter;

import org.greenrobot.eventbus.EventBus;

public class CouponListFragment extends BaseFragment {
    private View view;
    private RecyclerView coupon_list;
    private MaterialRefreshLayout coupon_refresh;
    private List<CouponDetailBean.DataBean.CouponsBean> couponDetailList;
    private CouponListAdapter couponListAdapter;
    /**
     * 1-based index of the last page requested; a refresh resets it to 1.
     */
    private int page = 1;
    /**
     * Also the threshold for more data: a page with fewer than 15 coupons is taken as the last
     * one.
     */
    private int pageSize = 15;
    private int status;
    private CouponDetailBean detailBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment; the task fills it, and the click handler and detail read
        // coupons from it by position.
        couponDetailList = new ArrayList<>();
        Bundle arguments = getArguments();
        if (arguments != null) {
            status = arguments.getInt("status");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.user_coupons_list, container, false);
        initView();
        initAdapter();
        return view;
    }

    private void initView() {
        coupon_list = (RecyclerView) view.findViewById(R.id.coupon_list);
        coupon_refresh = (MaterialRefreshLayout) view.findViewById(R.id.coupon_refresh);
        // Load-more starts enabled, and each response then switches it on or off.
        coupon_refresh.setLoadMore(true);
        coupon_refresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A refresh restarts at page 1. The task clears the list only after a successful
                // response, so a failed refresh keeps the old rows.
                page = 1;
                new CouponAsyncTask(true).execute(new CouponReq(status, page, pageSize));

            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // The pre-increment requests the next page. A failed load-more steps page back
                // in CouponAsyncTask, so a retry asks for the same page.
                new CouponAsyncTask(false).execute(new CouponReq(status, ++page, pageSize));
            }
        });
        // Starts the first load through the refresh path.
        coupon_refresh.autoRefresh();
    }

    private void initAdapter() {
        coupon_list.setLayoutManager(new LinearLayoutManager(getContext()));
        couponListAdapter = new CouponListAdapter(getContext(), status, couponDetailList);
        coupon_list.setAdapter(couponListAdapter);
        couponListAdapter.setOnItemClickListener(new CouponListAdapter.OnItemClick() {
            @Override
            public void onItemClick(CouponListAdapter.Coupon action, int position) {
                switch (action) {
                    case DETAIL:
                        detail(couponDetailList, position);
                        break;
                    case USE:
                        // A type 3 coupon is used by showing its detail, which carries the
                        // merchant, code and phone. Any other type posts a CurrentFragmentEvent
                        // with 3 and closes this activity.
                        if (couponDetailList.get(position).getTypeId() == 3) {
                            detail(couponDetailList, position);
                        } else {
                            EventBus.getDefault().post(new CurrentFragmentEvent(3));
                            getActivity().finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }


    class CouponAsyncTask extends AsyncTask<CouponReq, Void, CouponDetailBean> {
        /**
         * True for a pull-to-refresh, which replaces the list; false for load-more, which appends
         * to it.
         */
        private boolean refresh;

        public CouponAsyncTask(boolean b) {
            this.refresh = b;
        }

        @Override
        protected CouponDetailBean doInBackground(CouponReq... params) {
            return User.getInstance().coupon(params[0]);
        }

        @Override
        protected void onPostExecute(CouponDetailBean couponDetailBean) {
            super.onPostExecute(couponDetailBean);

            int number = 0;
            // Stops the indicator for this task's mode before the result is checked, so it also
            // stops when the request fails.
            if (refresh) {
                coupon_refresh.finishRefresh();
            } else {
                coupon_refresh.finishRefreshLoadMore();
            }

            detailBean = couponDetailBean;
            // A null result or a false status counts as a failure and leaves the list unchanged.
            if (detailBean != null && detailBean.isStatus()) {
                if (refresh)
                    couponDetailList.clear();

                List<CouponDetailBean.DataBean.CouponsBean> coupons;
                if (couponDetailBean.getData() != null && couponDetailBean.getData().getCoupons() != null) {
                    coupons = couponDetailBean.getData().getCoupons();
                    couponDetailList.addAll(coupons);
                    number = coupons.size();
                }

                // Example with pageSize 15: a page of 15 keeps load-more on; a page of 9, or a
                // success with no coupon data (number stays 0), turns it off and tells the adapter
                // there is no more.
                if (number < pageSize) {
                    couponListAdapter.setNoMore(true);
                    coupon_refresh.setLoadMore(false);
                } else {
                    couponListAdapter.setNoMore(false);
                    coupon_refresh.setLoadMore(true);
                }

                couponListAdapter.notifyDataSetChanged();

                // Posts the usable, used and expired totals from the response to CouponEvent
                // subscribers.
                if (couponDetailBean.getData() != null)
                    EventBus.getDefault().post(new CouponEvent(couponDetailBean.getData().getUseableTotal(), couponDetailBean.getData().getUsedTotal(), couponDetailBean.getData().getExpireTotal()));
            } else if (!refresh) {
                page--;
            }

            coupon_refresh.finishRefreshing();
        }
    }

    /**
     * Passes the coupon and this list's status as the "couponBean" and "status" arguments that
     * CouponDetailFragment reads in onCreate.
     */
    private void detail(List<CouponDetailBean.DataBean.CouponsBean> couponDetailList, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("couponBean", couponDetailList.get(position));
        bundle.putInt("status", status);
        CouponDetailFragment detailFragment = new CouponDetailFragment();
        detailFragment.setArguments(bundle);
        openNewFragment(getActivity().getSupportFragmentManager().beginTransaction(), detailFragment);
    }

    /**
     * Adds rather than replaces, so this list stays underneath. The back stack entry is what
     * CouponDetailFragment's back button pops, and the last two animations play on that pop.
     */
    private void openNewFragment(FragmentTransaction transaction, Fragment fragment) {
        transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit,
                R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
        transaction.add(R.id.main_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
