/*
 * Fetches one guess order on creation with no dialog and fills six text views from the order's
 * main part. The key comes from "orderSn"; if that is absent, whatever is stored under "id" is
 * used, converted to text. A failure shows the server message in a toast and leaves the views as
 * laid out.
 */
package me.zalverel.module.user.myguess.guessDetail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.bean.req.OrderInfoParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.MyGuessListResp;
import me.zalverel.bean.resp.OrderInfoResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.utils.MoneyBallConstant;
import me.zalverel.utils.TimeUtils;
import me.zalverel.utils.ToastUtil;

/**
 * 竞猜订单详情：按 "orderSn"，没有时按 "id"（订单id或注单号）取注单信息，
 * 显示它的注单号、状态、投注项、投注与返还金豆、投注时间。
 */
public class MyGuessDetailActivity extends HciActivity implements View.OnClickListener {
    private TextView tvOrderSn;
    private TextView tvStatus;
    private TextView tvMatch;
    private TextView tvOption;
    private TextView tvAmount;
    private TextView tvBettingTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_guess_detail);
        findViewById(R.id.ivBack).setOnClickListener(this);
        tvOrderSn = (TextView) findViewById(R.id.tvOrderSn);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvMatch = (TextView) findViewById(R.id.tvMatch);
        tvOption = (TextView) findViewById(R.id.tvOption);
        tvAmount = (TextView) findViewById(R.id.tvAmount);
        tvBettingTime = (TextView) findViewById(R.id.tvBettingTime);

        String orderSn = getIntent().getStringExtra("orderSn");
        // String.valueOf accepts an id stored as a number or as a string; with no extras at all,
        // orderSn stays null.
        if (orderSn == null && getIntent().getExtras() != null) {
            orderSn = String.valueOf(getIntent().getExtras().get("id"));
        }
        getOrderInfo(orderSn);
    }

    private void getOrderInfo(String orderSn) {
        HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.OrderInfo,
                new OrderInfoParams(new UserReq(), orderSn), OrderInfoResp.class, new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                OrderInfoResp resp = (OrderInfoResp) baseResp;
                // An empty response, data or main is ignored without any message, leaving the
                // views unchanged.
                if (resp == null || resp.getData() == null || resp.getData().getMain() == null) {
                    return;
                }
                MyGuessListResp.DataBean.OrderListBean.MainBean main = resp.getData().getMain();
                tvOrderSn.setText(getString(R.string.guess_detail_order_sn, main.getOrder_sn()));
                tvStatus.setText(main.getStatus_str());
                tvMatch.setText(main.getHome_team() + " VS " + main.getAway_team());
                // Built as sp_name, a space, op_name, then op_odds in brackets, for example "A
                // B(1.85)".
                tvOption.setText(main.getSp_name() + " " + main.getOp_name() + "(" + main.getOp_odds() + ")");
                // Bet and win amounts fill the guess_detail_amount format in that order.
                tvAmount.setText(getString(R.string.guess_detail_amount, main.getAmount_bet(), main.getAmount_win()));
                tvBettingTime.setText(TimeUtils.getStrTimeMDHM(main.getBetting_time(), true));
            }

            @Override
            public void onFail(int errCode, String msg) {
                ToastUtil.show(MyGuessDetailActivity.this, msg, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back view registers this listener, so any click ends the screen.
        finish();
    }
}
