/*
 * Shows a user's series guess orders as a paged, pull-to-refresh list in which each order is
 * tagged with its betting date and the first order of each new date is marked to show a date
 * header. Swiping to refresh resets page to 1 and replaces the list, while loading more advances
 * page and appends to it. Both paths go through getOrderList, whose callback filters, date-stamps
 * and groups the returned orders before adding them to orderList. orderList is shared with the
 * adapter, which picks a row layout per item. Marker rows flag an empty result or the end of the
 * data.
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
import me.zalverel.bean.resp.MyGuessListResp.DataBean.OrderListBean;
import me.zalverel.hci.R;
import me.zalverel.module.user.myguess.adapter.MyGuessSeriesListAdapter;
import me.zalverel.utils.MoneyBallConstant;
import me.zalverel.utils.ResourcesUtils;
import me.zalverel.utils.TimeUtils;

public class MyGuessSeriesListFragment extends Fragment {

    private View view;
    private MaterialRefreshLayout viewRefresh;
    /**
     * One-based page number sent to the server; it is set back to 1 on refresh, raised before a
     * load-more request and lowered again if that request fails.
     */
    private int page = 1;
    private  int pageSize = 5;
    private MyGuessSeriesListAdapter adapter;
    private RecyclerView rvGuess;
    /**
     * Replaced in onCreate by the "orderStatus" argument list and sent unchanged with every
     * request.
     */
    private List<String> orderStatus = new ArrayList<>();
    private String sortOption = "2";
    /**
     * Backing list that the adapter reads directly, so it may also hold synthetic no-data and
     * no-more-data marker rows besides real orders.
     */
    private List<MyGuessListResp.DataBean.OrderListBean> orderList = new ArrayList<>();
    /**
     * Date of the most recently grouped order; it carries over between pages so a header is not
     * repeated when the next page starts on the same date, and it is cleared on refresh.
     */
    private String mainTimeLine;
    private String subTimeLine;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments bundle.
        orderStatus = getArguments().getStringArrayList("orderStatus");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreation, so inflation and listener setup in init
        // happen only once per fragment instance.
        if(null==view) {
            view = inflater.inflate(R.layout.guess_roll_series, container, false);
            init();
        }
        // Runs on every onCreateView and builds a new adapter over the same orderList, so rows
        // loaded earlier reappear without a new request.
        initAdapter();
        return view;
    }

    private void initAdapter() {

        adapter = new MyGuessSeriesListAdapter(getContext(), orderList, ResourcesUtils.getDrawableId(getContext(), "guess_no"),
                ResourcesUtils.getStringId(getContext(), "guess_no"), new MultiTypeSupport<MyGuessListResp.DataBean.OrderListBean>() {

            @Override
            public int getLayoutId(MyGuessListResp.DataBean.OrderListBean item, int position) {
                // No-data marker rows get the empty layout; the no-more-data layout is used only
                // when the marker sits in the last position, e.g. 3 orders plus a marker gives
                // size 4 and the marker at position 3.
                if(item.isNoData()){
                    return R.layout.list_no_data_item;
                }else if(position == orderList.size()  - 1&&item.isNoMoreData()){
                    return R.layout.list_no_more_data_item;
                }
                return R.layout.my_guess_item;
                }
        });

        rvGuess.setLayoutManager(new LinearLayoutManager(getContext()));

        rvGuess.setAdapter(adapter);

        // Only when nothing has been loaded yet is the refresh layout asked to act, so returning
        // to a kept, filled list does not reload it.
        if (orderList.size() == 0) {
            viewRefresh.updateListener();
        }

    }

    private void init() {

        viewRefresh = (MaterialRefreshLayout) view.findViewById(R.id.viewRefresh);

        viewRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A refresh always restarts from the first page; the old rows are dropped only
                // after a successful response arrives.
                page = 1;
                getOrderList(true);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
                // The page is advanced before the request, and onFail undoes this for load-more so
                // the same page is asked for again next time.
                page++;
                getOrderList(false);
            }
        });

        rvGuess = (RecyclerView) view.findViewById(R.id.rvGuess);
    }

    /**
     * 获取订单列表
     */
    private void getOrderList(final boolean isRefresh) {

        // Only type "1" is requested, and the response is filtered again to the same type below.
        List<String> types = new ArrayList<>();
        types.add("1");
        OrderListParams params = new OrderListParams(new UserReq(),
                page + "", pageSize + "", orderStatus
                , types, sortOption);

        HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.OrderList, params, MyGuessListResp.class, new OkHttpCallback() {

            @Override
            public void onSuccess(BaseResp resp) {
                if(isRefresh){
                    // The matching refresh or load-more indicator is finished before the body is
                    // checked, so it stops even when the response holds no data.
                    viewRefresh.finishRefreshing();
                }else{
                    viewRefresh.finishRefreshLoadMore();
                }
                MyGuessListResp myGuessListResp = (MyGuessListResp) resp;
                if(myGuessListResp!=null&&myGuessListResp.getData()!=null&&myGuessListResp.getData().getOrder_list()!=null){
                    if(isRefresh){
                        orderList.clear();
                        mainTimeLine = null;
                    }
                    List<MyGuessListResp.DataBean.OrderListBean> listToAdd = myGuessListResp.getData().getOrder_list();

                    // Removes other types in place through the iterator, which requires the
                    // response list to be modifiable.
                    Iterator<OrderListBean> it = listToAdd.iterator();
                    while(it.hasNext()){
                        OrderListBean x = it.next();
                        if(!"1".equals(x.getType())){
                            it.remove();
                        }
                    }

                    // size counts only the orders kept after filtering, and the end-of-data check
                    // below compares that count with pageSize.
                    final int size = listToAdd.size();
                    for(int i = 0; i < size; i++) {
                        String strYMD2 = listToAdd.get(i).getMain().getBetting_time();
                        // The converted betting time is stored as betting_timeYMD and is the key
                        // used for date grouping in the next loop.
                        strYMD2 = TimeUtils.getStrTimeYMD2(strYMD2, true);
                        listToAdd.get(i).getMain().setBetting_timeYMD(strYMD2);
                    }
                    for(int i = 0; i < size; i++) {
                        OrderListBean order = listToAdd.get(i);
                        // Marks an order as the top of a group when its date differs from the
                        // previous order's: for dates A, A, B only the first and third get
                        // showTop, and a page that starts with the last date of the previous page
                        // gets no new header.
                        if (mainTimeLine == null||!mainTimeLine.equals(
                                order.getMain().getBetting_timeYMD())) {
                            mainTimeLine = listToAdd.get(i).getMain().getBetting_timeYMD();
                            listToAdd.get(i).getMain().setShowTop(true);
                        }
                    }

                    orderList.addAll(listToAdd);
                    // A refresh with no kept orders shows a single no-data row instead of a
                    // no-more-data row.
                    if(isRefresh&&size==0){//无数据
                        OrderListBean noDataRow = new OrderListBean();
                        noDataRow.setNoData(true);
                        orderList.add(noDataRow);
                    }else {
                        // Fewer kept orders than pageSize is read as the last page, e.g. 3 of 5,
                        // so load-more is turned off and an end marker is appended; a full page
                        // keeps load-more on.
                        if(size<pageSize){//没更多数据
                            viewRefresh.setLoadMore(false);
                            OrderListBean noMoreRow = new OrderListBean();
                            noMoreRow.setNoMoreData(true);
                            orderList.add(noMoreRow);
                        }else {//允许加载更多
                            viewRefresh.setLoadMore(true);
                        }
                    }
                }else { //无数据
                    // When the body or its order list is missing, only a refresh changes the list,
                    // replacing it with one no-data row; a load-more leaves the existing rows
                    // untouched.
                    if(isRefresh) {
                        orderList.clear();
                        OrderListBean noDataRow = new OrderListBean();
                        noDataRow.setNoData(true);
                        orderList.add(noDataRow);
                    }
                }
                adapter.notifyDataSetChanged();


            }

            @Override
            public void onFail(int code, String desc) {
                if(isRefresh){
                    viewRefresh.finishRefreshing();
                }else{
                    viewRefresh.finishRefreshLoadMore();
                    // Only load-more steps the page back, since a refresh always uses page 1.
                    page--;
                }
            }
        });
    }

    /**
     * Clears the check flag on every row, marker rows included, and redraws only if the adapter
     * has been created by onCreateView.
     */
    public void refresh(){
        //重置选择器状态
        for (int i = 0; i < orderList.size(); i++){
            orderList.get(i).setCheck(false);
        }
            if(adapter!=null) {
            adapter.notifyDataSetChanged();
        }
    }

}
