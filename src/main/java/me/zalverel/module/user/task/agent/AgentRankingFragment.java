/*
 * Shows the agent ranking list, with the user's own rank in a list header. The root view is
 * inflated once per fragment instance and reused on later onCreateView calls. A pull-to-refresh
 * gesture starts RankingDataAsync, which stops the refresh indicator and then fills the header and
 * replaces the list contents, or shows an alert on failure. Scrolling the list fades a title bar
 * in over the header's top area, using that area's height measured after its first layout.
 */
package me.zalverel.module.user.task.agent;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.InvitationApi;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.bean.AgentRankingInfo;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.task.agent.adapter.AgentRankingAdapter;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.views.ScrollListView;

import org.json.JSONObject;

public class AgentRankingFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private ScrollListView listRanking;
    private View viewHead, viewHeadLine;
    private ImageView imgBack;
    private TextView tvTitle,textMyRankingNum,textMyUser,textMyBean;
    private ImageView imgMyUser;
    /**
     * Height in pixels of the header's top area; it is 0 until the first layout, after which the
     * scroll listener uses it as the fade distance.
     */
    private int viewTopHeight;
    private MaterialRefreshLayout refreshView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached, so a later onCreateView on the same instance reuses it and initView
        // does not add a second header or listener.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_agent_ranking_main, container, false);
            initView();
        }
        return view;
    }

    private AgentRankingAdapter adapter;
    /**
     * This same list object is handed to the adapter in initView and is refilled in place, never
     * reassigned.
     */
    private List<AgentRankingInfo.AgentRankingItemInfo> dataList = new ArrayList<>();
    private AgentRankingInfo agentRankingInfo;

    private void initView() {
        viewHead = view.findViewById(R.id.viewHead);
        imgBack = (ImageView) view.findViewById(R.id.img_back);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        viewHeadLine = view.findViewById(R.id.viewHeadLine);
        // Color.alpha(0) evaluates to 0, so the bar starts transparent with a hidden title,
        // matching the scrollY <= 0 state of the scroll listener.
        viewHead.setBackgroundColor(Color.alpha(0));
        imgBack.setImageResource(R.drawable.back);
        tvTitle.setText(R.string.top_rate);
        tvTitle.setAlpha(0);

        refreshView = (MaterialRefreshLayout) view.findViewById(R.id.refreshView);
        refreshView.setLoadMore(false);
        listRanking = (ScrollListView) view.findViewById(R.id.listRanking);
        adapter = new AgentRankingAdapter(getContext(), dataList);
        listRanking.setAdapter(adapter);
        setHeadView(listRanking);
        // In this file the ranking is requested only from this refresh callback; load-more is
        // switched off and its callback is empty.
        refreshView.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
               new RankingDataAsync().execute();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {

            }
        });
        // viewRoot is registered, but onClick has no case for it, so its clicks do nothing.
        view.findViewById(R.id.viewRoot).setOnClickListener(this);
        view.findViewById(R.id.viewBack).setOnClickListener(this);
    }

    public void setHeadView(final ScrollListView listView) {
        // The header is inflated without a parent and gets its place in the list through
        // addHeaderView.
        final View headView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_agent_ranking_top, null);
        imgMyUser = (ImageView) headView.findViewById(R.id.imgMyUser);
        textMyUser = (TextView) headView.findViewById(R.id.textMyUser);
        textMyRankingNum = (TextView) headView.findViewById(R.id.textMyRankingNum);
        textMyBean = (TextView) headView.findViewById(R.id.textMyBean);
        final View viewTop = headView.findViewById(R.id.viewTop);
        // The top area's height is unknown until a layout pass, so the listener removes itself on
        // its first call; the height is read once and the scroll listener is installed once.
        viewTop.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                viewTop.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                viewTopHeight = viewTop.getHeight();
                listView.setScrollListener(new ScrollListView.ScrollListener() {
                    @Override
                    public void onScrollChanged(int scrollY) {
                        // There are three ranges: at or above the top the bar is transparent,
                        // within the top area it fades in proportionally, and past the area it is
                        // fully opaque white.
                        if (scrollY <= 0) {
                            viewHead.setBackgroundColor(Color.argb(0, 255, 255, 255));
                            tvTitle.setAlpha(0f);
                            imgBack.setImageResource(R.drawable.back);
                            viewHeadLine.setAlpha(0f);
                        } else if (scrollY <= viewTopHeight) {
                            // scrollY > 0 here and scrollY <= viewTopHeight, so the divisor is
                            // positive. With a height of 400, scrollY 100 gives scale 0.25 and
                            // alpha (int) 63.75 = 63, keeping the light back icon; scrollY 300
                            // gives 0.75, alpha 191 and the dark icon.
                            float scale = (float) scrollY / viewTopHeight;
                            viewHead.setBackgroundColor(Color.argb((int) (255 * scale), 255, 255, 255));
                            tvTitle.setAlpha(scale);
                            viewHeadLine.setAlpha(scale);
                            if(scale<=0.5){
                                imgBack.setImageResource(R.drawable.back);
                            } else {
                                imgBack.setImageResource(R.drawable.back_black);
                            }
                        } else {
                            viewHead.setBackgroundColor(Color.argb(255, 255, 255, 255));
                            tvTitle.setAlpha(1f);
                            imgBack.setImageResource(R.drawable.back_black);
                            viewHeadLine.setAlpha(1f);
                        }
                    }
                });
                refreshView.updateListener();
            }
        });
        listView.addHeaderView(headView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.viewBack:
                getFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // refreshView is null if initView never ran for this instance.
        if(refreshView == null){
            return ;
        }
        refreshView.finishRefresh();
    }

    class RankingDataAsync extends ApiBaseAsyncTask{

        public RankingDataAsync(){
            super(AgentRankingFragment.this.getContext(), -1, false);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return InvitationApi.getInstance().getRanking(new UserReq("" + SharedPreferencesHelper.getInstance().getData("uid", "")
                    , "" + SharedPreferencesHelper.getInstance().getData("token", "")));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> stringObjectHashMap) {
            super.onPostExecute(stringObjectHashMap);
            // The indicator is stopped first, so it ends whether the result is a success, a
            // failure or null.
            refreshView.finishRefresh();
            if(stringObjectHashMap!=null && (boolean)stringObjectHashMap.get("status")){
                HashMap<String, Object> data = (HashMap<String, Object>)stringObjectHashMap.get("data");
                // The data map is serialised to JSON and then parsed into AgentRankingInfo by
                // GsonImpl.
                agentRankingInfo = GsonImpl.get().toObject(new JSONObject(data).toString(), AgentRankingInfo.class);
                // A null parse result updates nothing and shows no dialog.
                if(agentRankingInfo==null){
                    return ;
                }
                // Each part is optional; a missing part leaves whatever that section showed
                // before.
                if(agentRankingInfo.personalInfo!=null){
                    GlideLoadUtils.getInstance().glideLoad(getContext(), agentRankingInfo.personalInfo.getHeaderPic(), imgMyUser, R.drawable.ic_user);
                    textMyRankingNum.setText(agentRankingInfo.personalInfo.getRanking());
                    textMyUser.setText(agentRankingInfo.personalInfo.getNickname());
                    textMyBean.setText(agentRankingInfo.personalInfo.getGains());
                }
                if(agentRankingInfo.rankList!=null){
                    // Clear-then-add keeps the adapter's list reference, so notifyDataSetChanged
                    // redraws with the new rows.
                    dataList.clear();
                    dataList.addAll(agentRankingInfo.rankList);
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            // A null map means no response, and the network check then picks the prompt; otherwise
            // the server's "msg" is shown.
            String errorMsg = stringObjectHashMap==null ? (!NetworkUtil.isNetworkAvailable(HciApplication.getContext()) ? HciApplication.getContext().getResources().getString(R.string.networkErrorPrompt) : HciApplication.getContext().getResources().getString(R.string.apiErrorPrompt)) : (String)stringObjectHashMap.get("msg");
            // The response can arrive after detaching, when getContext() is null; in that case the
            // dialog is skipped.
            if(getContext()!=null) {
                DialogUtil.newAlertDialog(getContext(), Gravity.CENTER,
                        -1, errorMsg).show();
            }
        }
    }
}
