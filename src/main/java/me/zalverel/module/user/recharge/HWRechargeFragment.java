/*
 * Shows a two-column grid of diamond top-up items loaded from the server. onCreateView inflates
 * and wires the grid once, then on every call starts a RechargeTask with an empty UserReq. The
 * task turns the result map into JSON text, parses it with Gson into RechargeResp and gives its
 * diamond list to HWDiamondAdapter.
 */
package me.zalverel.module.user.recharge;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.GridSpacingItemDecoration;
import me.zalverel.api.User;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.RechargeResp;
import me.zalverel.hci.R;
import me.zalverel.module.user.recharge.adapter.HWDiamondAdapter;
import me.zalverel.utils.DisplayUtil;

import org.json.JSONObject;

public class HWRechargeFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private RecyclerView rvProp;
    /**
     * Starts empty so the adapter can be built before any data arrives; the task later points this
     * field at the parsed list.
     */
    private List<RechargeResp.DataBean.DiamondBean> mDatas = new ArrayList<>();
    private HWDiamondAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_hw_prop, container, false);
            init();
        }
        // This sits outside the rootView check, so the list is fetched again each time the view is
        // recreated, such as on return from the back stack.
        RechargeTask propRechargeTask = new RechargeTask(getContext(), R.string.load_pay, true);
        propRechargeTask.execute(new UserReq());
        return rootView;
    }

    private void init() {
        rootView.findViewById(R.id.img_back).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(R.string.top_up);
        rvProp = rootView.findViewById(R.id.rv_prop);
        rvProp.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The 2 given here matches the GridLayoutManager span count of 2, so the two should change
        // together.
        rvProp.addItemDecoration(new GridSpacingItemDecoration(2, DisplayUtil.dp2Px(getContext(), 8), true));
        rvProp.setHasFixedSize(true);
        adapter = new HWDiamondAdapter(getContext(), mDatas, R.layout.diamond_item, getChildFragmentManager(), getActivity());
        rvProp.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The back icon is the only view given this listener, so any click pops the back stack without
     * checking the id.
     */
    @Override
    public void onClick(View view) {
        getFragmentManager().popBackStack();
    }

    class RechargeTask extends BaseAsyncTask<UserReq> {

        public RechargeTask(Context mContext, int messageRes, boolean showLoading) {
            super(mContext, messageRes, showLoading);
        }

        @Override
        protected HashMap<String, Object> doInBackground(UserReq... userReqs) {
            return User.getInstance().propRecharge(userReqs[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> resultMap) {
            super.onPostExecute(resultMap);
            if (resultMap == null) {
                return;
            }
            // JSONObject wraps the map and its toString gives JSON text that Gson maps onto
            // RechargeResp; if getData() then returns null, the lines below throw
            // NullPointerException.
            JSONObject resultObject = new JSONObject(resultMap);
            RechargeResp rechargeResp = new Gson().fromJson(resultObject.toString(), RechargeResp.class);
            // clear() empties the old list object before mDatas is pointed at the new list, so the
            // adapter does not show stale items if it still holds the old reference until setDatas
            // runs.
            mDatas.clear();
            mDatas = rechargeResp.getData().getDiamond();
            adapter.setDatas(mDatas);
        }
    }
}
