/*
 * Shows a paged list of messages of type 1 with an edit/delete mode. That mode is coordinated with
 * the main message fragment through UserMessageEvent, where events with isMain false come from the
 * main fragment and this fragment replies with isMain true. Refresh and load-more build a
 * MessageReq and run MessageDataAsync, which filters the items, marks date headers and appends
 * them to the shared list behind the adapter. In check mode, a tap toggles selection; otherwise a
 * tap posts MessageFragmentEvent code 8 with the item id. Deletion of the selected ids runs
 * through MessageDeleteAsync. The fragment registers with EventBus in onCreate and onCreateView
 * and unregisters in onDestroyView.
 */
package me.zalverel.module.user.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.User;
import me.zalverel.asyncTask.BaseAsync_VVT_Task;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.UserMessageGuessInfo;
import me.zalverel.bean.event.UserMessageEvent;
import me.zalverel.bean.req.MessageDeleteReq;
import me.zalverel.bean.req.MessageReq;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.message.adapter.MessageInformListAdapter;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class MessageInformFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private View view;
    /**
     * 上拉动作对象
     */
    private MaterialRefreshLayout viewRefresh;

    /**
     * The list passed to the adapter. It is never reassigned, only cleared and appended to, so the
     * adapter and this fragment work on the same object.
     */
    private List<UserMessageGuessInfo> mockStrList =
            new ArrayList<UserMessageGuessInfo>();

    MessageInformListAdapter adapter;
    /**
     * Compared with the number of returned items to decide whether another page may exist. The
     * requests pass the literal 15, which must stay equal to this value.
     */
    final int pageSize = 15;
    int pageIndex = 1;

    /**
     * Holds the first 10 characters of the time of the last item that got a header. It is reset on
     * page 1 so header marking starts over.
     */
    private String curDataTime;
    /**
     * Sent as the message type in every list request.
     */
    final int messageType = 1;

    public static MessageInformFragment newInstance() {
        return new MessageInformFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.message_inform_guess_listview, container, false);
            initView();
        }
        // Registers again here because onDestroyView unregisters, while the view can be recreated
        // without a new onCreate. The isRegistered check avoids EventBus's error on registering
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    private void initView() {
        viewRefresh = (MaterialRefreshLayout) view.findViewById(R.id.viewRefresh);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        adapter = new MessageInformListAdapter(getContext(), mockStrList);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setScrollbarFadingEnabled(false);
        viewRefresh.setLoadMore(true);
        listView.setOnItemClickListener(this);
        viewRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout refreshLayout) {
                String uid = SharedPreferencesHelper.getInstance().getData("uid", "") + "";
                String sign = SharedPreferencesHelper.getInstance().getData("token", "") + "";
                // Refresh always asks for page 1 and resets the counter to match.
                pageIndex = 1;
                MessageReq messageReq = new MessageReq(
                        uid,
                        sign,
                        1,
                        15,
                        messageType);
                new MessageDataAsync(messageReq).execute();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout refreshLayout) {
                String uid = SharedPreferencesHelper.getInstance().getData("uid", "") + "";
                String sign = SharedPreferencesHelper.getInstance().getData("token", "") + "";
                // Advanced before the request. The shown code does not step it back when the
                // result is null.
                pageIndex += 1;
                MessageReq messageReq = new MessageReq(
                        uid,
                        sign,
                        pageIndex,
                        15,
                        messageType);
                new MessageDataAsync(messageReq).execute();
            }
        });
        viewRefresh.autoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void eventDeal(UserMessageEvent userMessageEvent) {
        // Acts only on events from the main fragment. The replies it posts carry isMain true, so
        // it ignores its own events.
        if (userMessageEvent.isMain()) return;
        switch (userMessageEvent.getStatus()) {
            // The main button read "edit": this fragment enters check mode and replies 1 so the
            // button becomes "cancel".
            case 0:
                adapter.setCheck(true);
                adapter.notifyDataSetChanged(true);
                EventBus.getDefault().post(new UserMessageEvent(true, 1));
                break;
            // With something selected, this replies 2 so the button becomes "del". With nothing
            // selected, it leaves check mode and replies 0.
            case 1:
                List<Integer> checkData = adapter.getCheckData();
                if (checkData != null && checkData.size() != 0) {
                    EventBus.getDefault().post(new UserMessageEvent(true, 2));
                } else {
                    adapter.setCheck(false);
                    adapter.notifyDataSetChanged(true);
                    EventBus.getDefault().post(new UserMessageEvent(true, 0));
                }
                break;
            // Deletes the selected ids. With nothing selected, it leaves check mode and resets the
            // button to 0 instead.
            case 2:
                List<Integer> delids = adapter.getCheckData();
                if (delids != null && delids.size() != 0) {
                    new MessageDeleteAsync(delids).execute();
                } else {
                    adapter.setCheck(false);
                    adapter.notifyDataSetChanged(true);
                    EventBus.getDefault().post(new UserMessageEvent(true, 0));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Time of the last handled tap, used to drop rapid repeat taps; -1 means no tap yet.
     */
    private long itemClickTime = -1;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Outside check mode, a tap within 500 ms of the last handled tap is ignored. For example,
        // after a tap at t=1000, a tap at 1400 is dropped and a tap at 1600 is handled. Taps in
        // check mode are never dropped.
        if (adapter.isCheck() == false && itemClickTime > 0 && itemClickTime + 500 >= System.currentTimeMillis()) {
            return;
        }
        itemClickTime = System.currentTimeMillis();
        if (mockStrList == null || mockStrList.size() <= position) return;
        // In check mode a tap toggles selection. The main button then shows "del" (2) while
        // anything is selected and "cancel" (1) when nothing is.
        if (adapter.isCheck() == true) {
            adapter.putCheck(position);
            List<Integer> checkData = adapter.getCheckData();
            if (checkData != null && checkData.size() != 0) {
                EventBus.getDefault().post(new UserMessageEvent(true, 2));
            } else {
                EventBus.getDefault().post(new UserMessageEvent(true, 1));
            }
            return;
        }
        // Posts the item id wrapped in a JSON object as MessageFragmentEvent code 8, then marks
        // the item read locally. Any exception is swallowed, so a failure here leaves the item
        // unchanged.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", mockStrList.get(position).getId());
            EventBus.getDefault().post(new MessageFragmentEvent(8, jsonObject));
            mockStrList.get(position).setRead(true);
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
        }
    }

    private class MessageDataAsync extends BaseAsync_VVT_Task<List<UserMessageGuessInfo>> {

        private MessageReq messageReq;

        public MessageDataAsync(MessageReq messageReq) {
            super(getContext(), -1, false);
            this.messageReq = messageReq;
        }

        @Override
        protected List<UserMessageGuessInfo> doInBackground(Void... params) {
            return User.getInstance().getMessageCenterGuess(messageReq);
        }

        @Override
        protected void onPostExecute(List<UserMessageGuessInfo> result) {
            super.onPostExecute(result);
            int num = 0;
            // A null result counts as zero items, so load-more is switched off below.
            if (result != null) {
                num = result.size();
                // Page 1 replaces the list rather than appending to it.
                if (messageReq.getPage() == 1) {
                    mockStrList.clear();
                    curDataTime = null;
                }
                for (UserMessageGuessInfo info : result) {
                    // Only status 1 or 2 items are shown. Skipped items still count toward `num`,
                    // since `num` is taken from the raw result size.
                    if (info.getStatus() != 1 && info.getStatus() != 2) {
                        continue;
                    }
                    // A header is set on the first item of each new 10-character time prefix.
                    // Because curDataTime carries over between pages, a load-more page that
                    // continues the same prefix adds no repeat header. A time shorter than 10
                    // characters makes substring throw.
                    if (TextUtils.isEmpty(curDataTime) || !curDataTime.equals(info.getTime().substring(0, 10))) {
                        curDataTime = info.getTime().substring(0, 10);
                        info.setShowHead(true);
                    }
                    mockStrList.add(info);
                }
            }

            // A short page, such as 12 items against a pageSize of 15, turns load-more off. A full
            // page of 15 keeps it on. setExistMore receives true in the short case.
            if (num < pageSize) {
                viewRefresh.setLoadMore(false);
                adapter.setExistMore(true);
            } else {
                viewRefresh.setLoadMore(true);
                adapter.setExistMore(false);
            }

            // Stops whichever indicator started this request, based on whether page 1 was
            // requested.
            if (messageReq.getPage() == 1) {
                viewRefresh.finishRefresh();
            } else {
                viewRefresh.finishRefreshLoadMore();
            }
            adapter.notifyDataSetChanged(messageReq.getPage() == 1);
        }
    }

    /**
     * 删除消息
     */
    private class MessageDeleteAsync extends BaseAsync_VVT_Task<HashMap<String, Object>> {

        List<Integer> ids;

        public MessageDeleteAsync(List<Integer> ids) {
            super(getContext(), R.string.MsgDeleting, true);
            this.ids = ids;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            // The trailing 1 matches messageType, so deletions target the same message type that
            // is listed.
            return User.getInstance().MessageDelete(new MessageDeleteReq(
                    SharedPreferencesHelper.getInstance().getData("uid", "") + "",
                    SharedPreferencesHelper.getInstance().getData("token", "") + "",
                    ids,
                    1));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // A null result shows a network error and keeps check mode and the selection, so the
            // user can try again.
            if (result == null) {
                ToastUtil.show(HciApplication.getContext(), R.string.networkErrorPrompt, Toast.LENGTH_SHORT, new boolean[]{true});
                return;
            }
            // A failed status shows the server's message, again keeping check mode.
            if (!(Boolean) result.get("status")) {
                ToastUtil.show(HciApplication.getContext(), (String) result.get("msg"), Toast.LENGTH_SHORT, new boolean[]{true});
                return;
            }
            ToastUtil.show(HciApplication.getContext(), R.string.MsgDeleteSuccess, Toast.LENGTH_SHORT, new boolean[]{true});
            // On success the fragment leaves check mode, removes the deleted ids from the adapter
            // and tells the main fragment to show "edit" (0).
            adapter.setCheck(false);
            adapter.removeData(ids);
            EventBus.getDefault().post(new UserMessageEvent(true, 0));
        }
    }

}
