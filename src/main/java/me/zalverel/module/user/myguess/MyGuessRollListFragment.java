/*
 * Shows a user's orders whose type is "2" in a RecyclerView with pull-to-refresh and load-more.
 * getOrderList posts an OrderListParams request, drops rows of other types, adds a year-month-day
 * date to each main entry, and flags the first entry of each date and of each sub betting time for
 * a header. A noData placeholder row is appended when the first page is empty, and a noMoreData
 * row is appended when a page comes back short. The adapter picks a layout per row through
 * MultiTypeSupport, and page is shared between the listener and the callbacks.
 */
package me.zalverel.module.user.myguess;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.zalverel.adapter.MultiTypeSupport;
import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.bean.req.OrderListParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.MyGuessListResp;
import me.zalverel.hci.R;
import me.zalverel.module.user.myguess.adapter.MyGuessRollListAdapter;
import me.zalverel.utils.MoneyBallConstant;
import me.zalverel.utils.ResourcesUtils;
import me.zalverel.utils.TimeUtils;

/**
 * Tilte 滚球 赛程 视图
 */
public class MyGuessRollListFragment extends Fragment {

    private View view;
    private MyGuessRollListAdapter adapter;
    private MaterialRefreshLayout viewRefresh;

    private int page = 1;
    /**
     * Used both as the request size and as the threshold for detecting the last page.
     */
    private int pageSize = 5;
    private String mainTimeLine;
    private String subTimeLine;
    /**
     * Replaced in onCreate by the "orderStatus" list from the arguments and passed unchanged into
     * every request.
     */
    private List<String> orderStatus = new ArrayList<>();
    private String sortOption = "2";
    private RecyclerView rvGuess;
    private List<MyGuessListResp.DataBean.OrderListBean> orderList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is dereferenced directly, so the fragment must be created with arguments.
        orderStatus = getArguments().getStringArrayList("orderStatus");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.guess_roll_series, container, false);
            init();
        }
        // Unlike init, this runs on every onCreateView, so a new adapter is built over the same
        // orderList and rows already loaded reappear.
        initAdapter();
        return view;
    }

    private void initAdapter() {
        adapter = new MyGuessRollListAdapter(getContext(), orderList, ResourcesUtils.getDrawableId(getContext(), "guess_no"), ResourcesUtils.getStringId(getContext(), "guess_no"), new MultiTypeSupport<MyGuessListResp.DataBean.OrderListBean>() {
            @Override
            public int getLayoutId(MyGuessListResp.DataBean.OrderListBean item, int position) {
                // Placeholder beans decide the layout: a noData row gets the empty layout, and a
                // noMoreData row gets the end layout only when it is the last position.
                if (item.isNoData()) {
                    return R.layout.list_no_data_item;
                } else if (item.isNoMoreData() && position == orderList.size() - 1) {
                    return R.layout.list_no_more_data_item;
                } else {
                    return R.layout.guess_roll_item;
                }
            }
        });
        rvGuess.setLayoutManager(new LinearLayoutManager(getContext()));
        rvGuess.setAdapter(adapter);
        // Only an empty list starts a load when the view is created again, so returning to a
        // filled tab does not reload it.
        if (orderList.size() == 0) {
            viewRefresh.updateListener();
        }

    }

    private void init() {
        viewRefresh = (MaterialRefreshLayout) view.findViewById(R.id.viewRefresh);
        viewRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                page = 1;
                getOrderList(true);
            }


            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // page is advanced before the request; onFail decrements it again so a failed
                // load-more can be retried for the same page.
                super.onRefreshLoadMore(materialRefreshLayout);
                page++;
                getOrderList(false);
            }
        });
        rvGuess = (RecyclerView) view.findViewById(R.id.rvGuess);
    }


    private void getOrderList(final boolean refresh) {

        // The index list always contains just "2", alongside the fixed sortOption.
        List<String> index = new ArrayList<>();
        index.add("2");
        OrderListParams params = new OrderListParams(new UserReq(), page + "", pageSize + "", orderStatus, index, sortOption);
        HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.OrderList, params, MyGuessListResp.class, new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp object) {

                // The animation is stopped before the body is parsed, so it ends even when the
                // response has no order list.
                if (refresh) {
                    viewRefresh.finishRefreshing();
                } else {
                    viewRefresh.finishRefreshLoadMore();
                }
                MyGuessListResp orderListRes = (MyGuessListResp) object;
                if (orderListRes != null && orderListRes.getData() != null && orderListRes.getData().getOrder_list() != null) {
                    // The list and both header trackers are cleared only once a usable response
                    // arrives, so the old rows stay on screen until then.
                    if (refresh) {
                        orderList.clear();
                        mainTimeLine = null;
                        subTimeLine = null;

                    }
                    List<MyGuessListResp.DataBean.OrderListBean> list = orderListRes.getData().getOrder_list();

                    // Rows whose type is not "2" are removed from the response list in place; size
                    // is taken afterwards, so a full page of 5 with two other-type rows counts as
                    // 3 and ends load-more.
                    Iterator  iterator = list.iterator();
                    while (iterator.hasNext()) {
                        MyGuessListResp.DataBean.OrderListBean bean= (MyGuessListResp.DataBean.OrderListBean) iterator.next();
                        if(!("2".equals(bean.getType()))){
                            iterator.remove();
                        }
                    }

                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        // Each main entry gets a year-month-day string derived from its
                        // betting_time, which the grouping below compares.
                        String bettingTime = list.get(i).getMain().getBetting_time();
                        list.get(i).getMain().setBetting_timeYMD(TimeUtils.getStrTimeYMD2(bettingTime, true));
                    }


                    for (int i = 0; i < size; i++) {
                        MyGuessListResp.DataBean.OrderListBean bean = list.get(i);
                        // Main entries are grouped by that date, and mainTimeLine persists across
                        // pages, so a load-more page that continues the previous date adds no
                        // header.
                        if (mainTimeLine == null || !mainTimeLine.equals(bean.getMain().getBetting_timeYMD())) {
                            mainTimeLine = list.get(i).getMain().getBetting_timeYMD();
                            list.get(i).getMain().setShowTop(true);
                        }
                        if (bean.getSub() != null) {
                            for (int j = 0; j < bean.getSub().size(); j++) {
                                // Sub entries are compared by their raw betting_time, and one
                                // subTimeLine is shared across all orders, so only a change from
                                // the previous sub entry anywhere in the list flags a header.
                                if (subTimeLine == null || !subTimeLine.equals(bean.getSub().get(j).getBetting_time())) {
                                    subTimeLine = bean.getSub().get(j).getBetting_time();
                                    list.get(i).getSub().get(j).setShowTop(true);
                                }
                            }
                        }

                    }

                    orderList.addAll(list);
                    // An empty first page gets a single noData row; otherwise a short page
                    // disables load-more and ends with a noMoreData row, and a full page keeps
                    // load-more on.
                    if (refresh && size == 0) {
                        MyGuessListResp.DataBean.OrderListBean bean = new MyGuessListResp.DataBean.OrderListBean();
                        bean.setNoData(true);
                        orderList.add(bean);
                    } else {
                        if (size < pageSize) {
                            viewRefresh.setLoadMore(false);
                            MyGuessListResp.DataBean.OrderListBean bean = new MyGuessListResp.DataBean.OrderListBean();
                            bean.setNoMoreData(true);
                            orderList.add(bean);
                        } else {
                            viewRefresh.setLoadMore(true);
                        }
                    }

                } else {
                    // A response without an order list replaces the list with a noData row on
                    // refresh but leaves the list unchanged on load-more.
                    if (refresh) {
                        orderList.clear();
                        MyGuessListResp.DataBean.OrderListBean bean = new MyGuessListResp.DataBean.OrderListBean();
                        bean.setNoData(true);
                        orderList.add(bean);
                    }

                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFail(int code, String msg) {
                if (refresh) {
                    viewRefresh.finishRefreshing();
                } else {
                    viewRefresh.finishRefreshLoadMore();
                    // Undoes the page increment from onRefreshLoadMore so the next load-more asks
                    // for the same page again.
                    page--;
                }
                // The toast is shown only while a context exists, since the callback can arrive
                // after the fragment is detached.
                if (getContext() != null) {
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //刷新时 取消所有选择状态
    public void refresh() {
        // Unchecks every row, placeholder rows included, and redraws without fetching anything.
        for (int i = 0; i < orderList.size(); i++) {
            orderList.get(i).setCheck(false);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
