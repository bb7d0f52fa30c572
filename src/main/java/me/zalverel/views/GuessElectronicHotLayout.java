/*
 * A vertical LinearLayout inflates a layout holding a ViewPager and a DotView, and pages through
 * one GuessFragment per event. Call setEvents after construction to rebuild the pages. Each
 * fragment gets arguments holding sportFid and its index, and the event list is posted as a sticky
 * EventBus event. Selecting a page moves the checked dot and records a count event.
 */
package me.zalverel.views;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.GuessPagerAdapter;
import me.zalverel.bean.resp.EventListBean;
import me.zalverel.hci.R;
import me.zalverel.module.guess.fragment.GuessFragment;

public class GuessElectronicHotLayout extends LinearLayout implements
        ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private DotView dotView;
    /**
     * Reused across setEvents calls. It is cleared before each refill, and the same list is handed
     * to the new adapter.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String sportFid;

    public GuessElectronicHotLayout(Context context) {
        this(context, null);
    }

    public GuessElectronicHotLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuessElectronicHotLayout(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.hot_eletronic_guess, this, true);
        initViews();
    }

    /**
     * 初始化views
     */
    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vpElectronic);
        viewPager.addOnPageChangeListener(this);
        dotView = (DotView) findViewById(R.id.dotView);
    }

    /**
     * 设置滚动的项：赛事列表
     */
    public void setEvents(final List<EventListBean> events,
                          String sportFid, FragmentManager fragmentManager) {
        // Without a manager nothing changes, not even the stored sportFid.
        if (fragmentManager == null) {
            return;
        }
        // Must be assigned before the loop because addFragment reads this field.
        this.sportFid = sportFid;
        // A null list leaves the previous dots and adapter in place.
        if (events != null) {
            dotView.setDots(events.size());
            // The dot count equals the event count, and the first dot is checked to match the
            // pager's starting page 0.
            dotView.setCheckDot(0);
            fragments.clear();
            for (int i = 0; i < events.size(); i++) {
                addFragment(i, events, new GuessFragment());

            }
            GuessPagerAdapter guessPagerAdapter = new GuessPagerAdapter(
                    fragmentManager, fragments, null);
            viewPager.setAdapter(guessPagerAdapter);
        }
    }

    /**
     * 根据fragment初始化对应的参数bundle注入
     */
    private void addFragment(int index, final List<EventListBean> events,
                             Fragment fragment) {

        Bundle bundle = new Bundle();
        bundle.putString("sportFid", sportFid);
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        fragments.add(fragment);

        // Runs once per fragment, so three events post the same list three times. Being sticky, it
        // stays available to fragments that subscribe later.
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(events);
    }

    // 页面选中回调
    @Override
    public void onPageSelected(int position) {
        dotView.setCheckDot(position);
        //选择后统计推荐球动作
        HashMap data = new HashMap<>();
        // The position is sent as a string, so the third page gives "2".
        data.put("soccer_recommend_index", position + "");
        com.obsalor.JEventUtils.onCountEvent(this.getContext(), "soccer_guess_recommend", data);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                  int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
