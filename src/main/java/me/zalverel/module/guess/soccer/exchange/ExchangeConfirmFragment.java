/*
 * Shows a confirmation page for exchanging one goods item. Each time the view is created, it loads
 * the goods detail for the "id" argument and the user's address list in two async tasks. These
 * fill the goods card and choose an address. The field addressId is shared state: the address
 * picker result and the list load both write it, and the confirm button reads it. Confirming
 * chains two requests: CreateOrderTask creates the order, and on success OrderOperationTask acts
 * on the returned order id. When that succeeds, a dialog offers a way to the order list. Failures
 * are reported through toasts or dialogs.
 */
package me.zalverel.module.guess.soccer.exchange;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.Goods;
import me.zalverel.api.OrderDetail;
import me.zalverel.api.User;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.req.CreateOrderReq;
import me.zalverel.bean.req.OrderDetailReq;
import me.zalverel.bean.req.OrderOperationReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.AddressListResp;
import me.zalverel.bean.resp.CreateOrderErrorResp;
import me.zalverel.bean.resp.CreateOrderResp;
import me.zalverel.bean.resp.OrderDetailResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.myorder.MyOrderMainActivity;
import me.zalverel.module.user.personalSetting.addressmanage.AddressManageActivity;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.LogUtil;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.ToastUtil;
import me.zalverel.views.MyAlertDialog;

import org.json.JSONObject;

public class ExchangeConfirmFragment extends BaseFragment implements View.OnClickListener{

    private SharedPreferencesHelper helper;
    private View view;
    /**
     * Request code for the address picker; onActivityResult reacts only when this code comes back
     * together with RESULT_OK.
     */
    public static final int CODE=4104;
    /**
     * Zero means no address has been chosen yet. In that state AddressListTask picks the default
     * entry or the first one, and confirming is refused while the value is below 1.
     */
    private int addressId;
    private View llUpdateAddress;
    private View llNotAddress;
    private TextView tvConsignee;
    private TextView tvPhone;
    private TextView tvAddress;
    /**
     * Replaced by the latest list each time AddressListTask succeeds.
     */
    private List<AddressListResp.DataBean> mDatas = new ArrayList<>();
    private String id;
    /**
     * Stays null until OrderDetailTask parses a successful response. Confirming is refused while
     * it is null, because the order request needs its goods spec id.
     */
    private OrderDetailResp orderDetailResp;
    private ImageView imgOriginalImg;
    private TextView tvGoodsRemark;
    private TextView tvSpecName;
    /**
     * The created order's id, kept as a string built from the create-order response.
     */
    private String orderid;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = SharedPreferencesHelper.getInstance();
        Bundle arguments = getArguments();
        // The fragment must be created with arguments that hold "id". The value is the key for the
        // detail request and is also parsed as an int for the order request.
        id = arguments.getString("id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so inflation and initView run once. initData runs on every
        // onCreateView, so the detail and the address list reload each time the fragment's view is
        // recreated.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_exchange_confirm, container, false);
            initView();
        }
        initData();
        return view;
    }

    private void initData() {
        new OrderDetailTask(new OrderDetailReq(id)).execute();
        getAddressList();
    }

    /**
     * The result is applied in AddressListTask.onPostExecute, which may change addressId and the
     * address labels.
     */
    private void getAddressList() {
        UserReq userReq = new UserReq();
        new AddressListTask(getContext()).execute(userReq);
    }

    private void initView() {
        view.findViewById(R.id.img_back).setOnClickListener(this);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(R.string.title_exchange_confirm);

        llUpdateAddress = view.findViewById(R.id.ll_update_address);
        llUpdateAddress.setOnClickListener(this);
        llNotAddress = view.findViewById(R.id.ll_notAddress);
        llNotAddress.setOnClickListener(this);
        tvConsignee = (TextView) view.findViewById(R.id.tv_consignee);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        tvAddress = (TextView) view.findViewById(R.id.tv_address);
        imgOriginalImg = (ImageView) view.findViewById(R.id.img_originalImg);
        tvGoodsRemark = (TextView) view.findViewById(R.id.tv_goodsRemark);
        tvSpecName = (TextView) view.findViewById(R.id.tv_specName);

        view.findViewById(R.id.tv_confirmExchange).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                getFragmentManager().popBackStack();
                break;
            case R.id.ll_update_address:
            // Both the address card and the empty-address prompt open the same picker. Its answer
            // comes back through onActivityResult under CODE.
            case R.id.ll_notAddress:
                Intent intent = new Intent(getContext(), AddressManageActivity.class);
                intent.putExtra("flag", true);
                startActivityForResult(intent, CODE);
                break;
            case R.id.tv_confirmExchange:
                // The address is checked before the detail, so a missing address is reported first
                // even when the detail failed too.
                if(addressId < 1){
                    ToastUtil.show(HciApplication.getContext(), R.string.select_address, Toast.LENGTH_SHORT, new boolean[]{true});
                }else if(orderDetailResp == null){
                    ToastUtil.show(HciApplication.getContext(), R.string.networkErrorPrompt, Toast.LENGTH_SHORT, new boolean[]{true});
                }else{
                    String uid = (String) helper.getData("uid", "");
                    String token = (String) helper.getData("token", "");

                    // uid and token come from shared preferences and default to an empty string.
                    // The spec id comes from the loaded detail, and the goods id is the parsed
                    // "id" argument.
                    new CreateOrderTask().execute(new
                            CreateOrderReq(uid, token, addressId, Integer.valueOf(id), 1,
                            orderDetailResp.getGoodsspecid()));
                    LogUtil.e("zq", "CreateOrderTask  " + addressId);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker fails the RESULT_OK check, so addressId and the labels are left as
        // they were.
        if (resultCode == Activity.RESULT_OK && requestCode == CODE) {
            if (data != null && data.getExtras() != null) {
                // When extras exist but hold no "id", the value falls back to 0. The reload below
                // then selects the default or first address again.
                addressId = data.getIntExtra("id", 0);
            }
            // The list is reloaded so the consignee, phone and address labels show the entry whose
            // id now matches addressId.
            getAddressList();
        }
    }

    /**
     * Used when the goods detail response has a false status, to show its "msg".
     */
    public void showAlertDialog(String msg) {
        DialogUtil.newAlertDialog(getContext(), Gravity.CENTER, -1, msg).show();
    }

    /**
     * Shown when order creation fails with errorType 1. The confirm button opens another page
     * through PageUtil and then closes the dialog, and the cancel button only closes it.
     */
    private void showErrorDialog(String msg) {
        final MyAlertDialog.Builder builder = new MyAlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.hint))
                .setContent(msg)
                .setConfirmButton(getResources().getString(R.string.go_recharge), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PageUtil.openFragment(ExchangeConfirmFragment.this, 0, new MessageFragmentEvent(18), true);
                        builder.dismiss();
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
     * Shown after OrderOperationTask succeeds. Confirm opens MyOrderMainActivity, and cancel only
     * dismisses the dialog.
     */
    private void showSuccessDialog() {
        final MyAlertDialog.Builder builder = new MyAlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.hint))
                .setContent("恭喜您中奖了！")
                .setConfirmButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getContext(), MyOrderMainActivity.class);
                        startActivity(intent);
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

    /******************** asyncTask start**********************************/
    class CreateOrderTask extends AsyncTask<CreateOrderReq, Void, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(CreateOrderReq... params) {
            // Runs off the main thread. A null map, or one without "status", is reported as a
            // network exception in onPostExecute.
            return OrderDetail.getInstance().add2(params[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            if (result != null && result.containsKey("status")) {
                if ((Boolean) result.get("status")) {
                    String uid = (String) helper.getData("uid", "");
                    String token = (String) helper.getData("token", "");
                    Gson gson = new Gson();
                    // The raw map is turned back into JSON with JSONObject and then parsed by Gson
                    // into a typed response. The error branch below does the same with the error
                    // type.
                    CreateOrderResp createOrderResp = gson.fromJson(new JSONObject(result).toString(),
                            CreateOrderResp.class);
                    orderid = "" + createOrderResp.getData().getOrderid();
                    // The second request starts only after creation succeeds, using the order id
                    // returned by the first.
                    new OrderOperationTask().execute(new OrderOperationReq(uid, token, createOrderResp.getData().getOrderid()));
                } else {
                    CreateOrderErrorResp createOrderErrorResp = new Gson().fromJson(new JSONObject(result)
                            .toString(), CreateOrderErrorResp.class);
                    // errorType 1 gets a dialog with a recharge-labelled button; any other type
                    // shows the server message as a toast.
                    if (createOrderErrorResp.getErrorType() == 1) {
                        showErrorDialog(createOrderErrorResp.getMsg());
                    } else {
                        ToastUtil.show(HciApplication.getContext(), createOrderErrorResp
                                .getMsg(), Toast
                                .LENGTH_SHORT, new boolean[]{true});
                    }
                }
            } else {
                ToastUtil.show(HciApplication.getContext(), R.string.net_exception, Toast
                        .LENGTH_SHORT, new boolean[]{true});
            }
        }
    }

    class OrderOperationTask extends AsyncTask<OrderOperationReq, Void, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(OrderOperationReq... params) {
            return OrderDetail.getInstance().action(params[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> hashMap) {
            // A null map, or one without "status", shows nothing here, unlike CreateOrderTask,
            // which shows a network toast.
            if (hashMap != null && hashMap.containsKey("status")) {
                if ((boolean) hashMap.get("status")) {
                    showSuccessDialog();
                } else {
                    // On a false status, the server's "msg" entry is shown as the toast text.
                    ToastUtil.show(HciApplication.getContext(), (String) hashMap.get("msg"),
                            Toast.LENGTH_SHORT, new boolean[]{true});
                }
            }
        }
    }

    class OrderDetailTask extends ApiBaseAsyncTask {
        private OrderDetailReq orderDetailReq;

        public OrderDetailTask(OrderDetailReq orderDetailReq) {
            super(ExchangeConfirmFragment.this.getContext(), -1, true);
            this.orderDetailReq = orderDetailReq;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            return Goods.getInstance().detail(orderDetailReq);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> maps) {
            super.onPostExecute(maps);
            // An empty map is handled like null and shows the network toast. Otherwise "status" is
            // cast directly, so the map must hold it.
            if (maps != null && maps.size() != 0) {
                boolean status = (boolean) maps.get("status");
                if (status) {
                    try {
                        // The "data" entry is treated as a HashMap, serialized to JSON and parsed.
                        // Assigning this field is what later unlocks confirmation. Exceptions from
                        // parsing or view binding are caught by the empty catch below.
                        orderDetailResp = GsonImpl.get().toObject(new JSONObject((HashMap)
                                maps.get("data")).toString(), OrderDetailResp.class);

                        if (orderDetailResp != null) {
                            GlideLoadUtils.getInstance().glideLoad(ExchangeConfirmFragment.this.getContext(),
                                    orderDetailResp.getOriginalImg(), imgOriginalImg);

                            tvGoodsRemark.setText(orderDetailResp.getGoodsRemark());
                            tvSpecName.setText(orderDetailResp.getSpecName());
                        }
                    } catch (Exception e) {
                    }
                } else {
                    showAlertDialog((String) maps.get("msg"));
                }
            } else {
                ToastUtil.show(HciApplication.getContext(), R.string.networkErrorPrompt,
                        Toast.LENGTH_SHORT, new boolean[]{true});
            }
        }
    }

    class AddressListTask extends BaseAsyncTask<UserReq> {

        public AddressListTask(Context context) {
            // Passes R.string.load_pay as the task's message resource.
            super(context, R.string.load_pay, true);
        }

        @Override
        protected HashMap<String, Object> doInBackground(UserReq... params) {
            return User.getInstance().addresslist(params[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> hashMap) {
            super.onPostExecute(hashMap);
            // A null result is ignored, which leaves the address views and addressId unchanged.
            if (hashMap != null) {
                JSONObject jsonObject = new JSONObject(hashMap);
                Gson gson = new Gson();
                AddressListResp addressListResp = gson.fromJson(jsonObject.toString(),
                        AddressListResp.class);
                if (addressListResp!=null && addressListResp.getData() != null) {
                    boolean flag = false;
                    List<AddressListResp.DataBean> data = addressListResp.getData();
                    // An empty list shows the "no address" prompt in place of the address card.
                    if(data.size() == 0){
                        llUpdateAddress.setVisibility(View.GONE);
                        llNotAddress.setVisibility(View.VISIBLE);
                    }else{
                        llUpdateAddress.setVisibility(View.VISIBLE);
                        llNotAddress.setVisibility(View.GONE);
                    }

                    mDatas = data;
                    // Selection rule: with addressId 0, the first entry whose isDefault is 1 wins;
                    // otherwise the entry with the same id wins. Example: ids [5, 9] with 9 as
                    // default and addressId 0 gives 9. With addressId 7, nothing matches and the
                    // fallback below gives 5.
                    for (int i = 0; i < data.size(); i++) {
                        AddressListResp.DataBean dataBean = data.get(i);
                        if (addressId == 0) {
                            if (dataBean.getIsDefault() == 1) {
                                flag = true;
                                addressId = dataBean.getId();
                                tvConsignee.setText(dataBean.getConsignee());
                                tvPhone.setText(dataBean.getMobile());
                                tvAddress.setText(dataBean.getAddress());
                                break;
                            }
                        } else {
                            if (addressId == dataBean.getId()) {
                                flag = true;
                                tvConsignee.setText(dataBean.getConsignee());
                                tvPhone.setText(dataBean.getMobile());
                                tvAddress.setText(dataBean.getAddress());
                                break;
                            }
                        }
                    }
                    // Fallback to the first entry when nothing matched. For an empty list,
                    // addressId keeps its previous value.
                    if (!flag) {
                        if (data.size() > 0) {
                            addressId = data.get(0).getId();
                            tvConsignee.setText(data.get(0).getConsignee());
                            tvPhone.setText(data.get(0).getMobile());
                            tvAddress.setText(data.get(0).getAddress());
                        }
                    }
                    LogUtil.e("zq", "onPostExecute  " + addressId);
                }
            }
        }
    }
    /**********************************end*********************************/
}
