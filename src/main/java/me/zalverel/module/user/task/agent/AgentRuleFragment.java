/*
 * Displays the rules screen. Tapping the close icon or the outer root pops the fragment back
 * stack, while a tap on the content area is taken without closing it. A click that comes within
 * 500 ms of the last handled click is ignored.
 */
package me.zalverel.module.user.task.agent;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;

/**
 * 蚁天使规则说明
 */
public class AgentRuleFragment extends BaseFragment implements View.OnClickListener {
    private View view;

    public void initData() {

    }

    /**
     * -1 means no click has been handled yet.
     */
    private long itemClickTime = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.agent_rule_pop, container, false);
        initView();
        initData();
        return view;
    }

    private void initView() {
        view.findViewById(R.id.viewRoot).setOnClickListener(this);
        // Giving the content its own listener means taps on it are consumed there, and the switch
        // has no case for it.
        view.findViewById(R.id.viewContent).setOnClickListener(this);
        view.findViewById(R.id.imgClose).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ignored clicks don't update the time. For example, a click at 1000 ms blocks one at
        // 1400, but one at 1600 is handled.
        if (itemClickTime > 0 && itemClickTime + 500 >= System.currentTimeMillis()) {
            return;
        }
        itemClickTime = System.currentTimeMillis();


        switch (v.getId()) {
            case R.id.imgClose:
            case R.id.viewRoot:
                getFragmentManager().popBackStack();
                break;
        }
    }
}
