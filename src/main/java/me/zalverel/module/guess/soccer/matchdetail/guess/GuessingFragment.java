/*
 * Shows two child tabs, one with hot guesses and one with score guesses, in the fl_guess
 * container, and switches between them from a radio group. onCreate reads statusCode and
 * competitionId from the arguments. The view is inflated only once, so init runs only the first
 * time: it builds both children, each with its own Bundle holding competitionId, and adds them
 * through FragmentManagerUtils. It then clicks the first radio button. onCheckedChanged recolours
 * both buttons, shows the chosen child and hides the other, and records a count event naming the
 * tab.
 */
package me.zalverel.module.guess.soccer.matchdetail.guess;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obsalor.JEventUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.guess.soccer.matchdetail.guess.hotscore.HotFragment;
import me.zalverel.module.guess.soccer.matchdetail.guess.hotscore.ScoreFragment;
import me.zalverel.utils.FragmentManagerUtils;

/**
 * Description  赛事详情中 竞彩 主屏
 */

public class GuessingFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Kept across onCreateView calls, so a second call returns this same view and does not add the
     * children again.
     */
    private View view;
    private RadioGroup rgGuess;
    private RadioButton rbHot;
    private RadioButton rbScore;
    /**
     * Index 0 is the hot child and index 1 the score child; onCheckedChanged depends on this
     * order.
     */
    private List<Fragment> fragments;
    private int statusCode;
    private String competitionId;


    public static GuessingFragment newInstance() {
        GuessingFragment fragment = new GuessingFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance sets no arguments, so whoever creates the fragment must attach a Bundle
        // first, or getArguments() returns null here.
        statusCode = getArguments().getInt("statusCode");
        competitionId = getArguments().getString("competitionId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_guessing, container, false);
            initView();
            init();
        }
        return view;
    }

    private void init() {
        // competitionId is already set by onCreate at this point, so each child is built with it.
        fragments = new ArrayList<>();
        initFragment(HotFragment.newInstance());
        initFragment(ScoreFragment.newInstance());

        FragmentManagerUtils.addFragments(getChildFragmentManager(), fragments, 0, R.id.fl_guess);

        // The listener must be set before the click below, so that the click reaches
        // onCheckedChanged and shows the first tab.
        rgGuess.setOnCheckedChangeListener(this);
        rgGuess.getChildAt(0).performClick();
    }

    private void initView() {
        rgGuess = (RadioGroup) view.findViewById(R.id.rg_guess);
        rbHot = (RadioButton) view.findViewById(R.id.rb_hot);
        rbScore = (RadioButton) view.findViewById(R.id.rb_score);
    }

    /**
     * Each child gets a new Bundle; only competitionId is passed on, not statusCode.
     */
    private void initFragment(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString("competitionId", competitionId);
        fragment.setArguments(bundle);
        fragments.add(fragment);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        HashMap<String,String> map = new HashMap<>();
        // Only the two tab ids are handled; any other id shows or hides nothing, but the event on
        // the last line is still recorded with an empty map.
        switch (checkedId) {
            case R.id.rb_hot:
                map.put("guess_tab_item", "hot");
                rbHot.setTextColor(Color.WHITE);
                // The unchecked tab takes the colour resource and the checked tab turns white; the
                // score case below swaps the two.
                rbScore.setTextColor(getResources().getColor(R.color.red_D6332E));
                FragmentManagerUtils.showFragment(fragments.get(0));
                FragmentManagerUtils.hideFragment(fragments.get(1));
                break;
            case R.id.rb_score:
                map.put("guess_tab_item", "score");
                rbHot.setTextColor(getResources().getColor(R.color.red_D6332E));
                rbScore.setTextColor(Color.WHITE);
                FragmentManagerUtils.showFragment(fragments.get(1));
                FragmentManagerUtils.hideFragment(fragments.get(0));
                break;

        }
        JEventUtils.onCountEvent(getContext(),"details_tab_item", map);
    }
}
