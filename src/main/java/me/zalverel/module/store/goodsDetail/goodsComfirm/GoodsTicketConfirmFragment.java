/*
 * Builds the order confirmation screen for a ticket goods item: the tickets are for one chosen
 * day, the buyer picks visitors, and a coupon may apply. onCreate reads the goods arguments and
 * onCreateView inflates the layout once. Each view creation then loads the visitor list, and that
 * load, whether it succeeds or fails, triggers the order-confirm request that fills in prices and
 * coupon state and enables the pay button. Visitor selection is shared state across addressList,
 * selectVisitorList, visitorList and visitorMap, and visitorMap survives each reload of the list.
 * Paying runs orderGenerate; a non-zero total then goes through PayWayTask and
 * RechargePayPopWindow, and everything ends in payCallback.
 */
package me.zalverel.module.store.goodsDetail.goodsComfirm;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.api.User;
import me.zalverel.asyncTask.AsyncTaskListener;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.OrderConfirmReq;
import me.zalverel.bean.req.OrderGenerateReq;
import me.zalverel.bean.req.PayWayReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.OrderConfirmResp;
import me.zalverel.bean.resp.OrderGenerateResp;
import me.zalverel.bean.resp.PayWayResp;
import me.zalverel.bean.resp.VisitorListResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.pay.RechargePayPopWindow;
import me.zalverel.module.pop.NewBetInputResultFragment;
import me.zalverel.module.store.async.OrderConfirmTask;
import me.zalverel.module.store.async.OrderGenerateTask;
import me.zalverel.module.store.async.TicketAddressListTask;
import me.zalverel.module.store.goodsDetail.goodsComfirm.adapter.SelectVisitorAdapter;
import me.zalverel.module.store.goodsDetail.goodsComfirm.adapter.VisitorAdapter;
import me.zalverel.module.user.coupon.CouponMainActivity;
import me.zalverel.module.user.myorder.orderdetail.TicketsOrderDetailsActivity;
import me.zalverel.module.user.personalSetting.addressmanage.AddressManageActivity;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.ToastUtil;
import me.zalverel.utils.TimeUtils;
import me.zalverel.views.AddGoodsLayout;
import me.zalverel.views.MyAlertDialog;

import org.json.JSONObject;

/**
 * Acts as the click handler for its own views and as the callback for quantity changes, payment
 * results and both visitor adapters.
 */
public class GoodsTicketConfirmFragment extends BaseFragment implements View.OnClickListener, AddGoodsLayout.AddGoodsListener, RechargePayPopWindow.PayCallbackListener, SelectVisitorAdapter.OnSelectVisitorClickListener, VisitorAdapter.OnCloseVisitorClickListener {

    private TextView tvTitle;
    private TextView tvOrderPrice;
    private TextView tvPrice;
    private View llNotAddress;
    private View llUpdateAddress;
    private TextView tvConsignee;
    private TextView tvPhone;
    private EditText etNote;
    private AddGoodsLayout llAddGoods;
    private TextView tvNum;
    private TextView tvPayPrice;
    private TextView tvPay;
    private TextView tvBeans;
    /**
     * Gift-beans and price text from the arguments, shown until the confirm response replaces
     * them.
     */
    private String beans;
    private String price;
    private RechargePayPopWindow payPopWindow;
    private View view;
    /**
     * Time of the last accepted pay click, used to drop repeat clicks within one second.
     */
    private long itemClickTime;
    /**
     * Ticket quantity kept as text and parsed with Integer wherever a number is needed; it must
     * stay numeric.
     */
    private String count = "1";
    /**
     * Selected address id; -1 means none chosen, and it is sent as-is in both order requests.
     */
    private int areaid = -1;
    /**
     * Full visitor list in display order, with the selected visitors moved to the front when there
     * are more than three.
     */
    private List<VisitorListResp.DataBean> addressList = new ArrayList<>();
    /**
     * At most three visitors shown in the horizontal strip; its first entries are the same objects
     * as the first entries of addressList.
     */
    private List<VisitorListResp.DataBean> selectVisitorList = new ArrayList<>();
    /**
     * Visitors currently chosen for the order; their ids are sent with the order and their count
     * is checked against the ticket quantity.
     */
    private List<VisitorListResp.DataBean> visitorList = new ArrayList<>();
    private int goodsId;
    private VisitorAdapter visitorAdapter;
    /**
     * Request code for the address screen result.
     */
    public static final int CODE = 4112;
    /**
     * Request code for the coupon screen result.
     */
    public static final int COUPON_CODE = 4113;
    private TextView tvCoupon;
    private View llCoupons;
    /**
     * Last data returned by the confirm request; the coupon click and the payment task read from
     * it.
     */
    private OrderConfirmResp.DataBean dataBean;
    /**
     * Selected coupon id; -1 means none, and then the confirm request is sent without a coupon.
     */
    private int couponId = -1;
    private TextView tvGoodsName;
    private String goodsName;
    private ImageView image;
    private TextView tvDateValid;
    private RecyclerView recyVisitorSelect;
    private RecyclerView visitorRecycler;
    private SelectVisitorAdapter selectAdapter;
    /**
     * Keys are the ids of selected visitors and only key presence is read; it is how a selection
     * is restored after the list is reloaded from the server.
     */
    private Map<Integer, Integer> visitorMap = new HashMap<>();
    private int goodsType;

    /**
     * Request code that the visitor selection dialog reports back through onActivityResult.
     */
    private static final int ADD_UPDATE_VISITOR = 0x1012;

    /**
     * Request code that the visitor edit dialog reports back through onActivityResult.
     */
    private static final int EDIT_VISITOR = 0x1013;
    private View rlUseDate, rlCurrentDate;
    private TextView tvUseDate, tvCurrentDate;
    private ImageView ivUseSelect, ivCurrentSelect;

    /**
     * True when the tomorrow option is chosen; orderGenerate uses it to pick which date text goes
     * into the order.
     */
    private boolean selectCurrentDate;
    private Calendar ca;
    /**
     * Date for the picker; mMonth is zero-based as in Calendar and DatePicker.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Set once the user has picked a date in the dialog; after that, the "other date" hint uses
     * mYear, mMonth and mDay instead of the default day after tomorrow.
     */
    private boolean selectOtherDate = false;
    /**
     * Stores the picked date, shows it as year-month-day in the "other date" box and makes that
     * box the chosen option.
     */
    private DatePickerDialog.OnDateSetListener onDateSetListener= new DatePickerDialog.OnDateSetListener() {
        //重写onDateSet()方法，设置日期
        @Override
        public void onDateSet(DatePicker view, int year, int month,
                              int dayOfMonth) {
            mYear = year;
            mMonth = month;
            mDay = dayOfMonth;
            selectOtherDate=true;
            //将修改的时间显示到控件上
            tvUseDate.setText(formatDate(mMonth, mDay));
            selectDate(false);
        }
    };
    /**
     * Time taken in init; the tomorrow and day-after-tomorrow offsets are all counted from it.
     */
    private long timeMillis;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set, since they are read without a null check; goodsName falls
        // back to an empty string.
        Bundle bundle = getArguments();
        goodsId = bundle.getInt("goodsId");
        beans = bundle.getString("beans");
        price = bundle.getString("price");
        goodsName = bundle.getString("goodsName", "");
        goodsType = bundle.getInt("goodsType");
    }

    private OrderConfirmTask orderConfirmTask;
    private TicketAddressListTask ticketAddressListTask;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so the views are looked up only once,
        // but the adapters are rebuilt and the list is reloaded each time.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_ticket_goods_confirm, container, false);
            init();
        }
        initSelectAdapter();
        initVisitorAdapter();
        getTicketAddressList();

        return view;
    }

    private void initVisitorAdapter() {
        visitorAdapter = new VisitorAdapter(getContext(), getLayoutInflater(), visitorList, this);
        visitorRecycler.setAdapter(visitorAdapter);
    }

    /**
     * Asks the server for prices, stock and coupons for the current goods, address, quantity, type
     * and coupon, and re-enables the pay button whether it succeeds or fails.
     */
    private void getOrderConfirm(boolean flag) {
        orderConfirmTask = new OrderConfirmTask(getContext(), flag);
        orderConfirmTask.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> mResult) {
                tvPay.setEnabled(true);
                if (null != mResult) {
                    JSONObject jsonObject = new JSONObject(mResult);
                    Gson gson = new Gson();
                    OrderConfirmResp orderConfirmResp = gson.fromJson(jsonObject.toString(), OrderConfirmResp.class);
                    OrderConfirmResp.DataBean data = orderConfirmResp.getData();
                    // Stock caps the quantity control, and the fragment is registered as its
                    // listener only once stock is known.
                    llAddGoods.setStock(data.getStock());
                    llAddGoods.setOnClickListener((AddGoodsLayout.AddGoodsListener) GoodsTicketConfirmFragment.this);
                    dataBean = data;
                    GlideLoadUtils.getInstance().glideLoad(getContext(), data.getImage(), image);
                    tvGoodsName.setText(data.getGoodsName());
                    tvPrice.setText("¥ " + data.getPriceStr());
                    tvBeans.setText("送 " + data.getGiftBeans() + "金豆");
                    tvOrderPrice.setText("¥ " + data.getOrderPriceStr());
                    tvPayPrice.setText("¥ " + data.getPayPriceStr());
                    // The coupon row is enabled when both coupon lists exist and either one is
                    // non-empty. If a usable coupon has activity "1", types 1 to 4 show the
                    // discount from the response and type 5 shows the product name. Otherwise it
                    // reads "选择优惠券".
                    OrderConfirmResp.DataBean.UserCouponBean userCoupon = dataBean.getUserCoupon();
                    if (null != userCoupon) {

                        List<OrderConfirmResp.DataBean.UserCouponBean.InvalidListBean> invalidList = userCoupon.getInvalidList();
                        final List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean> usableList = userCoupon.getUsableList();
                        if (null != invalidList && null != usableList) {
                            if (invalidList.size() > 0 || usableList.size() > 0) {
                                llCoupons.setEnabled(true);
                                tvCoupon.setText("选择优惠券");
                                for (OrderConfirmResp.DataBean.UserCouponBean.UsableListBean usableListBean : usableList) {
                                    if ("1".equals(usableListBean.getActivity())) {
                                        switch (usableListBean.getTypeId()) {
                                            case 1:
                                                tvCoupon.setText("- ¥" + dataBean.getCouponPriceStr());
                                                break;
                                            case 2:
                                                tvCoupon.setText("- ¥" + dataBean.getCouponPriceStr());
                                                break;
                                            case 3:
                                                tvCoupon.setText("- ¥" + dataBean.getCouponPriceStr());
                                                break;
                                            case 4:
                                                tvCoupon.setText("- ¥" + dataBean.getCouponPriceStr());
                                                break;
                                            case 5:
                                                tvCoupon.setText("已选 " + usableListBean.getProductName());
                                                break;
                                        }
                                        break;
                                    }
                                }
                                // Returning here keeps the "no coupon" fallback below from
                                // overwriting the text set above.
                                return;
                            }
                        }
                    }
                    // Reached when there is no coupon data or both lists are empty: shows the grey
                    // text and disables the row.
                    tvCoupon.setText("无可用优惠券");
                    tvCoupon.setTextColor(getResources().getColor(R.color.color_9a9a9a));
                    llCoupons.setEnabled(false);

                }

            }

            @Override
            public void onFailure(HashMap<String, Object> mResult) {
                tvPay.setEnabled(true);
            }
        });
        if (-1 != couponId) {
            orderConfirmTask.execute(new OrderConfirmReq(goodsId, areaid, Integer.valueOf(count), goodsType, couponId));
        } else {
            orderConfirmTask.execute(new OrderConfirmReq(goodsId, areaid, Integer.valueOf(count), goodsType));
        }
    }


    /**
     * Binds the horizontal strip to selectVisitorList, with the fragment handling item clicks.
     */
    private void initSelectAdapter() {
        selectAdapter = new SelectVisitorAdapter(getContext(), getLayoutInflater(), selectVisitorList, this);
        recyVisitorSelect.setAdapter(selectAdapter);
    }

    /**
     * Reloads the visitor list from the server and rebuilds all three lists from visitorMap, then
     * asks for a new order confirmation; a failed load still asks for the confirmation.
     */
    private void getTicketAddressList() {
        ticketAddressListTask = new TicketAddressListTask(getContext());
        ticketAddressListTask.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> mResult) {
                if (null != mResult) {
                    try {
                        JSONObject jsonObject = new JSONObject(mResult);
                        Gson gson = new Gson();
                        VisitorListResp visitorListResp = gson.fromJson(jsonObject.toString(), VisitorListResp.class);
                        List<VisitorListResp.DataBean> data = visitorListResp.getData();
                        // All three lists are cleared first, so each visitor object comes from
                        // this response alone.
                        addressList.clear();
                        selectVisitorList.clear();
                        visitorList.clear();
                        // Every visitor whose id is in visitorMap is marked checked and goes into
                        // visitorList in server order.
                        for (int i = 0; i < data.size(); i++) {
                            if (visitorMap.containsKey(data.get(i).getId())) {
                                data.get(i).setIsChecked(true);
                                visitorList.add(data.get(i));
                            }
                        }

                        // Example: visitors 1 to 5 with only 4 selected. Visitor 4 is moved first,
                        // so addressList is 4,1,2,3,5 and selectVisitorList is 4,1,2. If more than
                        // three are selected, the strip holds only the first three selected.
                        if (data.size() > 3) {
                            int selectNum = 0;
                            for (int i = 0; i < data.size(); i++) {
                                if (visitorMap.containsKey(data.get(i).getId())) {
                                    addressList.add(data.get(i));
                                    if (selectVisitorList.size() < 3) {
                                        selectVisitorList.add(data.get(i));
                                    }
                                    // Removing from data while looping needs the i-- so the next
                                    // element is not skipped, and it leaves only unselected
                                    // visitors in data.
                                    data.remove(i);
                                    selectNum++;
                                    i--;
                                }
                            }
                            if (selectNum < 3) {
                                // Fills the strip up to three with the first unselected visitors;
                                // data has more than three entries here, so the sublist is in
                                // range.
                                selectVisitorList.addAll(data.subList(0, 3 - selectNum));
                            }
                            addressList.addAll(data);
                        } else {
                            // With three or fewer visitors both lists take the server order, so
                            // strip positions still match addressList positions.
                            selectVisitorList.addAll(data);
                            addressList.addAll(data);
                        }
                        selectAdapter.notifyDataSetChanged();
                        visitorAdapter.notifyDataSetChanged();
                        getOrderConfirm(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(HashMap<String, Object> mResult) {
                getOrderConfirm(false);

            }
        });
        ticketAddressListTask.execute(new UserReq());
    }

    /**
     * Looks up the views once, wires the click handlers and sets the default dates; goodsType -2
     * hides the address section.
     */
    private void init() {
        ImageView imgBack;
        if (-2 == goodsType) {
            view.findViewById(R.id.llAddress).setVisibility(View.GONE);
        }
        view.findViewById(R.id.llBack).setOnClickListener(this);
        view.findViewById(R.id.llUseTime).setOnClickListener(this);
        imgBack = view.findViewById(R.id.imgBack);
        imgBack.setImageResource(R.drawable.back_black);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvUseDate = view.findViewById(R.id.tvUseDate);
        recyVisitorSelect = view.findViewById(R.id.selectVisitorRecycler);
        recyVisitorSelect.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        visitorRecycler = view.findViewById(R.id.visitorRecycler);
        visitorRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        visitorRecycler.setNestedScrollingEnabled(false);
        visitorRecycler.setHasFixedSize(true);
        visitorRecycler.setFocusable(false);
        rlUseDate = view.findViewById(R.id.rlUseDate);
        rlUseDate.setOnClickListener(this);
        ivUseSelect = view.findViewById(R.id.ivUseSelect);
        rlCurrentDate = view.findViewById(R.id.rlCurrentDate);
        rlCurrentDate.setOnClickListener(this);
        view.findViewById(R.id.rlMore).setOnClickListener(this);
        view.findViewById(R.id.rlVisitorMore).setOnClickListener(this);
        tvCurrentDate = view.findViewById(R.id.tvCurrentDate);
        ivCurrentSelect = view.findViewById(R.id.ivCurrentSelect);
        tvTitle.setText("填写订单");
        tvConsignee = view.findViewById(R.id.tv_consignee);
        tvPhone = view.findViewById(R.id.tv_phone);
        etNote = view.findViewById(R.id.etNote);
        llAddGoods = view.findViewById(R.id.llAddGoods);
        tvPay = view.findViewById(R.id.tvPay);
        // The pay button stays disabled until the first confirm response or failure turns it on.
        tvPay.setEnabled(false);
        tvPay.setOnClickListener(this);
        image = view.findViewById(R.id.image);
        tvDateValid = view.findViewById(R.id.tvDateValid);
        tvBeans = view.findViewById(R.id.tvBeans);
        tvBeans.setText(beans);
        tvGoodsName = view.findViewById(R.id.tvGoodsName);
        tvGoodsName.setText(goodsName);
        tvPrice = view.findViewById(R.id.tvPrice);
        tvPrice.setText(price);
        tvOrderPrice = view.findViewById(R.id.tvOrderPrice);
        tvPayPrice = view.findViewById(R.id.tvPayPrice);
        tvCoupon = view.findViewById(R.id.tvCoupon);
        llCoupons = view.findViewById(R.id.llCoupons);
        llCoupons.setOnClickListener(this);

//        视图默认值
        ca = Calendar.getInstance();
        // The picker starts from today's calendar date.
        mYear = ca.get(Calendar.YEAR);
        mMonth = ca.get(Calendar.MONTH);
        mDay = ca.get(Calendar.DAY_OF_MONTH);
        timeMillis = System.currentTimeMillis();
        // Tomorrow is now plus 86,400,000 ms, and the other option defaults to now plus
        // 172,800,000 ms; tomorrow is chosen by default.
        tvCurrentDate.setText(TimeUtils.getStrTimeYMD(timeMillis + 24 * 60 * 60 * 1000));
        tvUseDate.setText(TimeUtils.getStrTimeYMD(timeMillis + 2 * 24 * 60 * 60 * 1000));
        selectDate(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; other result codes leave the state as it is.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case CODE:
                    if (null != data && null != data.getExtras()) {
                        // A result with extras but no "id" gives areaid 0, while a result with no
                        // extras resets it to -1. The visitor list is then reloaded, which in turn
                        // asks for a new confirmation.
                        areaid = data.getIntExtra("id", 0);
                    } else {
                        areaid = -1;
                    }
                    getTicketAddressList();
                    break;
                case COUPON_CODE:
                    // Reads the chosen coupon, or -1 when the extra is absent, and asks for prices
                    // again with it.
                    couponId = data.getIntExtra("couponId", -1);
                    getOrderConfirm(false);
                    break;
                case ADD_UPDATE_VISITOR:
                    getTicketAddressList();
                    break;
                case EDIT_VISITOR:
                    getTicketAddressList();
                    break;

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                getFragmentManager().popBackStack();
                break;
            case R.id.llCoupons:
                // No coupon screen opens before the first successful confirm response, or when
                // both coupon lists are empty.
                if (null == dataBean) {
                    return;
                }
                OrderConfirmResp.DataBean.UserCouponBean userCoupon = dataBean.getUserCoupon();
                if (null != userCoupon) {
                    List<OrderConfirmResp.DataBean.UserCouponBean.InvalidListBean> invalidList = userCoupon.getInvalidList();
                    List<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean> usableList = userCoupon.getUsableList();
                    if (null != invalidList && null != usableList) {
                        if (invalidList.size() > 0 || usableList.size() > 0) {
                            Intent intent = new Intent(getContext(), CouponMainActivity.class);
                            intent.putExtra("invalid", (Serializable) invalidList);
                            intent.putExtra("usable", (Serializable) usableList);
                            startActivityForResult(intent, COUPON_CODE);
                        }
                    }
                }
                break;
            case R.id.rlCurrentDate:
//                当前日期选中
                selectDate(true);
                break;
            case R.id.rlMore:
//                打开系统自带时间选择器
                DatePickerDialog datedlg = new DatePickerDialog(getContext(), onDateSetListener, mYear, mMonth, mDay);
                // The picker cannot go earlier than the day after tomorrow, counted from the time
                // captured in init.
                datedlg.getDatePicker().setMinDate(timeMillis + 2 * 24 * 60 * 60 * 1000);
                datedlg.show();
                break;
            case R.id.rlUseDate:
                selectDate(false);
                break;
            case R.id.rlVisitorMore:
                // Passes the full list, the selection map and the quantity to the selection
                // dialog; its result comes back with ADD_UPDATE_VISITOR.
                SelectVisitorDialog fragment = new SelectVisitorDialog();
                Bundle bundle = new Bundle();
                bundle.putSerializable("visitorList", (Serializable) addressList);
                bundle.putSerializable("visitorMap", (Serializable) visitorMap);
                bundle.putInt("count", Integer.parseInt(count));
                fragment.setArguments(bundle);
                fragment.setTargetFragment(GoodsTicketConfirmFragment.this, ADD_UPDATE_VISITOR);
                fragment.show(getFragmentManager(), "");
                break;
            case R.id.tvPay:
                // 防止重复点击
                if (itemClickTime > 0) {
                    // Example: a click accepted at 5000 ms blocks clicks up to 6000 ms, and one at
                    // 6001 ms is accepted; the time is saved even if the checks below reject the
                    // click.
                    if (itemClickTime + 1000 >= System.currentTimeMillis()) {
                        return; // 不支持点击
                    }
                }
                itemClickTime = System.currentTimeMillis();
//                选择的门票数量与游客数量不一致
                if (visitorList.size() < Integer.parseInt(count)) {
                    // Fewer chosen visitors than tickets blocks the order; more than the count
                    // passes this check.
                    ToastUtil.show(HciApplication.getContext(), "票数与游客数量不一致", Toast.LENGTH_SHORT, new boolean[]{true});
                    return;
                }
                // The button stays disabled until the order request finishes or the confirm dialog
                // is cancelled.
                tvPay.setEnabled(false);
                // A zero total is found by comparing the text shown for the pay price, which
                // getOrderConfirm writes as "¥ " plus the price string; such an order needs
                // confirming in a dialog first.
                if ("¥ 0.00".equals(tvPayPrice.getText().toString())) {
                    NewBetInputResultFragment newBetInputResultFragment = new NewBetInputResultFragment();
                    newBetInputResultFragment.setClickCallbackListener(new NewBetInputResultFragment.ClickCallbackListener() {
                        @Override
                        public void onConfirm() {
                            orderGenerate();
                        }

                        @Override
                        public void onCancel() {
                            tvPay.setEnabled(true);
                        }
                    });
                    newBetInputResultFragment.initData(NewBetInputResultFragment.BET_STATUS_SUCCESS, "再看看", "确认", "扣除优惠后还需支付0元", "确认下单?", null, "orderDetail", false);
                    newBetInputResultFragment.show(getFragmentManager(), "orderDetail");
                } else {
                    orderGenerate();
                }
                break;
        }
    }

    /**
     * Highlights one of the two date options, shows its tick and writes the "valid on" hint.
     * Example for a picked date: month index 2 and day 7 give 03月 and 07日 after the +1 and zero
     * padding.
     */
    private void selectDate(boolean selectCurrentDate) {
        if (selectCurrentDate) {
            rlCurrentDate.setBackground(getContext().getResources().getDrawable(R.drawable.radius_3_width_2_ff2c9ef7_shape));
            ivCurrentSelect.setVisibility(View.VISIBLE);
            rlUseDate.setBackground(getContext().getResources().getDrawable(R.drawable.radius_3_width_2_ffe3e9ef_shape));
            ivUseSelect.setVisibility(View.GONE);
            tvDateValid.setText(TimeUtils.getStrTimeYMD2(timeMillis + 24 * 60 * 60 * 1000 + "", false) + "使用有效");
        } else {
            rlUseDate.setBackground(getContext().getResources().getDrawable(R.drawable.radius_3_width_2_ff2c9ef7_shape));
            ivUseSelect.setVisibility(View.VISIBLE);
            rlCurrentDate.setBackground(getContext().getResources().getDrawable(R.drawable.radius_3_width_2_ffe3e9ef_shape));
            ivCurrentSelect.setVisibility(View.GONE);
            if (selectOtherDate) {
                tvDateValid.setText(mYear + "年" + (mMonth + 1 < 10 ? "0" + (mMonth + 1) : mMonth + 1) + "月" + (mDay < 10 ? "0" + mDay : mDay) + "日使用有效");
            } else {
                tvDateValid.setText(TimeUtils.getStrTimeYMD2((timeMillis + 2 * 24 * 60 * 60 * 1000) + "", false) + "使用有效");
            }
        }
        // The flag is saved last so orderGenerate sends the date of the option shown as chosen.
        this.selectCurrentDate = selectCurrentDate;
    }

    /**
     * Formats year-month-day with zero padding, taking the year from mYear and not from a
     * parameter. Example: month index 2 and day 7 give "-03-07" after the year.
     */
    private String formatDate(int month, int day) {
        if ((month + 1) < 10) {
            if (day < 10) {
                StringBuffer sb = new StringBuffer();
                sb.append(mYear).append("-").append("0").append(month + 1).append("-")
                        .append("0").append(day);
                return sb.toString();
            }
            StringBuffer sb = new StringBuffer();
            sb.append(mYear).append("-").append("0").append(month + 1).append("-")
                    .append(day);
            return sb.toString();
        }
        if (day < 10) {
            StringBuffer sb = new StringBuffer();
            sb.append(mYear).append("-").append(month + 1).append("-")
                    .append("0").append(day);
            return sb.toString();
        }
        StringBuffer sb = new StringBuffer();
        sb.append(mYear).append("-").append(month + 1).append("-").append(day);
        return sb.toString();
    }

    private OrderGenerateTask orderGenerateTask;

    /**
     * Sends the order with the chosen visitors' ids, note and date. A zero total goes straight to
     * the order details screen; otherwise the payment method request and payment window are shown.
     */
    private void orderGenerate() {
        orderGenerateTask = new OrderGenerateTask(getContext());
        orderGenerateTask.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> mResult) {
                tvPay.setEnabled(true);
                JSONObject jsonObject = new JSONObject(mResult);
                Gson gson = new Gson();
                OrderGenerateResp orderGenerateResp = gson.fromJson(jsonObject.toString(), OrderGenerateResp.class);
                // The same displayed-text test as the pay click decides whether a payment step is
                // needed; status 1 is what payCallback treats as paid.
                if ("¥ 0.00".equals(tvPayPrice.getText().toString())) {
//                  实际需要支付金额为0
                    payCallback(orderGenerateResp.getData().getOrderId(), 1);
                } else {
//                    需要跳转到支付页面
                    PayWayTask task = new PayWayTask(getContext(), orderGenerateResp.getData().getPayTotal(), orderGenerateResp.getData().getPayTotalStr(), GoodsTicketConfirmFragment.this.dataBean.getImage(), orderGenerateResp.getData().getPropId(), GoodsTicketConfirmFragment.this.dataBean.getGoodsName(), orderGenerateResp.getData().getOrderSn(), orderGenerateResp.getData().getOrderId());
                    // The payment task carries the order's total, id and serial plus the image and
                    // name from the last confirm data, which must already be loaded.
                    task.execute(new PayWayReq(3));
                }
            }

            @Override
            public void onFailure(HashMap<String, Object> mResult) {
                tvPay.setEnabled(true);
                if (null != mResult) {
                    // Shows the server message only when the failure map reports status false.
                    if (!(boolean) mResult.get("status")) {
                        ToastUtil.show(HciApplication.getContext(), mResult.get("msg") + "", Toast.LENGTH_SHORT, new boolean[]{true});
                    }
                }

            }
        });
        List<Integer> accompanyingIds=new ArrayList<>();
        // Ids are taken in visitorList order, so the order lists the visitors in the order they
        // were chosen.
        for (int i = 0; i < visitorList.size(); i++) {
            accompanyingIds.add(visitorList.get(i).getId());
        }

        orderGenerateTask.execute(new OrderGenerateReq(goodsId, couponId, areaid, Integer.valueOf(count), goodsType, accompanyingIds, etNote.getText() + "",selectCurrentDate?tvCurrentDate.getText().toString():tvUseDate.getText().toString()));
    }

    @Override
    public void payCallback(String orderId, int orderStatus) {
        // Only status 1 closes the host activity and opens the order details; any other status
        // leaves the screen open.
        if (1 == orderStatus) {
            getActivity().finish();
            Intent intent = new Intent(getContext(), TicketsOrderDetailsActivity.class);
            intent.putExtra("orderStatusName", "订单详情");
            intent.putExtra("orderId", orderId);
            intent.putExtra("orderStatus", orderStatus);
            getContext().startActivity(intent);
        }
    }


    /**
     * Loads the payment methods for an order made by orderGenerate and opens the payment window
     * with the order data given to its constructor.
     */
    class PayWayTask extends BaseAsyncTask<PayWayReq> {
        private String shopPriceStr;
        private int price;
        private String imgUrl;
        private int id;
        private String name;
        private String ordersn;
        private String orderId;

        public PayWayTask(Context context, int price, String shopPriceStr, String imgUrl, int id, String name, String ordersn, String orderId) {
            super(context, R.string.load_pay, true, false);
            this.shopPriceStr = shopPriceStr;
            this.price = price;
            this.imgUrl = imgUrl;
            this.id = id;
            this.name = name;
            this.ordersn = ordersn;
            this.orderId = orderId;
        }

        @Override
        protected HashMap<String, Object> doInBackground(PayWayReq... req) {
            try {
                // 休眠
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Waits 250 ms in the background and then requests the payment methods for the given
            // request.
            return User.getInstance().paystyle(req[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> mResult) {
            super.onPostExecute(mResult);
            if (null != mResult) {
                JSONObject jsonObject = new JSONObject(mResult);
                Gson gson = new Gson();
                PayWayResp payWayResp = gson.fromJson(jsonObject.toString(), PayWayResp.class);

                // The window gets pay type 3, and the fragment is its callback, so a finished
                // payment ends in payCallback.
                payPopWindow = new RechargePayPopWindow(payWayResp, price, shopPriceStr, imgUrl, 3, id, name, ordersn, orderId,getActivity());
                payPopWindow.setPayCallbackListener(GoodsTicketConfirmFragment.this);
                payPopWindow.show(getFragmentManager(), "general");
            } else {
                // A null result means the request returned nothing, and only a network error toast
                // is shown.
                ToastUtil.show(HciApplication.getContext(), R.string.net_exception, Toast.LENGTH_SHORT, new boolean[]{true});
            }
        }

    }

    /**
     * Toggles a strip visitor. The check reads addressList and the change goes to
     * selectVisitorList, which works because both share the same objects at strip positions.
     */
    @Override
    public void onSelectVisitorItemClick(int position) {
        if (addressList.get(position).getIsChecked()) {
            selectVisitorList.get(position).setIsChecked(false);
            visitorMap.remove(selectVisitorList.get(position).getId());
            visitorList.remove(selectVisitorList.get(position));
        } else {
            selectVisitorList.get(position).setIsChecked(true);
            visitorList.add(selectVisitorList.get(position));
            // Selecting can push the count past the ticket quantity, so checkVisitor unchecks
            // others before the map records the new one.
            checkVisitor(position);
            visitorMap.put(visitorList.get(visitorList.size() - 1).getId(), visitorList.size() - 1);

        }
        selectAdapter.notifyDataSetChanged();
        visitorAdapter.notifyDataSetChanged();
    }

    /**
     * Counts the checked visitors and unchecks them from the start of addressList, skipping
     * position, until the count fits the quantity. Example: quantity 2 with A and B checked and C
     * picked at 2 unchecks A.
     */
    private void checkVisitor(int position) {
        int checkedVisitor = 0;
        for (int j = 0; j < addressList.size(); j++) {
            if (addressList.get(j).getIsChecked()) {
                checkedVisitor++;
            }
        }
        for (int j = 0; j < addressList.size(); j++) {
            if ((position != j)) {
                if (checkedVisitor > Integer.parseInt(count)) {
                    if (addressList.get(j).getIsChecked()) {
                        checkedVisitor--;
                        addressList.get(j).setIsChecked(false);
                        visitorMap.remove(addressList.get(j).getId());
                        visitorList.remove(addressList.get(j));
                    }
                }

            }
        }
    }

    /**
     * Clears the visitor from the strip and removes its id from visitorMap, then reloads; the
     * reload rebuilds the selection from the map, so removing the id is what keeps it removed.
     */
    @Override
    public void onCloseClick(int position) {
        for (int i = 0; i < selectVisitorList.size(); i++) {
            if (selectVisitorList.get(i).getId() == visitorList.get(position).getId()) {
                selectVisitorList.get(i).setIsChecked(false);
            }
        }
        addressList.get(position).setIsChecked(false);
        visitorMap.remove(visitorList.get(position).getId());
        visitorList.remove(visitorList.get(position));
        getTicketAddressList();
    }

    /**
     * Opens the edit dialog for one chosen visitor; its result comes back as EDIT_VISITOR and
     * reloads the list.
     */
    @Override
    public void onEditClick(int position) {
        UpdateVisitorDialog fragment = new UpdateVisitorDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("visitor", visitorList.get(position));
        fragment.setTargetFragment(GoodsTicketConfirmFragment.this, EDIT_VISITOR);
        fragment.setArguments(bundle);
        fragment.show(getFragmentManager(), "edit");
    }

    /**
     * Quantity change from the goods counter: trims the chosen visitors to the new count, keeping
     * the one at position 0, and asks for prices again.
     */
    @Override
    public void onClick(String num) {
        count = num;
        checkVisitor(0);
        selectAdapter.notifyDataSetChanged();
        visitorAdapter.notifyDataSetChanged();
        getOrderConfirm(false);
    }

    /**
     * Asks the user to pick a delivery address and opens address management; the result comes back
     * with CODE and sets areaid.
     */
    private void showNoAddressDialog() {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(getContext());
        builder.setTitle(getContext().getResources().getString(R.string.hint))
                .setContent(HciApplication.getContext().getString(R.string.select_delivery_address))
                .setConfirmButton(getContext().getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getContext(), AddressManageActivity.class);
                        intent.putExtra("flag", true);
                        startActivityForResult(intent, CODE);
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
}
