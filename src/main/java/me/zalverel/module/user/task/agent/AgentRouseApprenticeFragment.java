/*
 * Shows a paged list of sleeping apprentices and lets the user share an "Awaken" link for one of
 * them. List loading is driven through EventBus: tags 3 and 5 reload page 1, and tag 2 requests
 * the next page. DataAsync fetches the rows, posts a completion event, and rebuilds dataList
 * around marker items that the adapter turns into top, no-data and end layouts. Tapping awaken
 * runs shareApiAsync, which puts the returned URL into shareModel and opens the share popup. The
 * page, isLoading and isShareNow fields are shared between the event handler, the tasks and the
 * adapter callback.
 */
package me.zalverel.module.user.task.agent;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.share.ShareModel;
import com.share.SharePopupWindow;
import com.share.ShareUtil;
import com.share.ThirdUIListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.MultiTypeSupport;
import me.zalverel.api.InvitationApi;
import me.zalverel.api.ShareApi;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.asyncTask.TaskShareAsync;
import me.zalverel.bean.agent.AgentApprenticeSleepInfo;
import me.zalverel.bean.event.AgentMasterApprenticeEvent;
import me.zalverel.bean.req.ApprenticeReq;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.task.agent.adapter.AgentRouseListAdapter;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.NetworkUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 叫醒徒弟
 */
public class AgentRouseApprenticeFragment extends BaseFragment {
    private View view;

    private IRecyclerView recyclerView;
    private AgentRouseListAdapter adapter;
    /**
     * The first element is the top marker added by clearData, so a size of 1 means there are no
     * real rows.
     */
    private List<AgentApprenticeSleepInfo> dataList = new ArrayList<>();

    /**
     * Holds the last page requested; it is incremented before a load-more request and stepped back
     * if that request fails.
     */
    private int page = 1;
    private final int pageSize = 20;              // 访问列表条数
    private final int typeList = 0;
    /**
     * Stops load-more from starting a second next-page request while one is running; refresh
     * requests neither check nor set it.
     */
    private boolean isLoading = false;              //是否正在加载发送
    /**
     * Built lazily by showShareWindow and dropped by initData.
     */
    SharePopupWindow mSharePopupWindow;
    private ShareModel shareModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration is repeated here because onDestroyView unregisters, so a view recreated
        // from the back stack would otherwise stop receiving list events.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The inflated view survives onDestroyView, so inflation and list reset happen once, while
        // the adapter and share model are rebuilt on every call.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_agent_rouse_apprentice, container, false);
            initView();
            clearData();
        }
        initAdapter();
        initData();
        return view;
    }

    private void initAdapter() {
        adapter = new AgentRouseListAdapter(getContext(), dataList, new MultiTypeSupport<AgentApprenticeSleepInfo>() {
            @Override
            public int getLayoutId(AgentApprenticeSleepInfo item, int position) {
                // Marker flags are checked in order top, no-data, end; any other item is a normal
                // apprentice row.
                if (item.isTop()) {
                    return R.layout.agent_rouse_list_top;   // 顶部
                } else if (item.isNullData()) {
                    return R.layout.agent_list_no_data_item;  // 无数据显示
                } else if (item.isEnd()) {
                    return R.layout.list_no_more_data_item;     //底部到头了
                } else {
                    return R.layout.agent_rouse_list_item;
                }
            }
        }) {
            @Override
            public void AwakenUser(int userId) {
                // isShareNow blocks taps until the running share request finishes; an earlier task
                // is flagged isStop and cancelled so it cannot show a dialog or popup.
                if (isShareNow) {
                    return;
                }
                isShareNow = true;
                if (_shareApiAsync != null) {
                    _shareApiAsync.isStop = true;
                    _shareApiAsync.cancel(true);
                    _shareApiAsync = null;
                }
                _shareApiAsync = new shareApiAsync(userId);
                _shareApiAsync.execute();
            }
        };
        recyclerView.setAdapter(adapter);
    }

    private void initView() {
        recyclerView = (IRecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more goes through the event bus, and this fragment's own updateListData
                // handles tag 2.
                EventBus.getDefault().post(new AgentMasterApprenticeEvent(2));
            }
        });
    }

    private void initData() {
        // The URL starts empty and is filled in by shareApiAsync; clearing the popup makes the
        // next one bind to this new model.
        shareModel = ShareModel.newShareModel(getString(R.string.awaken_title), getString(R.string.awaken_subtitle), "", null);
        mSharePopupWindow = null;
    }

    private void clearData() {
        dataList.clear();
        AgentApprenticeSleepInfo temp = new AgentApprenticeSleepInfo();
        temp.setTop(true);
        dataList.add(temp);
    }

    @Subscribe
    public void updateListData(AgentMasterApprenticeEvent event) {
        // Other tags, including 6, 7 and 8 that this fragment posts itself, fall through and are
        // ignored.
        switch (event.getTag()) {
            case 5:
            case 3:  // 刷新列表后，重新加载数据
                page = 1;
                updateDataAsync(1);
                break;
            case 2: // 点击加载更多
                if (!isLoading) {
                    isLoading = true;
                    EventBus.getDefault().post(new AgentMasterApprenticeEvent(7)); // 正在加载更多
                    // For example, with page at 1 this requests page 2 and leaves the field at 2;
                    // a failure rolls it back to 1.
                    updateDataAsync(++page);
                }
                break;
        }
    }

    /**
     * The parameter shadows the page field; each request asks for pageSize rows of list type 0.
     */
    public void updateDataAsync(int page) {
        ApprenticeReq apprenticeReq = new ApprenticeReq(page, pageSize, typeList);
        new DataAsync(getContext(), apprenticeReq).execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private shareApiAsync _shareApiAsync;
    private boolean isShareNow = false;

    class shareApiAsync extends ApiBaseAsyncTask {
        int userId;
        public boolean isStop = false;

        /**
         * 构造函数
         */
        shareApiAsync(int userId) {
            super(AgentRouseApprenticeFragment.this.getContext(), R.string.share_init, true, false);
            this.userId = userId;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            // Asks the share service for the "Awaken" share data for this user.
            return ShareApi.getInstance().list(new ShareReq(userId, "Awaken"));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> data) {
            super.onPostExecute(data);
            // Cleared before the result is handled, so a new tap works even if this request ended
            // in an error.
            isShareNow = false;
            if (data == null) {
                if (!isStop) {
                    DialogUtil.newAlertDialog(AgentRouseApprenticeFragment.this.getContext(), Gravity.CENTER, -1, HciApplication.getContext().getString(R.string.networkErrorPrompt)).show();
                }
            } else {
                boolean status = (boolean) data.get("status");
                if (status) {
                    try {
                        // A missing map or URL entry throws inside the try, and the exception is
                        // printed, so no popup is shown.
                        HashMap<String, Object> apiResult = (HashMap<String, Object>) data.get("data");
                        String Url = (String) apiResult.get("Url");
                        shareModel.setUrl(Url);
                        if (!isStop) {
                            showShareWindow();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!isStop) {
                        DialogUtil.newAlertDialog(AgentRouseApprenticeFragment.this.getContext(), Gravity.CENTER, -1, (String) data.get("msg")).show();
                    }
                }
            }
        }
    }


    // 分享弹框
    private void showShareWindow() {
        // The popup is built on first use and reused until initData drops it with a new shareModel.
        if (mSharePopupWindow == null) {
            // Only a completed share has an effect: it runs the invite-share task; the other
            // callbacks do nothing.
            mSharePopupWindow = new SharePopupWindow(getActivity(), ShareUtil.shareTypeWebPage, new ThirdUIListener(shareModel) {

                @Override
                public void shareStarted() {

                }

                @Override
                public void onComplete(Object arg0) {
                    new TaskShareAsync(TaskShareAsync.SHARE_INVITE).execute();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(int arg0, String arg1) {

                }

                @Override
                public void sharePrepare(final int type) {
                }
            });
        }
        mSharePopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    class DataAsync extends ApiBaseAsyncTask {
        private ApprenticeReq apprenticeReq;

        public DataAsync(Context context, ApprenticeReq req) {
            super(context, -1, false);
            this.apprenticeReq = req;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... vs) {
            return InvitationApi.getInstance().getApprenticelist(apprenticeReq);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            AgentMasterApprenticeEvent event;
            // The completion event is chosen by page (6 for page 1, 8 otherwise) and is posted
            // before the result is checked, so listeners hear about it on both success and
            // failure.
            if (apprenticeReq.getPage() == 1) {
                event = new AgentMasterApprenticeEvent(6);// 点击刷新完成
            } else {
                event = new AgentMasterApprenticeEvent(8); // 加载更多完成
            }
            EventBus.getDefault().post(event);
            // Error text: a null result gives the network prompt when offline and the API prompt
            // otherwise; a false status gives the server's msg.
            if (result == null || !((boolean) result.get("status"))) {
                String error = null;
                if (result == null) {
                    if (!NetworkUtil.isNetworkAvailable(HciApplication.getContext())) {
                        // 网络连接问题
                        error = HciApplication.getContext().getResources().getString(R.string.networkErrorPrompt);
                    } else {
                        error = HciApplication.getContext().getResources().getString(R.string.apiErrorPrompt);
                    }
                } else {
                    error = (String) result.get("msg");
                }
                // The dialog is skipped when the fragment no longer has a context.
                if (AgentRouseApprenticeFragment.this.getContext() != null) {
                    DialogUtil.newAlertDialog(AgentRouseApprenticeFragment.this.getContext(), Gravity.CENTER, -1, error).show();
                }
                // Rolls back only if the failed page is still the latest one. For example, page 3
                // failing with page at 3 sets it to 2, so the next load-more asks for 3 again;
                // after a refresh has reset page to 1, a late failure for page 3 changes nothing.
                if (apprenticeReq.getPage() > 1 && apprenticeReq.getPage() == page) {
                    page--;
                }
                isLoading = false;
                return;
            }

            // A successful page 1 replaces the list, leaving only the top marker before new rows
            // are appended.
            if (apprenticeReq.getPage() == 1) {
                clearData();
            }
            try {
                JSONObject data = new JSONObject(result);
                // The result map is wrapped in a JSONObject, and its "data" entry is turned into a
                // string that Gson parses into rows.
                List<AgentApprenticeSleepInfo> dataLists = GsonImpl.get().toList(data.getString("data"), AgentApprenticeSleepInfo.class);
                int size = dataLists.size();
                dataList.addAll(dataLists);
                // If only the top marker remains, a no-data marker is added and the load-more
                // setting is left as it was.
                if (dataList.size() == 1) {
                    AgentApprenticeSleepInfo temp = new AgentApprenticeSleepInfo();
                    temp.setNullData(true);
                    dataList.add(temp);
                } else if (dataList.size() > 1) {
                    // A full page keeps load-more on. For example, 20 rows enable it, while 7 rows
                    // disable it and append an end marker.
                    recyclerView.setLoadMoreEnabled(size >= pageSize);
                    if (size < pageSize) {
                        AgentApprenticeSleepInfo temp = new AgentApprenticeSleepInfo();
                        temp.setEnd(true);
                        dataList.add(temp);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The adapter is refreshed even when parsing threw, so any rows already added are
            // shown.
            adapter.notifyDataSetChanged();
            isLoading = false;
        }
    }
}
