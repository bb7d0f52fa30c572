/*
 * Shows the detail page of one goods item, identified by the "id" intent extra. OrderDetailTask
 * loads the detail and fills an image banner, remark and price texts, a stock count, and HTML
 * content decoded from Base64. The action button is enabled only while stock is above zero.
 * Tapping it passes a login check and then opens ExchangeConfirmActivity with the same id.
 */
package me.zalverel.module.guess.soccer.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.youth.banner.Banner;

import java.util.HashMap;

import me.zalverel.api.Base64Util;
import me.zalverel.api.Goods;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.bean.req.OrderDetailReq;
import me.zalverel.bean.resp.OrderDetailResp;
import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.utils.Constant;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.GlideImageLoader;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.utils.ToastUtil;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class ExchangeDetailActivity extends BaseActivity implements View.OnClickListener {


    private TextView tvExchange;
    /**
     * The goods id from the launching intent. It is sent in the detail request and forwarded
     * unchanged to the confirm screen.
     */
    private String id;
    private Banner banner;
    private TextView tvGoodsRemark;
    private TextView tvGoldBeansPrice;
    private TextView tvStoreCount;
    private TextView tvGoodsRemark2;
    private HtmlTextView tvGoodsContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_detail);
        StatusBarUtil.initWindows(this);

        id = getIntent().getStringExtra("id");
        // initView must run before initData, because the task's result writes into the views that
        // initView looks up.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.img_back).setOnClickListener(this);
        tvExchange = (TextView) findViewById(R.id.tv_exchange);
        tvExchange.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.title_exchange_detail);

        this.banner = (Banner) findViewById(R.id.banner);
        tvGoodsRemark = (TextView) findViewById(R.id.tv_goodsRemark);
        tvGoldBeansPrice = (TextView) findViewById(R.id.tv_goldBeansPrice);
        tvStoreCount = (TextView) findViewById(R.id.tv_storeCount);
        tvGoodsRemark2 = (TextView) findViewById(R.id.tv_goodsRemark2);
        tvGoodsContent = (HtmlTextView) findViewById(R.id.tvGoodsContent);
        //设置样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置轮播时间
        banner.setDelayTime(2000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
    }

    private void initData() {
        new OrderDetailTask(new OrderDetailReq(id)).execute();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_exchange:
                // The confirm screen opens only when PageUtil.isActivityLogin returns true.
                if (PageUtil.isActivityLogin(this, 0)) {
                    Intent intent = new Intent(this, ExchangeConfirmActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
                break;
        }
    }

    private void showAlertDialog(String msg) {
        DialogUtil.newAlertDialog(this, Gravity.CENTER, -1, msg).show();
    }

    /**
     * Makes the same Goods detail request that the exchange confirm fragment makes, but binds more
     * fields.
     */
    class OrderDetailTask extends ApiBaseAsyncTask {
        private OrderDetailReq orderDetailReq;

        public OrderDetailTask(OrderDetailReq orderDetailReq) {
            super(ExchangeDetailActivity.this, -1, true);
            this.orderDetailReq = orderDetailReq;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            return Goods.getInstance().detail(orderDetailReq);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> maps) {
            super.onPostExecute(maps);
            // A null or empty map gives the network toast; otherwise "status" must be present,
            // since it is cast directly.
            if (maps != null && maps.size() != 0) {
                boolean status = (boolean) maps.get("status");
                if (status) {
                    try {
                        OrderDetailResp orderDetailResp = GsonImpl.get().toObject(new
                                JSONObject((HashMap)
                                maps.get("data")).toString(), OrderDetailResp.class);
                        if (orderDetailResp != null) {

                            String goodsContent = orderDetailResp.getGoodsContent();
                            // An empty content field is skipped. A decoding or HTML failure is
                            // caught and logged here, so the rest of the page is still filled.
                            if (!TextUtils.isEmpty(goodsContent)) {
                                try {
                                    String strFromBase64 = Base64Util.getStrFromBase64(goodsContent);
                                    // Images referenced in the decoded HTML are fetched through
                                    // HtmlHttpImageGetter, with Constant.BASE_URL passed as its
                                    // base URL.
                                    tvGoodsContent.setHtml(strFromBase64, new HtmlHttpImageGetter(tvGoodsContent, Constant.BASE_URL, true));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // The banner needs its image list set before start() so that it can
                            // begin rotating.
                            banner.setImages(orderDetailResp.getImageList());
                            banner.start();

                            tvGoodsRemark.setText(orderDetailResp.getGoodsRemark());
                            tvGoodsRemark2.setText(orderDetailResp.getGoodsRemark());
                            // Concatenating with an empty string turns the price into text, so
                            // setText gets a CharSequence. A bare number would reach the
                            // setText(int) overload, which reads it as a resource id.
                            tvGoldBeansPrice.setText("" + orderDetailResp.getGoldBeansPrice());
                            tvStoreCount.setText("剩余 " + orderDetailResp.getStoreCount() + " 份");

                            // A zero or negative stock disables the button and changes its label
                            // and color. Any positive count re-enables it.
                            if (orderDetailResp.getStoreCount() <= 0) {
                                tvExchange.setText("抽完了");
                                tvExchange.setEnabled(false);
                                tvExchange.setBackgroundResource(R.color.color_d08c8e);
                            } else {
                                tvExchange.setText("立即抽奖");
                                tvExchange.setEnabled(true);
                                tvExchange.setBackgroundResource(R.color.red_D6332E);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On a false status, the server's "msg" entry is shown in a centered alert
                    // dialog.
                    showAlertDialog((String) maps.get("msg"));
                }
            } else {
                ToastUtil.show(HciApplication.getContext(), R.string.networkErrorPrompt,
                        Toast.LENGTH_SHORT, new boolean[]{true});
            }
        }
    }
}
