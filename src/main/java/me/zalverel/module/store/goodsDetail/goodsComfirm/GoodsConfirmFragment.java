/*
 * Runs the order-confirmation screen for one store item. It shows the goods passed in as
 * arguments, loads the user's addresses and picks a delivery address, then asks the server to
 * price the order for the current address, quantity, goods type and coupon. A change of address,
 * coupon or quantity starts a new pricing request, which refreshes the prices and the coupon
 * label. Pressing pay submits the order: a zero payable amount goes straight to order details
 * after a confirm dialog, and any other amount fetches payment ways and opens the payment pop-up.
 * The handlers share areaid, couponId, count and dataBean, and the pay button stays disabled until
 * a pricing request returns.
 */
package me.zalverel.module.store.goodsDetail.goodsComfirm;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.User;
import me.zalverel.asyncTask.AsyncTaskListener;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.OrderConfirmReq;
import me.zalverel.bean.req.OrderGenerateReq;
import me.zalverel.bean.req.PayWayReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.AddressListResp;
import me.zalverel.bean.resp.OrderConfirmResp;
import me.zalverel.bean.resp.OrderGenerateResp;
import me.zalverel.bean.resp.PayWayResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.pay.RechargePayPopWindow;
import me.zalverel.module.pop.NewBetInputResultFragment;
import me.zalverel.module.store.async.AddressListTask;
import me.zalverel.module.store.async.OrderConfirmTask;
import me.zalverel.module.store.async.OrderGenerateTask;
import me.zalverel.module.user.coupon.CouponMainActivity;
import me.zalverel.module.user.myorder.orderdetail.StoreOrderDetailActivity;
import me.zalverel.module.user.personalSetting.addressmanage.AddressManageActivity;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.LogUtil;
import me.zalverel.utils.ToastUtil;
import me.zalverel.views.AddGoodsLayout;
import me.zalverel.views.MyAlertDialog;

import org.json.JSONObject;

/**
 * Acts as the click listener for its own views, the quantity widget's listener and the pay
 * pop-up's callback, so all three kinds of event are handled in this one fragment.
 */
public class GoodsConfirmFragment extends BaseFragment implements View.OnClickListener, AddGoodsLayout.AddGoodsListener, RechargePayPopWindow.PayCallbackListener {

    /**
     * Request code for the address-management activity; onActivityResult matches it to reload
     * addresses.
     */
    public static final int CODE = 0x1010;
    /**
     * Request code for the coupon picker; its result sets couponId and reprices the order.
     */
    public static final int COUPON_CODE = 0x1011;
    private View view;
    private int goodsId;
    private String beans;
    private String price;
    /**
     * Quantity is kept as text because AddGoodsLayout hands it over as a String; every request
     * parses it with Integer.valueOf, so it must stay a decimal integer string.
     */
    private String count = "1";
    private String goodsName;
    /**
     * Selected address id. -1 means none chosen, which makes getAddressList fall back to the
     * default or first address, and blocks paying for goodsType -1.
     */
    private int areaid = -1;
    /**
     * Selected coupon id; -1 means no coupon and selects the request constructors without one.
     */
    private int couponId = -1;
    private int goodsType;
    private View llUpdateAddress;
    private View llNotAddress;
    private TextView tvConsignee;
    private TextView tvPhone;
    private TextView tvAddress;
    private TextView tvPay;
    private TextView tvTitle;
    private TextView tvBeans;
    private AddGoodsLayout llAddGoods;
    private ImageView image;
    private TextView tvGoodsName;
    private TextView tvPrice;
    /**
     * Time of the last accepted pay press, used to drop repeat presses within 1000 ms.
     */
    private long itemClickTime;
    private TextView tvOrderPrice;
    private TextView tvPayPrice;
    private TextView tvShippingPrice;
    private View llCoupons;

    private RechargePayPopWindow payPopWindow;
    private List<AddressListResp.DataBean> addressList = new ArrayList<>();
    /**
     * Latest pricing result. It stays null until the first confirmation succeeds, and the pay and
     * coupon handlers check for that before using it.
     */
    private OrderConfirmResp.DataBean dataBean;
    private OrderConfirmTask orderConfirmTask;
    private AddressListTask addressListTask;
    private TextView tvCoupon;
    private OrderGenerateTask orderGenerateTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read without a null check, so the fragment must be created with a Bundle;
        // missing ints read as 0 and goodsName defaults to empty.
        Bundle bundle = getArguments();
        goodsId = bundle.getInt("goodsId");
        beans = bundle.getString("beans");
        price = bundle.getString("price");
        goodsName = bundle.getString("goodsName", "");
        goodsType = bundle.getInt("goodsType");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and kept, so a return from the back stack reuses the same
        // views and field references and init runs only once.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_goods_confirm, container, false);
            init();
        }
        // Runs on every view creation, so coming back to this fragment reloads addresses and then
        // reprices.
        getAddressList();
        return view;
    }

    private void getOrderConfirm(boolean status) {
        orderConfirmTask = new OrderConfirmTask(getContext(), status);
        orderConfirmTask.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> data) {
                // Re-enabled on both success and failure, so the button recovers after any pricing
                // attempt, including the one the pay handler starts when dataBean is null.
                tvPay.setEnabled(true);
                if (null != data) {
                    JSONObject jsonObject = new JSONObject(data);
                    Gson gson = new Gson();
                    // The response map is turned into JSON text, which Gson then parses into the
                    // typed response.
                    OrderConfirmResp resp = gson.fromJson(jsonObject.toString(), OrderConfirmResp.class);
                    OrderConfirmResp.DataBean data1 = resp.getData();
                    llAddGoods.setStock(data1.getStock());
                    // Registers this fragment again as the quantity listener on each success; the
                    // cast selects the AddGoodsListener overload of setOnClickListener.
                    llAddGoods.setOnClickListener((AddGoodsLayout.AddGoodsListener) GoodsConfirmFragment.this);
                    // dataBean is set before the coupon logic below, which reads from it.
                    dataBean = data1;
                    GlideLoadUtils.getInstance().glideLoad(getContext(), data1.getImage(), image);
                    tvGoodsName.setText(data1.getGoodsName());
                    // Server values replace the placeholder texts that init filled from the
                    // arguments.
                    tvPrice.setText("¥ " + data1.getPriceStr());
                    tvBeans.setText("送 " + data1.getGiftBeans() + "金豆");
                    tvOrderPrice.setText("¥ " + data1.getOrderPriceStr());
                    tvPayPrice.setText("¥ " + data1.getPayPriceStr());
                    tvShippingPrice.setText("¥ " + data1.getShippingPriceStr());

                    OrderConfirmResp.DataBean.UserCouponBean userCoupon = dataBean.getUserCoupon();
                    if (userCoupon != null){
                        List<OrderConfirmResp.DataBean.UserCouponBean.InvalidListBean> invalidList = userCoupon.getInvalidList();
                        List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean> usableList = userCoupon.getUsableList();
                        // The coupon row is enabled only when both lists exist and at least one is
                        // non-empty. For example, an empty usable list with two invalid entries
                        // still enables it, so the picker can show the invalid ones.
                        if (invalidList!=null && usableList!=null && (invalidList.size() > 0 || usableList.size() > 0)){
                            llCoupons.setEnabled(true);
                            tvCoupon.setText("选择优惠券");
                            // The label shows the first usable coupon whose activity is "1": types
                            // 1 to 4 show the discount amount from the response, and type 5 shows
                            // the product name. Any other type keeps the generic label. The break
                            // after the switch stops at the first match.
                            for (OrderConfirmResp.DataBean.UserCouponBean.UsableListBean usableBean : usableList){
                                if ("1".equals(usableBean.getActivity())){
                                    switch (usableBean.getTypeId()){
                                        case 1:
                                            tvCoupon.setText("- ¥"+dataBean.getCouponPriceStr());
                                            break;
                                        case 2:
                                            tvCoupon.setText("- ¥"+dataBean.getCouponPriceStr());
                                            break;
                                        case 3:
                                            tvCoupon.setText("- ¥"+dataBean.getCouponPriceStr());
                                            break;
                                        case 4:
                                            tvCoupon.setText("- ¥"+dataBean.getCouponPriceStr());
                                            break;
                                        case 5:
                                            tvCoupon.setText("已选 "+usableBean.getProductName());
                                            break;
                                    }
                                    break;
                                }
                            }
                        }else{
                            tvCoupon.setText("无可用优惠券");
                            tvCoupon.setTextColor(getResources().getColor(R.color.color_9a9a9a));
                            llCoupons.setEnabled(false);
                        }
                    }else{
                        tvCoupon.setText("无可用优惠券");
                        tvCoupon.setTextColor(getResources().getColor(R.color.color_9a9a9a));
                        llCoupons.setEnabled(false);
                    }
                }
            }

            @Override
            public void onFailure(HashMap<String, Object> data) {
                tvPay.setEnabled(true);
            }
        });

        // couponId decides which request constructor is used; a count that is not numeric would
        // throw here.
        if (couponId != -1){
            orderConfirmTask.execute(new OrderConfirmReq(goodsId, areaid, Integer.valueOf(count), goodsType, couponId));
        }else{
            orderConfirmTask.execute(new OrderConfirmReq(goodsId, areaid, Integer.valueOf(count), goodsType));
        }

    }

    /**
     * Fetches the user's addresses, chooses one to display, then starts a pricing request on
     * failure, or on success with non-null data.
     */
    private void getAddressList() {
        addressListTask = new AddressListTask(getContext());
        addressListTask.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> data) {
                if (null != data) {
                    JSONObject jsonObject = new JSONObject(data);
                    Gson gson = new Gson();
                    AddressListResp resp = gson.fromJson(jsonObject.toString(), AddressListResp.class);
                    List<AddressListResp.DataBean> data1 = resp.getData();
                    // An empty list shows the no-address row; otherwise the address row is shown.
                    if (data1.size() == 0) {
                        llUpdateAddress.setVisibility(View.GONE);
                        llNotAddress.setVisibility(View.VISIBLE);
                    } else {
                        llUpdateAddress.setVisibility(View.VISIBLE);
                        llNotAddress.setVisibility(View.GONE);
                    }
                    addressList = data1;
                    boolean hasAddressDefault = false;
                    // With no selection yet, the loop looks for the entry flagged default
                    // (isDefault == 1). With a selection, it looks for that id; for example, after
                    // address management returns id 7, the row with id 7 is shown.
                    for (int i = 0; i < data1.size(); i++) {
                        AddressListResp.DataBean bean = data1.get(i);
                        if (areaid == -1) {
                            if (bean.getIsDefault() == 1) {
                                areaid = bean.getId();
                                tvConsignee.setText(bean.getConsignee());
                                tvPhone.setText(bean.getMobile());
                                tvAddress.setText(bean.getAddress());
                                hasAddressDefault = true;
                                break;
                            }
                        } else {
                            if (areaid == bean.getId()) {
                                tvConsignee.setText(bean.getConsignee());
                                tvPhone.setText(bean.getMobile());
                                tvAddress.setText(bean.getAddress());
                                hasAddressDefault = true;
                                break;
                            }
                        }
                    }

                    // If neither the default nor the selected id is found, for example because the
                    // selected address is gone, the first address is shown and its id becomes
                    // areaid.
                    if (!hasAddressDefault && data1.size() > 0){
                        areaid = data1.get(0).getId();
                        tvConsignee.setText(data1.get(0).getConsignee());
                        tvPhone.setText(data1.get(0).getMobile());
                        tvAddress.setText(data1.get(0).getAddress());
                    }
                    LogUtil.e("zq","areaid=="+areaid);
                    // Pricing runs only after areaid is settled, so the request carries the chosen
                    // address.
                    getOrderConfirm(false);
                }
            }

            @Override
            public void onFailure(HashMap<String, Object> data) {
                // On failure the no-address row is shown, and pricing still runs with whatever
                // areaid currently holds.
                llUpdateAddress.setVisibility(View.GONE);
                llNotAddress.setVisibility(View.VISIBLE);
                getOrderConfirm(false);
            }
        });

        addressListTask.execute(new UserReq());
    }


    /**
     * Binds the views and shows the argument values until the pricing response replaces them.
     */
    private void init() {
        // goodsType -2 hides the whole address section.
        if (goodsType == -2){
            view.findViewById(R.id.llAddress).setVisibility(View.GONE);
        }
        view.findViewById(R.id.llBack).setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.imgBack)).setImageResource(R.drawable.back_black);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText("填写订单");
        llUpdateAddress = view.findViewById(R.id.ll_update_address);
        llUpdateAddress.setOnClickListener(this);
        tvConsignee = (TextView) view.findViewById(R.id.tv_consignee);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        tvAddress = (TextView) view.findViewById(R.id.tv_address);
        llNotAddress = view.findViewById(R.id.ll_notAddress);
        llNotAddress.setOnClickListener(this);
        llAddGoods = (AddGoodsLayout) view.findViewById(R.id.llAddGoods);
        tvPay = (TextView) view.findViewById(R.id.tvPay);
        // Pay starts disabled; only the pricing callbacks enable it the first time.
        tvPay.setEnabled(false);
        tvPay.setOnClickListener(this);
        image = (ImageView) view.findViewById(R.id.image);
        tvBeans = (TextView) view.findViewById(R.id.tvBeans);
        tvBeans.setText(beans);
        tvGoodsName = (TextView) view.findViewById(R.id.tvGoodsName);
        tvGoodsName.setText(goodsName);
        tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        tvPrice.setText(price);
        llCoupons = view.findViewById(R.id.llCoupons);
        llCoupons.setOnClickListener(this);
        tvOrderPrice = (TextView) view.findViewById(R.id.tvOrderPrice);
        tvPayPrice = (TextView) view.findViewById(R.id.tvPayPrice);
        tvShippingPrice = (TextView) view.findViewById(R.id.tvShippingPrice);
        tvCoupon = (TextView) view.findViewById(R.id.tvCoupon);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK are ignored, so cancelling the picker keeps the current address
        // and coupon.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE:
                    if (data != null && data.getExtras() != null) {
                        // Extras without an id give 0. No extras at all reset the selection to -1,
                        // so the default-or-first choice runs again.
                        areaid = data.getIntExtra("id", 0);
                    } else {
                        areaid = -1;
                    }
                    // Reloading the addresses also reprices once the selection is settled.
                    getAddressList();
                    break;
                case COUPON_CODE :
                    // A result without the couponId extra gives -1, which removes the coupon from
                    // the next request.
                    couponId = data.getIntExtra("couponId", -1);
                    getOrderConfirm(false);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                // Back pops this fragment off the host's back stack.
                getFragmentManager().popBackStack();
                break;
            case R.id.ll_notAddress:
            case R.id.ll_update_address:
                Intent intent = new Intent(getContext(), AddressManageActivity.class);
                // Address management opens with the flag extra set, and its result comes back
                // under CODE.
                intent.putExtra("flag", true);
                startActivityForResult(intent, CODE);
                break;
            case R.id.tvPay:
                // Debounce: with a last press at t=5000, a press at t=5800 returns and one at
                // t=6001 goes on. The first press always passes because itemClickTime starts at 0.
                if (itemClickTime > 0 && itemClickTime + 1000 >= System.currentTimeMillis()) {
                    return;
                }
                itemClickTime = System.currentTimeMillis();

                // Only goodsType -1 requires an address before paying; the dialog leads to address
                // management.
                if (goodsType == -1 && areaid == -1) {
                    showNoAddressDialog();
                    return;
                }
                // Disabled before any submit; the pricing callbacks, the order callbacks or the
                // dialog's cancel re-enable it.
                tvPay.setEnabled(false);
                // With no pricing result yet, a pricing request runs instead of an order, and the
                // user has to press pay again.
                if (dataBean == null) {
                    getOrderConfirm(false);
                    return;
                }

                // The zero-amount check compares the shown text exactly with "¥ 0.00", so it
                // depends on the "¥ " prefix plus the server string set in the pricing callback.
                if ("¥ 0.00".equals(tvPayPrice.getText().toString())){
                    NewBetInputResultFragment fragment = new NewBetInputResultFragment();
                    fragment.setClickCallbackListener(new NewBetInputResultFragment.ClickCallbackListener() {
                        @Override
                        public void onConfirm() {
                            orderGenerate();
                        }

                        @Override
                        public void onCancel() {
                            tvPay.setEnabled(true);
                        }
                    });
                    // Confirm submits the order; cancel only re-enables pay.
                    fragment.initData(NewBetInputResultFragment.BET_STATUS_SUCCESS,"再看看","确认","扣除优惠后还需支付0元","确认下单?",null,"orderDetail",false);
                    fragment.show(getFragmentManager(), "orderDetail");
                    return;
                }

                orderGenerate();
                break;

            case R.id.llCoupons:
                // The coupon row does nothing until a pricing result exists.
                if (dataBean == null){
                    return;
                }
                OrderConfirmResp.DataBean.UserCouponBean userCoupon = dataBean.getUserCoupon();
                if (userCoupon != null){
                    List<OrderConfirmResp.DataBean.UserCouponBean.InvalidListBean> invalidList = userCoupon.getInvalidList();
                    List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean> usableList = userCoupon.getUsableList();
                    // Same condition the pricing callback uses to enable the row.
                    if (invalidList!= null && usableList!=null && (invalidList.size() > 0 || usableList.size() > 0)){
                        Intent couponsIntent = new Intent(getContext(), CouponMainActivity.class);
                        // The lists travel as Serializable extras, so the cast needs the runtime
                        // list objects to be Serializable.
                        couponsIntent.putExtra("invalid", (Serializable) invalidList);
                        couponsIntent.putExtra("usable", (Serializable) usableList);
                        startActivityForResult(couponsIntent,COUPON_CODE);
                    }
                }
                break;
        }
    }


    /**
     * 提交订单
     */
    private void orderGenerate() {
        // A new task is created for each submit.
        orderGenerateTask = new OrderGenerateTask(getContext());
        orderGenerateTask.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> data) {
                tvPay.setEnabled(true);
                JSONObject jsonObject = new JSONObject(data);
                Gson gson = new Gson();
                OrderGenerateResp resp = gson.fromJson(jsonObject.toString(), OrderGenerateResp.class);
                // A zero-amount order counts as paid: payCallback with type 1 opens its details
                // directly and skips payment.
                if ("¥ 0.00".equals(tvPayPrice.getText().toString())){
                    payCallback(resp.getData().getOrderId(),1);
                    return;
                }
                // Otherwise payment ways are fetched with PayWayReq(3), and the pop-up then opens
                // with the order's totals, number and id plus the image and name from the pricing
                // result.
                new PayWayTask(getContext(), resp.getData().getPayTotal(), resp.getData().getPayTotalStr(),
                        dataBean.getImage(), resp.getData().getPropId(), dataBean.getGoodsName(),
                        resp.getData().getOrderSn(), resp.getData().getOrderId()).execute(new PayWayReq(3));
            }

            @Override
            public void onFailure(HashMap<String, Object> data) {
                tvPay.setEnabled(true);
                // Shows the server message only when the status entry is false; the cast expects
                // status to be present as a Boolean.
                if (data!=null && !(Boolean) data.get("status")){
                    ToastUtil.show(HciApplication.getContext(),data.get("msg")+"",0,new boolean[]{true});
                }
            }
        });

        // An empty specification id selects the request without a specification; otherwise the id
        // is sent with the order.
        if ("".equals(dataBean.getSpecificationId())) {
            orderGenerateTask.execute(new OrderGenerateReq(goodsId,couponId,areaid,Integer.valueOf(count),goodsType));
        } else {
            orderGenerateTask.execute(new OrderGenerateReq(goodsId, couponId, areaid, Integer.valueOf(count), goodsType, dataBean.getSpecificationId()));
        }
    }


    @Override
    public void payCallback(String orderId,int payType) {
        if (payType == 1) {
            getActivity().finish();
            Intent intent = new Intent(getContext(), StoreOrderDetailActivity.class);
            intent.putExtra("orderStatusName", "订单详情");
            intent.putExtra("orderId", orderId);
            intent.putExtra("orderStatus", payType);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onClick(String num) {
        count = num;
        getOrderConfirm(false);
    }



    /**
     * 无地址弹窗
     */
    private void showNoAddressDialog() {
        // Declared final because both button listeners use the builder to dismiss the dialog.
        final MyAlertDialog.Builder builder = new MyAlertDialog.Builder(getContext());
        builder.setTitle(getContext().getResources().getString(R.string.hint))
                .setContent(HciApplication.getContext().getString(R.string.select_delivery_address))
                .setConfirmButton(getContext().getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface v, int which) {
                        Intent intent = new Intent(getContext(), AddressManageActivity.class);
                        intent.putExtra("flag", true);
                        startActivityForResult(intent, CODE);
                        builder.dismiss();
                    }
                })
                .setCancelButton(getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface v, int which) {
                        builder.dismiss();
                    }
                })
                .show();
    }

    /**
     * An inner class, so onPostExecute can set payPopWindow and use the fragment's activity and
     * fragment manager.
     */
    class PayWayTask extends BaseAsyncTask<PayWayReq> {

        private String shopPriceStr;
        private int price;
        private String imgUrl;
        private int id;
        private String name;
        private String ordersn;
        private String orderId;

        public PayWayTask(Context context, int price, String shopPriceStr, String imgUrl,
                          int id, String name, String ordersn, String orderId) {
            super(context, R.string.load_pay,true,false);
            this.shopPriceStr = shopPriceStr;
            this.price = price;
            this.imgUrl = imgUrl;
            this.id = id;
            this.name = name;
            this.ordersn = ordersn;
            this.orderId = orderId;
        }

        @Override
        protected HashMap<String, Object> doInBackground(PayWayReq... reqs) {
            try {
                // Waits 250 ms before the payment-way call; an interruption only prints the stack
                // trace and the call still runs.
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Only the first request argument is used.
            return User.getInstance().paystyle(reqs[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> hashMap) {
            super.onPostExecute(hashMap);
            if (null != hashMap) {
                JSONObject jsonObject = new JSONObject(hashMap);
                Gson gson = new Gson();
                PayWayResp payWayResp = gson.fromJson(jsonObject.toString(), PayWayResp.class);
                // The literal 3 is the same value as the PayWayReq(3) this task is started with.
                payPopWindow = new RechargePayPopWindow(payWayResp,
                        price, shopPriceStr,
                        imgUrl, 3, id, name, ordersn, orderId, getActivity());
                // The pop-up reports payment results back through payCallback on this fragment.
                payPopWindow.setPayCallbackListener(GoodsConfirmFragment.this);
                payPopWindow.show(getFragmentManager(), "general");
            } else {
                // A null result means the call gave no data, so a network-error toast is shown.
                ToastUtil.show(HciApplication.getContext(),R.string.net_exception,0,new boolean[]{true});
            }
        }
    }
}
