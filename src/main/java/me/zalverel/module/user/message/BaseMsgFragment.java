/*
 * Provides the shared base for message list screens. It inflates one list layout with a
 * pull-to-refresh container and maps pull-down to page 1 and pull-up to the next page. Both run
 * initData, which posts a paged list request. On success it clears the list matching `type` when
 * refreshing, hands the response to the subclass's `updateAdapter`, and then posts the same
 * response on the default EventBus. Subclasses must set `type` to NOTICE or ANNOUNCE and implement
 * `initAdapter` and `updateAdapter`.
 */
package me.zalverel.module.user.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.MsgCenterResp;
import me.zalverel.bean.resp.MsgListParams;
import me.zalverel.hci.R;
import me.zalverel.utils.MoneyBallConstant;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseMsgFragment extends Fragment {

    protected int pageSize = 10;
    protected static final int MSG_CODE = 1;

    /**
     * Values for `type`. On refresh only the list and head time matching `type` are cleared; any
     * other value clears nothing.
     */
    public static final int ANNOUNCE = 0x10;
    public static final int NOTICE = 0x11;

    protected List<MsgCenterResp.DataBean.NoticeListBean> noticeListBeans = new ArrayList<>();
    protected List<MsgCenterResp.DataBean.AnnounceListBean> announceListBeans = new ArrayList<>();
    /**
     * These head times are reset to null here only on a successful refresh; subclasses may set
     * them while rendering.
     */
    protected String noticeHeadTime;
    protected String announceHeadTime;

    protected int type;

    /**
     * Current page number, starting at 1. Refresh resets it to 1, load-more increments it before
     * requesting, and a failed load-more decrements it, so a later load-more asks for the same
     * page again.
     */
    private int page = 1;

    /**
     * Cached root view, so inflation and init run only once even if onCreateView is called again
     * for this instance.
     */
    private View view;
    protected MaterialRefreshLayout viewRefresh;
    protected ListView lvMsg;



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_msg_list, container, false);
            init();
        }
        // Runs on every onCreateView call, not only on first inflation, so subclass
        // implementations must tolerate being called repeatedly.
        initAdapter();
        return view;
    }

    private void init() {
        viewRefresh = (MaterialRefreshLayout) view.findViewById(R.id.viewRefresh);
        lvMsg = (ListView) view.findViewById(R.id.lvMsg);
        viewRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                page = 1;
                initData(true);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
                // Incremented before the request so it carries the next page, e.g. after pages 1
                // and 2 have loaded, this call requests page 3.
                page++;
                initData(false);

            }
        });
        viewRefresh.updateListener();
    }


    protected abstract void initAdapter();

    protected void initData(final boolean refresh) {
        // The page is sent as a string, e.g. page 3 becomes "3". The same callback handles both
        // refresh and load-more, and `refresh` selects which indicator to stop.
        HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.GetList, new MsgListParams(new UserReq(), page + ""), MsgCenterResp.class, new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                // Old items are cleared only after a successful response, so a failed refresh
                // leaves the current list in place.
                if (refresh) {
                    viewRefresh.finishRefresh();
                    switch (type) {
                        case NOTICE:
                            noticeHeadTime = null;
                            noticeListBeans.clear();
                            break;
                        case ANNOUNCE:
                            announceHeadTime = null;
                            announceListBeans.clear();
                            break;
                    }
                } else {
                    viewRefresh.finishRefreshLoadMore();
                }

                MsgCenterResp itemDataResq = (MsgCenterResp) baseResp;
                // A null response or missing data still stops the indicator, but it skips both the
                // adapter update and the event post.
                if (null == itemDataResq || null == itemDataResq.getData()) {
                    return;
                }
                updateAdapter(itemDataResq);
                // Posted after the subclass has rendered, so subscribers receive the same response
                // object already used for the list.
                EventBus.getDefault().post(itemDataResq);
            }

            @Override
            public void onFail(int errcode, String errmsg) {
                // A failure stops the indicator. A failed load-more steps page back so it is requested again.
                if (refresh) {
                    viewRefresh.finishRefresh();
                } else {
                    page--;
                    viewRefresh.finishRefreshLoadMore();
                }
            }
        });
    }


    protected abstract void updateAdapter(MsgCenterResp itemDataResq);

}
