/*
 * Shows two web panes for one competition behind a radio group. onCreate reads competitionId, and
 * onCreateView inflates once. init then builds MatchWebFragment children with index 3 and 4, adds
 * them into fl_index, registers the listener and clicks the first button. onCheckedChanged shows
 * one pane and hides the other.
 */
package me.zalverel.module.guess.soccer.matchdetail.matchweb;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.hci.R;
import me.zalverel.utils.FragmentManagerUtils;

/**
 * 描述：    指数主fragment
 * 说明：    如果共用一个页面，用index区分，上个页面请求地址
 */

public class MatchIndexMainFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    private View view;
    private RadioGroup rgIndex;
    private RadioButton rbStandardDisk;
    private RadioButton rbSizePlate;
    /**
     * Position 0 is the standardDisk pane and position 1 is the sizePlate pane, filled once in
     * init.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String competitionId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The arguments must be set before creation; otherwise getArguments returns null and this
        // throws.
        competitionId = arguments.getString("competitionId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Caching the view keeps the child fragments from being added a second time when the view
        // is requested again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_match_index, container, false);
            initView();
            init();
        }
        return view;
    }

    private void init() {
        // Index 3 and 4 make MatchWebFragment load its solution and chatroom pages. List positions
        // follow call order, so position 0 holds index 3.
        initFragment(MatchWebFragment.newInstance(), 3);
        initFragment(MatchWebFragment.newInstance(), 4);
        FragmentManagerUtils.addFragments(getFragmentManager(), fragments, 0, R.id.fl_index);
        // Registering before the click lets the forced click run onCheckedChanged and show the
        // first pane.
        rgIndex.setOnCheckedChangeListener(this);
        /**强行执行一次点击事件---防止用户不点击，导致有一个指数界面不显示*/
        rgIndex.getChildAt(0).performClick();
    }

    private void initView() {
        rgIndex = view.findViewById(R.id.rg_index);
        rbStandardDisk = view.findViewById(R.id.rb_standardDisk);
        rbSizePlate = view.findViewById(R.id.rb_sizePlate);
    }

    private void initFragment(Fragment fragment, int index) {
        Bundle bundle = new Bundle();
        bundle.putString("competitionId", competitionId);
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        fragments.add(fragment);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        // For example, checking rb_sizePlate shows fragments.get(1), the index 4 chatroom page,
        // and hides position 0.
        switch (checkId) {
            case R.id.rb_standardDisk:
                FragmentManagerUtils.showFragment(fragments.get(0));
                FragmentManagerUtils.hideFragment(fragments.get(1));
                break;
            case R.id.rb_sizePlate:
                FragmentManagerUtils.showFragment(fragments.get(1));
                FragmentManagerUtils.hideFragment(fragments.get(0));
                break;
            default:
                break;
        }
    }
}
