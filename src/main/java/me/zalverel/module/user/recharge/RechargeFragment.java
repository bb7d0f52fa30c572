/*
 * Hosts a two-page recharge screen, props and diamonds, whose ViewPager and RadioGroup stay in
 * step: checking a radio button moves the pager, and selecting a page clicks the matching radio
 * button. It fetches recharge data once, when the view is first created, using the stored uid and
 * token. The parsed RechargeResp is not handed to the pages directly but posted on the default
 * EventBus for subscribers.
 */
package me.zalverel.module.user.recharge;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.BaseViewPagerAdapter;
import me.zalverel.api.User;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.RechargeResp;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.utils.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RechargeFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    private View rootView;
    //充值类型标签
    private RadioGroup rgRecharge;
    private ViewPager vpRecharge;
    private List<String> tabs = new ArrayList<>();
    /**
     * Order matters: index 0 must be PropFragment and index 1 DiamondFragment, to match rb_prop
     * and rb_diamond in onCheckedChanged and the radio button order used in onPageSelected.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recharge, container, false);
            // init must run first, because initAdapter uses vpRecharge, which init looks up.
            init();
            initAdapter();
            // Inside the rootView check, so the data is fetched only once per fragment instance,
            // not on every return from the back stack.
            initData();
        }
        return rootView;
    }

    private void initData() {
        SharedPreferencesHelper preferencesHelper = SharedPreferencesHelper.getInstance();
        // The casts assume both keys were stored as Strings; a value of any other type would throw
        // ClassCastException.
        String uid = (String) preferencesHelper.getData("uid", "");
        String token = (String) preferencesHelper.getData("token", "");
        RechargeTask propRechargeTask = new RechargeTask(getContext(), R.string.load_pay, true);
        propRechargeTask.execute(new UserReq(uid, token));
    }

    private void initAdapter() {
        BaseViewPagerAdapter adapter = new BaseViewPagerAdapter(getChildFragmentManager());
        vpRecharge.setAdapter(adapter);
        //fragment适配
        initFragment(new PropFragment());
        initFragment(new DiamondFragment());
        adapter.setFragments(fragments, null);
    }

    private void initFragment(Fragment f) {
        fragments.add(f);
    }

    private void init() {
        initStatusBar(rootView.findViewById(R.id.statusBar), getContext(), R.color.red_dark);
        rootView.setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(R.string.title_shopping);
        rootView.findViewById(R.id.img_back).setOnClickListener(this);
        vpRecharge = rootView.findViewById(R.id.vp_recharge);
        vpRecharge.addOnPageChangeListener(this);
        rgRecharge = rootView.findViewById(R.id.rg_recharge);
        rgRecharge.setOnCheckedChangeListener(this);
        // Clicking the first radio button checks it, which calls onCheckedChanged and so
        // setCurrentItem(0).
        rgRecharge.getChildAt(0).performClick();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back: //返回
                getFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.rb_prop:
                vpRecharge.setCurrentItem(0);
                break;
            case R.id.rb_diamond:
                vpRecharge.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // The radio button order in rg_recharge must match the page order, so page 1 clicks child
        // 1. Clicking a button that is already checked fires no further change, so the pager and
        // the group do not keep calling each other.
        rgRecharge.getChildAt(position).performClick();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    class RechargeTask extends BaseAsyncTask<UserReq> {
        public RechargeTask(Context mContext, int messageRes, boolean showLoading) {
            super(mContext, messageRes, showLoading);
        }

        @Override
        protected HashMap<String, Object> doInBackground(UserReq... params) {
            return User.getInstance().propRecharge(params[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> resultMap) {
            super.onPostExecute(resultMap);
            if (resultMap != null) {
                JSONObject resultObject = new JSONObject(resultMap);
                RechargeResp rechargeResp = new Gson().fromJson(resultObject.toString(), RechargeResp.class);
                // The pages get this data only through this event, so they must already be
                // registered subscribers when it is posted; a plain post is not delivered again to
                // subscribers that register later.
                EventBus.getDefault().post(rechargeResp);
            }
        }
    }
}
