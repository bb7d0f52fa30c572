/*
 * Shows the amount and a list of payment methods for a recharge or prop purchase, then runs the
 * method the user picks. A tap on "钻石支付" starts DiamondPayPropTask. Any other method starts
 * OrderPayTask, whose successful response goes to hPay. By trade type, hPay runs PayTask on a new
 * thread and routes its result through MyHandler, sends a PayReq through IWXAPI, or posts the
 * order data over EventBus. Results are reported as MessageFragmentEvent code 25 with a JSON
 * tradeno and payStatus. The static tradeno and APP_ID keep the latest order's values.
 */
package me.zalverel.module.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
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
import me.zalverel.bean.req.PayWayReq;
import me.zalverel.bean.resp.OrderPayResp;
import me.zalverel.bean.resp.PayResult;
import me.zalverel.bean.resp.PayWayResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.pay.adapter.PayWayAdapter;
import me.zalverel.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:充值支付
 */
@SuppressLint("ValidFragment")
public class HWRechargePayPopWindow extends DialogFragment implements AdapterView.OnItemClickListener{

    private Activity activity;
    private ListView lvPay;
    private PayWayResp payWayResp;
    /**
     * onItemClick reads this by row position, so it must be the same list the adapter shows.
     * initView and PayWayTask replace it.
     */
    private List<PayWayResp.DataBean> mDatas = new ArrayList<>();
    private View view;
    private PayWayAdapter adapter;
    private TextView tvMoney;
    private TextView tvDiamond;
    private String money;
    private String body;
    private int propId;
    /**
     * Value 2 shows imgUrl as an image instead of the diamond text. The value is also sent in
     * OrderPayReq.
     */
    private int rechargetype;
    private String diamond;
    private String tag = "RechargePayPopWindow";
    private String imgUrl;
    private ImageView images;
    private IWXAPI api;
    /**
     * While true, onItemClick ignores taps. Each task's onPostExecute sets it back to false.
     */
    private boolean paying = false;

    /**
     * Static so that MyHandler, a static nested class, and getTradeno can read it. Each hPay call
     * overwrites it, so the last order wins across instances.
     */
    private static String tradeno ;

    /**
     * The message `what` value for the PayTask result sent to handler.
     */
    public static final int SDK_PAY_FLAG = 4101;
    final MyHandler handler = new MyHandler(this);
    /**
     * Empty until hPay stores the order's appid, which IWXAPI then uses.
     */
    public static String APP_ID = "";
    
    /**
     * money must parse as an integer amount in hundredths: initView divides it by 100 and
     * onItemClick sends it as an int.
     */
    public HWRechargePayPopWindow(PayWayResp payWayResp,String money,String imgUrl,String diamond,int rechargetype,int propId,String body,Activity activity){
        this.money = money;
        this.imgUrl = imgUrl;
        this.diamond = diamond;
        this.rechargetype = rechargetype;
        this.propId = propId;
        this.body = body;
        this.activity = activity;
        this.payWayResp = payWayResp;
    }

    /**
     * Holds the dialog only through a WeakReference, so a queued payment result does not keep a
     * closed dialog reachable.
     */
    static class MyHandler extends Handler {
        private final WeakReference<HWRechargePayPopWindow> weakReference;

        public MyHandler(HWRechargePayPopWindow activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the dialog has been collected, in which case the result is dropped.
            HWRechargePayPopWindow activity=weakReference.get();
            try {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        if (activity!=null) {
                            // The dialog closes before the outcome is posted.
                            weakReference.get().dismiss();
                            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                            /**
                             * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                             */
                            String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                            // Any status other than "9000" or "8000" is reported as "充值失败". The
                            // JSONObject itself, not a string, is the event payload.
                            String resultStatus = payResult.getResultStatus();
                            JSONObject json = new JSONObject();
                            json.put("tradeno", tradeno);
                            // 判断resultStatus 为9000则代表支付成功
                            if (TextUtils.equals(resultStatus, "9000")) {
                                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                                json.put("payStatus","充值成功");
                                EventBus.getDefault().post(new MessageFragmentEvent(25,json));
                            } else {
                                if (TextUtils.equals(resultStatus, "8000")) {
                                    // 判断resultStatus 为“8000”则代表支付结果未知，有可能已经支付成功，请查询商户订单列表中订单的支付状态
                                    json.put("payStatus","处理中");
                                    EventBus.getDefault().post(new MessageFragmentEvent(25,json));
                                } else {
                                    json.put("payStatus","充值失败");
                                    EventBus.getDefault().post(new MessageFragmentEvent(25,json));
                                }
                            }
                        }
                        break;
                    }
                }
            }catch (Exception e){
                // A bad cast of msg.obj or a JSON error is printed and swallowed, so no event is
                // posted.
                e.printStackTrace();
            }
        }
    }

    public static String getTradeno() {
        // Null until the first order reaches hPay.
        return tradeno;
    }



    /**
     * Used by the system when it recreates the fragment. The order cannot be restored then, so the
     * dialog closes itself.
     */
    public HWRechargePayPopWindow() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A frameless dialog styled by R.style.AboutDialog.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AboutDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.recharge_pay,container,false);
        // Null when the no-argument constructor was used. The inflated view is still returned
        // after dismiss().
        if (payWayResp == null) {
            dismiss();
            return view;
        }
        initView();
        return view;
    }
    private void initView(){
        lvPay = (ListView) view.findViewById(R.id.lv_pay);
        tvMoney = (TextView) view.findViewById(R.id.tv_money);
        tvDiamond = (TextView) view.findViewById(R.id.tv_diamond);
        // Integer division drops the fraction, e.g. money "1999" gives 1999 / 100 = 19 and shows
        // "¥ 19元". A non-numeric money throws NumberFormatException.
        tvMoney.setText("¥ "+ (int)(Integer.valueOf(money)) / 100+"元");

        images = (ImageView) view.findViewById(R.id.images);

        // The adapter starts on the empty initial list, and the real methods are set at the end of
        // initView.
        adapter = new PayWayAdapter(getContext(),mDatas,R.layout.pay_way_item);
        lvPay.setAdapter(adapter);
        lvPay.setOnItemClickListener(this);



        if(rechargetype ==2){
            Glide.with(getContext()).load(imgUrl).into(images);
            tvDiamond.setVisibility(View.GONE);
            images.setVisibility(View.VISIBLE);
        }else{
            tvDiamond.setText(diamond);
            tvDiamond.setVisibility(View.VISIBLE);
            images.setVisibility(View.GONE);
        }
        // Entries whose type is "trade.llpay" are removed from the response's own list before it
        // is shown.
        List<PayWayResp.DataBean> data = payWayResp.getData();
        for (int j = 0; j < data.size(); j++) {
            if(data.get(j).getType().equals("trade.llpay")){
                data.remove(j);
            }
        }
        // Sharing one list between mDatas and the adapter keeps tap positions aligned with the
        // rows.
        mDatas = data;
        adapter.setDatas(mDatas);
    }



    private long itemClickTime =-1;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap within 1000 ms of the last accepted tap, or any tap while paying is true, returns
        // early. That early path also sets paying, so later taps stay blocked until a task's
        // onPostExecute clears it.
        if(itemClickTime > 0 && itemClickTime + 1000 >= System.currentTimeMillis() || paying){
            paying = true;
            return;
        }else{
            itemClickTime = System.currentTimeMillis();
        }
        // Diamond payment is recognised by the method's title text, not its type.
        if(mDatas.get(position).getTitle().equals("钻石支付")){
                DiamondPayPropTask payPropTask = new DiamondPayPropTask(getContext(),0,false);
                payPropTask.execute(new DiamondPayPropReq(propId));
        }else{
            // The trade type is the method type plus ".apppay", e.g. "trade.alipay" becomes
            // "trade.alipay.apppay", which is a case hPay handles. The order body gets the prefix
            // "购买".
            OrderPayReq orderPayReq = new OrderPayReq(Integer.valueOf(money),
                    mDatas.get(position).getType()+".apppay",propId,rechargetype,"购买"+body);
            OrderPayTask orderPayTask = new OrderPayTask(getContext(),R.string.load_pay,false);
            orderPayTask.execute(orderPayReq);
        }
    }

    /**
     * 充值支付
     * @param dataBean
     */
    private void hPay(final OrderPayResp.DataBean dataBean){
        try {
            // tradeno is set before any branch starts, so MyHandler can read it when the PayTask
            // result arrives.
            tradeno = dataBean.getTradeno();
            String tradetype = dataBean.getTradetype();
            APP_ID = dataBean.getAppid();
            final String data = dataBean.getData();
            // A trade type that matches no case does nothing and leaves the dialog open.
            switch (tradetype) {
                case "trade.alipay.apppay":
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(activity);
                            // payV2 blocks until payment finishes, which is why it runs on its own
                            // thread. Its result map reaches handleMessage through handler.
                            Map<String, String> result = alipay.payV2(data, true);

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    };
                    // 在子线程中调用支付
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                    break;
                case "trade.weixin.apppay":

                    // The API is created and registered with the order's appid. Every PayReq field
                    // except extData comes from the order's JSON data, and a missing key throws
                    // JSONException. The dialog closes right after sending, so the outcome is not
                    // handled here.
                    api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), APP_ID, true);
                    api.registerApp(APP_ID);

                    JSONObject json = new JSONObject(data);
                    PayReq request = new PayReq();
                    request.appId = APP_ID;
                    request.partnerId = json.getString("partnerid");
                    request.prepayId = json.getString("prepayid");
                    request.nonceStr = json.getString("noncestr");
                    request.timeStamp = json.getString("timestamp");
                    request.packageValue = json.getString("package");
                    request.sign = json.getString("sign");
                    request.extData = "app data";
                    api.sendReq(request);
                    dismiss();
                    break;
                case "trade.llpay.wappay":
                    // The raw order data string is posted with code 28.
                    EventBus.getDefault().post(new MessageFragmentEvent(28,data));
                    dismiss();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * An inner class, so it can clear paying, call hPay and dismiss this dialog.
     */
    class OrderPayTask extends BaseAsyncTask<OrderPayReq> {
        public OrderPayTask(Context context, int loadString,boolean isLoadMessage) {
            super(context,loadString,isLoadMessage);
        }
        @Override
        protected HashMap<String, Object> doInBackground(OrderPayReq... params) {
            return  Unifiedorder.getInstance().request(params[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object>values){
            super.onPostExecute(values);
            paying = false;
            if(values!=null) {
                // On success, the response map is turned into JSON and parsed by Gson into
                // OrderPayResp for hPay. On failure, the server's msg is toasted and the dialog
                // closes. A null response also closes it.
                if ((boolean)values.get("status")) {
                    JSONObject json = new JSONObject(values);
                    OrderPayResp orderPayResp = new Gson().fromJson(json.toString(), OrderPayResp.class);
                    hPay(orderPayResp.getData());
                }else{
                    Toast.makeText(activity, (String) values.get("msg"),Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }else{
                dismiss();
            }
        }
    }


    class DiamondPayPropTask extends BaseAsyncTask<DiamondPayPropReq> {
        public DiamondPayPropTask(Context context, int loadString,boolean isLoadMessage) {
            super(context,loadString,isLoadMessage);
        }
        @Override
        protected HashMap<String, Object> doInBackground(DiamondPayPropReq... params) {
            return  User.getInstance().diamondbuyprop(params[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object>values){
            super.onPostExecute(values);
            paying = false;
            if(values!=null) {
                // The event's tradeno is empty because no order exists for diamond payment. The
                // dialog closes in every case, including a null response.
                boolean status = (boolean) values.get("status");
                try {
                    JSONObject json = new JSONObject();
                    json.put("tradeno", "");
                    if (status) {
                        json.put("payStatus", "充值成功");
                    } else {
                        json.put("payStatus", "充值失败");
                    }
                    EventBus.getDefault().post(new MessageFragmentEvent(25,json));
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            dismiss();
        }
    }

    /**
     * Reloads the payment methods after a 250 ms sleep. Unlike initView, it does not remove
     * "trade.llpay" entries.
     */
    class PayWayTask extends BaseAsyncTask<PayWayReq> {
        public PayWayTask(Context context, int loadString,boolean isLoadMessage) {
            super(context,loadString,isLoadMessage);
        }
        @Override
        protected HashMap<String, Object> doInBackground(PayWayReq... params) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return  User.getInstance().paystyle(params[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object>values){
            super.onPostExecute(values);
            if(values!=null) {
                JSONObject json = new JSONObject(values);
                PayWayResp payWayResp = new Gson().fromJson(json.toString(), PayWayResp.class);
                // Replacing mDatas keeps onItemClick positions in step with the adapter.
                mDatas = payWayResp.getData();
                adapter.setDatas(mDatas);
            }else{
                // A null response closes the dialog and shows the network-error toast.
                dismiss();
                ToastUtil.show(HciApplication.getContext(), R.string.net_exception, Toast.LENGTH_SHORT, new boolean[]{true});
            }
        }
    }
}
