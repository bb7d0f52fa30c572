/*
 * Bottom-anchored landscape gift panel that reads roomId and anchor_id from its arguments and
 * dismisses itself if either is missing. Each onCreateView requests the gift list (capped at 21
 * items, grouped in sevens for the ViewPager) and the wallet, whose gold beans fill tvGoldBeans.
 * The send button buys the gift last picked in the adapter for anchorId in roomId. Between onStart
 * and onStop it is registered on EventBus and shows GIFT messages for its room topic in
 * viewGiftItem. LandscapeGiftListListener receives onCloseGiftList on dismiss and onFinish from
 * the get-gold-beans button.
 */
package me.zalverel.module.news.live;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valradex.MQTTMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.asyncTask.AsyncTaskListener;
import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.bean.GiftInfoBean;
import me.zalverel.bean.LiveRoomChatBean;
import me.zalverel.bean.SendGiftReq;
import me.zalverel.bean.req.BaseParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.WalletResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.guess.async.WalletAsyncTask;
import me.zalverel.module.news.live.adapter.GiftPagerAdapter;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.ListUtils;
import me.zalverel.utils.MoneyBallConstant;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.ToastUtil;
import me.zalverel.views.CirclePageIndicator;
import me.zalverel.views.gif.GiftItemView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 横屏礼物列表
 */
public class LandscapeGiftListDialog extends DialogFragment implements View.OnClickListener {

    private String roomId;//直播间ID
    private String anchorId;//主播ID
    /**
     * Built in onCreate from roomId; for roomId "88" it is "live/room/88", and only messages with
     * that exact topic are handled.
     */
    private String topic;//订阅消息判断：live/room/+直播间ID

    private View view;
    private ViewPager vpGift;
    private CirclePageIndicator indicator;

    /**
     * Set by the adapter's item click; until a gift is picked the send button returns without any
     * prompt.
     */
    private String currentGiftId;//当前选中的礼物ID
    /**
     * The same list object is handed to GiftPagerAdapter, so it is cleared and refilled in place
     * and then followed by notifyDataSetChanged.
     */
    private List<List<GiftInfoBean.DataBean.ListBean>> giftListS = new ArrayList<List<GiftInfoBean.DataBean.ListBean>>();//gift
    private GiftPagerAdapter adapter;

    private View llGift;//礼物选中列表
    private TextView tvGoldBeans;//我的金豆数量
    private GiftItemView viewGiftItem;//结果礼物显示

    /**
     * Set to true only when the list response carries a non-null data list, and to false
     * otherwise.
     */
    private boolean giftData = false;//礼物列表数据是否已加载

    private LandscapeGiftListListener giftListListener;

    /**
     * onCloseGiftList fires from onDismiss; onFinish fires when the get-gold-beans button is
     * tapped.
     */
    public interface LandscapeGiftListListener {
        void onCloseGiftList();

        void onFinish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AboutDialog);

        // getArguments() must be non-null. topic is formatted before the null check, so a missing
        // roomId yields "live/room/null".
        roomId = getArguments().getString("roomId");
        anchorId = getArguments().getString("anchor_id");
        topic = String.format("live/room/%s", roomId);

        if (roomId == null || anchorId == null) dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keeps the pair balanced; EventBus rejects
        // registering the same subscriber twice.
        EventBus.getDefault().register(this);
        Window window = getDialog().getWindow();
        // The transparent background and the params below pin the dialog to the bottom at full
        // width and content height.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so init runs once per instance, while the two
        // requests below repeat on every onCreateView.
        if (view == null) {
            view = inflater.inflate(R.layout.landscape_gift_list_dialog, container, false);
            init();
        }

        pullGiftListData();//礼物列表数据
        getWallet();//我的钱包
        return view;
    }

    private void init() {
        llGift = view.findViewById(R.id.llGift);
        vpGift = (ViewPager) view.findViewById(R.id.vpGift);
        viewGiftItem = (GiftItemView) view.findViewById(R.id.viewGiftItem);

        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        tvGoldBeans = (TextView) view.findViewById(R.id.tvGoldBeans);
        view.findViewById(R.id.tvSendGift).setOnClickListener(this);
        view.findViewById(R.id.tvGetGoldBeans).setOnClickListener(this);

        // The adapter reads giftListS directly, so changes made in pullGiftListData show after
        // notify.
        adapter = new GiftPagerAdapter(getContext(), giftListS);
        adapter.setListener(new GiftPagerAdapter.GiftListItemListener() {
            @Override
            public void onItemClick(String currentGiftId, String imageUrl) {
                LandscapeGiftListDialog.this.currentGiftId = currentGiftId;
            }
        });
        vpGift.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSendGift:
                if (!NetworkUtil.isNetworkAvailable(getContext())) {//网络是否已连接网络
                    ToastUtil.show(HciApplication.getContext(), "网络连接已断开", 0, new boolean[]{true});
                    return;
                }

                String uid = "" + SharedPreferencesHelper.getInstance().getData("uid", "");
                String token = "" + SharedPreferencesHelper.getInstance().getData("token", "");

                if (uid.equals("") || token.equals("")) {
                    ToastUtil.show(HciApplication.getContext(), "请先登录", 0, new boolean[]{true});
                    return;
                }

                // This check runs after the network and login checks, so a missing selection fails
                // silently only for a connected, logged-in user.
                if (currentGiftId == null || "".equals(currentGiftId)) return;
                sendGift();
                break;
            case R.id.tvGetGoldBeans:
                // Only notifies the listener; it does not close the dialog itself.
                if (giftListListener != null) giftListListener.onFinish();
                break;
        }
    }

    private void sendGift() {
        // Quantity is fixed at "1"; the stored uid is cast to String for the request.
        SendGiftReq req = new SendGiftReq(currentGiftId, "1",
                (String) SharedPreferencesHelper.getInstance().getData("uid", ""), anchorId, roomId);
        //赠送礼物
        HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.GIFT_BUY_URL,
                req, GiftInfoBean.class, new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                GiftInfoBean giftInfoBean = (GiftInfoBean) resp;
                if (200 == giftInfoBean.getStatus()) {//成功
                    // Success hides the selection area and shows no toast; any non-200 status
                    // shows the same failure toast as a transport error.
                    if (llGift != null) llGift.setVisibility(View.GONE);
                } else {//失败
                    ToastUtil.show(HciApplication.getContext(), "发送失败", 0, new boolean[]{true});
                }
            }

            @Override
            public void onFail(int status, String msg) {
                ToastUtil.show(HciApplication.getContext(), "发送失败", 0, new boolean[]{true});
            }
        });
    }

    private void getWallet() {
        WalletAsyncTask walletAsyncTask = new WalletAsyncTask(getContext());
        walletAsyncTask.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> result) {
                // The result map is turned into JSON text with JSONObject and parsed by Gson into
                // WalletResp, whose goldBeans value is shown after the "金豆：" label.
                WalletResp walletResp = new Gson().fromJson(new JSONObject(result).toString(), WalletResp.class);
                tvGoldBeans.setText("金豆：" + walletResp.getData().getGoldBeans());
            }

            @Override
            public void onFailure(HashMap<String, Object> result) {

            }
        });
        walletAsyncTask.execute(new UserReq());
    }

    private void pullGiftListData() {
        //列表数据
        HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.GIFT_LIST_URL,
                new BaseParams(), GiftInfoBean.class, new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                GiftInfoBean giftInfoBean = (GiftInfoBean) resp;
                // A missing bean, data or list leaves the current pages untouched and only marks
                // the data as not loaded.
                if (giftInfoBean == null || giftInfoBean.getData() == null || giftInfoBean.getData().getList() == null) {
                    giftData = false;
                    return;
                }
                giftData = true;

                giftListS.clear();
                // Lists longer than 21 are cut to their first 21 items before ListUtils.splitList
                // groups them by 7; for example, 30 gifts become 21.
                if (giftInfoBean.getData().getList().size() > 21) {
                    List<GiftInfoBean.DataBean.ListBean> giftList = giftInfoBean.getData().getList().subList(0, 21);
                    giftListS.addAll(ListUtils.splitList(giftList, 7));
                } else {
                    giftListS.addAll(ListUtils.splitList(giftInfoBean.getData().getList(), 7));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int status, String msg) {
                giftData = false;
            }
        });
    }

    @Subscribe
    public void onEventRoom(MQTTMessage message) {
        // Messages for other rooms are ignored; a parse or display error is caught and printed, so
        // one bad message does not stop later events.
        if (topic.equals(message.getTopic())) {
            try {
                final LiveRoomChatBean respBean = GsonImpl.get().toObject(message.getMessage(), LiveRoomChatBean.class);
                // Only GIFT messages are shown: nickname, headPic, gift name and content become
                // the name, picture, goods name and image URL of a gift bean, and each one adds 1
                // to the count in viewGiftItem.
                if ("GIFT".equals(respBean.getSendType())) {//礼物
                    GiftInfoBean.DataBean.ListBean giftBean = new GiftInfoBean.DataBean.ListBean();
                    giftBean.setName(respBean.getNickname());
                    giftBean.setPic(respBean.getHeadPic());
                    giftBean.setGoods_name(respBean.getgiftname());
                    giftBean.setGiftImageUrl(respBean.getContent());


                    viewGiftItem.setGift(giftBean);
                    viewGiftItem.addNum(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop, matching the register call in onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void setGiftListListener(LandscapeGiftListListener giftListListener) {
        this.giftListListener = giftListListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is told before the dialog's own dismiss handling runs, and only when one
        // has been set.
        if (giftListListener != null) giftListListener.onCloseGiftList();
        super.onDismiss(dialog);
    }
}
