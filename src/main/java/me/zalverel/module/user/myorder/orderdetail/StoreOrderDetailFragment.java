/*
 * Shows one store order's details, using the order id, title and status passed in the fragment
 * arguments, and lets the user act on that order. Each time the view is created, OrderDetailTask
 * loads the order and its success handler fills the views and stores the parsed response in
 * myOrderDetailResp. The logistics and action-button click handlers read that field later.
 * LogisticsInfoTask runs only when the status from the arguments equals
 * MyOrderAdapter.ORDER_STATUS_6. The bottom button either starts payment through PayWayTask, which
 * opens RechargePayPopWindow, or confirms receipt through a dialog and ConfirmGoodsTask. After a
 * successful confirmation, ConfirmGoodsTask reloads the order and posts a MessageFragmentEvent.
 * init() must run before any task, because every listener writes to the views it binds.
 */
package me.zalverel.module.user.myorder.orderdetail;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;

import java.util.HashMap;

import me.zalverel.api.OrderDetail;
import me.zalverel.api.User;
import me.zalverel.asyncTask.AsyncTaskListener;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.req.LogisticsInfoReq;
import me.zalverel.bean.req.MyOrderDetailReq;
import me.zalverel.bean.req.OrderOperationReq;
import me.zalverel.bean.req.PayWayReq;
import me.zalverel.bean.resp.LogisticsInfoResp;
import me.zalverel.bean.resp.MyOrderDetailResp;
import me.zalverel.bean.resp.PayWayResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.pay.RechargePayPopWindow;
import me.zalverel.module.user.myorder.MyOrderEvent;
import me.zalverel.module.user.myorder.adapter.MyOrderAdapter;
import me.zalverel.module.user.myorder.async.LogisticsInfoTask;
import me.zalverel.module.user.myorder.async.OrderDetailTask;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.LogUtil;
import me.zalverel.utils.ToastUtil;
import me.zalverel.views.MyAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class StoreOrderDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Holds only the most recent detail task, because getOrderDetail creates a new one on each
     * call (first load and every pull-to-refresh).
     */
    private OrderDetailTask orderDetailTask;
    /**
     * Read once from the arguments in onCreate and sent with both the detail and logistics
     * requests; the payment popup also receives it.
     */
    private String orderId;
    private String orderStatusName;
    /**
     * Taken from the arguments, not from the server; it only decides whether logistics are loaded.
     * The action button instead follows the status in the detail response.
     */
    private int orderStatus;
    /**
     * Inflated once and kept, so when onCreateView runs again the same views and listeners from
     * init() are reused instead of being bound again.
     */
    private View view;
    private TextView tvAcceptStation;
    private TextView tvAcceptTime;
    private TextView tvLogisticCode;
    private TextView tvOrderStatusName;
    private TextView tvOrderSn;
    private TextView tvPayName;
    private TextView tvOrderTime;
    private TextView tvShippingName;
    private TextView tvConsignee;
    private TextView tvPhone;
    private TextView tvAddress;
    private TextView tvGoodsName;
    private TextView tvBeans;
    private TextView tvGoodsPrice;
    private TextView tvGoodsNum;
    private TextView tvTotalAmount;
    private TextView tvShippingPrice;
    private TextView tvCoupon;
    private TextView tvOrderAmount;
    private ImageView imgOriginalImg;
    private TextView tvConfirm;
    private MaterialRefreshLayout viewRefresh;
    private LogisticsInfoTask logisticsInfoTask;
    /**
     * Null until a detail response arrives with a non-null map; replaced on every later successful
     * load.
     */
    private MyOrderDetailResp myOrderDetailResp;
    /**
     * 快递
     */
    private View rlExpress;
    private View llAddress;
    private View llLogisticCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here. A missing string key reads as null and a missing
        // orderStatus reads as 0.
        Bundle bundle = this.getArguments();
        orderId = bundle.getString("orderId");
        orderStatusName = bundle.getString("orderStatusName");
        orderStatus = bundle.getInt("orderStatus");
        // Replaced by a fresh instance on every logistics load, like the detail task.
        logisticsInfoTask = new LogisticsInfoTask(getContext());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflating and binding happen only on the first call; the loads below still run every
        // time the view is created.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_order_detail, container, false);
            init();
        }
        // With any other status the express row is hidden at once, so it never shows stale or
        // empty logistics.
        if (orderStatus == MyOrderAdapter.ORDER_STATUS_6) {
            //待收货才显示物流信息
            getLogisticsInfo();
        } else {
            rlExpress.setVisibility(View.GONE);
        }
        // Passes true as the task's second argument, while pull-to-refresh passes false.
        getOrderDetail(true);
        return view;
    }

    private void getLogisticsInfo() {

        // An AsyncTask instance can be executed only once, so each load uses a new one.
        logisticsInfoTask = new LogisticsInfoTask(getContext());
        logisticsInfoTask.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> map) {
                // A null result leaves the express row as it is, with no logging.
                if (map == null)
                    return;
                LogUtil.e("zq", new JSONObject(map).toString());
                // The map is turned into a JSON string so Gson can bind it to the response bean.
                LogisticsInfoResp logisticsInfoResp = new Gson().fromJson(new JSONObject(map).toString(), LogisticsInfoResp.class);
                // Hides the express row if any level is missing or the trace list is empty.
                if (logisticsInfoResp == null || logisticsInfoResp.getData() == null || logisticsInfoResp.getData().getTraces() == null || logisticsInfoResp.getData().getTraces().size() <= 0) {
                    rlExpress.setVisibility(View.GONE);
                    return;
                }
                // Shows only element 0 of the trace list; with three traces, the other two are not
                // displayed.
                LogisticsInfoResp.DataBean.TracesBean tracesBean = logisticsInfoResp.getData().getTraces().get(0);
                tvAcceptStation.setText(tracesBean.getAcceptStation());
                tvAcceptTime.setText(tracesBean.getAcceptTime());
                // The detail load also writes tvLogisticCode from the shipping number, so the
                // value from whichever task finishes last is the one shown.
                tvLogisticCode.setText(logisticsInfoResp.getData().getLogisticCode());
            }

            @Override
            public void onFailure(HashMap<String, Object> map) {
                if (map == null)
                    return;
                LogUtil.e("zq", new JSONObject(map).toString());
            }
        });
        logisticsInfoTask.execute(new LogisticsInfoReq(orderId));
    }

    private void getOrderDetail(boolean isShowDialog) {
        orderDetailTask = new OrderDetailTask(getContext(), isShowDialog);
        orderDetailTask.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> map) {
                // Called before the null check, so the refresh indicator stops even when the
                // request returns nothing.
                viewRefresh.finishRefresh();
                if (map == null)
                    return;
                // Restores the button that a payment tap disabled and relabelled. This is the only
                // place the button is enabled again.
                tvConfirm.setEnabled(true);
                tvConfirm.setText("立即支付");
                JSONObject jsonObject = new JSONObject(map);
                myOrderDetailResp = new Gson().fromJson(jsonObject.toString(), MyOrderDetailResp.class);
                MyOrderDetailResp.DataBean dataBean = myOrderDetailResp.getData();
                if (dataBean == null)
                    return;
                //虚拟商品不显示地址
                llAddress.setVisibility(dataBean.getIsVirtual() == 1 ? View.GONE : View.VISIBLE);

                GlideLoadUtils.getInstance().glideLoad(getContext(), dataBean.getGoodsImgUrl(), imgOriginalImg);
                tvConsignee.setText(dataBean.getConsignee());
                tvPhone.setText(dataBean.getMobile());
                tvAddress.setText(dataBean.getAddress());

                tvGoodsName.setText(dataBean.getGoodsName());
                tvGoodsPrice.setText(dataBean.getGoodsPriceStr());

                // For example, giftBeans 20 displays as " 送20金豆".
                tvBeans.setText(" 送" + dataBean.getGiftBeans() + "金豆");

                // For example, goodsNum 2 displays as "X2".
                tvGoodsNum.setText("X" + dataBean.getGoodsNum());
                tvTotalAmount.setText("" + dataBean.getTotalAmountStr());
                tvShippingPrice.setText("¥" + dataBean.getShippingPriceStr());
                tvCoupon.setText("- ¥" + dataBean.getCouponPriceStr());
                tvOrderAmount.setText(dataBean.getOrderAmountStr());

                tvOrderSn.setText(dataBean.getOrderSn());
                tvPayName.setText(dataBean.getPayName());
                tvOrderTime.setText(dataBean.getAddtime());
                tvShippingName.setText(dataBean.getShippingName());
                tvOrderStatusName.setText(dataBean.getOrderStatusName());
                // Only an exact empty string hides the logistic-code row. This method never makes
                // the row visible again, so it stays hidden on later refreshes.
                if ("".equals(dataBean.getShippingNumber())) {
                    llLogisticCode.setVisibility(View.GONE);
                } else {
                    tvLogisticCode.setText(dataBean.getShippingNumber());
                }
                // Status 1 keeps the pay label, 6 switches to confirm-receipt, and any other
                // status hides the button. A hidden button is not shown again here even if a later
                // refresh returns 1 or 6.
                switch (dataBean.getOrderStatus()) {
                    case 1:
                        tvConfirm.setText("立即支付");
                        break;
                    case 6:
                        tvConfirm.setText("确认收货");
                        break;
                    default:
                        tvConfirm.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailure(HashMap<String, Object> map) {
                if (map == null)
                    return;
                LogUtil.e("zq", new JSONObject(map).toString());
            }
        });
        orderDetailTask.execute(new MyOrderDetailReq(orderId));
    }

    private void init() {
        view.setOnClickListener(this);
        View imgBack = view.findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        // The title comes from the arguments and is not updated when the detail reloads.
        tvTitle.setText(orderStatusName);

        rlExpress = view.findViewById(R.id.rlExpress);
        rlExpress.setOnClickListener(this);
        tvAcceptStation = (TextView) view.findViewById(R.id.tvAcceptStation);
        tvAcceptTime = (TextView) view.findViewById(R.id.tvAcceptTime);
        llAddress = view.findViewById(R.id.ll_update_address);
        tvConsignee = (TextView) view.findViewById(R.id.tv_consignee);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        tvAddress = (TextView) view.findViewById(R.id.tv_address);
        imgOriginalImg = (ImageView) view.findViewById(R.id.img_originalImg);
        tvGoodsName = (TextView) view.findViewById(R.id.tvGoodsName);
        tvGoodsPrice = (TextView) view.findViewById(R.id.tvGoodsPrice);
        tvBeans = (TextView) view.findViewById(R.id.tvBeans);
        tvGoodsNum = (TextView) view.findViewById(R.id.tvGoodsNum);
        tvTotalAmount = (TextView) view.findViewById(R.id.tvTotalAmount);
        tvShippingPrice = (TextView) view.findViewById(R.id.tvShippingPrice);
        tvCoupon = (TextView) view.findViewById(R.id.tvCoupon);
        tvOrderAmount = (TextView) view.findViewById(R.id.tvOrderAmount);
        tvOrderSn = (TextView) view.findViewById(R.id.tvOrderSn);
        tvPayName = (TextView) view.findViewById(R.id.tvPayName);
        tvOrderTime = (TextView) view.findViewById(R.id.tvOrderTime);
        tvShippingName = (TextView) view.findViewById(R.id.tvShippingName);
        llLogisticCode = view.findViewById(R.id.llLogisticCode);
        tvLogisticCode = (TextView) view.findViewById(R.id.tvLogisticCode);
        tvOrderStatusName = (TextView) view.findViewById(R.id.tvOrderStatusName);
        tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(this);
        viewRefresh = (MaterialRefreshLayout) view.findViewById(R.id.viewRefresh);
        // Pull-to-refresh reloads only the order detail; logistics are not fetched again.
        viewRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                getOrderDetail(false);
            }

        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                // Goes back by popping the fragment back stack rather than finishing the activity.
                getFragmentManager().popBackStack();
                break;
            case R.id.rlExpress:
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Builds a navigation request with the logistics path for this order, a title
                    // and a style. It is posted as an H_PUSH MyOrderEvent for an EventBus
                    // subscriber to handle. Any exception while building it is caught and printed.
                    jsonObject.put("location", "/order/logisticsinfo?orderid=" + myOrderDetailResp.getData().getOrderId());
                    jsonObject.put("title", HciApplication.getContext().getString(R.string.title_look_logistics));
                    jsonObject.put("style", "default");
                    EventBus.getDefault().post(new MyOrderEvent(MyOrderEvent.EMyOrder.H_PUSH, jsonObject.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.tvConfirm:
                // Taps are ignored until a detail response carrying data has arrived.
                if (myOrderDetailResp == null || myOrderDetailResp.getData() == null) {
                    return;
                }
                MyOrderDetailResp.DataBean dataBean = myOrderDetailResp.getData();
                switch (myOrderDetailResp.getData().getOrderStatus()) {
                    case 1:
                        // Disabling the button blocks repeat taps while the payment methods load.
                        // It stays disabled, even after the popup opens or a network error, until
                        // a later detail load succeeds.
                        tvConfirm.setEnabled(false);
                        tvConfirm.setText("支付中...");
                        new PayWayTask(getContext(),
                                dataBean.getOrderAmount(),
                                dataBean.getOrderAmountStr(),
                                dataBean.getGoodsImgUrl(),
                                Integer.valueOf(dataBean.getPropId()),
                                dataBean.getGoodsName(),
                                dataBean.getOrderSn()).execute(new PayWayReq(3));
                        break;
                    case 6:
                        // Opens the confirmation dialog, which passes this order id and action
                        // code 4 on to ConfirmGoodsTask.
                        showSuccessDialog(dataBean.getOrderId(), 4);
                        break;
                }
                break;
        }

    }

    /**
     * Inner (non-static) class, so onPostExecute can use the fragment's orderId, getActivity() and
     * getFragmentManager(). It holds the order values that the payment popup needs.
     */
    class PayWayTask extends BaseAsyncTask<PayWayReq> {
        private int price;
        private String shopPriceStr;
        private String imgUrl;
        private int id;
        private String name;
        private String ordersn;

        public PayWayTask(Context context, int price, String shopPriceStr, String imgUrl, int id, String name, String ordersn) {
            super(context, R.string.load_pay, true, false);
            this.shopPriceStr = shopPriceStr;
            this.price = price;
            this.imgUrl = imgUrl;
            this.id = id;
            this.name = name;
            this.ordersn = ordersn;
        }

        @Override
        protected HashMap<String, Object> doInBackground(PayWayReq... reqs) {
            try {
                // Waits 250 ms before the request. If interrupted, it only prints the trace and
                // goes on.
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return User.getInstance().paystyle(reqs[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            super.onPostExecute(map);
            // A null result shows the network-error toast and opens no popup.
            if (map == null) {
                ToastUtil.show(HciApplication.getContext(), R.string.net_exception, Toast.LENGTH_SHORT, new boolean[]{true});
            } else {
                JSONObject jsonObject = new JSONObject(map);
                PayWayResp payWayResp = new Gson().fromJson(jsonObject.toString(), PayWayResp.class);
                // Hands the parsed payment methods, with the order's amount, image, prop id, name
                // and serial number, to the popup shown under the tag "general".
                new RechargePayPopWindow(payWayResp, price, shopPriceStr, imgUrl, 3, id, name, ordersn, orderId, getActivity()).show(getFragmentManager(), "general");
            }

        }
    }

    /**
     * Builds the confirm-receipt dialog; nothing is sent unless the confirm button is pressed.
     */
    private void showSuccessDialog(final int orderid, final int actId) {
        final MyAlertDialog.Builder builder = new MyAlertDialog.Builder(getContext());
        builder.setTitle(getContext().getResources().getString(R.string.hint))
                .setContent(HciApplication.getContext().getString(R.string.confirm_goods))
                .setConfirmButton(getContext().getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                try {
                                    // A new task is created for each confirmation, since an
                                    // AsyncTask instance runs only once.
                                    new ConfirmGoodsTask().execute(new OrderOperationReq(orderid, actId));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Both buttons dismiss the dialog through the builder; confirm
                                // does so after starting the task.
                                builder.dismiss();
                            }
                        })
                .setCancelButton(getContext().getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                builder.dismiss();
                            }
                        }).
                show();
    }

    /**
     * 确认收货
     */
    class ConfirmGoodsTask extends AsyncTask<OrderOperationReq, Void, HashMap<String, Object>> {
        /**
         * Set in the background step so onPostExecute can put the id in the posted event.
         */
        private String orderid;

        @Override
        protected HashMap<String, Object> doInBackground(OrderOperationReq... params) {
            OrderOperationReq req = params[0];
            // Turns the numeric id into a string, for example 1024 becomes "1024".
            orderid = "" + req.getOrderid();
            return OrderDetail.getInstance().action(req);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            // A null result or a map without "status" ends here with no feedback to the user.
            if (map == null)
                return;
            if (map.containsKey("status")) {
                boolean b = (boolean) map.get("status");
                // The server's msg is shown as a toast whether the action succeeded or not.
                ToastUtil.show(HciApplication.getContext(), (String) map.get("msg"), Toast.LENGTH_SHORT, new boolean[]{true});
                if (b) {
                    // Only on success does it reload the detail with the dialog flag set and post
                    // event code 555 with the order id string.
                    getOrderDetail(true);
                    EventBus.getDefault().post(new MessageFragmentEvent(555, orderid));
                }
            }
        }
    }

}
