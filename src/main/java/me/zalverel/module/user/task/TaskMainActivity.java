/*
 * Task center screen: a sign-in header (TaskMainHead) above a ListView of tasks. loadData
 * refreshes both parts. It runs on create, after the login screen returns, and on every
 * TaskMainEvent. A MessageFragmentEvent with event 33 shows ReceiveGoldBeanPopWindow with the gold
 * amount from its jsonObj. The task list is one shared List that the adapter holds, refilled in
 * place by TaskListAsync.
 */
package me.zalverel.module.user.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.api.TaskApi;
import me.zalverel.asyncTask.BaseAsync_VVT_Task;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.event.TaskMainEvent;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.R;
import me.zalverel.module.user.task.adapter.TaskListInfoAdapter;
import me.zalverel.utils.LoginUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * 任务中心：头部是签到条和签到按钮（TaskMainHead），下面是任务列表。签到成功后刷新，并弹出领到的金豆。
 */
public class TaskMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the login screen opened by the header. onActivityResult matches it to
     * trigger a reload.
     */
    private static final int LOGIN_REQUEST = 1;

    private TaskMainHead taskMainHead;
    /**
     * The adapter keeps this exact list, so updates must clear and refill it rather than replace
     * it.
     */
    private List<TaskItemInfo> taskList = new ArrayList<>();
    private TaskListInfoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_main);
        initView();
        loadData();
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.img_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_task);
        ListView listTask = (ListView) findViewById(R.id.listTask);
        // Anonymous subclass that supplies openLogin, so the header can start login with this
        // activity's request code and the result comes back here.
        taskMainHead = new TaskMainHead(this) {
            @Override
            public void openLogin() {
                LoginUtil.showLoginWindowActivity(TaskMainActivity.this, LOGIN_REQUEST);
            }
        };
        // The header is added before setAdapter, which older ListView versions require for headers
        // to show.
        listTask.addHeaderView(taskMainHead.getView());
        adapter = new TaskListInfoAdapter(this, taskList, getSupportFragmentManager());
        listTask.setAdapter(adapter);
    }

    /**
     * The header and the list load independently. A failed list load does not block the header
     * update.
     */
    private void loadData() {
        taskMainHead.updateData(new UserReq());
        new TaskListAsync().execute();
    }

    @Override
    public void onClick(View v) {
        // Any click finishes the screen, because only the back image registers this listener.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any result code, including a cancelled login, so the page always matches the
        // current login state.
        if (requestCode == LOGIN_REQUEST) {
            loadData();
        }
    }

    /**
     * 签到完成（1）后签到条、任务列表重新加载
     */
    @Subscribe
    public void onTaskMainEvent(TaskMainEvent event) {
        loadData();
    }

    /**
     * 签到成功（33）：弹出领到的金豆
     */
    @Subscribe
    public void onEventMainThread(MessageFragmentEvent event) {
        // Event 33 is shown only while isStateEnable() is true. Otherwise the dialog is skipped
        // and the gold amount is dropped.
        if (event.event == 33 && isStateEnable()) {
            ReceiveGoldBeanPopWindow receiveWindow = new ReceiveGoldBeanPopWindow();
            // optString gives an empty string if "taskSignGold" is missing, so the dialog then
            // shows no number.
            receiveWindow.setGoldValue(event.jsonObj.optString("taskSignGold"));
            receiveWindow.show(getSupportFragmentManager(), "receiveGold");
        }
    }

    /**
     * Inner class, so it can reach taskList and adapter directly. Each loadData call starts a new
     * instance.
     */
    private class TaskListAsync extends BaseAsync_VVT_Task<List<TaskItemInfo>> {

        TaskListAsync() {
            super(TaskMainActivity.this, -1, false);
        }

        @Override
        protected List<TaskItemInfo> doInBackground(Void... voids) {
            // Runs off the main thread. The result is touched only in onPostExecute.
            return TaskApi.getInstance().getTaskList(new UserReq());
        }

        @Override
        protected void onPostExecute(List<TaskItemInfo> result) {
            super.onPostExecute(result);
            // A null result keeps the old rows on screen instead of clearing them.
            if (result != null) {
                taskList.clear();
                taskList.addAll(result);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
