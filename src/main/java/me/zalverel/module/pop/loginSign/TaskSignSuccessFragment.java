/*
 * Shows the reward popup after a sign-in, displaying the gold amount passed in the "taskSignGold"
 * argument. onCreateView binds the views first and then fills the text, and all clicks go through
 * one handler guarded by a 500 ms window.
 */
package me.zalverel.module.pop.loginSign;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;

import org.greenrobot.eventbus.EventBus;

public class TaskSignSuccessFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private View viewRoot;
    private TextView textGold;

    private long itemClickTime = -1;

    private String taskSignGold;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        view = inflater.inflate(R.layout.task_sign_success_pop, container, false);
        initView();
        initData();
        return view;
    }

    private void initView() {
        viewRoot = view.findViewById(R.id.viewRoot);
        textGold = view.findViewById(R.id.textGold);

        view.findViewById(R.id.textAwardGo).setOnClickListener(this);
        view.findViewById(R.id.viewRoot).setOnClickListener(this);
        view.findViewById(R.id.viewMain).setOnClickListener(this);
        view.findViewById(R.id.imgClose).setOnClickListener(this);
    }

    public void initData() {
        Bundle bundle = getArguments();
        // The argument string is shown as it is, with no parsing or formatting.
        taskSignGold = bundle.getString("taskSignGold");
        textGold.setText(taskSignGold);
    }

    @Override
    public void onClick(View view) {
        // A click within 500 ms of the last accepted one is ignored; itemClickTime starts at -1,
        // so the first click always passes.
        if (itemClickTime > 0 && itemClickTime + 500 >= System.currentTimeMillis()) {
            return;
        }
        itemClickTime = System.currentTimeMillis();
        // Only imgClose and textAwardGo have cases; viewRoot and viewMain are registered but do
        // nothing, so tapping the backdrop does not close this popup.
        switch (view.getId()) {
            case R.id.imgClose:
                getFragmentManager().popBackStack();
                break;
            case R.id.textAwardGo:
                // The popup is removed from the back stack first, then CurrentFragmentEvent(3) is
                // broadcast on the default EventBus.
                getFragmentManager().popBackStack();
                EventBus.getDefault().post(new CurrentFragmentEvent(3));
                break;
        }
    }
}
