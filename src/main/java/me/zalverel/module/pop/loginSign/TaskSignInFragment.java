/*
 * Shows the sign-in popup. It reads a JSON list of LoginTaskStatus entries from the fragment
 * arguments, counts the finished ones for the day counter, and hands the entries in order to the
 * seven slot views. onCreateView binds the views in initView before initData fills them, so that
 * order must hold. Taps on the sign button start TaskSignAsync and taps on the backdrop pop the
 * fragment, and both pass through a shared 500 ms guard.
 */
package me.zalverel.module.pop.loginSign;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import me.zalverel.asyncTask.TaskSignAsync;
import me.zalverel.bean.LoginTaskStatus;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.utils.GsonImpl;
import me.zalverel.views.TaskSignItemIIIView;
import me.zalverel.views.TaskSignItemIIView;
import me.zalverel.views.TaskSignItemIView;

public class TaskSignInFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private TextView tvDay;
    private TaskSignItemIView signIViewF1, signIViewF2, signIViewF3;
    private TaskSignItemIIView signIIView;
    private TaskSignItemIView signIViewC1, signIViewC2;
    private TaskSignItemIIIView signIIIView;
    /**
     * Time of the last accepted click in ms; -1 means none yet, which lets the first click through
     * the guard in onClick.
     */
    private long itemClickTime = -1;
    private List<LoginTaskStatus> taskSignList;
    private int signDay = 0;//当前已签到天数

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        view = inflater.inflate(R.layout.task_sign_in_list_pop, container, false);
        initView();
        initData();
        return view;
    }

    private void initView() {
        tvDay = view.findViewById(R.id.tvDay);
        view.findViewById(R.id.llSign).setOnClickListener(this);
        view.findViewById(R.id.viewRoot).setOnClickListener(this);
        view.findViewById(R.id.viewMain).setOnClickListener(this);

        signIViewF1 = view.findViewById(R.id.signIViewF1);
        signIViewF2 = view.findViewById(R.id.signIViewF2);
        signIViewF3 = view.findViewById(R.id.signIViewF3);
        signIIView = view.findViewById(R.id.signIIView);
        signIViewC1 = view.findViewById(R.id.signIViewC1);
        signIViewC2 = view.findViewById(R.id.signIViewC2);
        signIIIView = view.findViewById(R.id.signIIIView);
    }

    public void initData() {
        Bundle bundle = getArguments();
        taskSignList = GsonImpl.get().toList(bundle.getString("taskSignList"), LoginTaskStatus.class);
        // An absent or empty list closes the popup at once and skips filling the views.
        if (taskSignList == null || taskSignList.size() == 0) {
            getFragmentManager().popBackStack();
            return;
        }
        for (LoginTaskStatus item : taskSignList) {
            if (item.isFinish()) {
                signDay++;
            }
        }
        tvDay.setText(signDay + "");
        // Entries 0 through 6 map in list order onto the three F slots, the II slot, the two C
        // slots and the III slot.
        signIViewF1.setData(taskSignList.get(0));
        signIViewF2.setData(taskSignList.get(1));
        signIViewF3.setData(taskSignList.get(2));
        signIIView.setData(taskSignList.get(3));
        signIViewC1.setData(taskSignList.get(4));
        signIViewC2.setData(taskSignList.get(5));
        signIIIView.setData(taskSignList.get(6));
    }

    @Override
    public void onClick(View view) {
        // Clicks within 500 ms of the last accepted one are dropped: after a click at t=1000, one
        // at t=1400 returns here since 1500 >= 1400, while one at t=1600 passes.
        if (itemClickTime > 0 && itemClickTime + 500 >= System.currentTimeMillis()) {
            return;
        }
        itemClickTime = System.currentTimeMillis();
        // viewMain is registered but has no case here, so taps on it are consumed without closing,
        // while taps that reach viewRoot pop the fragment.
        switch (view.getId()) {
            case R.id.llSign:
                new TaskSignAsync(getContext(), true).execute();
                break;
            case R.id.viewRoot:
                getFragmentManager().popBackStack();
                break;
        }
    }

}
