/*
 * Hosts three child tabs (time-sorted, league-sorted and followed matches) in one container and
 * switches between them with a radio group. A switch hides the previous child and shows the chosen
 * one. preIndex and currentIndex record the tab being left and the tab being entered. The fragment
 * stays registered with the default EventBus from onCreate to onDestroy. On certain update
 * statuses it asks every child to reload its data.
 */
package me.zalverel.module.guess.soccer.allCompetition;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.event.GuessAllFragmentEvent;
import me.zalverel.bean.event.InstanScoreFragmentEvent;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.utils.FragmentManagerUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AllMatchFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private View view;
    /**
     * The index order is fixed: 0 time, 1 match, 2 attention. It must match the values
     * onCheckedChanged assigns to currentIndex.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * -1 means no tab has been left yet, so updateFragment skips the hide step.
     */
    private int preIndex = -1;
    private int currentIndex = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // greenrobot EventBus throws if a subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once and reused when the view is recreated. Children are
        // therefore created and added to the child manager only on the first pass.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_all_match, container, false);
            initView();
            addFragments();
        }
        return view;
    }

    protected void initView() {
        // Returning early keeps the list from gaining duplicate children if initView runs again.
        // In that case the radio listener setup is skipped as well.
        if (fragments.size() != 0) {
            return;
        }
        fragments.add(new TimeSortFragment());
        fragments.add(new MatchSortFragment());
        fragments.add(new AllMatchAttentionFragment());

        RadioGroup rgAll = (RadioGroup) view.findViewById(R.id.rg_allMatch);
        rgAll.setOnCheckedChangeListener(this);
    }

    protected void initData() {
        updateFragment(currentIndex);
    }

    private void addFragments() {
        // All three children are added to the fl_allMatch container through the child fragment
        // manager, so they live inside this fragment.
        FragmentManagerUtils.addFragments(getChildFragmentManager(), fragments, 0, R.id.fl_allMatch);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The old index is saved before currentIndex changes, so the tab being left can be hidden.
        // Example: going from time to attention gives preIndex 0 and currentIndex 2, so child 0 is
        // hidden and child 2 is shown. An unknown id leaves currentIndex unchanged, so the same
        // child is hidden and then shown again.
        preIndex = currentIndex;
        switch (checkedId) {
            case R.id.rb_time:
                currentIndex = 0;
                break;
            case R.id.rb_match:
                currentIndex = 1;
                break;
            case R.id.rb_attention:
                currentIndex = 2;
                break;
        }
        updateFragment(currentIndex);
    }

    private void updateFragment(int index) {
        // The -1 check must come before fragments.get, because get(-1) would throw.
        if (preIndex !=-1 && fragments.get(preIndex) != null ) {
            FragmentManagerUtils.hideFragment(fragments.get(preIndex));
        }
        if (index != -1 && fragments.get(index) != null) {
            FragmentManagerUtils.showFragment(fragments.get(index));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void updateData(GuessAllFragmentEvent event) {
        // Only status 3 triggers a refresh. Every other status on this event type is ignored.
        int updateStatus = event.getUpdateStatus();
        switch (updateStatus) {
            case 3:
                refreshItemData();
                break;
        }
    }


    @Subscribe
    public void updateData(InstanScoreFragmentEvent event) {
        // Statuses 1 and 3 both lead to the same full refresh of the children.
        int updateStatus = event.getUpdateStatus();
        switch (updateStatus) {
            case 1:
                refreshItemData();
                break;
            case 3:
                refreshItemData();
                break;
        }
    }

    public void refreshItemData() {
        if (fragments == null) {
            return;
        }
        // Every child is refreshed, not only the visible one. Each child type is called through
        // its own refresh method.
        for (Fragment fragment : fragments) {
            if (fragment instanceof TimeSortFragment ) {
                ((TimeSortFragment) fragment).refreshRightData();
            }else if(fragment instanceof MatchSortFragment){
                ((MatchSortFragment) fragment).refreshRightData();
            }else if (fragment instanceof AllMatchAttentionFragment){
                ((AllMatchAttentionFragment) fragment).refreshData();
            }
        }
    }
}
