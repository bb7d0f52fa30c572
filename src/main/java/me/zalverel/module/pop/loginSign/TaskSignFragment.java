/*
 * Shows a pop-up grid of sign-in days parsed from the JSON string "taskSignList" in the arguments,
 * and closes itself when that list is null or empty. Each cell shows the day and an icon chosen by
 * its position. An unfinished day also shows its bean reward; a finished day is faded, shows the
 * awarded text and a check mark. Taps are limited to one per 500 ms. The close button pops the
 * back stack and the award button starts TaskSignAsync.
 */
package me.zalverel.module.pop.loginSign;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.zalverel.asyncTask.TaskSignAsync;
import me.zalverel.bean.LoginTaskStatus;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.utils.GsonImpl;

public class TaskSignFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    /**
     * The parsed list. The adapter is created only when it is non-null and non-empty, so
     * TaskAdapter.getCount can call size() without a check.
     */
    List<LoginTaskStatus> taskSignList;
    private GridView gridViewTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.task_sign_list_pop, container, false);

        initView();
        initData();

        return view;
    }

    private void initView() {
        gridViewTask = (GridView) view.findViewById(R.id.gridViewTask);
        view.findViewById(R.id.textAwardGo).setOnClickListener(this);
        // viewRoot and viewMain have no case in onClick; a tap on them only passes the throttle
        // and updates itemClickTime.
        view.findViewById(R.id.viewRoot).setOnClickListener(this);
        view.findViewById(R.id.viewMain).setOnClickListener(this);
        view.findViewById(R.id.imgClose).setOnClickListener(this);
    }

    public void initData() {
        Bundle bundle = getArguments();
        // The arguments Bundle is read directly and must hold "taskSignList".
        taskSignList = GsonImpl.get().toList(bundle.getString("taskSignList"), LoginTaskStatus.class);
        if (taskSignList != null && taskSignList.size() != 0) {
            gridViewTask.setAdapter(new TaskAdapter(getContext(), taskSignList));
        } else {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onClick(View v) {
        // The throttle covers every view with this listener. A tap within 500 ms of the last
        // accepted tap returns early. The first tap always passes because itemClickTime starts at
        // -1. Example: a tap accepted at t makes one at t+400 drop.
        if (itemClickTime > 0l && (itemClickTime + 500) >= System.currentTimeMillis()) {
            return;
        }
        itemClickTime = System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.imgClose://关闭引导登录
                getFragmentManager().popBackStack();
                break;
            case R.id.textAwardGo:
                // Starts TaskSignAsync with the context and true; this fragment stays open.
                new TaskSignAsync(getContext(), true).execute();
                break;
        }
    }

    /**
     * Time in ms of the last accepted tap on any listened view.
     */
    private long itemClickTime = -1l;

    //任务签到列表
    class TaskAdapter extends BaseAdapter {
        private List<LoginTaskStatus> taskSignList;
        private LayoutInflater inflater;
        private String taskDayTop;

        public TaskAdapter(Context context, List<LoginTaskStatus> taskSignList) {
            this.inflater = LayoutInflater.from(context);
            this.taskSignList = taskSignList;
            // The day prefix is read once here and prepended to each day number in getView.
            this.taskDayTop = context.getResources().getString(R.string.task_day_top);
        }

        @Override
        public int getCount() {
            return taskSignList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            viewHolder holder;
            if (convertView == null) {
                // Inflated with a null parent, so the grid does not apply the item root's layout_
                // parameters at inflate time; the lint warning about this is suppressed.
                convertView = inflater.inflate(R.layout.task_sign_list_item, null);
                holder = new viewHolder();
                holder.viewShadBg = convertView.findViewById(R.id.viewShadBg);
                holder.imgTaskSignCheck = convertView.findViewById(R.id.imgTaskSignCheck);
                holder.imgTaskBean = (ImageView) convertView.findViewById(R.id.imgTaskBean);
                holder.textDay = (TextView) convertView.findViewById(R.id.textDay);
                holder.textBean = (TextView) convertView.findViewById(R.id.textBean);

                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }

            LoginTaskStatus taskSignBean = this.taskSignList.get(position);

            holder.textDay.setText(taskDayTop + taskSignBean.getDay());
            // Each branch sets every alpha, the bean text and the check visibility, so a recycled
            // cell never carries over the other state. Finished days get background alpha 0.05,
            // icon and texts at 0.6, and the awarded text; unfinished days get alpha 1 and the
            // bean amount.
            if (taskSignBean.isFinish()) {
                holder.viewShadBg.setAlpha(0.05f);
                holder.imgTaskBean.setAlpha(0.6f);
                holder.textDay.setAlpha(0.6f);
                holder.textBean.setAlpha(0.6f);
                holder.textBean.setText(R.string.task_signed_awarded);
                holder.imgTaskSignCheck.setVisibility(View.VISIBLE);
            } else {
                holder.viewShadBg.setAlpha(1f);
                holder.imgTaskBean.setAlpha(1f);
                holder.textDay.setAlpha(1f);
                holder.textBean.setAlpha(1f);
                holder.textBean.setText(HciApplication.getContext().getResources().getString(R.string.task_signed_bean, taskSignBean.getTaskBean()));
                holder.imgTaskSignCheck.setVisibility(View.GONE);
            }

            // Picks the icon by position: positions 0 to 6 use ico_task_bean_1 to ico_task_bean_7,
            // and any later position repeats ico_task_bean_7. Example: position 9 gets
            // ico_task_bean_7.
            if (position == 0) {
                holder.imgTaskBean.setImageResource(R.drawable.ico_task_bean_1);
            } else if (position == 1) {
                holder.imgTaskBean.setImageResource(R.drawable.ico_task_bean_2);
            } else if (position == 2) {
                holder.imgTaskBean.setImageResource(R.drawable.ico_task_bean_3);
            } else if (position == 3) {
                holder.imgTaskBean.setImageResource(R.drawable.ico_task_bean_4);
            } else if (position == 4) {
                holder.imgTaskBean.setImageResource(R.drawable.ico_task_bean_5);
            } else if (position == 5) {
                holder.imgTaskBean.setImageResource(R.drawable.ico_task_bean_6);
            } else if (position == 6) {
                holder.imgTaskBean.setImageResource(R.drawable.ico_task_bean_7);
            } else {
                holder.imgTaskBean.setImageResource(R.drawable.ico_task_bean_7);
            }
            return convertView;

        }

        /**
         * Holder cached in each cell's tag. viewShadBg and imgTaskSignCheck are plain Views
         * because only alpha and visibility are set on them.
         */
        class viewHolder {
            View viewShadBg;
            ImageView imgTaskBean;
            TextView textDay;
            TextView textBean;
            View imgTaskSignCheck;
        }
    }
}
