/*
 * Lists purchasable props and, when one is tapped, loads payment methods and then opens a payment
 * popup for it. convert shows the prop name, its price in whole units, the bonus gold beans and
 * its image, then attaches a throttled click listener. A click launches PayWayTask with the item's
 * price, image URL, id and name, and requests payment styles with type code 2. On a non-null
 * result the task parses a PayWayResp and shows RechargePayPopWindow tagged "prop". On a null
 * result it shows a network-error toast.
 */
package me.zalverel.module.user.recharge.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.CommonRecyclerAdapter;
import me.zalverel.adapter.ViewHolderRv;
import me.zalverel.api.User;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.PayWayReq;
import me.zalverel.bean.resp.PayWayResp;
import me.zalverel.bean.resp.RechargeResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.pay.RechargePayPopWindow;
import me.zalverel.utils.GlideLoadUtils;

import org.json.JSONObject;

public class PropAdapter extends CommonRecyclerAdapter<RechargeResp.DataBean.PropBean> {
    private FragmentManager fm;
    private Activity activity;
    /**
     * Last accepted click time in milliseconds, shared by all rows. Zero lets the first click
     * through.
     */
    private long itemClickTime;

    public PropAdapter(Context context, List<RechargeResp.DataBean.PropBean> mData, int layoutId, FragmentManager fm, Activity activity) {
        super(context, mData, layoutId);
        this.fm = fm;
        this.activity = activity;
    }

    @Override
    public void convert(ViewHolderRv holder, final RechargeResp.DataBean.PropBean propBean) {
        holder.setText(R.id.tv_name, propBean.getName());
        // Integer division by 100, so a price of 2550 is shown as "¥ 25".
        holder.setText(R.id.tvShopPrice, "¥ " + propBean.getShopPrice() / 100);
        // Bonus line in the form 送N金豆; for example, 30 gold beans shows as 送30金豆.
        holder.setText(R.id.tvGoldBeans, "送" + propBean.getGoldBeans() + "金豆");
        GlideLoadUtils.getInstance().glideLoad(mContext, propBean.getImages(), (ImageView) holder.getView(R.id.images));
        holder.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps at or within 1000 ms of the last accepted tap are ignored across every row,
                // for example a second tap 400 ms after the first.
                if (itemClickTime > 0 && itemClickTime + 1000 >= System.currentTimeMillis()) {
                    return;
                }
                itemClickTime = System.currentTimeMillis();
                // Type code 2 in PayWayReq matches the 2 passed to the popup later. The image URL
                // is carried so the popup can receive it.
                new PayWayTask(mContext, R.string.load_pay, true, false, propBean.getShopPrice(), propBean.getImages(), propBean.getId(), propBean.getName()).execute(new PayWayReq(2));
            }
        });
    }

    /**
     * 异步任务 支付方式
     */
    class PayWayTask extends BaseAsyncTask<PayWayReq> {
        private int shopPrice;
        private String imgUrl;
        private int id;
        private String name;

        public PayWayTask(Context context, int loadText, boolean isShow, boolean isFullScreen, int shopPrice, String imgUrl, int id, String name) {
            // Unlike the diamond adapters, isFullScreen is forwarded to the base task as given,
            // which is false from the click listener.
            super(context, loadText, isShow, isFullScreen);
            this.shopPrice = shopPrice;
            this.imgUrl = imgUrl;
            this.id = id;
            this.name = name;
        }

        @Override
        protected HashMap<String, Object> doInBackground(PayWayReq... params) {
            try {
                // Sleeps 250 ms before requesting. An interrupt prints a trace and the request
                // proceeds.
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return User.getInstance().paystyle(params[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            super.onPostExecute(map);
            if (map != null) {
                JSONObject jsonObject = new JSONObject(map);
                PayWayResp payWayResp = new Gson().fromJson(jsonObject.toString(), PayWayResp.class);
                // The popup gets the image URL and an empty label, the reverse of the diamond
                // case, which passes an empty image and a diamond label.
                RechargePayPopWindow payPopWindow = new RechargePayPopWindow(payWayResp, shopPrice, imgUrl, "", 2, id, name, activity);
                payPopWindow.show(fm, "prop");
            } else {
                me.zalverel.utils.ToastUtil.show(HciApplication.getContext(), R.string.net_exception, 0,
                        new boolean[]{true});
            }
        }
    }
}
