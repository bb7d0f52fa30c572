/*
 * Shows a paged list of live rooms in a RecyclerView. The rooms come from the room-list endpoint,
 * filtered by a category id taken from the fragment arguments. The refresh listener drives
 * loading: pull-to-refresh resets page to 1 and load-more raises it, then both call
 * pullRoomListData. That callback replaces or appends to the shared roomList and turns load-more
 * off once a short page arrives. A tapped row is logged as an analytics event and, after a network
 * check and a 1.5-second debounce, posted on the EventBus with its room id and tpl.
 */
package me.zalverel.module.news.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.obsalor.JEventUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.bean.LiveRoomListBean;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.req.LiveRoomListReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.news.live.adapter.LiveListAdapter;
import me.zalverel.utils.MoneyBallConstant;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LiveListFragment extends BaseFragment {
    private View view;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Filters sent with every list request; categoryId comes from the "cateId" argument and tagId
     * stays 0 here.
     */
    private int categoryId = 0; //分类Id
    private int tagId = 0;  //标签Id
    /**
     * 1-based page number shared by the refresh listener and the request callback. It is reset on
     * refresh, raised before a load-more, and lowered again if that load-more fails.
     */
    private int page = 1; //当前页
    /**
     * Also the threshold for "no more pages": a response with fewer rows than this turns load-more
     * off.
     */
    private int pageSize = 20; //一页显示多少条
    private LiveListAdapter adapter;
    /**
     * Handed to the adapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<LiveRoomListBean.DataBean.ListBean> roomList = new ArrayList<>();
    private MaterialRefreshLayout materialRefreshLayout;
    /**
     * Time in ms of the last accepted row tap; 0 means none yet, so the first tap is never
     * debounced.
     */
    private long itemClickTime; //限制item点击间隔时间内，不响应其他点击事件

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 资讯首页按导航 "index_live?id=5" 交来的分类
        if (getArguments() != null) categoryId = getArguments().getInt("cateId");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreations, so the views, layout manager and
        // refresh listener are set up once and autoRefresh fires only the first time.
        if (view == null) {
            view = inflater.inflate(R.layout.live_list_fragment, container, false);
            layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            layoutManager.findFirstVisibleItemPosition();
            initView();
        }
        // A new adapter is built on every onCreateView but over the same roomList, so rows already
        // loaded show again without a new request.
        initAdapter();
        return view;
    }

    private void initView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);

        materialRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refreshView);
        materialRefreshLayout.setMaterialRefreshListener(new LiveListRefreshListener());
        // Fires onRefresh, which sets page to 1 and sends the first request.
        materialRefreshLayout.autoRefresh();
    }

    private void initAdapter() {
        adapter = new LiveListAdapter(getContext(), getLayoutInflater(), roomList);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new LiveListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 埋点
                Map<String, String> stringStringMap = new HashMap<>();
                // Runs before the network and debounce checks, so taps that are then ignored are
                // still counted.
                stringStringMap.put("room_id", roomList.get(position).getId());
                JEventUtils.onCountEvent(getContext(), "home_live_room_id", stringStringMap);

                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    ToastUtil.show(HciApplication.getContext(), "网络连接已断开", 0, new boolean[]{true});
                    return;
                }
                // Taps within 1500 ms of the last accepted one are dropped; an accepted tap at
                // t=10000 blocks every tap up to and including t=11500.
                if (itemClickTime > 0 && (itemClickTime + 1500) >= System.currentTimeMillis()) {
                    return;
                }
                itemClickTime = System.currentTimeMillis();
                Map<String, Object> map = new HashMap<>();
                map.put("roomId", roomList.get(position).getId());
                map.put("tpl", roomList.get(position).getTpl());

                // The room id and tpl travel as a JSONObject inside a MessageFragmentEvent with
                // code 119 to whichever subscriber handles it.
                EventBus.getDefault().post(new MessageFragmentEvent(119, new JSONObject(map)));
            }
        });
    }

    /**
     * 获取房间列表数据
     */
    private void pullRoomListData() {
        // Uses page as it stands at call time; both listener paths set it before calling here.
        LiveRoomListReq req = new LiveRoomListReq(categoryId, tagId, page, pageSize);
        HttpUtils.getInstance().sendJsonByPostNoDialog(this,
                MoneyBallConstant.ROOM_LIST_URL, req,
                LiveRoomListBean.class, new OkHttpCallback() {
                    @Override
                    public void onSuccess(BaseResp obj) {
                        LiveRoomListBean roomListResp = (LiveRoomListBean) obj;
                        // A first-page response clears the old rows and re-enables refreshing and
                        // the adapter's "more" state before new rows are added.
                        if (page == 1) {
                            roomList.clear();
                            materialRefreshLayout.setRefreshable(true);
                            adapter.setNotViewMore(false);
                        }
                        if (roomListResp != null && roomListResp.getData() != null && roomListResp.getData().getList() != null && roomListResp.getData().getList().size() > 0) {
                            roomList.addAll(roomListResp.getData().getList());
                            // A full page keeps load-more on; with pageSize 20, a reply of 20 rows
                            // leaves it on, while 7 rows turn it off and mark the adapter as
                            // having no more.
                            if (roomListResp.getData().getList().size() < pageSize) {
                                materialRefreshLayout.setLoadMore(false);
                                adapter.setNotViewMore(true);
                            } else {
                                materialRefreshLayout.setLoadMore(true);
                            }
                        } else {
                            // An empty or missing list ends paging like a short page; on page 1 it
                            // also leaves the list empty, since it was cleared above.
                            adapter.setNotViewMore(true);
                            materialRefreshLayout.setLoadMore(false);
                        }
                        adapter.notifyDataSetChanged();
                        // Only the spinner that matches the kind of request is stopped.
                        if (page == 1) {
                            materialRefreshLayout.finishRefresh();
                        } else {
                            materialRefreshLayout.finishRefreshLoadMore();
                        }
                    }

                    @Override
                    public void onFail(int stateCode, String msg) {
                        if (page == 1) {
                            materialRefreshLayout.finishRefresh();
                        } else {
                            materialRefreshLayout.finishRefreshLoadMore();
                            // Undoes the increment from onRefreshLoadMore so the next load-more
                            // asks for the same page; a failed page 3 leaves page at 2.
                            --page;
                        }
                    }
                });
    }


    /**
     * Inner class so the refresh widget's callbacks can write the fragment's page counter
     * directly.
     */
    class LiveListRefreshListener extends MaterialRefreshListener {
        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            page = 1;
            pullRoomListData();
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            super.onRefreshLoadMore(materialRefreshLayout);
            // Raised before the request; onFail lowers it again if the request fails.
            ++page;
            pullRoomListData();
        }
    }
}
