/*
 * Shows one page of the user's orders for a status and a sub-tab, loaded 15 at a time into a
 * ListView inside a pull-to-refresh layout. Refresh resets the page to 1 and load-more increments
 * it; both run a MyOrderTask. The task records the page it asked for and applies the result only
 * if that page is still current, replacing the list on page 1 and appending to it otherwise. A
 * failed or empty load-more moves the page back so the next try asks for the same page. Confirming
 * receipt runs from a dialog through ConfirmGoodsTask, which reloads the current page and posts a
 * MessageFragmentEvent.
 */
package me.zalverel.module.user.myorder;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.OrderDetail;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.req.MyOrderReq;
import me.zalverel.bean.req.OrderOperationReq;
import me.zalverel.bean.resp.MyOrderResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.user.myorder.adapter.MyOrderAdapter;
import me.zalverel.utils.ToastUtil;
import me.zalverel.views.MyAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyOrderListItemFragment extends Fragment implements MyOrderAdapter.MyOrderListener {
    private ListView lvMyOrder;
    private MaterialRefreshLayout refreshMyOrder;
    private MyOrderAdapter myOrderAdapter;
    private View view;
    private int status;
    private String subtab;
    /**
     * Latest requested page, counted from 1; the refresh listener changes it and the tasks compare
     * against it or roll it back.
     */
    private int page = 1;
    private int pagesize = 15;
    /**
     * Handed to each new adapter and changed in place by MyOrderTask; as a field it outlives view
     * recreation.
     */
    private List<MyOrderResp.DataBean> mData = new ArrayList<>();
    /**
     * Makes only the first fetch for status 0 show the loading dialog.
     */
    private boolean isFirst = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = getArguments().getInt("status");
        subtab = getArguments().getString("subtab");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept and initView runs once, but a new adapter over the same mData is set on
        // every call.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_my_order_list_item, container, false);
            initView();
        }
        initAdapter();
        return view;
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        myOrderAdapter = new MyOrderAdapter(getContext(), mData, -1, -1);
        lvMyOrder.setAdapter(myOrderAdapter);
        myOrderAdapter.setMyOrderListener(this);
        refreshMyOrder.updateListener();
    }

    /***
     * 初始化控件
     */
    private void initView() {
        lvMyOrder = (ListView) view.findViewById(R.id.lv_myOrder);
        refreshMyOrder = (MaterialRefreshLayout) view.findViewById(R.id.refresh_myOrder);
        refreshMyOrder.setLoadMore(true);
        refreshMyOrder.finishRefresh();
        refreshMyOrder.finishRefreshLoadMore();
        refreshMyOrder.setMaterialRefreshListener(new MyOrderRefreshListener());
    }

    /**
     * 切换Fragment
     */
    protected void openNewFragment(FragmentTransaction transaction, Fragment nextFragment) {
        transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit,
                R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
        transaction.add(R.id.fl_my_order, nextFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * 获取网络数据
     */
    private void getData(int page) {
        // Example: with status 0 the first call passes showLoading true and clears isFirst, so
        // later calls pass false; other statuses never show the dialog.
        if (status == 0 && isFirst) {
            isFirst = false;
            new MyOrderTask(getContext(), true).execute(new MyOrderReq(status, page, pagesize, subtab));
        } else {
            new MyOrderTask(getContext(), false).execute(new MyOrderReq(status, page, pagesize, subtab));
        }
    }

    class MyOrderRefreshListener extends MaterialRefreshListener {

        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            page = 1;
            getData(page);
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            //加载更多
            page++;
            getData(page);
        }
    }

    /**
     * 获取数据
     */
    class MyOrderTask extends BaseAsyncTask<MyOrderReq> {
        private int pageIndex;

        public MyOrderTask(Context context, boolean showLoading) {
            super(context, R.string.load_pay, showLoading);
        }

        @Override
        protected HashMap<String, Object> doInBackground(MyOrderReq... params) {
            MyOrderReq mReq = params[0];
            // Saved in the background step so onPostExecute knows which page this response belongs
            // to.
            pageIndex = mReq.getPage();
            return OrderDetail.getInstance().list(mReq);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> orderResp) {
            super.onPostExecute(orderResp);
            // The indicator is stopped for whichever action started the request, even when the
            // response is then dropped.
            if (pageIndex == 1) {
                refreshMyOrder.finishRefresh();
            } else {
                refreshMyOrder.finishRefreshLoadMore();
            }
            if (orderResp != null) {
                // Drops stale responses. Example: a load of page 3 is in flight, the user
                // refreshes and page becomes 1, so the page-3 response has pageIndex 3, not 1, and
                // is ignored.
                if (pageIndex == page) {
                    JSONObject jsonObject = new JSONObject(orderResp);
                    Gson gson = new Gson();
                    MyOrderResp myOrderResp = gson.fromJson(jsonObject.toString(), MyOrderResp.class);
                    List<MyOrderResp.DataBean> list = myOrderResp.getData();
                    // With no data list, a load-more moves the page back (page 2 becomes 1) so the
                    // same page is asked for again.
                    if (list == null) {
                        if (pageIndex > 1) {
                            page--;
                        }
                        return;
                    }
                    int size = list.size();
                    if (pageIndex == 1) {
                        mData.clear();
                    }
                    mData.addAll(list);
                    // Fewer rows than pagesize marks the last page. Example: 9 of 15 returned
                    // turns on the no-more footer and disables load-more. Exactly 15 keeps
                    // load-more on, so the next call may return an empty list.
                    if (pagesize > size) {
                        myOrderAdapter.setNoMoreData(true);
                        // 停止加载更多数据
                        refreshMyOrder.setLoadMore(false);
                    } else {
                        myOrderAdapter.setNoMoreData(false);
                        // 能够加载更多数据
                        refreshMyOrder.setLoadMore(true);
                    }
                    myOrderAdapter.notifyDataSetChanged();
                }

            } else if (pageIndex == page && pageIndex > 1) {
                page--;
            }
        }
    }

    @Override
    public void confirmGoods(int orderId, String orderSn, int status, final int actId) {
    }

    /**
     * 确认收货确定提示框
     */
    private void showSuccessDialog(final String orderid, final int actId) {
        // On confirm, the order id is parsed to an integer and a ConfirmGoodsTask is started; a
        // non-numeric id throws inside the try and is only printed, and the dialog is dismissed
        // either way.
        final MyAlertDialog.Builder builder = new MyAlertDialog.Builder(getContext());
        builder.setTitle(getContext().getResources().getString(R.string.hint))
                .setContent(HciApplication.getContext().getString(R.string.confirm_goods))
                .setConfirmButton(getContext().getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            new ConfirmGoodsTask().execute(new OrderOperationReq(Integer.valueOf(orderid), actId));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        builder.dismiss();
                    }
                })
                .setCancelButton(getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();
                    }
                })
                .show();
    }

    /**
     * 确认收货
     */
    class ConfirmGoodsTask extends AsyncTask<OrderOperationReq, Void, HashMap<String, Object>> {
        private String orderid;

        @Override
        protected HashMap<String, Object> doInBackground(OrderOperationReq... params) {
            OrderOperationReq mReq = params[0];
            // The id is kept as a string for the event posted after success.
            orderid = mReq.getOrderid() + "";
            return OrderDetail.getInstance().action(mReq);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> resp) {
            if (resp != null) {
                // A response without "status" is ignored. Otherwise the server message is toasted
                // whatever the outcome, and only a true status reloads the current page and posts
                // MessageFragmentEvent with code 555 and the order id.
                if (resp.containsKey("status")) {
                    boolean status = (boolean) resp.get("status");
                    ToastUtil.show(HciApplication.getContext(), (String) resp.get("msg"), Toast.LENGTH_SHORT, new boolean[]{true});
                    if (status) {
                        getData(page);
                        EventBus.getDefault().post(new MessageFragmentEvent(555, orderid));
                    }
                }
            }
        }
    }

}
