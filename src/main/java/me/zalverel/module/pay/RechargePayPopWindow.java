/*
 * A frameless dialog that lists payment methods from a PayWayResp and shows the price next to
 * either a diamond amount or a gift image. Tapping a method starts a purchase. The diamond-balance
 * method calls the user API directly. Any other method first requests an order from the server,
 * and the order's trade type then chooses one of four routes: the Alipay SDK on a worker thread, a
 * WeChat app payment request, WebPayActivity, or a WeChat mini-program launch. Outcomes are posted
 * as MessageFragmentEvent(25) carrying tradeno and payStatus, and are also passed to an optional
 * PayCallbackListener. tradeno, orderId, rechargetype and APP_ID are static, so all instances
 * share them.
 */
package me.zalverel.module.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.api.Unifiedorder;
import me.zalverel.api.User;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.OrderPayReq;
import me.zalverel.bean.req.DiamondPayPropReq;
import me.zalverel.bean.resp.OrderPayResp;
import me.zalverel.bean.resp.PayResult;
import me.zalverel.bean.resp.PayWayResp;
import me.zalverel.hci.R;
import me.zalverel.module.pay.adapter.PayWayAdapter;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint is silenced because the order data arrives through constructor arguments, and an instance
 * the system recreates will not have them.
 */
@SuppressLint("ValidFragment")
public class RechargePayPopWindow extends DialogFragment implements AdapterView.OnItemClickListener {

    private IWXAPI api;
    private ListView lvPay;
    private TextView tvMoney,tvDiamond;
    private View view;
    private String priceStr;
    private Activity activity;
    private PayWayAdapter adapter;
    private PayWayResp payWayResp;
    private ImageView images;
    private List<PayWayResp.DataBean> mDatas = new ArrayList<>();
    private int price,propId;
    private String imgUrl,diamond,body;
    private String ordersn;
    /**
     * Static so getTradeno works without an instance. hPay sets it from every order response, and
     * MyHandler reads it when building the result event.
     */
    private static String tradeno;
    private String tag = RechargePayPopWindow.class.getSimpleName();

    /**
     * A value of 2 shows the gift image. Any other value shows the diamond text.
     */
    private static int rechargetype;//1钻石2礼物
    private PayCallbackListener payCallbackListener;
    /**
     * These status codes are the second argument passed to PayCallbackListener.payCallback.
     */
    public static final int PAY_STATUS_CANCEL = 0;
    public static final int PAY_STATUS_SUCCESS = 1;
    public static final int PAY_STATUS_FAILURE = 2;
    public static final int PAY_STATUS_DISPOSING = 3;
    public static String orderId;
    /**
     * itemClickTime and paying together make onItemClick drop repeated taps while a request is
     * starting or in flight.
     */
    private long itemClickTime;
    private boolean paying = false;
    /**
     * Only the Alipay result handler clears this flag. Every other dismissal path therefore
     * reports PAY_STATUS_CANCEL from onDismiss, including dismissal after a WeChat request is sent
     * or after an order request fails.
     */
    private boolean payCancel = true;
    public static String APP_ID = "";
    /**
     * The message what-code that identifies the Alipay result sent from the pay thread to handler.
     */
    public final static int SDK_PAY_FLAG = 4101;
    /**
     * Created with the constructing thread's Looper, so it receives the Alipay result posted from
     * the worker thread. It holds this dialog only weakly.
     */
    final MyHandler handler = new MyHandler(this);

//钻石支付构造函数
    public RechargePayPopWindow(PayWayResp payWayResp, int price, String imgUrl, String moneyStr, int rechargetype, int propId, String body, Activity activity) {
        this.payWayResp = payWayResp;
        this.price = price;
        // The price is in cents and is scaled by 0.01 for display, so 650 becomes "¥ 6.50".
        priceStr = String.format("¥ %.2f", price * 0.01);
        this.imgUrl = imgUrl;
        this.diamond = moneyStr;
        this.rechargetype = rechargetype;
        this.propId = propId;
        this.body = body;
        this.activity = activity;
    }

//充值支付构造函数
    public RechargePayPopWindow(PayWayResp payWayResp,int price,String priceStr,String imgUrl,int rechargetype,int propId,String body,String ordersn,String orderId,Activity activity) {
        this.payWayResp = payWayResp;
        // This constructor takes an already formatted display price, while the integer price is
        // still what goes into the order request.
        this.priceStr = "¥ "+priceStr;
        this.price = price;
        this.imgUrl = imgUrl;
        this.rechargetype = rechargetype;
        this.propId = propId;
        this.body = body;
        this.activity = activity;
        this.ordersn = ordersn;
        this.orderId = orderId;
    }


    public static String getTradeno() {
        return tradeno;
    }

    public static int getRechargetype() {
        return rechargetype;
    }

    /**
     * Used by the system when it recreates the fragment. The order cannot be restored then, so the
     * dialog closes itself.
     */
    public RechargePayPopWindow() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AboutDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.recharge_pay, container, false);
        // payWayResp is null when the no-arg constructor ran, as in system recreation. The dialog
        // then dismisses itself instead of building the list.
        if (payWayResp == null) {
            dismiss();
            return view;
        }
        initView();
        return view;
    }

    /**
     * 初始化View
     */
    private void initView(){
        lvPay = (ListView) view.findViewById(R.id.lv_pay);
        tvMoney = (TextView) view.findViewById(R.id.tv_money);
        tvDiamond = (TextView) view.findViewById(R.id.tv_diamond);
        tvMoney.setText(priceStr);
        images=(ImageView)view.findViewById(R.id.images);

        // The adapter starts with the empty initial list. At the end of initView, mDatas is
        // replaced by the response list, which onItemClick later indexes by position.
        adapter = new PayWayAdapter(getContext(),mDatas,R.layout.pay_way_item);
        lvPay.setAdapter(adapter);
        lvPay.setOnItemClickListener(this);



        if (rechargetype==2){
            GlideLoadUtils.getInstance().glideLoad(getContext(),imgUrl,images);
            tvDiamond.setVisibility(View.GONE);
            images.setVisibility(View.VISIBLE);
        }else {
            tvDiamond.setText(diamond);
            tvDiamond.setVisibility(View.VISIBLE);
            images.setVisibility(View.GONE);
        }

        mDatas = payWayResp.getData();
        adapter.setDatas(mDatas);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Items are disabled on every tap, before the repeat-tap check runs.
        setItemEnabled(false);
        // A tap is dropped if it comes within 1000 ms of the last accepted tap or while paying is
        // set. For example, with an accepted tap at 10000 ms, a tap at 10800 ms is dropped because
        // 10000 + 1000 >= 10800. A dropped tap also sets paying, which stays set until an order or
        // diamond task finishes.
        if ((itemClickTime > 0 && itemClickTime + 1000 >= System.currentTimeMillis()) || paying) {
            paying = true;
            return;
        }
        itemClickTime = System.currentTimeMillis();
        // The diamond-balance method is recognised by its title text, not by its type.
        if (mDatas.get(position).getTitle().equals("钻石支付")){
            new DiamondPayPropTask(getContext(), 0, false).execute(new DiamondPayPropReq(propId));
        }else {
            OrderPayReq orderPayReq ;
            // A non-empty ordersn selects the request constructor that carries it. A null or empty
            // ordersn builds the request without it. The trade type sent is the method's type with
            // ".apppay" appended.
            if (!"".equals(ordersn)&&ordersn!=null){
                orderPayReq = new OrderPayReq(price,mDatas.get(position).getType()+".apppay",propId,rechargetype,"购买"+body,ordersn);
            }else {
                orderPayReq = new OrderPayReq(price,mDatas.get(position).getType()+".apppay",propId,rechargetype,"购买"+body);
            }
            new OrderPayTask(getContext(), R.string.load_pay, false).execute(orderPayReq);
        }
    }

    /**
     * 设置item是否可用
     * @param enabled
     */
    private void setItemEnabled(boolean enabled){
        adapter.setItemEnabled(enabled);
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores tradeno and APP_ID in the static fields, then dispatches on the trade type the server
     * returned. An unmatched type does nothing and leaves the dialog open. A JSONException from a
     * missing key is printed and also leaves the dialog open.
     */
    private void hPay(OrderPayResp.DataBean dataBean){
        try {
            tradeno = dataBean.getTradeno();
            APP_ID = dataBean.getAppid();
            final String data = dataBean.getData();
            switch (dataBean.getTradetype()){
                case "trade.alipay.apppay"://支付宝
                    // payV2 blocks until the user finishes, so it runs on a new thread. Its result
                    // map goes to handler as an SDK_PAY_FLAG message, and the dialog stays open
                    // until handleMessage dismisses it.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(activity);
                            Map<String, String> result = alipay.payV2(data, true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    };
                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                    break;
                case "trade.weixin.apppay"://微信支付
                    // Every PayReq field except extData comes from the server's data JSON, and
                    // getString throws if any key is missing. The dialog is dismissed right after
                    // sending, with payCancel still true.
                    api = WXAPIFactory.createWXAPI(activity.getApplicationContext(),APP_ID,true);
                    api.registerApp(APP_ID);//将应用ID注册到微信
                    JSONObject jsonObject = new JSONObject(data);
                    PayReq request = new PayReq();     //调起微信APP的对象
                    request.appId = APP_ID;              //应用ID
                    request.partnerId = jsonObject.getString("partnerid");
                    request.prepayId = jsonObject.getString("prepayid");
                    request.nonceStr = jsonObject.getString("noncestr");
                    request.timeStamp = jsonObject.getString("timestamp");
                    request.packageValue = jsonObject.getString("package");
                    request.sign = jsonObject.getString("sign");
                    request.extData = "app data"; // optional
                    api.sendReq(request);
                    dismiss();
                    break;
                case "trade.llpay.wappay"://连连支付(H5form提交
                    // The dialog is dismissed first. About 50 ms later, handler starts
                    // WebPayActivity from the activity captured by the constructor, passing data
                    // as the url extra.
                    dismiss();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(activity, WebPayActivity.class);
                            intent.putExtra("url", data);
                            activity.startActivity(intent);
                        }
                    }, 50);
                    break;
                case "trade.uluopay.apppay"://优络银联支付(唤醒微信小程序)
                    api=WXAPIFactory.createWXAPI(activity.getApplicationContext(),APP_ID,false);
                    api.registerApp(APP_ID);
                    JSONObject jsonObject_uluoapppay = new JSONObject(dataBean.getData());
                    String appId = jsonObject_uluoapppay.getString("app_id");
                    String prepayId = jsonObject_uluoapppay.getString("prepay_id");
                    // The mini-program path carries app_id and prepay_id as query parameters. The
                    // target program id and miniprogramType also come from the same data JSON.
                    String path = "pages/index/index?appId=" + appId + "&prepayId=" + prepayId;
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = jsonObject_uluoapppay.getString("original_id"); // 填小程序原始id
                    req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    req.miniprogramType = jsonObject_uluoapppay.getInt("miniprogramType");// 可选打开 开发版，体验版和正式版
                    api.sendReq(req);
                    dismiss();


                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }





    /**
     * Requests an order. A null result dismisses the dialog. A false status shows the server's msg
     * in a toast and dismisses. A true status parses the result into OrderPayResp and hands its
     * data to hPay. The "status" value is cast to boolean, so it must be a Boolean.
     */
    class OrderPayTask extends BaseAsyncTask<OrderPayReq> {

        public OrderPayTask(Context context, int resultId, boolean b) {
            super(context, resultId, b);
        }

        @Override
        protected HashMap<String, Object> doInBackground(OrderPayReq... params) {
            return Unifiedorder.getInstance().request(params[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // Cleared before the result is checked, undoing the flag that a dropped repeat tap may
            // have set.
            paying = false;
            if (result == null){
                dismiss();
                return;
            }

            if ((boolean) result.get("status")) {
                org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                LogUtil.e("zq",jsonObject.toString());
                Gson gson = new Gson();
                OrderPayResp orderPayResp = gson.fromJson(jsonObject.toString(), OrderPayResp.class);
                hPay(orderPayResp.getData());

            }else {
                Toast.makeText(activity, (String) result.get("msg"),Toast.LENGTH_SHORT).show();
                dismiss();
            }
        }
    }

    /**
     * A static class holding only a weak reference, so a pending message does not keep the dialog
     * alive. If the dialog has already been collected, the message is ignored.
     */
    static class MyHandler extends Handler {
        private final WeakReference<RechargePayPopWindow> weakReference;

        public MyHandler(RechargePayPopWindow rechargePayPopWindow) {
            weakReference = new WeakReference<>(rechargePayPopWindow);
        }

        @Override
        public void handleMessage(Message msg) {
            RechargePayPopWindow rechargePayPopWindow = weakReference.get();
            try {
                switch (msg.what) {
                    case SDK_PAY_FLAG:
                        if (rechargePayPopWindow != null) {
                            // Cleared before dismiss so that onDismiss does not also report a
                            // cancel for a payment that returned a result.
                            rechargePayPopWindow.payCancel = false;
                            rechargePayPopWindow.dismiss();
                            @SuppressWarnings("unchecked")
                            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                            /**
                             * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                             */
                            String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                            String resultStatus = payResult.getResultStatus();
                            // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                            org.json.JSONObject jsonObject = new org.json.JSONObject();
                            // Uses the static tradeno stored by the most recent hPay call.
                            jsonObject.put("tradeno",tradeno);


                            // "9000" maps to PAY_STATUS_SUCCESS, "8000" to PAY_STATUS_DISPOSING,
                            // and any other code to PAY_STATUS_FAILURE. Every branch posts event
                            // 25 with tradeno and a matching status text.
                            if (TextUtils.equals(resultStatus, "9000")) {
                                jsonObject.put("payStatus","充值成功");
                                if (rechargePayPopWindow.payCallbackListener != null) {
                                    rechargePayPopWindow.payCallbackListener.payCallback(orderId, PAY_STATUS_SUCCESS);
                                }
                                EventBus.getDefault().post(new MessageFragmentEvent(25,jsonObject));

                            } else if (TextUtils.equals(resultStatus, "8000")) {
                                jsonObject.put("payStatus","处理中");
                                if (rechargePayPopWindow.payCallbackListener != null) {
                                    rechargePayPopWindow.payCallbackListener.payCallback(orderId, PAY_STATUS_DISPOSING);
                                }
                                EventBus.getDefault().post(new MessageFragmentEvent(25,jsonObject));
                            } else {
                                jsonObject.put("payStatus","充值失败");
                                if (rechargePayPopWindow.payCallbackListener != null) {
                                    rechargePayPopWindow.payCallbackListener.payCallback(orderId, PAY_STATUS_FAILURE);
                                }
                                EventBus.getDefault().post(new MessageFragmentEvent(25,jsonObject));
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reports a cancel to the listener unless payCancel was cleared, then resets the static
        // orderId.
        if (payCallbackListener != null && payCancel){
            payCallbackListener.payCallback(orderId, PAY_STATUS_CANCEL);
        }
        orderId = null;
        super.onDismiss(dialog);
    }

    public void setPayCallbackListener(PayCallbackListener payCallbackListener) {
        this.payCallbackListener = payCallbackListener;
    }

    public interface PayCallbackListener {
        void payCallback(String orderId, int status);
    }

    /**
     * Buys with the diamond balance. A non-null result posts event 25 with an empty tradeno and a
     * success or failure status taken from "status". The dialog is dismissed whether or not there
     * is a result.
     */
    class DiamondPayPropTask extends BaseAsyncTask<DiamondPayPropReq>{

        public DiamondPayPropTask(Context context, int resultId, boolean b) {
            super(context, resultId, b);
        }

        @Override
        protected HashMap<String, Object> doInBackground(DiamondPayPropReq... params) {
            return User.getInstance().diamondbuyprop(params[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            paying = false;
            if (result != null){
                boolean status = (boolean) result.get("status");
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject();
                    jsonObject.put("tradeno","");
                    if (status){
                        jsonObject.put("payStatus","充值成功");
                    }else {
                        jsonObject.put("payStatus","充值失败");
                    }


                    EventBus.getDefault().post(new MessageFragmentEvent(25,jsonObject));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dismiss();
        }
    }



}
