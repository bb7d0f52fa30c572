/*
 * Shows one exchangeable goods item and lets the user start the exchange. The id from the fragment
 * arguments is sent as an OrderDetailReq by a background task. The reply fills an image banner,
 * the remark, price and stock views, and sets the exchange button's text and enabled state. The
 * view is inflated and wired once and kept in a field, but the detail request is issued on every
 * onCreateView, so coming back to the fragment fetches the data again. The exchange button opens
 * the next page through PageUtil with the same id, and the back image pops the back stack.
 */
package me.zalverel.module.guess.soccer.exchange;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.youth.banner.Banner;

import java.util.HashMap;

import me.zalverel.api.Goods;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.req.OrderDetailReq;
import me.zalverel.bean.resp.OrderDetailResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.GlideImageLoader;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.ToastUtil;

import org.json.JSONObject;

public class ExchangeDetailFragment extends Fragment implements View.OnClickListener {

    private View view;
    /**
     * Goods id read from the arguments in onCreate; getInt yields 0 when the key is absent. It is
     * sent as a string in the detail request and passed on when exchanging.
     */
    private int id;
    private Banner banner;
    private TextView tvGoodsRemark;
    private TextView tvGoodsRemark2;
    private TextView tvGoldBeansPrice;
    private TextView tvStoreCount;
    private TextView tvExchange;
    private TextView tvExchangeContent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so this fragment must be created with an
        // arguments Bundle.
        Bundle bundleGet = getArguments();
        id = bundleGet.getInt("id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached across view re-creation, so lookups and listeners are set up
        // only on the first pass. initView must run before initData because the task's callback
        // writes to the fields it fills.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_exchange_detail, container, false);
            initView();
        }

        initData();

        return view;
    }

    private void initData() {
        new OrderDetailTask(new OrderDetailReq(""+id)).execute();
    }

    private void initView() {
        view.findViewById(R.id.img_back).setOnClickListener(this);
        tvExchange = (TextView) view.findViewById(R.id.tv_exchange);
        tvExchange.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.title_exchange_detail);
        this.banner = (Banner) view.findViewById(R.id.banner);
        this.tvGoodsRemark = (TextView) view.findViewById(R.id.tv_goodsRemark);
        this.tvGoldBeansPrice = (TextView) view.findViewById(R.id.tv_goldBeansPrice);
        this.tvStoreCount = (TextView) view.findViewById(R.id.tv_storeCount);
        this.tvGoodsRemark2 = (TextView) view.findViewById(R.id.tv_goodsRemark2);
        this.tvExchangeContent = (TextView) view.findViewById(R.id.tv_exchangeContent);

        // 设置显示样式
        this.banner.setBannerStyle(1);
        // 设置图片加载器
        this.banner.setImageLoader(new GlideImageLoader());
        // 设置自轮滚动时间
        this.banner.setDelayTime(2000);
        // 设置指示器位置
        this.banner.setIndicatorGravity(6);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_exchange:
                // Passes the id as a string inside MessageFragmentEvent with code 103, the same
                // string form used for the detail request.
                PageUtil.openFragment(this, 0, new MessageFragmentEvent(103, "" + id), true);
                break;
        }
    }

    /**
     * 居中显示的提示框
     */
    public void showAlertDialog(String msg) {
        // Builds a new centered dialog through DialogUtil on each call; used to show the server's
        // failure message.
        DialogUtil.newAlertDialog(getContext(), Gravity.CENTER, -1, msg).show();
    }


    /**
     * Runs Goods.detail off the main thread, then applies the result in onPostExecute on the main
     * thread, where the view fields set by initView are touched.
     */
    class OrderDetailTask extends ApiBaseAsyncTask {

        private OrderDetailReq orderDetailReq;

        public OrderDetailTask(OrderDetailReq orderDetailReq) {
            super(getContext(), -1, true);
            this.orderDetailReq = orderDetailReq;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            return Goods.getInstance().detail(orderDetailReq);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            super.onPostExecute(map);
            // Three outcomes: a null or empty map counts as a network failure and shows a toast, a
            // false status shows the server's msg in a dialog, and a true status parses the data
            // entry.
            if (map != null && map.size() != 0) {

                boolean status = (boolean) map.get("status");
                if (status) {
                    try {
                        // The data entry is expected to be a HashMap. It is turned into JSON text
                        // so Gson can bind it to OrderDetailResp. A parse or cast failure here is
                        // printed, and the views keep their previous contents.
                        JSONObject jsonObject = new JSONObject((HashMap) map.get("data"));
                        OrderDetailResp orderDetailResp = GsonImpl.get().toObject(jsonObject.toString(), OrderDetailResp.class);
                        if (orderDetailResp != null) {
                            tvExchangeContent.setText(HciApplication.getContext().getString(R.string.exchange_content1, orderDetailResp.getMarketPriceStr()));
                            banner.setImages(orderDetailResp.getImageList());
                            banner.start();

                            tvGoodsRemark.setText(orderDetailResp.getGoodsRemark());

                            // The same remark string fills both remark views.
                            tvGoodsRemark2.setText(orderDetailResp.getGoodsRemark());


                            tvGoldBeansPrice.setText(orderDetailResp.getGoldBeansPrice() + "");
                            tvStoreCount.setText("剩余 " + orderDetailResp.getStoreCount() + " 份");
                            // A stock of zero or below disables the button: a count of 0 shows 剩余
                            // 0 份 with a disabled button, while 3 re-enables it, so a later
                            // refetch after restocking takes effect.
                            if (orderDetailResp.getStoreCount() <= 0) {
                                tvExchange.setText("抽完了");
                                tvExchange.setEnabled(false);
                            } else {
                                tvExchange.setText("立即抽奖");
                                tvExchange.setEnabled(true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showAlertDialog((String) map.get("msg"));
                }
            } else {
                ToastUtil.show(HciApplication.getContext(), R.string.networkErrorPrompt, Toast.LENGTH_SHORT, true);
            }
        }
    }
}
