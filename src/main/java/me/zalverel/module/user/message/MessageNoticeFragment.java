/*
 * Shows a paged list of system notices fetched in the background. Pull-to-refresh reloads page 1
 * and load-more asks for the next page. The refresh listener builds a MessageReq from the stored
 * uid and token, MessageDataAsync fetches it, and its onPostExecute merges the rows into
 * mockStrList, which the adapter reads directly. pageIndex tracks the page last asked for, and
 * curDataTime carries the last date header across pages. Tapping a row marks it read locally and
 * posts an event carrying its message id.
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

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.api.User;
import me.zalverel.asyncTask.BaseAsync_VVT_Task;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.UserMessageNoticeInfo;
import me.zalverel.bean.req.MessageReq;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.message.adapter.MessageNoticeListAdapter;
import me.zalverel.utils.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;

public class MessageNoticeFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    private View view;

    private MaterialRefreshLayout viewRefresh;
    /**
     * Backing list handed to the adapter by reference, so changes made here show up after
     * notifyDataSetChanged.
     */
    private List<UserMessageNoticeInfo> mockStrList = new ArrayList<>();

    MessageNoticeListAdapter adapter;


    /**
     * One-based page of the last request; refresh resets it to 1 and each load-more increments it
     * before sending.
     */
    int pageIndex = 1;

    final int pageSize = 15;
    final int messageType = 0;

    /**
     * First ten characters of the time of the last row that got a header. It is kept between pages
     * so a page that continues the same prefix adds no second header, and it is cleared when page
     * 1 arrives.
     */
    private String curDataTime;

    public static MessageNoticeFragment newInstance() {
        return new MessageNoticeFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in the field, so a later onCreateView returns the same view
        // without rebuilding the adapter or listeners.
        if (view == null) {
            view = inflater.inflate(R.layout.message_notice_system_listview, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        viewRefresh = (MaterialRefreshLayout) view.findViewById(R.id.viewRefresh);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        adapter = new MessageNoticeListAdapter(getContext(), mockStrList);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setScrollbarFadingEnabled(false);
        viewRefresh.setLoadMore(true);
        listView.setOnItemClickListener(this);
        viewRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Prefixing with "" turns whatever getData returns, null included, into a String.
                String uid = "" + SharedPreferencesHelper.getInstance().getData("uid", "");
                String token = "" + SharedPreferencesHelper.getInstance().getData("token", "");
                pageIndex = 1;
                MessageReq req = new MessageReq(uid, token, pageIndex,
                        pageSize, messageType);
                new MessageDataAsync(req).execute();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                //加载更多
                String uid = "" + SharedPreferencesHelper.getInstance().getData("uid", "");
                String token = "" + SharedPreferencesHelper.getInstance().getData("token", "");
                // Pre-increment: with pageIndex at 1 this requests page 2 and leaves the field at
                // 2.
                MessageReq req = new MessageReq(uid, token, ++pageIndex, pageSize, messageType);
                new MessageDataAsync(req).execute();
            }
        });
        // Called only after the listener is attached, so the automatic refresh has a listener to
        // reach.
        viewRefresh.autoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Time of the last accepted click in milliseconds; -1 means none yet, which lets the first
     * click through.
     */
    private long itemClickTime = -1;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Drops clicks within 500 ms of the previous accepted one. If a click is accepted at 1000,
        // a click at 1400 is ignored and one at 1501 is handled.
        if (itemClickTime > 0 && itemClickTime + 500 >= System.currentTimeMillis()) {
            return;
        }
        this.itemClickTime = System.currentTimeMillis();
        // The bounds check keeps a stale position from indexing past the end of the list.
        if (null != mockStrList && mockStrList.size() > position) {
            mockStrList.get(position).setRead(true);
            adapter.notifyDataSetChanged();
            EventBus.getDefault().post(new MessageFragmentEvent(37, mockStrList.get(position).getMessageId()));
        }

    }

    private class MessageDataAsync extends BaseAsync_VVT_Task<List<UserMessageNoticeInfo>> {

        private MessageReq messageReq;

        public MessageDataAsync(MessageReq messageReq) {
            super(getContext(), -1, false);
            this.messageReq = messageReq;

        }

        @Override
        protected List<UserMessageNoticeInfo> doInBackground(Void... voids) {
            return User.getInstance().getMessageCenterSystemNotice(messageReq);
        }

        @Override
        protected void onPostExecute(List<UserMessageNoticeInfo> result) {
            super.onPostExecute(result);

            int dataSize = 0;
            // A null result leaves dataSize at 0, so the list stays unchanged and load-more is
            // turned off below.
            if (null != result) {
                dataSize = result.size();
                // Page 1 replaces the list, so old rows and the carried header prefix are dropped
                // before the new rows are added.
                if (messageReq.getPage() == 1) {
                    mockStrList.clear();
                    curDataTime = null;

                }
                //遍历计算日期
                for (UserMessageNoticeInfo messageNoticeInfo : result) {
                    // Only the first row of each run of equal ten-character time prefixes gets
                    // setShowHead(true). For three rows where the first two share a prefix, rows
                    // one and three are marked.
                    if (!TextUtils.isEmpty(curDataTime) && curDataTime.equals(messageNoticeInfo.getTime().substring(0, 10))) {
                        continue;
                    }
                    curDataTime = messageNoticeInfo.getTime().substring(0, 10);
                    messageNoticeInfo.setShowHead(true);
                }
                if (result.size() > 0) {
                    mockStrList.addAll(result);
                }
            }


            // A page shorter than pageSize is taken as the last one: 15 rows keep load-more on, 7
            // rows turn it off. The adapter flag is always set to the opposite of the layout's
            // load-more flag.
            if (dataSize < pageSize) {
                viewRefresh.setLoadMore(false);
                adapter.setExistMore(true);
            } else {
                viewRefresh.setLoadMore(true);
                adapter.setExistMore(false);
            }

            // The fragment's current pageIndex picks which spinner to stop: the refresh spinner
            // for page 1, the load-more spinner otherwise.
            if (pageIndex == 1) {
                viewRefresh.finishRefresh();
            } else {
                viewRefresh.finishRefreshLoadMore();

            }
            adapter.notifyDataSetChanged();
        }


    }

}
