/*
 * Shows the anchors the current user follows in a vertical RecyclerView. The fragment inflates its
 * layout, finds the recycler, and attaches a linear layout manager and an AnchorFavAdapter. The
 * follow-list request is sent from onCreate, without a progress dialog, using the uid stored in
 * SharedPreferences.
 */
package me.zalverel.module.news.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.bean.req.AnchorFansReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.news.live.adapter.AnchorFavAdapter;
import me.zalverel.utils.MoneyBallConstant;
import me.zalverel.utils.SharedPreferencesHelper;

/**
 * 关注主播列表fragment
 */
public class AnchorFavFragment extends BaseFragment {

    private RecyclerView favRecycler;
    private View view;
    private AnchorFavAdapter anchorFavAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so this request starts before the recycler and
        // adapter exist.
        getAnchorFavList();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container.
        view = inflater.inflate(R.layout.anchor_fav_fragment,container,false);
        // initView must run before initAdapter, which uses favRecycler.
        initView();
        initAdapter();
        return view;
    }

    private void initView(){
        favRecycler=(RecyclerView)view.findViewById(R.id.favRecycler);
    }

    private void initAdapter(){

        anchorFavAdapter = new AnchorFavAdapter(getContext(),getLayoutInflater());
        favRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        favRecycler.setAdapter(anchorFavAdapter);
    }

    private void getAnchorFavList(){
        // If no uid is stored, the default passed as the second argument is used instead.
        String uid=(String)SharedPreferencesHelper.getInstance().getData("uid", "");
        AnchorFansReq listReq = new AnchorFansReq(uid,"");

        //查询关注的主播列表
        HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.LIVE_FAV_ANCHOR_URL,listReq, BaseResp.class,
                new OkHttpCallback() {
                    @Override
                    public void onSuccess(BaseResp data) {

                    }

                    @Override
                    public void onFail(int code, String errorInfo) {

                    }
                });
    }
}
