/*
 * Shows a confirmation screen for exchanging a prize: it loads the goods detail for the Intent's
 * "id" and the user's address list, lets the user pick a delivery address, then places an order
 * and runs a follow-up operation on it. onCreate starts OrderDetailTask and AddressListTask side
 * by side, and their results fill the shared fields orderDetailResp and addressId that the confirm
 * click reads. Confirming needs both fields to be set. CreateOrderTask then chains into
 * OrderOperationTask, which ends in a success dialog. A failed order with error type 1 offers a
 * route back to MainActivity, and other failures are shown as toasts.
 */
package me.zalverel.module.guess.soccer.exchange;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.Goods;
import me.zalverel.api.OrderDetail;
import me.zalverel.api.User;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.req.CreateOrderReq;
import me.zalverel.bean.req.OrderDetailReq;
import me.zalverel.bean.req.OrderOperationReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.AddressListResp;
import me.zalverel.bean.resp.CreateOrderErrorResp;
import me.zalverel.bean.resp.CreateOrderResp;
import me.zalverel.bean.resp.OrderDetailResp;
import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.MainActivity;
import me.zalverel.hci.R;
import me.zalverel.module.user.myorder.MyOrderMainActivity;
import me.zalverel.module.user.personalSetting.addressmanage.AddressManageActivity;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.LogUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.utils.ToastUtil;
import me.zalverel.views.MyAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 兑奖确认界面
 */
public class ExchangeConfirmActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the address picker; onActivityResult only acts on results that carry this
     * code.
     */
    public static final int CODE = 0x1008;
    private View llUpdateAddress;
    private View llNotAddress;
    /**
     * Replaced by each address list that AddressListTask receives; it holds the latest server
     * list.
     */
    private List<AddressListResp.DataBean> mDatas = new ArrayList<>();
    /**
     * -1 means no address is chosen yet, and confirm is refused while this is negative. It is set
     * either by the picker result or by AddressListTask's default or first-entry choice.
     */
    private int addressId = -1;
    private TextView tvConsignee;
    private TextView tvPhone;
    private TextView tvAddress;
    private SharedPreferencesHelper helper;
    /**
     * The created order's id as a decimal string, set only after CreateOrderTask succeeds.
     */
    private String orderid;
    private ImageView imgOriginalImg;
    private TextView tvGoodsRemark;
    private TextView tvSpecName;
    /**
     * Goods id from the launching Intent. It is sent as is in OrderDetailReq and parsed with
     * Integer.valueOf when confirming, so a non-numeric value throws at that point.
     */
    private String id;
    /**
     * Stays null until OrderDetailTask parses a successful response; confirm checks it for the
     * goods spec id.
     */
    private OrderDetailResp orderDetailResp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_confirm);
        StatusBarUtil.initWindows(this);
        helper = SharedPreferencesHelper.getInstance();
        // Must be read before initData, because OrderDetailTask is built from it.
        id = getIntent().getStringExtra("id");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.img_back).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.title_exchange_confirm);
        // Both the filled-address row and the empty-address row open the same picker, and only one
        // of them is visible at a time.
        llUpdateAddress = findViewById(R.id.ll_update_address);
        llUpdateAddress.setOnClickListener(this);
        llNotAddress = findViewById(R.id.ll_notAddress);
        llNotAddress.setOnClickListener(this);
        tvConsignee = (TextView) findViewById(R.id.tv_consignee);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        imgOriginalImg = (ImageView) findViewById(R.id.img_originalImg);
        tvGoodsRemark = (TextView) findViewById(R.id.tv_goodsRemark);
        tvSpecName = (TextView) findViewById(R.id.tv_specName);
        findViewById(R.id.tv_confirmExchange).setOnClickListener(this);
    }

    /**
     * The two requests run independently and may finish in either order, which is why confirm
     * checks both addressId and orderDetailResp.
     */
    private void initData() {
        new OrderDetailTask(new OrderDetailReq(id)).execute();
        getAddressList();
    }


    private void getAddressList() {
        new AddressListTask(this).execute(new UserReq());
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_update_address:
            case R.id.ll_notAddress:
                // The picker is started for a result so that its chosen address id comes back
                // through onActivityResult with CODE.
                intent = new Intent(this, AddressManageActivity.class);
                intent.putExtra("flag", true);
                startActivityForResult(intent, CODE);
                break;
            case R.id.tv_confirmExchange:
                // Example: if the user taps before the address list arrives and has picked
                // nothing, addressId is still -1, so only the select_address toast appears.
                if (addressId < 0) {
                    ToastUtil.show(
                            HciApplication.getContext(),
                            R.string.select_address, 0, true);
                    return;
                }
                // Missing credentials fall back to empty strings and are still sent in the
                // request.
                String uid = (String) helper.getData("uid", "");
                String token = (String) helper.getData("token", "");
                // The goods spec id comes from orderDetailResp, set by OrderDetailTask; until it is
                // set, a tap only shows the network prompt. The quantity is fixed at 1.
                if (orderDetailResp == null) {
                    ToastUtil.show(HciApplication.getContext(), R.string.networkErrorPrompt, 0, true);
                    return;
                }
                new CreateOrderTask().execute(new CreateOrderReq(uid, token, addressId, Integer.valueOf(id), 1, orderDetailResp.getGoodsspecid()));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or any other request code leaves addressId and the shown address
        // untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE) {
                if (data != null && data.getExtras() != null) {
                    // If extras exist but have no "id", the default 0 is stored, and 0 passes the
                    // confirm check.
                    addressId = data.getIntExtra("id", 0);
                } else {
                    addressId = -1;
                }
                // Fetches the list again so the shown address follows the new addressId. If that
                // id is not in the list, AddressListTask falls back to the first entry.
                getAddressList();
            }
        }
    }

    /**
     * Used by OrderDetailTask to show the server's message when the detail request reports
     * failure.
     */
    public void showAlertDialog(String msg) {
        DialogUtil.newAlertDialog(this, Gravity.CENTER, -1, msg).show();
    }

    /**
     * Shown only when order creation fails with error type 1. Confirm opens MainActivity, posts
     * CurrentFragmentEvent(3) on the default EventBus and closes this screen; cancel only
     * dismisses the dialog.
     */
    private void showErrorDialog(String message) {
        final MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.hint))
                .setContent(message)
                .setConfirmButton(getResources().getString(R.string.go_recharge), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(ExchangeConfirmActivity.this, MainActivity.class));
                        EventBus.getDefault().post(new CurrentFragmentEvent(3));
                        builder.dismiss();
                        finish();
                    }
                })
                .setCancelButton(getResources().getString(R.string.look_look), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();
                    }
                }).show();

    }

    /**
     * 兑奖成功弹出框
     */
    private void showSuccessDialog() {
        // Shown after OrderOperationTask succeeds. Confirm opens MyOrderMainActivity but does not
        // finish this screen.
        final MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.hint))
                .setContent("恭喜您中奖了！")
                .setConfirmButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(ExchangeConfirmActivity.this, MyOrderMainActivity.class));
                        builder.dismiss();
                    }
                })
                .setCancelButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();
                    }
                }).show();
    }

    //确认兑奖
    class CreateOrderTask extends AsyncTask<CreateOrderReq, Void, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(CreateOrderReq... orders) {
            // Runs off the main thread; a null result or a result without "status" is handled in
            // onPostExecute as a network exception.
            return OrderDetail.getInstance().add2(orders[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> orderBackStringObjectHashMap) {
            if (orderBackStringObjectHashMap != null && orderBackStringObjectHashMap.containsKey("status")) {
                boolean status = (boolean) orderBackStringObjectHashMap.get("status");

                if (status) {
                    String uid = (String) helper.getData("uid", "");
                    String token = (String) helper.getData("token", "");
                    // The raw map is turned back into JSON text through JSONObject so that Gson
                    // can bind it to a typed response; the failure branch does the same with the
                    // error type.
                    CreateOrderResp createOrderResp = new Gson().fromJson(new JSONObject(orderBackStringObjectHashMap).toString(), CreateOrderResp.class);
                    orderid = createOrderResp.getData().getOrderid() + "";
                    // Success starts the second request with the numeric order id, while orderid
                    // keeps a string copy.
                    new OrderOperationTask().execute(new OrderOperationReq(uid, token, createOrderResp.getData().getOrderid()));
                } else {
                    CreateOrderErrorResp createOrderErrorResp = new Gson().fromJson(new JSONObject(orderBackStringObjectHashMap).toString(), CreateOrderErrorResp.class);
                    if (createOrderErrorResp.getErrorType() == 1) {
                        showErrorDialog(createOrderErrorResp.getMsg());
                    } else {
                        ToastUtil.show(HciApplication.getContext(), createOrderErrorResp.getMsg(), 0, true);
                    }
                }
            } else {
                // Covers both a null map and a map that lacks the "status" key.
                ToastUtil.show(HciApplication.getContext(), R.string.net_exception, 0, true);
            }
        }
    }

    //查询地址信息
    class AddressListTask extends BaseAsyncTask<UserReq> {
        public AddressListTask(Context context) {
            // Passes a loading text resource and a flag to the base task; how they are used is
            // left to BaseAsyncTask.
            super(context, R.string.load_pay, true);
        }

        @Override
        protected HashMap<String, Object> doInBackground(UserReq... userReqs) {
            return User.getInstance().addresslist(userReqs[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> hashMap) {
            super.onPostExecute(hashMap);
            // A null or data-less response returns early, leaving the address views and addressId
            // as they were.
            if (hashMap == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject(hashMap);
            AddressListResp addressListResp
                    = new Gson().fromJson(jsonObject.toString(), AddressListResp.class);

            if (addressListResp == null || addressListResp.getData() == null) {
                return;
            }
            List<AddressListResp.DataBean> rspList = addressListResp.getData();
            // Becomes true once any entry is matched and shown, whether it is the default or the
            // selected one.
            boolean hasDefAddress = false;
            // An empty list only switches the rows. addressId is not reset, so an id from an
            // earlier pick survives.
            if (rspList.size() == 0) {
                // 没有地址的情况
                llUpdateAddress.setVisibility(View.GONE);
                llNotAddress.setVisibility(View.VISIBLE);
            } else {
                llUpdateAddress.setVisibility(View.VISIBLE);
                llNotAddress.setVisibility(View.GONE);
            }
            mDatas = rspList;
            for (int i = 0, l = rspList.size(); i < l; i++) {
                AddressListResp.DataBean addressData = rspList.get(i);
                // With nothing selected, the first entry with isDefault == 1 is taken; otherwise
                // the entry whose id matches the selection is shown. Example: ids [5, 7] with 7 as
                // default and addressId -1 gives addressId 7.
                if (addressId == -1) {
                    //判断是否存在默认地址
                    if (addressData.getIsDefault() == 1) {
                        //是否存在默认地址
                        hasDefAddress = true;
                        // 标记默认地址
                        addressId = addressData.getId();
                        //设置地址
                        tvConsignee.setText(addressData.getConsignee());
                        tvPhone.setText(addressData.getMobile());
                        tvAddress.setText(addressData.getAddress());
                        break;
                    }
                } else {
                    if (addressId == addressData.getId()) {
                        hasDefAddress = true;
                        //设置地址
                        tvConsignee.setText(addressData.getConsignee());
                        tvPhone.setText(addressData.getMobile());
                        tvAddress.setText(addressData.getAddress());
                        break;
                    }
                }
            }
            // 没有默认地址的情况下，获取第一个地址来提交
            if (!hasDefAddress && rspList.size() > 0) {
                addressId = rspList.get(0).getId();
                tvConsignee.setText(rspList.get(0).getConsignee());
                tvPhone.setText(rspList.get(0).getMobile());
                tvAddress.setText(rspList.get(0).getAddress());
            }
            LogUtil.e("zq", "onPostExecute  " + addressId);
        }
    }

    //兑奖页面详情
    class OrderDetailTask extends ApiBaseAsyncTask {
        private OrderDetailReq orderDetailReq;

        public OrderDetailTask(OrderDetailReq orderDetailReq) {
            // Binds to the outer activity rather than taking a Context argument like
            // AddressListTask does.
            super(ExchangeConfirmActivity.this, -1, true);
            this.orderDetailReq = orderDetailReq;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            return Goods.getInstance().detail(orderDetailReq);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> hashMap) {
            super.onPostExecute(hashMap);
            // An empty map is treated the same as a null one and shows the network error toast.
            if (hashMap != null && hashMap.size() != 0) {
                boolean status = (boolean) hashMap.get("status");
                if (status) {
                    try {
                        // The "data" entry is cast to HashMap and re-serialized before parsing.
                        // Any exception is swallowed, so orderDetailResp can stay null and confirm
                        // keeps showing the network prompt.
                        orderDetailResp = GsonImpl.get().toObject(new JSONObject((HashMap) hashMap.get("data")).toString(), OrderDetailResp.class);
                        if (orderDetailResp != null) {
                            GlideLoadUtils.getInstance().glideLoad(ExchangeConfirmActivity.this, orderDetailResp.getOriginalImg(), imgOriginalImg);
                            tvGoodsRemark.setText(orderDetailResp.getGoodsRemark());
                            tvSpecName.setText(orderDetailResp.getSpecName());
                        }
                    } catch (Exception e) {
                    }
                } else {
                    showAlertDialog((String) hashMap.get("msg"));
                }
            } else {
                ToastUtil.show(HciApplication.getContext(), R.string.networkErrorPrompt, 0, true);
            }
        }
    }

    //确认兑奖
    class OrderOperationTask extends AsyncTask<OrderOperationReq, Void, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(OrderOperationReq... params) {
            OrderDetail orderDetail = OrderDetail.getInstance();
            // Performs the operation on the order just created, using the uid, token and order id
            // from CreateOrderTask.
            HashMap<String, Object> map = orderDetail.action(params[0]);
            return map;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            // Without a map or a "status" key, nothing is shown to the user.
            if (map != null && map.containsKey("status")) {
                boolean status = (boolean) map.get("status");
                if (status) {
                    showSuccessDialog();
                } else {
                    ToastUtil.show(HciApplication.getContext(), (String) map.get("msg"), 0, true);
                }
            }
        }
    }
}
