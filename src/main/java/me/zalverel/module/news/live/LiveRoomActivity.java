/*
 * Runs one broadcast room. It reads the room id, template flag and event id from the intent,
 * fetches room details to pick a stream URL for the shared LivePlayerHelper, then fetches the tab
 * list and builds the pager of fragments. MQTT messages on live/room/<roomId> update the viewer
 * count, play gift animations and feed the danmaku views. Expanding adds a landscape overlay to
 * the content view whose views are rebound on every entry, and the player output moves between
 * portrait and overlay. Three Handler and Runnable pairs auto-hide controls after 5000 ms, and
 * EventBus events from web fragments open pages, images and bet dialogs.
 */
package me.zalverel.module.news.live;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.share.ShareListener;
import com.share.ShareModel;
import com.share.SharePopupWindow;
import com.share.ShareUtil;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.obsalor.AnalyticsTracker;
import com.valradex.MqttClientManager;
import com.valradex.MqttMessageEvent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import me.zalverel.adapter.TabPagerAdapter;
import me.zalverel.api.ShareApi;
import me.zalverel.bean.GiftInfoBean;
import me.zalverel.bean.LiveRoomChatBean;
import me.zalverel.bean.LiveRoomInfoBean;
import me.zalverel.bean.LiveRoomInfoReq;
import me.zalverel.bean.LiveRoomTabBean;
import me.zalverel.bean.QualityBean;
import me.zalverel.bean.SendGiftReq;
import me.zalverel.bean.req.AnchorFansReq;
import me.zalverel.bean.req.BaseParams;
import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.req.RoomTabReq;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.WalletResp;
import me.zalverel.utils.ApiUrls;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.ListUtils;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.utils.TimeUtils;
import me.zalverel.utils.ToastUtil;
import me.zalverel.utils.UserPrefs;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.x5.X5CommonActivity;
import me.zalverel.module.guess.async.WalletAsyncTask;
import me.zalverel.module.guess.soccer.matchdetail.web.IntroduceFragment;
import me.zalverel.module.guess.soccer.matchdetail.web.MatchAnalyseFragment;
import me.zalverel.module.guess.soccer.matchdetail.scheme.SchemeDetailFragment;
import me.zalverel.module.pop.BetInputPopWindow;
import me.zalverel.module.news.live.adapter.GiftPagerAdapter;
import me.zalverel.module.news.live.adapter.QualityListAdapter;
import me.zalverel.module.news.live.event.LiveAnchorX5Event;
import me.zalverel.module.news.live.event.LiveRoomX5Event;
import me.zalverel.module.news.live.helper.LivePlayerHelper;
import me.zalverel.module.news.live.listener.ExpandImageListener;
import me.zalverel.module.news.live.listener.DialogChangeListener;
import me.zalverel.module.news.live.rollguess.RollGuessFragment;
import me.zalverel.task.HttpManager;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.task.ResultCallback;
import me.zalverel.task.TaskShareTask;
import me.zalverel.task.TokenCheckCallback;
import me.zalverel.views.CirclePageIndicator;
import me.zalverel.views.gif.GiftItemView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomActivity extends HciActivity implements View.OnClickListener, QualityListAdapter.OnItemClickListener, ExpandImageListener, DialogChangeListener {
    /**
     * Shared MQTT client. initMqtt connects it and subscribes roomTopic, and onDestroy
     * unsubscribes that topic.
     */
    private MqttClientManager mqttManager;
    private String roomTopic;
    private Context context;
    /**
     * Danmaku mode cycled by the barrage button. 0 shows the main view only, 1 shows the top view
     * only, and 2 hides both. onClick wraps any value above 2 back to 0, and updateDanmakuMode
     * maps each value to an icon and view visibility.
     */
    private int barrageMode = 0;
    /**
     * Hides only the fullscreen lock icon. schedulePlayerHide posts it through optionsHandler and
     * cancelPlayerHide removes it.
     */
    private Runnable hideOptionsTask = new Runnable() {
        @Override
        public void run() {
            hidePlayerControls();
        }
    };
    private Handler optionsHandler = new Handler();
    private ViewGroup fullPlayView;
    private View fullscreenView;
    /**
     * Hides the fullscreen option overlay. scheduleHideFullOptions posts it through fullHandler.
     */
    private Runnable fullHideTask = new Runnable() {
        @Override
        public void run() {
            hideFullOptions();
        }
    };
    private Handler fullHandler = new Handler();
    /**
     * Hides the portrait option bar. Each of the three auto-hide tasks has its own Handler, so
     * cancelling one kind of hide leaves the other two pending.
     */
    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hidePlayerOptions();
        }
    };
    private Handler hideHandler = new Handler();
    /**
     * Created by shareRoom with an empty URL and completed by ShareTask. Both share UIs read it.
     */
    private ShareModel shareContent;
    private TextView failureText;
    private TextView errorAlterText;
    private IDanmakuView danmakuView;
    private IDanmakuView danmakuTopView;
    private IDanmakuView danmakuBottomView;
    private String roomId;
    /**
     * The values "2" and "3" switch the portrait and fullscreen layouts to the seek-bar option set
     * in updateBottomOption and updateVodOptionVisibility. Any other value, including null, keeps
     * the live layout.
     */
    private String tpl; // 判断是否为点播标识
    /**
     * Play position read in onItemClick just before a quality switch releases the player. It is
     * exposed through getLastPosition.
     */
    private long lastPosition;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> titles;
    private List<Fragment> fragments;
    /**
     * Starts empty but is overwritten by the intent extra, which may be null. initTabs can
     * overwrite it again with the event_id from a guess tab's JSON URL.
     */
    private String eventId = "";
    private boolean fullscreen = false;
    private RelativeLayout vodOptionLayout;
    private RelativeLayout fullVodOptionLayout;
    private LiveRoomInfoBean roomInfo;
    /**
     * Process-wide helper obtained from getInstance. onCreate binds it to this activity with
     * setActivity before anything else uses it.
     */
    private LivePlayerHelper player;
    private boolean leaveReported = false;
    private ImageView lockIcon;
    /**
     * While true, the back key and the fullscreen tap area stop leaving fullscreen or showing
     * options. Only the lock icon can be toggled.
     */
    private boolean screenLocked;
    private ImageView playIcon;
    private ImageView muteIcon;
    private ImageView playBgIcon;
    private ImageView exitFullIcon;
    private TextView currentPositionText;
    private TextView totalDurationText;
    private SeekBar progressBar;
    private ImageView fullPlayIcon;
    private ImageView fullPlayToggle;
    private ImageView fullMuteIcon;
    private ImageView fullPlayBgIcon;
    private TextView fullCurrentPosition;
    private TextView fullTotalDuration;
    private SeekBar fullProgressBar;
    private RelativeLayout playView;
    private View roomInfoView;
    private ImageView fullScreenIcon;
    private ViewGroup fullscreenContainer;
    /**
     * Whether the portrait option bar is shown. Taps on playView toggle it. The quality lists and
     * refreshStream force it false, so the next tap shows the bar again.
     */
    private boolean optionsVisible = true;
    /**
     * Read by the fullscreen tap handler to choose between hiding and showing the overlay options.
     */
    private boolean fullOptionsVisible = true;
    private boolean optionsRequested = false;
    private TextView matchNameText;
    private TextView titleText;
    private ImageView attentionIcon;
    private TextView watchCountText;
    private View optionView;
    private View qualityPanel;
    private RecyclerView qualityRecycler;
    private TextView qualityText;
    /**
     * Index into qualities of the stream now playing. The quality adapters receive qualityIndex +
     * 1 because their position 0 is not a quality entry, as onItemClick shows.
     */
    private int qualityIndex;
    private List<QualityBean> qualities;
    private View errorView;
    private View notWifiView;
    private View loadingView;
    private ImageView loadingIcon;
    /**
     * Set when playback may start: in initView when the network type is not 0, and again when the
     * user confirms play or a "1" event clears the error. loadRoomTabs prepares the player only
     * while it is true.
     */
    private boolean playReady = false;
    private ImageView playButtonIcon;
    private View fragmentContainer;
    /**
     * Tab descriptors from the last tab response. The page-change listener reads the tpl at the
     * selected position for analytics.
     */
    private List<LiveRoomTabBean.DataBean.ListBean> tabs;
    /**
     * True while the anchor web fragment reports an expanded image. The back key then posts
     * HIDE_IMAGE instead of leaving.
     */
    private boolean imageExpanded = false;
    private View fullOptionTop;
    private View fullOptionBottom;
    private TextView fullTitleText;
    private ImageView fullLoadingIcon;
    private View fullLoadingView;
    private GiftItemView giftItemView;
    private View fullOptionView;
    private View fullErrorView;
    private ViewPager giftPager;
    private CirclePageIndicator giftIndicator;
    private View fullNotWifiView;
    private RecyclerView fullQualityList;
    private View fullQualityPanel;
    private TextView fullQualityText;
    private View playErrorView;
    private View loadingPanel;
    private ImageView loadingImage;
    private View giftPanel;
    private View optionBottom;
    private TextView msgText;
    private ImageView emojiIcon;
    /**
     * True while the overlay's gift panel is open. The next tap on the fullscreen area closes the
     * panel and does nothing else.
     */
    private boolean giftPanelShown;
    private ImageView barrageIcon;
    private TextView goldBeansText;
    /**
     * Gift picked in the gift grid. The send button returns when it is null or empty.
     * exitFullscreen resets it, so each fullscreen session starts with no pick.
     */
    private String selectedGiftId;
    private String selectedGiftName;
    /**
     * Pages of the gift grid. This list is shared with GiftPagerAdapter and is refilled, never
     * reassigned.
     */
    private List<List<GiftInfoBean.DataBean.ListBean>> giftPages = new ArrayList<>();

    private GiftPagerAdapter giftAdapter;
    private boolean giftsLoaded = false;


    /**
     * Order matters here. The player is bound to this activity first, roomTopic must exist before
     * initMqtt subscribes, and initView must bind views before loadRoomInfo's callback writes to
     * them. For roomId "123" the topic is live/room/123. firstResume makes the onResume right
     * after creation skip player.resume, since nothing has played yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_room);
        context = this;
        StatusBarUtil.initWindows(this);
        player = LivePlayerHelper.getInstance();
        player.setActivity(this);
        Intent intent = getIntent();
        roomId = intent.getStringExtra("roomId");
        tpl = intent.getStringExtra("tpl");
        eventId = intent.getStringExtra("eventId");

        roomTopic = String.format("live/room/%s", roomId);
        initMqtt();
        initView();

        player.initVodPlayer();
        firstResume = true;

        loadRoomInfo(true);
        loadGiftList();
    }

    /**
     * mqtt初始化
     */
    private void initMqtt() {
        // Connects and subscribes at QoS 0 in one pass. Messages arrive later as MqttMessageEvent
        // in onEventRoom, which filters on roomTopic.
        mqttManager = MqttClientManager.getInstance(this);
        mqttManager.connect();
        mqttManager.subscribe(roomTopic, 0);
    }

    /**
     * True from onCreate until the first onResume consumes it.
     */
    private boolean firstResume;

    /**
     * The leave report is sent only when the activity is finishing, not on every pause, such as
     * when another screen opens on top. Playback pauses on every pause and onResume resumes it
     * after the first time.
     */
    @Override
    protected void onPause() {
        if (isFinishing()) {
            reportLeave();
        }
        if (player != null) {
            player.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            return;
        }
        if (player != null) {
            player.resume();
        }
    }

    /**
     * Request code 17 sends a new room-info request with updateUi false. Its success callback
     * returns before reading the response, so no view changes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 17:
                loadRoomInfo(false);
                break;
        }
    }

    /**
     * 请求礼物列表
     */
    private void loadGiftList() {
        // Fetches the gift catalogue once, from onCreate. A null body, data or list, or a failed
        // request, sets giftsLoaded false and leaves giftPages as it was, so a grid built earlier
        // keeps its pages. The adapter is notified only if initGiftPager has already built it.
        // Otherwise the filled list is picked up when the adapter is created on entering
        // fullscreen.
        HttpManager.getInstance().request(LiveRoomActivity.this, ApiUrls.GIFT_LIST, new BaseParams(), GiftInfoBean.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                GiftInfoBean data = (GiftInfoBean) resp;
                if (data == null || data.getData() == null || data.getData().getList() == null) {
                    giftsLoaded = false;
                    return;
                }
                giftsLoaded = true;
                giftPages.clear();
                // giftPages is refilled in place rather than replaced, because this same list
                // instance was handed to GiftPagerAdapter in initGiftPager. Pages are cut with a chunk
                // size of 7.
                giftPages.addAll(ListUtils.splitList(data.getData().getList(), 7));
                if (giftAdapter != null) {
                    giftAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(int status, String msg) {
                giftsLoaded = false;
            }
        });
    }

    public long getLastPosition() {
        return lastPosition;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    /**
     * A roomId that does not parse as an int is sent as id 0. With updateUi false the response is
     * ignored entirely. On status 200 it starts the tab request, fills the header texts and follow
     * icon, then parses live_url into the quality list and gives one URL to the player. Any
     * exception inside, such as a missing data object, is logged, and the views not yet reached
     * stay unchanged.
     */
    private void loadRoomInfo(final boolean updateUi) {
        int id = 0;
        try {
            id = Integer.parseInt(roomId);
        } catch (Exception e) {
        }
        LiveRoomInfoReq req = new LiveRoomInfoReq(id);
        HttpManager.getInstance().request(LiveRoomActivity.this, ApiUrls.ROOM_INFO, req, LiveRoomInfoBean.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                if (!updateUi) {
                    return;
                }
                roomInfo = (LiveRoomInfoBean) resp;
                if (roomInfo == null) {
                    return;
                }
                if (200 == roomInfo.getStatus()) {
                    try {
                        loadRoomTabs();

                        titleText.setText(roomInfo.getData().getTitle());
                        matchNameText.setText(roomInfo.getData().getMatches_name());
                        // The match line is hidden only when the name is exactly one space. An
                        // empty or null name leaves it visible.
                        matchNameText.setVisibility(" ".equals(roomInfo.getData().getMatches_name()) ? View.GONE : View.VISIBLE);

                        // is_push picks the error panel wording: "0" gives the anchor-away text
                        // with a watch-others action, and "1" gives the fetch-failed text with a
                        // retry action. The viewRefresh handler checks the same field to choose
                        // between leaving and refreshing.
                        if ("0".equals(roomInfo.getData().getIs_push())) {
                            failureText.setText("主播暂不在家");
                            errorAlterText.setText("观看其他");
                        } else if ("1".equals(roomInfo.getData().getIs_push())) {
                            failureText.setText("视频获取失败");
                            errorAlterText.setText("重新获取");
                        }

                        // fans_status 1 and 2 pick the two follow icons. Any other value keeps the
                        // icon from the layout.
                        if (1 == roomInfo.getData().getFans_status()) {
                            attentionIcon.setImageResource(R.drawable.attention_2);
                        } else if (2 == roomInfo.getData().getFans_status()) {
                            attentionIcon.setImageResource(R.drawable.attention_1);
                        }
                        watchCountText.setText(roomInfo.getData().getViews_num());

                        qualities = GsonImpl.get().toList(roomInfo.getData().getLive_url(), QualityBean.class);
                        // An empty quality list reuses the anchor-away texts, shows a toast and
                        // returns before any source reaches the player.
                        if (qualities.size() <= 0){

                            failureText.setText("主播暂不在家");
                            errorAlterText.setText("观看其他");

                            ToastUtil.show(HciApplication.getAppContext(), "获取视频出错", Toast.LENGTH_SHORT, true);

                            return;
                        }
                        // The first entry is the default. The loop then moves to any entry whose
                        // id is "lhd", and if several match, the last one wins. For the ids [sd,
                        // lhd, hd], the path, label and qualityIndex become those of entry 1.
                        String path = qualities.get(0).getUrl();
                        qualityText.setText(qualities.get(0).getTitle());
                        qualityIndex = 0;
                        for (int i = 0; i < qualities.size(); i++) {
                            if ("lhd".equals(qualities.get(i).getId())) {
                                path = qualities.get(i).getUrl();
                                qualityIndex = i;
                                qualityText.setText(qualities.get(i).getTitle());
                            }
                        }

                        if (player != null) {
                            player.initAliyunLocalSource(path);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int status, String msg) {
            }
        });
    }

    /**
     * 上报退出房间
     */
    private void reportLeave() {
        // Uses the same int parsing as loadRoomInfo, with 0 on failure. Both callbacks are empty,
        // so the result is never checked and a failed report is not retried.
        int id = 0;
        try {
            id = Integer.parseInt(roomId);
        } catch (Exception e) {
        }
        LiveRoomInfoReq req = new LiveRoomInfoReq(id);
        HttpManager.getInstance().request(LiveRoomActivity.this, ApiUrls.LEAVE_ROOM, req, BaseResp.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResp data) {
            }

            @Override
            public void onFail(int status, String msg) {
            }
        });
    }

    /**
     * Attaches the player output to playView, or to the overlay's play view when fullscreen and
     * the overlay exists. It then schedules the portrait auto-hide and starts asynchronous
     * preparation. When fullscreen but the overlay fields are still null, only the hide and
     * prepare steps run.
     */
    private void updatePlayerView() {
        if (player != null) {
            if (!fullscreen) {
                player.resetTextureView(playView);
            } else if (fullscreenContainer != null && fullscreenView != null) {
                player.resetTextureView(fullPlayView);
            }
            scheduleHideOptions();
            player.prepareAsync();
        }
    }

    /**
     * Called from loadRoomInfo's success path. A null response, a non-200 status or an empty tab
     * list leaves the pager as it is. The player is prepared here only when playReady is true, so
     * playback does not start while initView's network check has the error panel up.
     */
    private void loadRoomTabs() {
        HttpManager.getInstance().request(LiveRoomActivity.this, ApiUrls.ROOM_TABS, new RoomTabReq(roomId), LiveRoomTabBean.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                LiveRoomTabBean data = (LiveRoomTabBean) resp;
                if (data == null) {
                    return;
                }
                if (200 == data.getStatus()) {
                    if (data.getData().getList() == null || data.getData().getList().isEmpty()) {
                        return;
                    }
                    tabs = data.getData().getList();
                    initTabs(tabs);
                    if (playReady) {
                        updatePlayerView();
                    }
                }
            }

            @Override
            public void onFail(int status, String msg) {

            }
        });
    }

    /**
     * Adds the fragment over fl_live_room with slide animations and pushes it on the back stack,
     * which lets the back key pop it. The transaction is committed here, so each call needs a
     * freshly begun transaction.
     */
    protected void showFragment(FragmentTransaction transaction, Fragment fragment) {
        transaction.setCustomAnimations(R.anim.fragment_slide_left_enter,
                R.anim.fragment_slide_left_exit,
                R.anim.fragment_slide_right_enter,
                R.anim.fragment_slide_right_exit);
        transaction.add(R.id.fl_live_room, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Only back key-down is handled, in this order: close an expanded image, pop a fragment, leave
     * fullscreen (or show a toast while locked), and finally release the player and finish.
     * Returning false keeps that event from reaching super. All other keys take the normal path.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            int size = getSupportFragmentManager().getBackStackEntryCount();
            if (imageExpanded) {
                EventBus.getDefault().post(new LiveAnchorX5Event(LiveAnchorX5Event.OptionType.HIDE_IMAGE));
                // imageExpanded is cleared here directly as well as through exitExpandImage.
                imageExpanded = false;
            } else if (size > 0) {
                getSupportFragmentManager().popBackStack();
            } else if (fullscreen) {
                if (screenLocked) {
                    ToastUtil.show(HciApplication.getAppContext(), "请先解除屏幕锁定", Toast.LENGTH_SHORT, true);
                } else {
                    hideFullOptions();
                    exitFullscreen();
                }
            } else {
                if (player != null) {
                    player.release();
                }
                finish();
            }
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Releases the player once the activity is finishing. onDestroy and the exit paths in onClick
     * also call release, so release runs more than once on the way out.
     */
    @Override
    protected void onStop() {
        if (isFinishing() && player != null) {
            player.release();
        }
        super.onStop();
    }

    /**
     * Unsubscribes the room topic before freeing the danmaku views and the player. The danmaku
     * fields point at the last overlay's views, or at initView's portrait lookup if fullscreen was
     * never entered.
     */
    @Override
    protected void onDestroy() {
        mqttManager.unsubscribe(roomTopic);
        if (danmakuView != null) {
            danmakuView.release();
        }
        if (danmakuTopView != null) {
            danmakuTopView.release();
        }
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    /**
     * Handles requests from the room's web fragments on the main thread, chosen by the type
     * string. Two page types open X5CommonActivity with the URL, expandImage pushes an
     * ExpandImageFragment, and hBetting opens a bet dialog. "-1", "0" and "1" drive the network
     * toast and the error panel. A transaction is begun for every event, but only the expandImage
     * branch commits it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventX5Fragment(LiveRoomX5Event event) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if ("addImpression".equals(event.getType())) {
            Bundle bundle = new Bundle();
            bundle.putString("url", event.getData());
            Intent intent = new Intent(LiveRoomActivity.this, X5CommonActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if ("guessGuide".equals(event.getType())) {
            Bundle bundle = new Bundle();
            bundle.putString("url", event.getData());
            Intent intent = new Intent(LiveRoomActivity.this, X5CommonActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if ("expandImage".equals(event.getType())) {
            Bundle bundle = new Bundle();
            bundle.putString("imageUrl", event.getData());
            ExpandImageFragment fragment = new ExpandImageFragment();
            fragment.setArguments(bundle);
            showFragment(transaction, fragment);
        } else if ("hBetting".equals(event.getType())) {
            try {
                // The data must be a JSON object with matchName, multiType, label, multi,
                // guessRoundColor, itemCode and itemId. A missing key throws JSONException, which
                // is logged, and no dialog opens. The anchor and competition ids come from
                // roomInfo, which must already be loaded.
                JSONObject jsonObject = new JSONObject(event.getData());
                String matchName = jsonObject.getString("matchName");
                String multiType = jsonObject.getString("multiType");
                String label = jsonObject.getString("label");
                double multi = jsonObject.getDouble("multi");
                String guessRoundColor = jsonObject.getString("guessRoundColor");
                String itemCode = jsonObject.getString("itemCode");
                int itemId = jsonObject.getInt("itemId");
                BetInputPopWindow bettingDialog = new BetInputPopWindow(3, Integer.parseInt(roomInfo.getData().getAnchor_id()), matchName,
                        multiType, label, multi, roomInfo.getData().getCompetition_id(), guessRoundColor, itemCode, itemId, getSupportFragmentManager());
                bettingDialog.show(getSupportFragmentManager(), "live_guess");

                //竞猜事件
                HashMap<String,String> dataMap = new HashMap<String, String>();
                dataMap.put("guess_details_odds_id", itemId + "");
                AnalyticsTracker.trackEvent(this, "details_id_play_all", dataMap);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("-1".equals(event.getType())){
            ToastUtil.show(HciApplication.getAppContext(), "网络连接已断开", Toast.LENGTH_SHORT, true);
        } else if ("0".equals(event.getType())) {
            // "0": unless the user already chose to play from the not-wifi panel, playback pauses
            // and the error panel appears, plus the overlay's panel when fullscreen.
            if (wifiConfirmed) {
                return;
            }
            player.pause();
            showErrorView();
            if (fullscreen) {
                showFullErrorView();
            }
        } else if ("1".equals(event.getType())) {
            // "1": acts only while an error panel is up. A paused player resumes. Otherwise a new
            // player is initialised and prepared into the active container.
            if (!errorShown) {
                return;
            }
            hideErrorView();
            playReady = true;
            if (player.isPause()) {
                player.resume();
            } else {
                player.initVodPlayer();
                updatePlayerView();
            }
        }
    }

    /**
     * Fragments are appended in tab order so they stay paired by index with titles in
     * TabPagerAdapter.
     */
    private void addFragment(Fragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
        fragments.add(fragment);
    }

    /**
     * One dispatcher for every view that registers this activity, in both the portrait layout and
     * the fullscreen overlay.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                if (player != null) {
                    player.release();
                }
                finish();
                break;
            case R.id.viewRefresh:
                if (roomInfo == null) {
                    return;
                }
                // When no stream is being pushed, the retry button leaves the room. Otherwise the
                // loading panel replaces the error and a new player is initialised and prepared.
                if ("0".equals(roomInfo.getData().getIs_push())) {
                    if (player != null) {
                        player.release();
                    }
                    finish();
                } else {
                    refreshStream();
                    player.initVodPlayer();
                    updatePlayerView();
                }

                break;
            case R.id.imgErrorBack:
                if (player != null) {
                    player.release();
                }
                finish();
                break;
            case R.id.imgExpand:
                enterFullscreen();
                break;
            case R.id.ivShare:
                if (roomInfo == null) {
                    return;
                }
                shareRoom();
                break;
            case R.id.textChangeQuality:
                if (roomInfo == null) {
                    return;
                }
                showQualityList();
                break;
            case R.id.textFullChangeQuality:
                showFullQualityList();
                break;
            case R.id.viewQuality:
                qualityPanel.setVisibility(View.GONE);
                break;
            case R.id.viewFullQuality:
                fullQualityPanel.setVisibility(View.GONE);
                break;
            case R.id.imgFans:
                if(!PageUtil.isLogin(this)){
                    return;
                }
                followAnchor();
                break;
            case R.id.ivPlay:
                if (player.isPause()) {
                    player.resume();
                } else {
                    player.pause();
                }
                //播放暂停事件
                break;
            case R.id.viewNotWifiPlay:
                // -1 from NetworkUtil counts as no connection: a toast shows and the panel stays.
                // Otherwise wifiConfirmed is set, so later "0" events no longer pause playback.
                if (-1 == NetworkUtil.getNetworkType(this)) {
                    ToastUtil.show(HciApplication.getAppContext(), "视频加载失败，请检查您的网络连接", Toast.LENGTH_SHORT, true);
                    break;
                }
                hideErrorView();
                playReady = true;
                wifiConfirmed = true;
                if (player.isPause()) {
                    player.resume();
                } else {
                    player.initVodPlayer();
                    updatePlayerView();
                }
                break;
            case R.id.ivFullShare:
                hideFullOptions();
                shareRoom();
                break;
            case R.id.viewFullPlay:
                // Taps on the fullscreen area do nothing while a quality switch is loading or an
                // error panel is up. An open gift panel is closed first, and that uses up the tap.
                // While locked, a tap only toggles the lock icon, so the option overlay stays
                // hidden until unlock.
                if (switchingQuality || errorShown) {
                    return;
                }
                if (giftPanelShown) {
                    giftPanel.setVisibility(View.GONE);
                    giftPanelShown = false;
                    return;
                }
                if (screenLocked) {
                    if (lockIconShown) {
                        hidePlayerControls();
                    } else {
                        cancelPlayerHide();
                        showPlayerControls();
                        schedulePlayerHide();
                    }
                    return;
                }
                if (fullOptionsVisible) {
                    hideFullOptions();
                    hidePlayerControls();
                } else {
                    enterFullscreenUi();
                    showPlayerControls();
                }
                break;
            case R.id.viewExitFull:
                hideFullOptions();
                exitFullscreen();
                break;
            case R.id.ivFullErrorBack:
                hideFullOptions();
                exitFullscreen();
                break;

            case R.id.video_expand:
                //点播全屏事件
                enterFullscreen();
                break;

            case R.id.ivFullPlay:
                if (player.isPause()) {
                    player.resume();
                } else {
                    player.pause();
                }
                break;
            case R.id.tvMsg:
                hideFullOptions();
                new FullChatSendDialog(this, this, roomId, roomInfo.getData().getCompetition_id(), roomTopic).show(getSupportFragmentManager(), "");
                break;
            case R.id.ivLock:
                // Unlocking brings back the option overlay and locking hides it. Either way the
                // lock icon is shown and its hide is rescheduled.
                if (screenLocked) {
                    lockIcon.setImageResource(R.drawable.unlock);
                    enterFullscreenUi();
                    screenLocked = false;
                } else {
                    lockIcon.setImageResource(R.drawable.lock_screen);
                    hideFullOptions();
                    screenLocked = true;
                }
                showPlayerControls();
                break;
            case R.id.ivReport:
                if (-1 == NetworkUtil.getNetworkType(this)) {
                    DialogUtil.createDialog(context, 17, -1, getString(R.string.networkErrorPrompt)).show();
                    break;
                }
                if(!PageUtil.isLogin(this)){
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("roomId", Integer.parseInt(roomId));
                Intent intent = new Intent(this, LiveReportActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.playView:
                // A tap toggles the portrait options only when no error panel is up,
                // hideRefreshing has cleared refreshing, playback is allowed and the player
                // reports no error. refreshing starts true, so taps are ignored until the first
                // hideRefreshing call.
                if (errorShown) {
                    return;
                }
                if (refreshing) {
                    return;
                }
                if (!playReady) {
                    return;
                }
                if (player.isPlayerError()) {
                    return;
                }
                if (optionsVisible) {
                    hidePlayerOptions();
                } else {
                    showPlayerOptions();
                }
                break;
            case R.id.item_play_bg:
                //暂停播放事件
                if (player.isPause()) {
                    // A paused player that has completed restarts through replay. A paused player
                    // mid-stream resumes.
                    if (player.isCompleted()) {
                        player.replay();
                    } else {
                        player.resume();
                    }
                } else {
                    player.pause();
                }
                break;
            case R.id.ivGift:
                //弹出礼物选择框
                loadWallet();
                // The wallet request runs while the panel opens. The gold-bean text fills in when
                // it returns.
                hideFullOptions();
                giftPanelShown = true;
                giftPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.ivBarrage:
                // 切换弹幕开关
                barrageMode++;
                if (barrageMode > 2) {
                    barrageMode = 0;
                }
                updateDanmakuMode();
                break;
            case R.id.ll_mute_mode:
                //全屏、非全屏静音
                if (player.isMuteMode()) {
                    player.soundMode();
                } else {
                    player.muteMode();
                }
                break;
            case R.id.ll_exit:
                //全屏退出事件
                hideFullOptions();
                exitFullscreen();
                break;
            case R.id.tvSendGift:
                // Sending needs a connection, a logged-in user and a picked gift. A missing pick
                // returns silently.
                if (-1 == NetworkUtil.getNetworkType(this)) {
                    ToastUtil.show(HciApplication.getAppContext(), "网络连接已断开", Toast.LENGTH_SHORT, true);
                    break;
                }
                if(!PageUtil.isLogin(this)){
                    return;
                }
                if (selectedGiftId == null || "".equals(selectedGiftId)) {
                    return;
                }
                sendGift();
                break;
            case R.id.tvGetGoldBeans:
                // Posts CurrentFragmentEvent(3) to any subscriber and closes the room.
                EventBus.getDefault().post(new CurrentFragmentEvent(3));
                finish();
                break;
        }
    }

    /**
     * The share model starts with an empty URL. ShareTask fetches the real URL and only then opens
     * a share UI, so nothing opens when the fetch fails.
     */
    private void shareRoom() {
        shareContent = ShareModel.create(roomInfo.getData().getTitle(),
                getString(R.string.liveShareText), roomInfo.getData().getCover_image(), "");
        new ShareTask().execute();
    }

    /**
     * Binds the newly inflated overlay's views and listeners. It must run after enterFullscreen
     * adds fullscreenView to the content view. Fields such as danmakuView, lockIcon and giftPanel
     * are replaced each time, so they point at the current overlay. It ends by syncing the
     * overlay's play, mute and danmaku state with the player and barrageMode.
     */
    private void initFullscreenViews() {
        fullPlayView = (ViewGroup) fullscreenView.findViewById(R.id.viewFullPlay);
        fullPlayView.setOnClickListener(this);
        danmakuView = (IDanmakuView) fullscreenView.findViewById(R.id.danmakuFullView);
        danmakuTopView = (IDanmakuView) fullscreenView.findViewById(R.id.danmakuFullTopView);
        danmakuBottomView = (IDanmakuView) fullscreenView.findViewById(R.id.danmakuFullBottomView);
        fullOptionView = fullscreenView.findViewById(R.id.viewFullOption);
        fullQualityText = (TextView) fullscreenView.findViewById(R.id.textFullChangeQuality);
        fullQualityText.setOnClickListener(this);
        fullQualityPanel = fullscreenView.findViewById(R.id.viewFullQuality);
        fullQualityPanel.setOnClickListener(this);
        lockIcon = (ImageView) fullscreenView.findViewById(R.id.ivLock);
        lockIcon.setOnClickListener(this);

        fullQualityList = (RecyclerView) fullscreenView.findViewById(R.id.fullQualityList);

        fullscreenView.findViewById(R.id.ivFullShare).setOnClickListener(this);

        giftPanel = fullscreenView.findViewById(R.id.llGift);
        giftPager = (ViewPager) fullscreenView.findViewById(R.id.vpGift);
        giftItemView = (GiftItemView) fullscreenView.findViewById(R.id.viewGiftItem);
        fullTitleText = (TextView) fullscreenView.findViewById(R.id.textTitle);
        giftIndicator = (CirclePageIndicator) fullscreenView.findViewById(R.id.indicator);
        goldBeansText = (TextView) fullscreenView.findViewById(R.id.tvGoldBeans);

        View exitIcon = fullscreenView.findViewById(R.id.viewExitFull);
        exitIcon.setOnClickListener(this);
        fullscreenView.findViewById(R.id.tvSendGift).setOnClickListener(this);
        fullscreenView.findViewById(R.id.tvGetGoldBeans).setOnClickListener(this);
        fullPlayIcon = (ImageView) fullscreenView.findViewById(R.id.ivFullPlay);
        fullPlayIcon.setOnClickListener(this);
        msgText = (TextView) fullscreenView.findViewById(R.id.tvMsg);
        msgText.setOnClickListener(this);
        emojiIcon = (ImageView) fullscreenView.findViewById(R.id.ivEmoji);
        emojiIcon.setOnClickListener(this);
        fullscreenView.findViewById(R.id.ivGift).setOnClickListener(this);
        barrageIcon = (ImageView) fullscreenView.findViewById(R.id.ivBarrage);
        barrageIcon.setOnClickListener(this);

        fullNotWifiView = fullscreenView.findViewById(R.id.viewNotWifi);
        fullscreenView.findViewById(R.id.viewNotWifiPlay).setOnClickListener(this);

        fullErrorView = fullscreenView.findViewById(R.id.rlFullError);
        fullscreenView.findViewById(R.id.ivFullErrorBack).setOnClickListener(this);

        // These two are looked up through the activity window rather than fullscreenView, so the
        // first view with the id found in the window hierarchy is used.
        fullLoadingView = findViewById(R.id.rlFullLoading);
        fullLoadingIcon = (ImageView) findViewById(R.id.ivFullLoading);

        fullOptionBottom = fullscreenView.findViewById(R.id.rlFullOptionBottom);
        fullOptionTop = fullscreenView.findViewById(R.id.rlFullOptionTop);

        fullVodOptionLayout = (RelativeLayout) fullscreenView.findViewById(R.id.rlVodOption);
        fullPlayToggle = (ImageView) fullscreenView.findViewById(R.id.item_play);
        fullMuteIcon = (ImageView) fullscreenView.findViewById(R.id.mute_mode);
        fullscreenView.findViewById(R.id.ll_mute_mode).setOnClickListener(this);
        fullPlayBgIcon = (ImageView) fullscreenView.findViewById(R.id.item_play_bg);
        fullProgressBar = (SeekBar) fullscreenView.findViewById(R.id.progress);
        exitFullIcon = (ImageView) fullscreenView.findViewById(R.id.ivExitFull);
        exitFullIcon.setImageResource(R.drawable.live_exit_full);
        fullPlayBgIcon.setOnClickListener(this);
        fullscreenView.findViewById(R.id.ll_exit).setOnClickListener(this);
        fullCurrentPosition = (TextView) fullscreenView.findViewById(R.id.currentPosition);
        fullTotalDuration = (TextView) fullscreenView.findViewById(R.id.totalDuration);
        // Drags update only the time label. The player seeks once, on release, through
        // onStopTrackingTouch. The overlay auto-hide is cancelled during the drag and restarted by
        // enterFullscreenUi.
        fullProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                if (fromUser) {
                    fullCurrentPosition.setText(TimeUtils.formatTime(progresValue));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                cancelHideFullOptions();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                player.onStopTrackingTouch(seekBar);
                enterFullscreenUi();
            }
        });
        if (player.isPause()) {
            showPauseIcon();
            showFullPauseIcon();
        } else {
            showPlayIcon();
            showFullPlayIcon();
        }
        // The current mute mode is applied again so the newly bound overlay starts from it.
        if (player.isMuteMode()) {
            player.muteMode();
        } else {
            player.soundMode();
        }
        updateDanmakuMode();
        updateVodOptionVisibility();
    }

    /**
     * Mirrors updateBottomOption for the overlay. Templates "2" and "3" show the seek-bar layout
     * and hide the live bottom bar.
     */
    private void updateVodOptionVisibility() {
        if ("2".equals(tpl) || "3".equals(tpl)) {
            fullVodOptionLayout.setVisibility(View.VISIBLE);
            fullOptionBottom.setVisibility(View.GONE);
        } else {
            fullVodOptionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter wraps the shared giftPages list, so gifts loaded before or after entering
     * fullscreen both appear. A tap on a gift only records its id and name. Sending happens from
     * the send button.
     */
    private void initGiftPager() {
        giftAdapter = new GiftPagerAdapter(LiveRoomActivity.this, giftPages);
        giftAdapter.setListener(new GiftPagerAdapter.GiftListItemListener() {
            @Override
            public void onItemClick(String giftId, String giftName) {
                selectedGiftId = giftId;
                selectedGiftName = giftName;
            }
        });
        giftPager.setAdapter(giftAdapter);
        giftIndicator.setViewPager(giftPager);
    }

    /**
     * Does nothing until room info has arrived. The overlay is inflated and added, orientation and
     * window are switched, and the overlay's views are bound. Only then are progress, gifts,
     * player output, options, titles and both danmaku views set up, since all of them use fields
     * bound in initFullscreenViews.
     */
    private void enterFullscreen() {
        if (roomInfo == null) {
            return;
        }
        fullscreen = true;
        fullscreenContainer = (ViewGroup) findViewById(android.R.id.content);
        fullscreenView = LayoutInflater.from(this).inflate(R.layout.live_full_view, null, false);
        fullscreenContainer.addView(fullscreenView);
        setRequestedOrientation(0);
        StatusBarUtil.setFullScreen(this);
        fullscreen = true;
        initFullscreenViews();
        refreshProgress();
        initGiftPager();
        player.resetTextureView(fullPlayView);
        enterFullscreenUi();
        scheduleHideFullOptions();
        fullTitleText.setText(roomInfo.getData().getTitle());
        // The quality title is shown only when loadRoomInfo has filled qualities and qualityIndex
        // points into that list.
        if (qualities != null && qualityIndex < qualities.size()) {
            fullQualityText.setText(qualities.get(qualityIndex).getTitle());
        }
        setupFullDanmaku();
        setupTopDanmaku();
    }

    /**
     * Sends one unit of the picked gift from the stored uid, which is empty when absent, to the
     * room's anchor. Status 200 closes the gift panel. Any other status shows the server message,
     * and a request failure shows a send-failed toast.
     */
    private void sendGift() {
        SendGiftReq req = new SendGiftReq(selectedGiftId, "1", (String) UserPrefs.getInstance().get("uid", ""), roomInfo.getData().getAnchor_id() + "", roomId);
        HttpManager.getInstance().request(LiveRoomActivity.this, ApiUrls.SEND_GIFT, req, GiftInfoBean.class, new ResultCallback() {
                    @Override
                    public void onSuccess(BaseResp resp) {
                        GiftInfoBean data = (GiftInfoBean) resp;
                        if (200 == data.getStatus()) {
                            if (giftPanel != null) {
                                giftPanel.setVisibility(View.GONE);
                                giftPanelShown = false;
                            }
                        } else {
                            ToastUtil.show(HciApplication.getAppContext(), data.getMsg(), Toast.LENGTH_SHORT, true);
                        }
                    }

                    @Override
                    public void onFail(int status, String msg) {
                        ToastUtil.show(HciApplication.getAppContext(), "发送失败", Toast.LENGTH_SHORT, true);
                    }
                }
        );
    }

    /**
     * Reverses enterFullscreen: window flags and orientation are restored, the overlay is removed,
     * both danmaku views are released and the output returns to playView. The overlay fields keep
     * pointing at the removed views until the next enterFullscreen rebinds them.
     */
    private void exitFullscreen() {
        fullscreen = false;
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // -1025 is the bitwise complement of 1024, so this clears exactly that flag bit and keeps
        // all other flags.
        attrs.flags &= -1025;
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(512);
        setRequestedOrientation(1);
        StatusBarUtil.setColor(this, R.color.black);
        getWindow().getDecorView().setSystemUiVisibility(1536);
        fullscreenContainer.removeView(fullscreenView);
        if (danmakuView != null) {
            danmakuView.release();
        }
        if (danmakuTopView != null) {
            danmakuTopView.release();
        }
        player.resetTextureView(playView);
        selectedGiftId = "";
        selectedGiftName = "";
    }

    /**
     * A null stream gives a parser that yields no items. Otherwise the bili-format loader reads
     * the stream. On IllegalDataException the error is logged and the parser is still loaded with
     * whatever the loader holds.
     */
    private BaseDanmakuParser createDanmakuParser(InputStream is) {
        if (is == null) {
            return new BaseDanmakuParser() {
                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);
        try {
            loader.load(is);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new LiveDanmakuParser();
        parser.load(loader.getDataSource());
        return parser;
    }

    /**
     * Holds the parser of the view set up last. setupTopDanmaku overwrites the one from
     * setupFullDanmaku.
     */
    private BaseDanmakuParser danmakuParser;

    /**
     * Builds one item of type 1 from the shared context, so initView's line cap and overlap rule
     * for type 1 apply. It is timed 1200 ahead of the main view's clock so it appears just after
     * being added. Messages whose uid matches the stored user id get the highlight colour and
     * priority 1; others get priority 0. The same object goes to the main and top views. Nothing
     * is added when there is no main view.
     */
    private void sendDanmaku(boolean islive, String danmakuText, String uid) {
        String userId = (String) UserPrefs.getInstance().get("uid", "");
        BaseDanmaku danmaku = danmakuConfig.mDanmakuFactory.createDanmaku(1);
        if (danmaku == null || danmakuView == null) {
            return;
        }
        danmaku.text = danmakuText;
        danmaku.padding = 5;
        danmaku.isLive = islive;
        danmaku.setTime(danmakuView.getCurrentTime() + 1200);
        danmaku.textSize = 40.0f;
        danmaku.textShadowColor = 0;
        danmaku.borderColor = 0;
        if (userId.equals(uid)) {
            danmaku.textColor = getResources().getColor(R.color.color_ffff5555);
            danmaku.priority = 1;
        } else {
            danmaku.textColor = -1;
            danmaku.priority = 0;
        }
        danmakuView.addDanmaku(danmaku);
        danmakuTopView.addDanmaku(danmaku);
    }

    /**
     * Created once in initView and shared by both danmaku views and by sendDanmaku's factory, so
     * it exists before any fullscreen entry.
     */
    private DanmakuContext danmakuConfig;

    /**
     * Each call opens the bundled comments resource as starting data. The view starts drawing only
     * in the prepared callback, once preparation finishes.
     */
    public void setupFullDanmaku() {
        if (danmakuView != null) {
            danmakuParser = createDanmakuParser(getResources().openRawResource(R.raw.comments));
            danmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void prepared() {
                    danmakuView.start();
                }

                @Override
                public void danmakuShown(BaseDanmaku baseDanmaku) {
                }

                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void drawingFinished() {
                }
            });
            danmakuView.prepare(danmakuParser, danmakuConfig);
            danmakuView.showFPS(false);
            danmakuView.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * Same steps as setupFullDanmaku, for the top view with the same shared context.
     */
    public void setupTopDanmaku() {
        if (danmakuTopView != null) {
            danmakuParser = createDanmakuParser(getResources().openRawResource(R.raw.comments));
            danmakuTopView.setCallback(new DrawHandler.Callback() {
                @Override
                public void prepared() {
                    danmakuTopView.start();
                }

                @Override
                public void danmakuShown(BaseDanmaku baseDanmaku) {
                }

                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void drawingFinished() {
                }
            });
            danmakuTopView.prepare(danmakuParser, danmakuConfig);
            danmakuTopView.showFPS(false);
            danmakuTopView.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * 加载view
     */
    @Override
    protected void initView() {
        // Binds the portrait layout, registers this activity as click listener, configures the
        // shared danmaku context and makes the first network check. A network type of 0 shows the
        // error panel and leaves playReady false, so playback waits for the user or a "1" event.
        // Any other value allows playback. tpl then chooses the bottom options.
        qualityRecycler = (RecyclerView) findViewById(R.id.qualityList);
        // initFullscreenViews replaces this portrait lookup with the overlay's view.
        danmakuView = (IDanmakuView) findViewById(R.id.danmakuFullView);
        fragmentContainer = findViewById(R.id.fl_live_room);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ivReport).setOnClickListener(this);
        findViewById(R.id.imgErrorBack).setOnClickListener(this);
        findViewById(R.id.imgExpand).setOnClickListener(this);
        findViewById(R.id.ivShare).setOnClickListener(this);
        findViewById(R.id.viewNotWifiPlay).setOnClickListener(this);
        qualityText = (TextView) findViewById(R.id.textChangeQuality);
        optionBottom = findViewById(R.id.rlOptionBottom);
        qualityText.setOnClickListener(this);


        //关注
        attentionIcon = (ImageView) findViewById(R.id.imgFans);
        attentionIcon.setOnClickListener(this);

        playButtonIcon = (ImageView) findViewById(R.id.ivPlay);
        playButtonIcon.setOnClickListener(this);
        qualityPanel = findViewById(R.id.viewQuality);
        qualityPanel.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.textTitle);
        matchNameText = (TextView) findViewById(R.id.textMatchContains);
        watchCountText = (TextView) findViewById(R.id.textWatchCount);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        playView = (RelativeLayout) findViewById(R.id.playView);
        playView.setOnClickListener(this);

        loadingView = findViewById(R.id.llLoading);
        loadingIcon = (ImageView) findViewById(R.id.ivLoading);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        loadingIcon.setAnimation(anim);

        errorView = findViewById(R.id.viewError);
        optionView = findViewById(R.id.viewOption);
        findViewById(R.id.viewRefresh).setOnClickListener(this);

        loadingPanel = findViewById(R.id.viewLoading);
        loadingImage = (ImageView) findViewById(R.id.imgLoading);

        playErrorView = findViewById(R.id.viewPlayError);
        notWifiView = findViewById(R.id.viewNotWifi);

        failureText = (TextView)findViewById(R.id.textFailure);
        errorAlterText = (TextView)findViewById(R.id.textErrorAlter);

        vodOptionLayout = (RelativeLayout) findViewById(R.id.rlVodOption);
        roomInfoView = findViewById(R.id.llRoomInfo);
        playIcon = (ImageView) findViewById(R.id.item_play);
        muteIcon = (ImageView) findViewById(R.id.mute_mode);
        findViewById(R.id.ll_mute_mode).setOnClickListener(this);
        playBgIcon = (ImageView) findViewById(R.id.item_play_bg);
        playBgIcon.setOnClickListener(this);

        //全屏事件
        findViewById(R.id.video_expand).setOnClickListener(this);
        fullScreenIcon = (ImageView) findViewById(R.id.ivToFull);
        fullScreenIcon.setImageResource(R.drawable.live_full_screen);
        currentPositionText = (TextView) findViewById(R.id.currentPosition);
        totalDurationText = (TextView) findViewById(R.id.totalDuration);
        progressBar = (SeekBar) findViewById(R.id.progress);
        // Drags only update the time label. The player seeks on release and the option bar is
        // shown again with a fresh hide timer.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                if(fromUser){
                    currentPositionText.setText(TimeUtils.formatTime(progresValue));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                cancelHideOptions();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                player.onStopTrackingTouch(seekBar);
                showPlayerOptions();
            }
        });

        danmakuConfig = DanmakuContext.create();
        HashMap<Integer, Integer> maxlinesMap = new HashMap<Integer, Integer>();
        // Type 1 is capped at five lines, and overlap prevention is set for types 1 and 5. These
        // keys match the type sendDanmaku creates.
        maxlinesMap.put(1, 5);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        danmakuConfig.setDanmakuStyle(2, 3.0f).setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f).setMaximumLines(maxlinesMap).preventOverlapping(overlappingEnablePair).setDanmakuMargin(10);

        if (NetworkUtil.getNetworkType(this) == 0) {
            showErrorView();
            if (fullscreen) {
                showFullErrorView();
            }
        } else {
            playReady = true;
        }
        updateBottomOption();
    }

    /**
     * 底部选项卡显隐控制
     */
    private void updateBottomOption() {
        // For templates "2" and "3", the seek-bar layout replaces the play button, bottom bar,
        // room info and match name. Otherwise only the seek-bar layout is hidden and the rest keep
        // their layout visibility.
        if ("2".equals(tpl) || "3".equals(tpl)) {
            vodOptionLayout.setVisibility(View.VISIBLE);
            playButtonIcon.setVisibility(View.GONE);
            optionBottom.setVisibility(View.GONE);
            roomInfoView.setVisibility(View.GONE);

            matchNameText.setVisibility(View.GONE);
        } else {
            vodOptionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Cancelling before scheduling leaves one pending hide, so the bar disappears 5000 ms after
     * the latest show.
     */
    public void showPlayerOptions() {
        optionView.setVisibility(View.VISIBLE);
        optionsVisible = true;
        cancelHideOptions();
        scheduleHideOptions();

    }

    /**
     * Cancels the pending hide first so a stale post cannot fire after the bar is already gone.
     */
    public void hidePlayerOptions() {
        cancelHideOptions();
        optionView.setVisibility(View.GONE);
        optionsRequested = false;
        optionsVisible = false;

    }

    /**
     * The rotation is recreated on each show because hideLoading clears it.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingIcon.setAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_loading));
    }

    public void hideLoading() {
        loadingIcon.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Returns early until initView has bound playButtonIcon. The overlay icon is touched only
     * while fullscreen, when it is bound.
     */
    public void showPlayIcon() {
        if (playButtonIcon == null) {
            return;
        }
        playButtonIcon.setImageResource(R.drawable.live_play);
        if (fullscreen) {
            fullPlayIcon.setImageResource(R.drawable.live_play);
        }
    }

    public void showPauseIcon() {
        if (playButtonIcon == null) {
            return;
        }
        playButtonIcon.setImageResource(R.drawable.suspended);
        if (fullscreen) {
            fullPlayIcon.setImageResource(R.drawable.suspended);
        }
    }

    /**
     * Sets the play image on the seek-bar layout's toggle in portrait and, while fullscreen, in
     * the overlay, then schedules the portrait hide. showFullPauseIcon cancels that hide instead,
     * so options stay up while paused.
     */
    public void showFullPlayIcon() {
        playIcon.setImageResource(R.drawable.live_play);
        if (fullscreen) {
            fullPlayToggle.setImageResource(R.drawable.live_play);
        }
        scheduleHideOptions();

    }

    public void showFullPauseIcon() {
        cancelHideOptions();
        playIcon.setImageResource(R.drawable.suspended);
        if (fullscreen) {
            fullPlayToggle.setImageResource(R.drawable.suspended);
        }
    }

    /**
     * Needs the overlay bound. It also sets errorShown, which blocks fullscreen taps until
     * hideErrorView.
     */
    public void showFullErrorView() {
        fullErrorView.setVisibility(View.VISIBLE);
        fullNotWifiView.setVisibility(View.VISIBLE);
        errorShown = true;

    }

    /**
     * Shows the overlay options and restarts their 5000 ms hide. The top bar is pushed down by the
     * status bar height, so the translucent status bar set on API 19 and above does not cover it.
     */
    public void enterFullscreenUi() {
        cancelHideFullOptions();
        fullOptionView.setVisibility(View.VISIBLE);
        setViewMargins(fullOptionTop, 0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        getWindow().getDecorView().setSystemUiVisibility(1280);
        if (Build.VERSION.SDK_INT >= 19) {
            me.nereo.multi_image_selector.utils.SystemBarUtils.setTranslucentStatus(this, true);
        }
        fullOptionsVisible = true;
        scheduleHideFullOptions();
    }

    /**
     * True while a network error panel is up. showErrorView and showFullErrorView set it.
     * hideErrorView and refreshStream clear it. Tap handlers and the "1" event check it.
     */
    private boolean errorShown = false;

    private void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
        notWifiView.setVisibility(View.VISIBLE);
        optionView.setVisibility(View.INVISIBLE);
        playErrorView.setVisibility(View.GONE);
        loadingIcon.clearAnimation();
        loadingView.setVisibility(View.GONE);
        errorShown = true;
    }

    public void hideErrorView() {
        errorShown = false;
        errorView.setVisibility(View.GONE);
        notWifiView.setVisibility(View.GONE);
        if (fullscreen) {
            fullErrorView.setVisibility(View.GONE);
            fullNotWifiView.setVisibility(View.GONE);
        }

    }

    /**
     * Views whose layout params are not margin params are left unchanged.
     */
    private void setViewMargins(View targetView, int left, int top, int right, int bottom) {
        if (targetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) targetView.getLayoutParams()).setMargins(left, top, right, bottom);
            targetView.requestLayout();
        }
    }

    /**
     * Also resets the decor view's system UI flags and cancels the pending hide, so it is safe to
     * call whether or not the overlay is showing.
     */
    public void hideFullOptions() {
        fullOptionView.setVisibility(View.GONE);
        getWindow().getDecorView().setSystemUiVisibility(4);
        fullOptionsVisible = false;
        cancelHideFullOptions();
    }

    /**
     * Set once the user taps play on the not-wifi panel and never cleared, so "0" events are
     * ignored for the rest of this room.
     */
    private boolean wifiConfirmed = false;
    /**
     * Starts true and is cleared only by hideRefreshing. refreshStream sets it again.
     */
    private boolean refreshing = true;

    /**
     * Rebuilds the adapter on each open so it marks the current qualityIndex, offset by one for
     * the adapter's position 0. optionsVisible is cleared so the next tap on the player shows the
     * options rather than trying to hide them.
     */
    private void showQualityList() {
        qualityRecycler.setLayoutManager(new LinearLayoutManager(LiveRoomActivity.this, 0, false));
        QualityListAdapter adapter = new QualityListAdapter(LiveRoomActivity.this, qualities, qualityIndex + 1);
        adapter.setItemClickListener(LiveRoomActivity.this);
        optionsVisible = false;
        qualityRecycler.setAdapter(adapter);
        qualityPanel.setVisibility(View.VISIBLE);

    }

    private void showFullQualityList() {
        fullQualityList.setLayoutManager(new LinearLayoutManager(LiveRoomActivity.this, 0, false));
        QualityListAdapter adapter = new QualityListAdapter(LiveRoomActivity.this, qualities, qualityIndex + 1);
        adapter.setItemClickListener(LiveRoomActivity.this);
        optionsVisible = false;
        fullQualityList.setAdapter(adapter);
        fullQualityPanel.setVisibility(View.VISIBLE);

    }

    /**
     * True between showFullLoading and hideFullLoading. Taps on the fullscreen area are ignored
     * meanwhile.
     */
    private boolean switchingQuality = false;

    /**
     * Hides the overlay options and cancels their hide timer while the spinner is up.
     */
    public void showFullLoading() {
        cancelHideFullOptions();
        fullOptionView.setVisibility(View.GONE);
        fullLoadingView.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        fullLoadingIcon.setAnimation(anim);
        switchingQuality = true;

    }

    public void hideFullLoading() {
        fullLoadingIcon.clearAnimation();
        fullLoadingView.setVisibility(View.GONE);
        switchingQuality = false;

    }

    /**
     * Clears refreshing, which lets taps on the play view toggle the options again.
     */
    public void hideRefreshing() {
        refreshing = false;
        loadingImage.clearAnimation();
        loadingPanel.setVisibility(View.GONE);
    }

    /**
     * Swaps the error and option views for the loading spinner and resets the flags, so the view
     * is back in its initial loading state before a new player is prepared.
     */
    public void refreshStream() {
        cancelHideOptions();
        errorView.setVisibility(View.INVISIBLE);
        loadingPanel.setVisibility(View.VISIBLE);
        notWifiView.setVisibility(View.GONE);
        optionView.setVisibility(View.GONE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        loadingImage.setAnimation(anim);
        errorShown = false;
        optionsVisible = false;
        refreshing = true;

    }

    /**
     * Unlike showErrorView, this does not set errorShown, so taps on the play view are still
     * processed.
     */
    public void showPlayError() {
        errorView.setVisibility(View.VISIBLE);
        playErrorView.setVisibility(View.VISIBLE);
        optionView.setVisibility(View.INVISIBLE);
        loadingImage.clearAnimation();
        loadingPanel.setVisibility(View.GONE);
        loadingIcon.clearAnimation();
        loadingView.setVisibility(View.GONE);

    }

    /**
     * Posts without cancelling first. Callers that need a single pending hide call
     * cancelHideOptions before it.
     */
    private void scheduleHideOptions() {
        hideHandler.postDelayed(hideTask, 5000L);

    }

    /**
     * removeCallbacks drops every pending post of hideTask, including duplicates.
     */
    public void cancelHideOptions() {
        if (hideHandler != null) {
            hideHandler.removeCallbacks(hideTask);

        }
    }

    private void scheduleHideFullOptions() {
        fullHandler.postDelayed(fullHideTask, 5000L);

    }

    public void cancelHideFullOptions() {
        if (fullHandler != null) {
            fullHandler.removeCallbacks(fullHideTask);

        }
    }

    public void cancelPlayerHide() {
        if (optionsHandler != null) {
            optionsHandler.removeCallbacks(hideOptionsTask);

        }
    }

    public void schedulePlayerHide() {
        optionsHandler.postDelayed(hideOptionsTask, 5000L);

    }

    private boolean lockIconShown;

    /**
     * Cancel-then-schedule keeps one pending hide of the lock icon.
     */
    public void showPlayerControls() {
        cancelPlayerHide();
        lockIcon.setVisibility(View.VISIBLE);
        lockIconShown = true;
        schedulePlayerHide();
    }

    public void hidePlayerControls() {
        cancelPlayerHide();
        lockIcon.setVisibility(View.GONE);
        lockIconShown = false;

    }

    public void setMuteIcon() {
        muteIcon.setImageResource(R.drawable.mute_mode);
        if (fullscreen) {
            fullMuteIcon.setImageResource(R.drawable.mute_mode);
        }
    }

    public void setSoundIcon() {
        muteIcon.setImageResource(R.drawable.sound);
        if (fullscreen) {
            fullMuteIcon.setImageResource(R.drawable.sound);
        }

    }

    /**
     * Clears the player's in-seek flag first; otherwise updateFullProgress would skip the update.
     */
    public void refreshProgress() {
        player.setInSeek(false);
        updateFullProgress();
    }

    /**
     * Skipped while the player reports a seek, so a drag is not overwritten. Position, duration
     * and buffering position are used as SeekBar units after narrowing to int, so the bar's max is
     * the duration and its progress is the position.
     */
    public void updateProgressUi() {
        if (!player.isInSeek()) {
            int position = (int) player.getCurrentPosition();
            int duration = (int) player.getDuration();
            int bufferPosition = player.getBufferingPosition();
            currentPositionText.setText(TimeUtils.formatTime(position));
            totalDurationText.setText(TimeUtils.formatTime(duration));
            progressBar.setMax(duration);
            progressBar.setSecondaryProgress(bufferPosition);
            progressBar.setProgress(position);
        }
    }

    /**
     * Needs barrageIcon and both danmaku views, which exist only after initFullscreenViews.
     */
    public void updateDanmakuMode() {
        if (barrageMode == 0) {
            barrageIcon.setImageResource(R.drawable.danmaku_show);
            danmakuView.show();
            danmakuTopView.hide();
        } else if (1 == barrageMode) {
            barrageIcon.setImageResource(R.drawable.danmaku_top);
            danmakuView.hide();
            danmakuTopView.show();
        } else if (2 == barrageMode) {
            barrageIcon.setImageResource(R.drawable.danmaku_hide);
            danmakuView.hide();
            danmakuTopView.hide();
        }

    }

    /**
     * Same steps as updateProgressUi for the overlay's bar and labels. It needs the overlay bound.
     */
    public void updateFullProgress() {
        if (!player.isInSeek()) {
            int position = (int) player.getCurrentPosition();
            int duration = (int) player.getDuration();
            int bufferPosition = player.getBufferingPosition();
            fullCurrentPosition.setText(TimeUtils.formatTime(position));
            fullTotalDuration.setText(TimeUtils.formatTime(duration));
            fullProgressBar.setMax(duration);
            fullProgressBar.setSecondaryProgress(bufferPosition);
            fullProgressBar.setProgress(position);
        }

    }

    /**
     * tab
     *
     * @param tabs
     */
    private void initTabs(List<LiveRoomTabBean.DataBean.ListBean> tabs) {
        // Turns tab descriptors into paired lists of titles and fragments chosen by each tab's
        // tpl. Unknown tpl values fall back to a generic web fragment. More than five tabs turns
        // off equal tab widths. roomInfo must be loaded, since several branches read anchor data
        // from it.
        if (tabs.size() > 5) {
            tabLayout.setTabSpaceEqual(false);
        } else {
            tabLayout.setTabSpaceEqual(true);
        }
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        int currentPosition = 0;
        for (int i = 0; i < tabs.size(); i++) {
            titles.add(tabs.get(i).getName());
            String url = tabs.get(i).getUrl();
            if ("chat".equals(tabs.get(i).getTpl())) {
                RoomChatFragment fragment = RoomChatFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putString("anchorId", roomInfo.getData().getAnchor_id() + "");
                bundle.putString("anchorName", roomInfo.getData().getAnchor_name());
                bundle.putString("notice", roomInfo.getData().getNotice());
                bundle.putInt("roomId", Integer.parseInt(roomId));
                bundle.putString("topic", roomTopic);
                addFragment(fragment, bundle);
                // The chat fragment gets the header's viewer-count view, so it can update the
                // count shown above the pager.
                fragment.setTextWatchCount(watchCountText);
            } else if ("anchor".equals(tabs.get(i).getTpl())) {//主播简介
                Bundle bundle = new Bundle();
                bundle.putString("anchorId", roomInfo.getData().getAnchor_id() + "");
                bundle.putInt("roomId", Integer.parseInt(roomId));
                bundle.putInt("fansStatus", roomInfo.getData().getFans_status());
                bundle.putString("url", url);
                LiveAnchorX5Fragment fragment = LiveAnchorX5Fragment.getInstance();
                fragment.setExpandImageListener(this);
                addFragment(fragment, bundle);
            } else if ("cont".equals(tabs.get(i).getTpl())) {
                Bundle bundle = new Bundle();
                bundle.putInt("roomId", Integer.parseInt(roomId));
                // For a url of page and roomId "42", the fragment gets page?room_id=42.
                bundle.putString("url", url + "?room_id=" + Integer.parseInt(roomId));
                bundle.putString("anchorId", roomInfo.getData().getAnchor_id() + "");
                addFragment(LiveRoomX5Fragment.getInstance(), bundle);
            } else if ("fav".equals(tabs.get(i).getTpl())) {
                Bundle bundle = new Bundle();
                bundle.putInt("roomId", Integer.parseInt(roomId));
                bundle.putString("url", url);
                addFragment(LiveMyFavX5Fragment.getInstance(), bundle);
            } else if ("introduce".equals(tabs.get(i).getTpl())) {//比赛介绍
                // The launching event id fills the {event_id} placeholder. With eventId "88",
                // match/{event_id} becomes match/88.
                if (url.contains("{event_id}")) {
                    url = url.replace("{event_id}", eventId);
                }
                Bundle bundle = new Bundle();
                bundle.putString("competitionId", url);
                IntroduceFragment fragment = new IntroduceFragment();
                addFragment(fragment, bundle);
            } else if ("analyse".equals(tabs.get(i).getTpl()) || "index".equals(tabs.get(i).getTpl())) {//比赛分析
                if (url.contains("{event_id}")) {
                    url = url.replace("{event_id}", eventId);
                }
                Bundle bundle = new Bundle();
                bundle.putString("competitionId", url);
                MatchAnalyseFragment fragment = MatchAnalyseFragment.newInstance();
                addFragment(fragment, bundle);
            } else if ("scheme".equals(tabs.get(i).getTpl())) {//比赛方案
                Bundle bundle = new Bundle();
                bundle.putInt("index", 1);
                bundle.putString("competitionId", eventId);
                SchemeDetailFragment fragment = SchemeDetailFragment.newInstance();
                addFragment(fragment, bundle);
            } else if ("guess".equals(tabs.get(i).getTpl())) {//赛事竞猜
                // Added only when the stored isPass flag is true. The url is parsed as JSON for
                // event_id, and if parsing fails the current eventId is used. Either way the pager
                // opens on this tab. When isPass is false the tab's title is removed and no
                // fragment is added.
                boolean isPass = (boolean) UserPrefs.getInstance().get("isPass", false);
                if (isPass) {
                    RollGuessFragment fragment = new RollGuessFragment();
                    try {
                        JSONObject jsonObject = new JSONObject(url);
                        eventId = jsonObject.optString("event_id");
                        Bundle bundle = new Bundle();
                        bundle.putString("competitionId", eventId);
                        bundle.putString("categoryId", "3");
                        fragment.setArguments(bundle);
                        fragments.add(fragment);
                        currentPosition = i;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Bundle bundle = new Bundle();
                        bundle.putString("competitionId", eventId);
                        bundle.putString("categoryId", "3");
                        fragment.setArguments(bundle);
                        fragments.add(fragment);
                        currentPosition = i;
                    }
                } else {
                    titles.remove(i);
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putInt("roomId", Integer.parseInt(roomId));
                bundle.putString("anchorId", roomInfo.getData().getAnchor_id() + "");
                addFragment(LiveRoomX5Fragment.getInstance(), bundle);
            }
        }
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // The adapter and listeners are attached only when the pager has none, so the first
        // successful tab response sets the pages.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(adapter);
            adapter.setData(fragments, titles);
            viewPager.setCurrentItem(currentPosition);
            tabLayout.setViewPager(viewPager);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    Map<String, String> dataMap = new HashMap<>();
                    // Reports the tpl found at the same index in tabs for the selected page.
                    dataMap.put("live_tpl", LiveRoomActivity.this.tabs.get(position).getTpl());
                    AnalyticsTracker.trackEvent(LiveRoomActivity.this, "home_live_room_tab", dataMap);
                }

                @Override
                public void onPageScrollStateChanged(int position) {
                }

                @Override
                public void onPageScrolled(int position, float offset, int offsetPx) {
                }
            });
        }
    }

    private SharePopupWindow sharePopupWindow; // 分享弹框

    /**
     * Shown at the bottom of the fragment container. A completed share runs TaskShareTask(7) and
     * logs an analytics event with the anchor id. Cancel and error are ignored.
     */
    private void showSharePopup() {
        sharePopupWindow = new SharePopupWindow(this, ShareUtil.shareTypeWebPage, new ShareListener(shareContent) {
            @Override
            public void onComplete(Object o) {
                new TaskShareTask(7).execute();
                Map<String, String> dataMap = new HashMap<>();
                dataMap.put("anchor_id", roomInfo.getData().getAnchor_id());
                AnalyticsTracker.trackEvent(LiveRoomActivity.this, "home_live_room_share", dataMap);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(int ecode, String emsg) {
            }

            @Override
            public void sharePrepare(int shareType) {
            }

            @Override
            public void shareStarted() {
            }
        });
        sharePopupWindow.showAtLocation(fragmentContainer, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//显示窗口 设置layout在PopupWindow中显示的位置
    }

    /**
     * The response is not read. The follow icon changes only when loadRoomInfo sets it from
     * fans_status.
     */
    private void followAnchor() {
        AnchorFansReq req = new AnchorFansReq((String) UserPrefs.getInstance().get("uid", ""), roomInfo.getData().getAnchor_id() + "");
        HttpManager.getInstance().request(LiveRoomActivity.this, ApiUrls.FOLLOW_ANCHOR, req, BaseResp.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResp data) {

            }

            @Override
            public void onFail(int status, String msg) {

            }
        });
    }

    /**
     * Called by the anchor fragment through ExpandImageListener. It and exitExpandImage keep the
     * back-key handling in step with the image state.
     */
    @Override
    public void alreadyExpandImage() {
        imageExpanded = true;
    }

    @Override
    public void exitExpandImage() {
        imageExpanded = false;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Adapter position 0 is not a quality and is ignored; position p maps to qualities[p - 1].
        // Picking the current quality only closes the panel. Otherwise, with qualityIndex 0, a tap
        // on position 3 makes entry 2 current and rebuilds the player on its URL.
        if (position == 0) {
            return;
        }
        if (qualityIndex == position - 1) {
            if (!fullscreen) {
                qualityPanel.setVisibility(View.GONE);
            } else if (fullscreenContainer != null && fullPlayView != null) {
                fullQualityPanel.setVisibility(View.GONE);
            }
        } else {
            // The tapped row is styled as selected directly. The adapter is not notified.
            TextView textView = (TextView) view.findViewById(R.id.textQuality);
            textView.setTextColor(getResources().getColor(R.color.color_ffff5555));
            textView.setBackground(getResources().getDrawable(R.drawable.round_stroke_1dp_ff5555_14dp));
            qualityIndex = position - 1;
            qualityPanel.setVisibility(View.GONE);
            qualityText.setText(qualities.get(qualityIndex).getTitle());
            if (fullscreenContainer != null && fullscreenView != null) {
                fullQualityPanel.setVisibility(View.GONE);
                fullQualityText.setText(qualities.get(qualityIndex).getTitle());
            }
            // The current position is saved before release() because release() starts a new player
            // session. initVodPlayer() must then run before the new URL is taken, and
            // updatePlayerView() reattaches the output to whichever container is active.
            lastPosition = player.getCurrentPlayTime();
            player.release();
            player.initVodPlayer();
            player.initAliyunLocalSource(qualities.get(qualityIndex).getUrl());

            updatePlayerView();
        }
    }

    /**
     * Called when the fullscreen chat or share dialog closes, so the overlay options stay hidden
     * after it.
     */
    @Override
    public void dialogDismiss() {
        hideFullOptions();
    }

    /**
     * Fullscreen share dialog. On complete, error or cancel it hides the overlay options. Only
     * completion runs TaskShareTask(7).
     */
    public void showShareChooser() {
        new FullShareDialog(this, ShareUtil.shareTypeWebPage, this, new ShareListener(shareContent) {
            @Override
            public void onComplete(Object o) {
                new TaskShareTask(7).execute();
                hideFullOptions();
            }

            @Override
            public void onError(int ecode, String emsg) {
                hideFullOptions();
            }

            @Override
            public void onCancel() {
                hideFullOptions();
            }

            @Override
            public void sharePrepare(int shareType) {
            }

            @Override
            public void shareStarted() {
            }
        }).show(getSupportFragmentManager(), "");
    }

    /**
     * Runs with the base class's loading dialog. A null result shows the network error dialog. A
     * true status copies data.Url into shareContent, then opens the fullscreen dialog or the
     * bottom popup depending on the mode. A false status does nothing more.
     */
    class ShareTask extends LoadDialogTask {

        ShareTask() {
            super(LiveRoomActivity.this, R.string.share_init, true, true);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return ShareApi.getInstance().list(new ShareReq(roomId, "Room"));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> res) {
            super.onPostExecute(res);
            if (res == null) {
                DialogUtil.createDialog(context, 17, -1, getString(R.string.networkErrorPrompt)).show();
                return;
            } else if ((boolean) res.get("status")) {
                HashMap<String, Object> data = (HashMap<String, Object>) res.get("data");
                shareContent.setUrl(data.get("Url").toString());
                if (fullscreen) {
                    showShareChooser();
                } else {
                    showSharePopup();
                }
            }
        }
    }

    /**
     * Receives every MQTT message and keeps only this room's topic. The payload is parsed into
     * LiveRoomChatBean. WATCH replaces the viewer count, GIFT plays one gift animation only while
     * the overlay is up, and TXT becomes a danmaku item. Parse or view errors are logged and the
     * message is dropped.
     */
    @Subscribe
    public void onEventRoom(MqttMessageEvent event) {
        if (roomTopic.equals(event.getTopic())) {
            try {
                final LiveRoomChatBean bean = GsonImpl.get().toObject(event.getMessage(), LiveRoomChatBean.class);
                if ("WATCH".equals(bean.getSendType())) {
                    if (watchCountText != null) {
                        watchCountText.setText(bean.getContent());
                    }
                    return;
                }
                if ("GIFT".equals(bean.getSendType())) {
                    GiftInfoBean.DataBean.ListBean giftBean = new GiftInfoBean.DataBean.ListBean();
                    giftBean.setName(bean.getNickname());
                    giftBean.setPic(bean.getHeadPic());
                    giftBean.setGoods_name(bean.getgiftname());
                    giftBean.setGiftImageUrl(bean.getContent());// 礼物样式

                    if (fullscreen) {
                        if (giftItemView == null) {
                            return;
                        }
                        giftItemView.setGift(giftBean);
                        giftItemView.play(1);
                    }
                }
                if("TXT".equals(bean.getSendType())){
                    sendDanmaku(false, bean.getContent(), bean.getUid()); // 发送弹幕

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 加载金币
     */
    private void loadWallet() {
        // The response map is turned back into JSON and reparsed as WalletResp to reach the
        // gold-bean count. A failure leaves the old text. goldBeansText belongs to the overlay, so
        // this runs only after initFullscreenViews.
        WalletAsyncTask task = new WalletAsyncTask(this, false);
        task.setCallback(new TokenCheckCallback() {
            @Override
            public void onSuccess(HashMap<String, Object> data) {
                WalletResp walletResp = new Gson().fromJson(GsonImpl.get().toJson(data), WalletResp.class);
                goldBeansText.setText("金豆：" + walletResp.getData().getGoldBeans());
            }

            @Override
            public void onFail(HashMap<String, Object> data) {

            }
        });
        task.execute(new UserReq());
    }

}
