/*
 * Lists diamond recharge packages and, on a tap, fetches payment methods before opening
 * HWRechargePayPopWindow. convert binds the diamond count, the price in whole units and the image,
 * which is loaded directly with Glide. Each row's click listener launches a PayWayTask that holds
 * the item's price, diamond count, id and name. That task asks for payment styles with type code 1
 * off the main thread and parses the returned map into a PayWayResp. It then shows the popup with
 * the tag "diamond", or shows a network-error toast if nothing came back.
 */
package me.zalverel.module.user.recharge.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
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
import me.zalverel.module.pay.HWRechargePayPopWindow;

import org.json.JSONObject;

public class HWDiamondAdapter extends CommonRecyclerAdapter<RechargeResp.DataBean.DiamondBean> {

    private FragmentManager fm;
    /**
     * Timestamp of the last accepted click, shared across all rows. It starts at zero, so the
     * first tap is never throttled.
     */
    private long itemClickTime;
    private Activity activity;

    public HWDiamondAdapter(Context context, List<RechargeResp.DataBean.DiamondBean> mData, int layoutId, FragmentManager fm, Activity activity) {
        super(context, mData, layoutId);
        this.fm = fm;
        this.activity = activity;
    }

    @Override
    public void convert(ViewHolderRv holder, final RechargeResp.DataBean.DiamondBean diamondBean) {
        holder.setText(R.id.tvDiamond, diamondBean.getDiamond() + mContext.getResources().getString(R.string.zuanshi));
        // The price is divided by 100 as an int, so any remainder is lost: 1999 shows as "¥ 19".
        holder.setText(R.id.tvShopPrice, "¥ " + diamondBean.getShopPrice() / 100);
        Glide.with(mContext).load(diamondBean.getImages()).into
                ((ImageView) holder.getView(R.id.images));
        holder.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects taps that arrive up to and including 1000 ms after the previous accepted
                // tap. A tap at 7000 after one at 6000 is dropped, and a tap at 7001 is accepted.
                if (itemClickTime > 0 && itemClickTime + 1000 >= System.currentTimeMillis()) {
                    return;
                }
                itemClickTime = System.currentTimeMillis();
                // Type code 1 here matches the 1 handed to HWRechargePayPopWindow, so the request
                // and the popup agree on the kind of purchase.
                new PayWayTask(mContext, R.string.load_pay, true, false, diamondBean.getShopPrice(),
                        diamondBean.getDiamond(), diamondBean.getId(), diamondBean.getName()).execute(new PayWayReq(1));

            }
        });
    }

    /**
     * 异步任务 支付方式
     */
    class PayWayTask extends BaseAsyncTask<PayWayReq> {

        private int shopPrice;
        private int diamond;
        private int id;
        private String name;

        public PayWayTask(Context context, int loadText, boolean isShow, boolean isFullScreen,
                          int shopPrice, int diamond, int id, String name) {
            // The isFullScreen parameter is ignored and false is always passed to the base task.
            super(context, loadText, isShow, false);
            this.shopPrice = shopPrice;
            this.diamond = diamond;
            this.id = id;
            this.name = name;
        }

        @Override
        protected HashMap<String, Object> doInBackground(PayWayReq... params) {
            try {
                // Pauses 250 ms before calling paystyle. An interruption only prints a trace and
                // does not cancel the request.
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

                // The result map is rebuilt as JSON text so that Gson can map it onto PayWayResp.
                JSONObject jsonObject = new JSONObject(map);
                PayWayResp payWayResp = new Gson().fromJson(jsonObject.toString(), PayWayResp.class);
                // Unlike the integer price used elsewhere, this popup takes the raw price in cents
                // as a string (650 becomes "650"), with an empty image argument and the diamond
                // label.
                HWRechargePayPopWindow payPopWindow = new HWRechargePayPopWindow(payWayResp,
                        shopPrice + "", "",
                        diamond + mContext.getResources().getString(R.string.zuanshi), 1, id, name, activity);
                payPopWindow.show(fm, "diamond");
            } else {
                me.zalverel.utils.ToastUtil.show(HciApplication.getContext(), R.string.net_exception, 0,
                        new boolean[]{true});
            }
        }
    }
}
