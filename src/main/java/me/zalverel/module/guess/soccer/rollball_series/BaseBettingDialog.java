/*
 * Bottom-docked dialog base for placing bets. Creating the view finds the widgets, registers this
 * dialog as click handler for delete-all, close and bet, and fetches the wallet. A successful
 * fetch stores the gold-bean balance, shows it, and then calls the subclass's initAdapter.
 * rollSeriesBet posts the bet, dismisses this dialog, and shows a NewBetInputResultFragment
 * configured for success, server failure or network failure. Every toast re-enables the bet button
 * and is throttled so that repeated toasts within 1.5 seconds are dropped.
 */
package me.zalverel.module.guess.soccer.rollball_series;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.HashMap;

import me.zalverel.asyncTask.AsyncTaskListener;
import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.bean.req.BaseParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.BetResultResp;
import me.zalverel.bean.resp.WalletResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.guess.async.WalletAsyncTask;
import me.zalverel.module.pop.NewBetInputResultFragment;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.ToastUtil;

import org.json.JSONObject;

public abstract class BaseBettingDialog extends DialogFragment implements View.OnClickListener {

    private View view;
    /**
     * Time of the last shown toast in milliseconds; -1 means none yet, so the first toast is never
     * suppressed.
     */
    private long betClickTime = -1;
    protected boolean matchDetail;

    protected ListView lvBet;
    protected TextView tvSize, tvGoldBeans, tvMaxReturnNum, tvThisTimeBetNum;
    protected View llBetting;
    protected TextView tvBetting;
    /**
     * Stays 0 until the wallet request succeeds, so init first displays "0".
     */
    protected long goldBeans;
    /**
     * Created once per view in init and reused for each bet outcome.
     */
    protected NewBetInputResultFragment betInputResultFragment;

    public void setListener(BettingListener listener) {
        this.listener = listener;
    }

    protected BettingListener listener;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public interface BettingListener {
        void deleteAll();

        void deleteItem(String odds);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied in onCreate, before the dialog is built, so the custom style takes effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AboutDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_betting, container, false);
        init();
        // Runs after init because the callback writes to llBetting and tvGoldBeans.
        getWallet();
        return view;
    }

    private void getWallet() {
        WalletAsyncTask walletAsyncTask = new WalletAsyncTask(getContext());
        walletAsyncTask.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> result) {
                JSONObject obj = new JSONObject(result);
                WalletResp walletResp = new Gson().fromJson(obj.toString(), WalletResp.class);
                goldBeans = walletResp.getData().getGoldBeans();
                llBetting.setEnabled(true);
                tvGoldBeans.setText("" + goldBeans);
                // Called only after the balance is known, so subclasses can rely on goldBeans when
                // building their list.
                initAdapter();
            }

            @Override
            public void onFailure(HashMap<String, Object> result) {
                // The server's message is shown only when a network is available; otherwise a
                // generic network hint is shown.
                if (NetworkUtil.isNetworkAvailable(getContext()))
                    toast((String) result.get("msg"));
                else
                    toast(R.string.networkHint);
            }
        });
        walletAsyncTask.execute(new UserReq());
    }

    public abstract void initAdapter();

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        // A fully transparent background lets the dialog layout draw its own shape.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Docks the window to the bottom at full screen width, with height following its content.
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    protected void init() {
        betInputResultFragment = new NewBetInputResultFragment();
        lvBet = (ListView) view.findViewById(R.id.lvBet);
        tvSize = (TextView) view.findViewById(R.id.tvSize);
        tvGoldBeans = (TextView) view.findViewById(R.id.tvGoldBeans);
        tvGoldBeans.setText("" + goldBeans);
        tvThisTimeBetNum = (TextView) view.findViewById(R.id.tvThisTimeBetNum);
        tvMaxReturnNum = (TextView) view.findViewById(R.id.tvMaxReturnNum);
        View delAllView = view.findViewById(R.id.tvDelAll);
        delAllView.setOnClickListener(this);
        View tvC = view.findViewById(R.id.tvClose);
        tvC.setOnClickListener(this);
        llBetting = view.findViewById(R.id.llBetting);
        llBetting.setOnClickListener(this);
        tvBetting = (TextView) view.findViewById(R.id.tvBetting);
    }

    protected abstract void deleteAll();

    protected void toast(int msg) {
        llBetting.setEnabled(true);
        // Example: a toast at 1000 ms sets betClickTime; one at 2000 ms is dropped because 1000 +
        // 1500 = 2500 is later, while one at 2600 ms is shown.
        if (betClickTime > 0 && (betClickTime + (long) (1.5 * 1000)) > System.currentTimeMillis())
            return;
        betClickTime = System.currentTimeMillis();
        ToastUtil.show(HciApplication.getContext(), msg, Toast.LENGTH_SHORT);
    }

    protected void toast(String msg) {
        llBetting.setEnabled(true);
        if (betClickTime > 0 && (betClickTime + (long) (1.5 * 1000)) > System.currentTimeMillis())
            return;
        betClickTime = System.currentTimeMillis();
        ToastUtil.show(HciApplication.getContext(), msg, Toast.LENGTH_SHORT);
    }

    protected void rollSeriesBet(String url, BaseParams baseParams, final String sportMode) {
        HttpUtils.getInstance().sendJsonByPost(getContext(), R.string.load_pay, true, false, this, url, baseParams, BetResultResp.class, new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                llBetting.setEnabled(true);
                final BetResultResp betResultResp = (BetResultResp) baseResp;
                // This dialog is dismissed before the result fragment is shown, whatever the
                // status.
                dismiss();
                // The status is compared as the string "200"; any other value takes the failure
                // path.
                if ("200".equals(betResultResp.getStatus())) {
                    betInputResultFragment.initData(NewBetInputResultFragment.BET_STATUS_SUCCESS, "查看投注记录", "继续投注", "投注成功!", "已投注成功", betResultResp.getData().getOrder_sn_list(), sportMode,matchDetail);
                    // Clearing selections happens only after a successful bet, so a rejected bet
                    // keeps them for another try.
                    deleteAll();
                } else {
                    // The failure view passes "series" as the mode regardless of sportMode, along
                    // with the server's message.
                    betInputResultFragment.initData(NewBetInputResultFragment.BET_STATUS_FAIL, "再看看", "前往赛前", "投注失败", betResultResp.getMsg(), null, "series",matchDetail);
                }
                betInputResultFragment.show(getFragmentManager(), "order_result");
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // On a transport failure the selections are cleared and the result fragment is
                // told whether a network exists before it is shown.
                deleteAll();
                dismiss();
                betInputResultFragment.setNetworkAvailable(NetworkUtil.isNetworkAvailable(getContext()));
                betInputResultFragment.initData(NewBetInputResultFragment.BET_STATUS_NOT_NET, "取消", "重试", "投注失败", "请检查网络连接!", null, "series",matchDetail);
                betInputResultFragment.show(getFragmentManager(), "order_result");
            }
        });
    }

}
