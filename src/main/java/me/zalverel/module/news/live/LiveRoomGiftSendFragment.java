/*
 * Dialog for picking a gift from a paged grid and sending one of it to the anchor of a live room.
 * The caller supplies the listener, the cached gift list and the previous selection through the
 * constructor. When asked for a first load, it fetches the gift list itself and hands it back
 * through alreadyPullGiftList. Each grid tap stores the gift id with its page and item positions
 * and reports them through the listener's send. Pressing send checks the network, the selection
 * and canSend, posts the purchase and closes at once; a toast appears only if the status is not
 * 200 or the request fails. A background task fills in the gold-bean balance for a logged-in user.
 */
package me.zalverel.module.news.live;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalor.JEventUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.api.User;
import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.GiftInfoBean;
import me.zalverel.bean.SendGiftReq;
import me.zalverel.bean.req.BaseParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.news.live.adapter.MsgGiftPageAdapter;
import me.zalverel.module.news.live.listener.MsgSendEventListener;
import me.zalverel.utils.MoneyBallConstant;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.ToastUtil;
import me.zalverel.views.CirclePageIndicator;

import org.greenrobot.eventbus.EventBus;

/**
 * 礼物赠送
 */
@SuppressLint("ValidFragment")
public class LiveRoomGiftSendFragment extends DialogFragment implements View.OnClickListener {

    private View view;
    private ImageView imgLoading;
    private ViewPager viewPagerProp;
    private MsgGiftPageAdapter msgGiftPageAdapter;
    private CirclePageIndicator indicator;
    private TextView textGold;
    private String competitionId;
    private String roomId;
    private String anchorId;

    private View viewLoading;

    /**
     * 控制 点击事件是否继续向下执行
     */
    private boolean canSend = true;

    /**
     * Starts one own height below (Y 1.0) and slides up to its resting place (Y 0); hideAnim is
     * the same but starts one height above (Y -1.0).
     */
    private TranslateAnimation showAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
    private TranslateAnimation hideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

    private MsgSendEventListener msgSendEventListener;
    /**
     * The cached list shown at first; when firstLoadingGift is set, a successful fetch replaces it
     * in the adapter.
     */
    List<GiftInfoBean.DataBean.ListBean> giftInfoList;

    //是否需要首次加载礼物列表
    private boolean firstLoadingGift;

    //已经选中了的礼物id
    private String currentGiftId;
    //    当前礼物所在页
    private int pagePosition;
    //    当前礼物在本页的位置
    private int itemPosition;

    /**
     * All state comes in here rather than through arguments; pagePosition and itemPosition of -1
     * mean no gift is selected yet.
     */
    public LiveRoomGiftSendFragment(String competitionId, MsgSendEventListener msgSendEventListener, String roomId,
                                    String anchorId, List<GiftInfoBean.DataBean.ListBean> giftInfoList, boolean firstLoadingGift,
                                    String currentGiftId, int pagePosition, int itemPosition) {
        this.competitionId = competitionId;
        this.roomId = roomId;
        this.anchorId = anchorId;
        this.msgSendEventListener = msgSendEventListener;
        this.giftInfoList = giftInfoList;
        this.firstLoadingGift = firstLoadingGift;
        this.currentGiftId = currentGiftId;
        this.pagePosition = pagePosition;
        this.itemPosition = itemPosition;
    }

    /**
     * Used by the system when it recreates the fragment. The listener and gift list cannot be
     * restored then, so the dialog closes itself.
     */
    public LiveRoomGiftSendFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is built; it gives a frameless
        // window themed by sendStyle.
        setStyle(STYLE_NO_FRAME, R.style.sendStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_live_room_bottom_gift, container, false);
        // Setup is skipped because the grid click handler and the fetch callback both call the
        // listener.
        if (msgSendEventListener == null) {
            dismiss();
            return view;
        }
        initView();
        initAdapter();

        // Shows the passed-in list straight away; a first-load fetch started in initView replaces
        // it on success.
        msgGiftPageAdapter.setData(giftInfoList);
        msgGiftPageAdapter.notifyDataSetChanged();

        //一开始就是选中的时候
        if (-1 != pagePosition || -1 != itemPosition) {
            // Runs when either saved position is not -1 and opens the pager on the saved page;
            // page 1 with item 3 opens on the second page.
            indicator.setCurrentItem(pagePosition);
        }

        return view;
    }

    public void initView() {
        viewPagerProp = (ViewPager) view.findViewById(R.id.viewPagerProp);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        imgLoading = (ImageView)view.findViewById(R.id.imgLoading);
        viewLoading = view.findViewById(R.id.viewLoading);
        view.findViewById(R.id.viewRoot).setOnClickListener(this);
        view.findViewById(R.id.viewBottom).setOnClickListener(this);
        view.findViewById(R.id.textGetGold).setOnClickListener(this);
        view.findViewById(R.id.textSend).setOnClickListener(this);
        textGold = (TextView)view.findViewById(R.id.textGold);

        // The loading overlay stays up until the fetch callback hides it, on success or failure.
        if (firstLoadingGift) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_loading);
            imgLoading.setAnimation(animation);
            viewLoading.setVisibility(View.VISIBLE);

            pullGiftListData();
        }

        // The wallet is read only when a uid is stored; otherwise the balance label is left as
        // inflated.
        if (!"".equals(SharedPreferencesHelper.getInstance().getData("uid", ""))) {
            new GetWalletAsync().execute(new UserReq());
        }
    }

    /**
     * 获取礼物列表数据
     */
    private void pullGiftListData() {
        HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.GIFT_LIST_URL,
                new BaseParams(), GiftInfoBean.class, new OkHttpCallback() {
                    @Override
                    public void onSuccess(BaseResp obj) {
                        GiftInfoBean giftInfoBean = (GiftInfoBean) obj;
                        imgLoading.clearAnimation();
                        viewLoading.setVisibility(View.GONE);
                        if (null != giftInfoBean) {
                            // Replaces the pager data and refreshes the indicator, then passes the
                            // same list back to the room through the listener.
                            msgGiftPageAdapter.setData(giftInfoBean.getData().getList());
                            msgGiftPageAdapter.notifyDataSetChanged();
                            indicator.notifyDataSetChanged();

                            // 把获取到的礼物信息回传给房间父级
                            msgSendEventListener.alreadyPullGiftList(giftInfoBean.getData().getList());
                        }
                    }

                    @Override
                    public void onFail(int stateCode, String msg) {
                        imgLoading.clearAnimation();
                        viewLoading.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 赠送
     * currentGiftId 礼物id
     * num           礼物个数
     * userId        用户ID
     * anchorId      主播ID
     * roomId        房间Id
     */
    private void sendGift() {
        // Always asks for one gift ("1") from the stored uid to this anchor in this room; onClick
        // has already checked that currentGiftId is non-empty.
        SendGiftReq req = new SendGiftReq(currentGiftId, "1", (String) SharedPreferencesHelper.getInstance().getData("uid", ""),
                anchorId, roomId);
        HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.GIFT_BUY_URL, req, GiftInfoBean.class, new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp obj) {
                JEventUtils.onCountEvent(getContext(),"home_live_room_chat_gift_send");
                canSend = true;
                GiftInfoBean giftBuyInfoBean = (GiftInfoBean) obj;
                // A response can still be a refusal: any status other than 200 shows the server's
                // message.
                if (200 != giftBuyInfoBean.getStatus()) {
                    ToastUtil.show(HciApplication.getContext(), giftBuyInfoBean.getMsg(), 0, new boolean[]{true});
                }
            }
            @Override
            public void onFail(int stateCode, String msg) {
                canSend = true;
                ToastUtil.show(HciApplication.getContext(), "发送失败", 0, new boolean[]{true});
            }
        });
    }

    private void initAdapter() {
        // Besides the click handler, the adapter gets the room ids and the saved positions it was
        // opened with.
        msgGiftPageAdapter = new MsgGiftPageAdapter(HciApplication.getContext(), new MsgGiftPageAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String giftId, int pagePosition, int itemPosition) {
                currentGiftId = giftId;

                LiveRoomGiftSendFragment.this.pagePosition = pagePosition;
                LiveRoomGiftSendFragment.this.itemPosition = itemPosition;

                // 代表选中了一个礼物
                msgSendEventListener.send(currentGiftId, LiveRoomGiftSendFragment.this.pagePosition,
                        LiveRoomGiftSendFragment.this.itemPosition);
            }
        },competitionId,roomId,anchorId,pagePosition,itemPosition);
        viewPagerProp.setAdapter(msgGiftPageAdapter);
        // The indicator is bound only after the pager has its adapter.
        indicator.setViewPager(viewPagerProp);
        indicator.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewRoot:
                dismiss();
                break;
            // Taps on viewBottom do nothing, unlike viewRoot, where they close the dialog.
            case R.id.viewBottom:

                break;
            case R.id.textGetGold:
                JEventUtils.onCountEvent(getContext(),"home_live_room_chat_gift_gain");
                // Posts CurrentFragmentEvent 3 and finishes the host activity.
                EventBus.getDefault().post(new CurrentFragmentEvent(3));
                getActivity().finish();
                break;
            case R.id.textSend:
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    ToastUtil.show(HciApplication.getContext(), "网络连接已断开", 0, new boolean[]{true});
                    return;
                }
                if (null == currentGiftId || "".equals(currentGiftId)) {
                    return;
                }
                // Blocks a second send while one is in flight; both callbacks clear the flag.
                if (!canSend) {
                    return;
                }
                // Set before the request, so a double tap before the dialog closes sends only
                // once.
                canSend = false;

                // 调用发送礼物接口
                sendGift();

                // 关闭界面
                dismiss();
                break;
        }
    }

    /**
     * 获取用户钱包金豆数量
     */
    class GetWalletAsync extends AsyncTask<UserReq, Void, HashMap<String, Object>> {
        @Override
        protected HashMap<String, Object> doInBackground(UserReq... params) {
            // Runs the wallet request on a background thread; onPostExecute then updates the label
            // on the UI thread.
            return User.getInstance().getWallet(params[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // A null result, or any msg other than "success", leaves the balance label unchanged.
            if (null == result) return;
            if ("success".equals(result.get("msg"))) {
                Map obj = (Map) result.get("data");
                // The cast expects data to be a Map whose goldBeans value is an Integer; a value
                // of 120 shows "金豆 : 120".
                int goldBeans = (int) obj.get("goldBeans");
                textGold.setText("金豆 : "+goldBeans);
            }
        }
    }
}
