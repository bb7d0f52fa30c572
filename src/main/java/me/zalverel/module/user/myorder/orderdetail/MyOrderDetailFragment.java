/*
 * Shows one order's detail screen and handles the actions on it. Each time the view is created,
 * getData runs MyOrderDetailTask, which turns the response map into a MyOrderDetailResp, stores it
 * in myOrderDetailResp and fills the views. Virtual orders get a card section, while physical
 * orders get an address block and a logistics button. The click handlers read that stored
 * response: the card button runs GetCardTask to fetch the card or copy it, and confirming receipt
 * goes through a dialog to ConfirmGoodsTask, which reloads the detail on success. The logistics
 * button posts a MyOrderEvent over EventBus.
 */
package me.zalverel.module.user.myorder.orderdetail;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.HashMap;

import me.zalverel.api.OrderDetail;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.MyOrderDetailReq;
import me.zalverel.bean.req.OrderOperationReq;
import me.zalverel.bean.resp.GetCardResp;
import me.zalverel.bean.resp.MyOrderDetailResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.myorder.MyOrderEvent;
import me.zalverel.utils.ClipUtils;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.ToastUtil;
import me.zalverel.views.MyAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyOrderDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view kept across onCreateView calls, so inflation and view lookups happen only once per
     * fragment instance.
     */
    private View view;
    /**
     * Order id read from the "id" argument in onCreate. It is used to load the detail and, parsed
     * as an integer, to confirm receipt.
     */
    private String id;
    private ImageView imgOriginalImg;
    private TextView tvGoodsName;
    private TextView tvGoodsNum;
    private TextView tvTotalGoldBeans;
    private TextView tvOrderSn;
    private TextView tvOrderStatusName;
    private TextView tvAddTime;
    private View llShippingName;
    private TextView tvShippingName;
    private View llShippingNumber;
    private TextView tvShippingNumber;
    private View llUpdateAddress;
    private TextView tvConsignee;
    private TextView tvPhone;
    private TextView tvAddress;
    private View llVirtual;
    private TextView tvCheckCard;
    private TextView tvCard;
    private View llOrderStatus;
    private TextView tvLookLogistics;
    /**
     * Last parsed detail response. It stays null until the first load finishes, and the card and
     * logistics handlers read it.
     */
    private MyOrderDetailResp myOrderDetailResp;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle, because getArguments() is
        // dereferenced without a check.
        id=getArguments().getString("id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and binds views; later calls, such as a return from the
        // back stack, reuse the cached view.
        if(view == null){
            view = inflater.inflate(R.layout.fragment_my_order_detail,container,false);
            initView();
        }
        // Runs on every view creation, not only the first, so coming back to this screen shows the
        // current order state.
        getData();
        return view;
    }

    private void getData() {
        new MyOrderDetailTask(getContext()).execute(new MyOrderDetailReq(id));
    }

    private void initView() {
        // Setting a listener makes the root clickable, so taps on empty areas stop here; onClick's
        // default case ignores them.
        view.setOnClickListener(this);
        ((TextView)view.findViewById(R.id.tvTitle)).setText(R.string.order_detail);
        view.findViewById(R.id.imgBack).setOnClickListener(this);
        imgOriginalImg = (ImageView) view.findViewById(R.id.img_originalImg);
        tvGoodsName = (TextView) view.findViewById(R.id.tvGoodsName);
        tvGoodsNum = (TextView) view.findViewById(R.id.tvGoodsNum);
        tvTotalGoldBeans = (TextView) view.findViewById(R.id.tvTotalGoldBeans);
        tvOrderSn = (TextView) view.findViewById(R.id.tvOrderSn);
        tvOrderStatusName = (TextView) view.findViewById(R.id.tvOrderStatusName);
        tvAddTime = (TextView) view.findViewById(R.id.tvAddTime);
        llShippingName = view.findViewById(R.id.llShippingName);
        tvShippingName = (TextView) view.findViewById(R.id.tvShippingName);
        llShippingNumber = view.findViewById(R.id.llShippingNumber);
        tvShippingNumber = (TextView) view.findViewById(R.id.tvShippingNumber);
        llUpdateAddress = view.findViewById(R.id.ll_update_address);
        tvConsignee = (TextView) view.findViewById(R.id.tv_consignee);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        tvAddress = (TextView) view.findViewById(R.id.tv_address);
        llVirtual = view.findViewById(R.id.llVirtual);
        tvCheckCard = (TextView) view.findViewById(R.id.tvCheckCard);
        tvCheckCard.setOnClickListener(this);
        tvCard = (TextView) view.findViewById(R.id.tvCard);
        llOrderStatus = view.findViewById(R.id.llOrderStatus);
        view.findViewById(R.id.tvConfirmGoods).setOnClickListener(this);
        tvLookLogistics = (TextView) view.findViewById(R.id.tvLookLogistics);
        tvLookLogistics.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgBack:
                getFragmentManager().popBackStack();
                break;
            case R.id.tvCheckCard://如果已经查看了卡密则可以点击复制卡密，否则点击只可查看卡密
                // Before the first load completes there is no detail to act on, so the tap does
                // nothing.
                if (myOrderDetailResp == null || myOrderDetailResp.getData() == null)
                    break;
                // A nonzero isView means the card is already shown in tvCard and can be copied.
                // Zero means it must first be fetched, and a successful fetch sets isView to 1, so
                // the next tap copies.
                if(myOrderDetailResp.getData().getIsView()!=0){
                    ClipUtils.copyText(getContext(),tvCard.getText().toString());
                }else {
                    // MyOrderDetailReq takes a string, hence the + "" conversion of the numeric
                    // orderId.
                    getCard(myOrderDetailResp.getData().getOrderId()+"");

                }
                break;
            case R.id.tvConfirmGoods:
                // Passes the fragment's argument id rather than the loaded orderId, together with
                // action code 4, to the confirmation dialog.
                showSuccessDialog(id,4);
                break;
            case R.id.tvLookLogistics:

                try {
                    // Builds a payload such as
                    // {"location":"/order/logisticsinfo?orderid=123","title":...,"style":"default"}
                    // and posts it as an H_PUSH MyOrderEvent for EventBus subscribers.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("location",   "/order/logisticsinfo" + "?orderid=" + myOrderDetailResp.getData().getOrderId());
                    jsonObject.put("title",HciApplication.getContext().getString(R.string.title_look_logistics));
                    jsonObject.put("style",  "default");

                    EventBus.getDefault().post(new MyOrderEvent(MyOrderEvent.EMyOrder.H_PUSH,jsonObject.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    private void getCard(String orderid) {
        // Reuses MyOrderDetailReq to carry the order id to OrderDetail's showproduct.
        new GetCardTask(getContext()).execute(new MyOrderDetailReq(orderid));
    }

    /**
     * Inner, non-static task, so onPostExecute can write the fragment's fields and views directly.
     */
    class MyOrderDetailTask extends BaseAsyncTask<MyOrderDetailReq> {

        public MyOrderDetailTask(Context context) {
            super(context, R.string.load_pay, true);
        }

        @Override
        protected HashMap<String, Object> doInBackground(MyOrderDetailReq... params) {
            MyOrderDetailReq req = params[0];
            HashMap<String, Object> resMap = OrderDetail.getInstance().info(req);
            return resMap;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> stringObjectHashMap) {
            super.onPostExecute(stringObjectHashMap);
            // A null map leaves every view and myOrderDetailResp as they were.
            if(stringObjectHashMap == null){
                return;
            }
            // The map goes through JSONObject and Gson to become a typed response. It is stored
            // before the data check, so the click handlers see it even when data is null.
            JSONObject jsonObject = new JSONObject(stringObjectHashMap);
            myOrderDetailResp = new Gson().fromJson(jsonObject.toString(),MyOrderDetailResp.class);
            MyOrderDetailResp.DataBean data = myOrderDetailResp.getData();
            if(data ==null){
                return;
            }

            GlideLoadUtils.getInstance().glideLoad(getContext(),data.getGoodsImgUrl(),imgOriginalImg);
            tvGoodsName.setText(data.getGoodsName());
            // Example: a goods count of 2 shows "X 2", and 150 beans shows "150" followed by the
            // bean suffix.
            tvGoodsNum.setText("X "+data.getGoodsNum());
            tvTotalGoldBeans.setText(data.getTotalGoldBeans()+"金豆");
            tvOrderSn.setText(data.getOrderSn());
            tvOrderStatusName.setText(data.getOrderStatusName());
            tvAddTime.setText(data.getAddtime());
            // Each shipping row is hidden when its value is null or empty, so an order without
            // shipping data shows neither row.
            llShippingName.setVisibility(TextUtils.isEmpty(data.getShippingName()) ? View.GONE : View.VISIBLE);
            tvShippingName.setText(data.getShippingName());
            llShippingNumber.setVisibility(TextUtils.isEmpty(data.getShippingNumber()) ? View.GONE : View.VISIBLE);
            tvShippingNumber.setText(data.getShippingNumber());
            if(data.getIsVirtual()==1){//虚拟订单
                tvLookLogistics.setVisibility(View.GONE);
                llUpdateAddress.setVisibility(View.GONE);
                // The card section is shown only when the status name equals one of the two
                // literals or orderStatus is 6. Otherwise it stays hidden even for a virtual
                // order.
                if("待收货".equals(data.getOrderStatusName()) || "已完成".equals(data.getOrderStatusName()) || data.getOrderStatus()==6 ){
                    llVirtual.setVisibility(View.VISIBLE);
                    // An unviewed card shows a placeholder and the check label. A viewed one
                    // switches to the copy label and is fetched again at once, so tvCard holds the
                    // text that a later tap copies.
                    if(data.getIsView()==0){
                        tvCheckCard.setText(R.string.check_card);
                        tvCard.setText(R.string.no_see_card);
                    }else {
                        tvCheckCard.setText(R.string.copy_card);
                        getCard(data.getOrderId()+"");
                    }
                }else {
                    llVirtual.setVisibility(View.GONE);
                }
            }else {//实物订单
                // Physical orders show the logistics button and the address block, and hide the
                // card section.
                tvLookLogistics.setVisibility(View.VISIBLE);
                llVirtual.setVisibility(View.GONE);
                llUpdateAddress.setVisibility(View.VISIBLE);
                tvConsignee.setText(data.getConsignee());
                tvPhone.setText(data.getMobile());
                tvAddress.setText(data.getAddress());

            }
            // Applies to both order kinds: the confirm bar shows for the first status-name literal
            // or orderStatus 6. The second literal, which also shows the card section, does not
            // show this bar.
            if("待收货".equals(data.getOrderStatusName())|| data.getOrderStatus()==6){
                llOrderStatus.setVisibility(View.VISIBLE);
            }else {
                llOrderStatus.setVisibility(View.GONE);
            }
        }
    }

    /***************************************************
     * 弹出确认框
     *
     */
    private void showSuccessDialog(final String orderid, final int actid) {
        // Final so that both button listeners can dismiss the same dialog.
        final MyAlertDialog.Builder builder = new MyAlertDialog.Builder(getContext());
        builder.setTitle(getContext().getResources().getString(R.string.hint))
                .setContent(HciApplication.getContext().getString(R.string.confirm_goods))
                .setConfirmButton(getContext().getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                 // A non-numeric orderid makes Integer.valueOf throw; the catch
                                 // means no request is sent, but the dialog is still dismissed.
                                 new   ConfirmGoodsTask().execute(new OrderOperationReq(Integer.valueOf(orderid), actid));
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
     * Plain AsyncTask rather than BaseAsyncTask, so its results go only through the onPostExecute
     * below.
     */
    class ConfirmGoodsTask extends AsyncTask<OrderOperationReq, Void, HashMap<String, Object>> {
        String orderid ;
        @Override
        protected HashMap<String, Object> doInBackground(OrderOperationReq... params) {
            OrderOperationReq req = params[0];
            orderid = req.getOrderid()+"";
            return OrderDetail.getInstance().action(req);

        }

        @Override
        protected void onPostExecute(HashMap<String, Object> stringObjectHashMap) {
            // The map must carry "status" as a Boolean and "msg" as a String, given the casts. The
            // message is toasted whether or not the action succeeded, and success reloads the
            // detail so the status and the confirm bar update.
            if(stringObjectHashMap!=null  && stringObjectHashMap.containsKey("status")){
                boolean isCanLogin = (boolean) stringObjectHashMap.get("status");
                String msg = (String) stringObjectHashMap.get("msg");
                ToastUtil.show(HciApplication.getContext(), msg, Toast.LENGTH_SHORT,true);
                if(isCanLogin){
                    getData();
                }
            }
        }

    }


    /**
     * Fetches a virtual order's card content. It starts either from a tap on the card button or
     * automatically after a load when isView is nonzero.
     */
    class GetCardTask extends BaseAsyncTask<MyOrderDetailReq>{

        public GetCardTask(Context context) {
            super(context, R.string.load_pay, false);
        }

        @Override
        protected HashMap<String, Object> doInBackground(MyOrderDetailReq... params) {
            return OrderDetail.getInstance().showproduct(params[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> stringObjectHashMap) {
            // A null map leaves the card text and labels unchanged.
            super.onPostExecute(stringObjectHashMap);
            if(stringObjectHashMap==null)
                return;
            JSONObject jsonObject = new JSONObject(stringObjectHashMap);
            GetCardResp getCardResp = new Gson().fromJson(jsonObject.toString(), GetCardResp.class);
            // On success it switches to copy mode and marks the card viewed locally, so the next
            // tap copies instead of fetching again. On failure nothing changes. Both callers start
            // this only after myOrderDetailResp and its data are set.
            if(getCardResp.isStatus()){
                tvCheckCard.setText(R.string.copy_card);
                tvCard.setText(getCardResp.getData());
                myOrderDetailResp.getData().setIsView(1);

            }
        }
    }

}
