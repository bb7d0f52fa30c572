/*
 * Loads the match's event info for one pre-match betting tab and lists the markets this tab keeps.
 * The view is built once, and an automatic pull-to-refresh sends the first request; every later
 * pull calls loadEventInfo again. Each response refills spList in place after filtering through
 * showsMarket, which subclasses override to keep a different set. OddsAdapter holds spList by
 * reference, so a notify shows the change. The adapter also receives the event data, because its
 * bet window needs the event id and the team names.
 */
package me.zalverel.module.guess.soccer.matchdetail.tabs.odds;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.ItemLayoutProvider;
import me.zalverel.bean.req.EventInfoParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.EventInfoResp;
import me.zalverel.bean.resp.SpListBean;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.matchdetail.tabs.odds.adapter.OddsAdapter;
import me.zalverel.task.HttpManager;
import me.zalverel.task.ResultCallback;
import me.zalverel.utils.ApiUrls;

/**
 * 赛前竞猜的热门玩法：赛事信息里除比分以外的玩法，选一个选项打开投注窗。
 */
public class HotOddsFragment extends Fragment {

    /**
     * GuessTabsFragment 按顶部栏的位置开关下拉刷新
     */
    public MaterialRefreshLayout refreshLayout;

    private View rootView;
    private String competitionId;
    private String categoryId;
    private String matchType;
    /**
     * Shared with oddsAdapter, so it is cleared and refilled but never replaced. After any
     * successful response it holds at least one row, the no-data placeholder if nothing else.
     */
    private List<SpListBean> spList = new ArrayList<>();
    private OddsAdapter oddsAdapter;

    public static HotOddsFragment newInstance() {
        return new HotOddsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three arguments are sent unchanged as event_id, category_id and match_type on every
        // request.
        competitionId = getArguments().getString("competitionId");
        categoryId = getArguments().getString("categoryId");
        matchType = getArguments().getString("matchType");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view recreation. Returning to the tab reuses the list and starts no
        // new refresh.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_roll_guess, container, false);
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rvHot);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // Passing false for roll means a tapped option opens the pre-match bet input window.
            // The provider gives the placeholder row its own no-data layout.
            oddsAdapter = new OddsAdapter(getContext(), spList, false, new ItemLayoutProvider<SpListBean>() {
                @Override
                public int getLayoutId(SpListBean item, int position) {
                    return item.isNullData() ? R.layout.list_no_data_item : R.layout.guess_hot_item;
                }
            });
            recyclerView.setAdapter(oddsAdapter);
            refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.matchRefresh);
            refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
                @Override
                public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                    loadEventInfo();
                }
            });
            // autoRefresh fires the listener above, so the first load takes the same path as a
            // manual pull.
            refreshLayout.autoRefresh();
        }
        return rootView;
    }

    /**
     * 这一页显示哪些玩法：比分玩法归比分页，其余都在这里
     */
    protected boolean showsMarket(SpListBean sp) {
        // For example, "Correctscore" gives false and any other code gives true, including a null
        // code.
        return !"Correctscore".equals(sp.getSp());
    }

    private void loadEventInfo() {
        EventInfoParams params = new EventInfoParams();
        params.setCtx(new UserReq());
        params.setEvent_id(competitionId);
        params.setCategory_id(categoryId);
        params.setMatch_type(matchType);
        HttpManager.getInstance().request(this, ApiUrls.EVENT_INFO, params, EventInfoResp.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                // Both callbacks end the refresh spinner first, whatever the outcome.
                refreshLayout.finishRefresh();
                EventInfoResp eventInfoResp = (EventInfoResp) resp;
                // Cleared before the null checks, so a response without sp_list swaps the old rows
                // for the placeholder.
                spList.clear();
                if (eventInfoResp != null && eventInfoResp.getData() != null && eventInfoResp.getData().getSp_list() != null) {
                    // Set only when a list arrived. Without one, the adapter keeps any event data
                    // from an earlier response.
                    oddsAdapter.setEventData(eventInfoResp.getData());
                    for (SpListBean sp : eventInfoResp.getData().getSp_list()) {
                        if (showsMarket(sp)) {
                            spList.add(sp);
                        }
                    }
                }
                // 没有可猜的玩法时显示一行“暂无数据”
                if (spList.isEmpty()) {
                    SpListBean nullData = new SpListBean();
                    nullData.setNullData(true);
                    spList.add(nullData);
                }
                oddsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int errorNo, String msg) {
                // On failure spList and the adapter are left alone, so the rows from the last good
                // load stay on screen.
                refreshLayout.finishRefresh();
            }
        });
    }
}
