/*
 * Runs a live-stream room screen. It reads the room id and match parameters from the intent,
 * subscribes to the room's MQTT topic, fetches room info to choose a stream URL for the LivePlayer
 * from getInstance, and builds content tabs from a navigation request. On first load, playback
 * starts in the navigation callback through restorePlayView once pendingRefresh is set.
 * showFullView and exitFullView move the player between the portrait playView and an inflated
 * landscape overlay. Flags such as loadingDone, playerReady, fullLoading, screenLocked and
 * giftShown are shared by the click handler and the overlay methods and decide which taps are
 * ignored. MQTT messages update the watch count, the gift animation and the danmaku.
 */
package me.zalverel.module.news.live;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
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

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.obsalor.StatsUtils;
import com.valradex.MqttManager;
import com.valradex.MqttMessageEvent;
import com.share.ShareContent;
import com.share.ShareListener;
import com.share.SharePopupWindow;
import com.share.ShareUtil;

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
import me.zalverel.adapter.GuessPagerAdapter;
import me.zalverel.api.ShareApi;
import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.GiftInfoBean;
import me.zalverel.bean.HomeNavBean;
import me.zalverel.bean.LiveRoomChatBean;
import me.zalverel.bean.LiveRoomInfoBean;
import me.zalverel.bean.LiveRoomInfoReq;
import me.zalverel.bean.QualityBean;
import me.zalverel.bean.SendGiftReq;
import me.zalverel.bean.req.AnchorFansReq;
import me.zalverel.bean.req.BaseParams;
import me.zalverel.bean.req.GuessNavReq;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.WalletResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.MainActivity;
import me.zalverel.hci.R;
import me.zalverel.module.x5.X5CommonActivity;
import me.zalverel.module.guess.soccer.matchdetail.player.LivePlayer;
import me.zalverel.module.guess.soccer.matchdetail.tabs.GuessTabsFragment;
import me.zalverel.module.guess.soccer.matchdetail.tabs.RollGuessFragment;
import me.zalverel.module.guess.soccer.matchdetail.tabs.odds.HotOddsFragment;
import me.zalverel.module.guess.soccer.matchdetail.web.MatchAnalyseFragment;
import me.zalverel.module.guess.soccer.matchdetail.scheme.SchemeDetailFragment;
import me.zalverel.module.guess.async.NavTask;
import me.zalverel.module.guess.async.WalletAsyncTask;
import me.zalverel.module.news.live.adapter.GiftPagerAdapter;
import me.zalverel.module.news.live.adapter.QualityListAdapter;
import me.zalverel.module.news.live.event.LiveAnchorX5Event;
import me.zalverel.module.news.live.event.LiveRoomX5Event;
import me.zalverel.module.news.live.listener.DialogChangeListener;
import me.zalverel.module.news.live.listener.ExpandImageListener;
import me.zalverel.module.pop.BetInputPopWindow;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.task.ResultCallback;
import me.zalverel.task.HttpManager;
import me.zalverel.task.TaskShareTask;
import me.zalverel.task.TokenCheckCallback;
import me.zalverel.utils.ApiUrls;
import me.zalverel.utils.SystemUtil;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.ListUtils;
import me.zalverel.utils.LogUtil;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.UserPrefs;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.utils.TimeUtils;
import me.zalverel.utils.ToastUtil;
import me.zalverel.views.CirclePageIndicator;
import me.zalverel.views.gif.GiftItemView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every view it binds and receives clicks from both quality
 * lists. Fragments use the listener interfaces to report when an expanded image opens or closes
 * and when a full-screen dialog is dismissed.
 */
public class GuessLiveRoomActivity extends HciActivity implements View.OnClickListener, QualityListAdapter.OnItemClickListener, ExpandImageListener, DialogChangeListener {

    private SeekBar progressBar;
    private TextView currentPositionText;
    private TextView totalDurationText;

    private ImageView playBgIcon;
    private ImageView playIcon;

    private ImageView fansIcon;
    private ImageView playIconMain;

    private boolean optionHidden = false;
    private TextView titleText;
    private TextView matchText;
    private Handler hideHandler = new Handler();
    /**
     * scheduleHideOption posts this task with a 5000 ms delay and cancelHideOption removes it.
     * showOption cancels before it reschedules, so each tap that shows the controls restarts the
     * five-second countdown.
     */
    private Runnable hideOptionTask = new Runnable() {
        @Override
        public void run() {
            hideOption();
        }
    };
    private TextView watchCountText;

    private boolean controlsVisible = true;     //负责播放器控件显示隐藏时的判断逻辑
    private boolean optionShown = true;         //负责播放控件显示隐藏时的隐藏操作

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> tabTitles;
    private List<Fragment> fragments;

    private RelativeLayout playView;
    private View liveRoomContainer;
    private View optionBottomView;

    private ImageView loadingIcon;

    private TextView loadingText;
    private View loadingView;
    private View errorView;
    private View qualityView;
    private RelativeLayout playPlayView;
    private RelativeLayout vodOptionLayout;
    private TextView failureText;
    private TextView errorAlterText;

    private View optionView;
    private View playErrorView;
    private View notWifiLayout;
    private View roomInfoView;
    private ImageView fullScreenIcon;
    private ImageView muteIcon;
    /**
     * Set when playback may start: initView sets it when the network type is not 0, and the
     * not-wifi play paths set it too. loadHomeNav only calls restorePlayView while it is true, and
     * portrait taps are ignored while it is false.
     */
    private boolean pendingRefresh = false;
    /**
     * True while an expanded image is open. The back key then posts HIDE_IMAGE and clears it
     * instead of leaving the screen.
     */
    private boolean emojiShown = false;
    /**
     * True while the error or not-wifi overlay from showPlayError or showNotWifi is up. Taps on
     * both player surfaces are ignored then, and the "1" network event only restarts playback
     * while it is true.
     */
    private boolean loadingDone;
    /**
     * Starts true and stays true until hideLoading clears it; refreshPlayer sets it again. While
     * it is true, taps on the portrait player do not toggle the controls.
     */
    private boolean playerReady = true;

    private View fullView;
    private ViewGroup fullPlayView;
    private ViewGroup contentContainer;

    private ImageView fullPlayBgIcon;
    private ImageView fullPlayIconAlt;

    private TextView fullCurrentPositionText;
    private TextView fullTotalDurationText;
    private SeekBar fullProgressBar;
    private ImageView fullMuteIcon;
    private RelativeLayout fullVodOptionLayout;
    private View fullQualityView;
    private RecyclerView fullQualityList;
    private View giftLayout;
    private ViewPager giftPager;
    private GiftItemView giftItemView;
    private TextView fullTitleText;
    private TextView goldBeansText;
    private CirclePageIndicator giftIndicator;
    private ImageView exitFullIcon;
    private ImageView fullPlayIcon;
    private TextView msgButton;
    private ImageView emojiButton;

    /**
     * True from showFullView until exitFullView. It decides which container restorePlayView
     * attaches the player to, and whether the full-screen icons are touched, because those views
     * only exist after bindFullViews.
     */
    private boolean fullScreen = false;
    private boolean fullScreenSaved = false;
    private IDanmakuView danmakuFullView;
    private IDanmakuView danmakuTopView;
    private IDanmakuView danmakuBottomView;
    private DanmakuContext danmakuContext;
    private BaseDanmakuParser danmakuParser;
    private ImageView barrageIcon;
    private View notWifiView;
    private ImageView lockIcon;
    private boolean lockIconShown;
    /**
     * While locked, full-screen taps only show or hide the lock icon, and the back key refuses to
     * leave full screen.
     */
    private boolean screenLocked;
    private View fullErrorView;
    private View fullLoadingView;
    private ImageView fullLoadingIcon;

    /**
     * Set when the user taps play on the not-wifi overlay. After that, "0" network events no
     * longer pause playback.
     */
    private boolean wifiPlayAllowed = false;
    /**
     * True between showFullLoading and hideFullLoading. Taps on the full-screen surface are
     * ignored during that time.
     */
    private boolean fullLoading = false;
    private LivePlayer playerController;

    /**
     * Cycled by ivBarrage as 0, 1, 2, 0. In updateDanmakuVisibility, 0 shows the full-area danmaku
     * view, 1 shows only the top view, and 2 hides both.
     */
    private int barrageMode = 0;
    private View fullOptionTopView;
    private View fullOptionBottomView;
    private View fullOptionView;
    private Handler fullOptionHandler = new Handler();
    /**
     * Full-screen counterpart of hideOptionTask. It hides the overlay and system bars 5000 ms
     * after scheduleHideFullOption posts it.
     */
    private Runnable hideFullOptionTask = new Runnable() {
        @Override
        public void run() {
            hideFullOptions();
        }
    };

    /**
     * Player position saved by onItemClick just before it swaps the stream to another quality.
     */
    private long playPosition;

    private RecyclerView qualityList;
    private Context context;
    private TextView qualityText;
    private TextView fullQualityText;
    /**
     * Index into qualities of the stream now playing. The quality adapters receive qualityIndex +
     * 1 because their positions run one ahead of the list.
     */
    private int qualityIndex;

    /**
     * Room id as text from the intent. It is parsed with Integer.parseInt wherever a numeric id is
     * sent, so it must be a decimal integer string; elsewhere it is used as-is in the topic, gift
     * and share requests.
     */
    private String roomId2;
    private ShareContent shareContent;
    private SharePopupWindow shareDialog;
    private LiveRoomInfoBean roomInfo;
    private String eventId = "";
    private String categoryId = "";
    private String sportFid = "";
    private String matchType = "";
    private HomeNavBean homeNav;
    private List<HomeNavBean.DataBean.NavlistBean> navList;
    private String tpl;
    private MqttManager mqttClient;
    /**
     * MQTT topic built from roomId2. It is subscribed in initMqtt, unsubscribed in onDestroy,
     * matched in onEventRoom, and handed to the chat fragment and the full-screen chat dialog.
     */
    private String roomTopic;
    /**
     * Stream list parsed from the room's live_url JSON by loadRoomInfo. It stays null until that
     * request succeeds, which is why the quality click checks roomInfo first.
     */
    private List<QualityBean> qualities;
    private boolean giftShown;
    private GiftPagerAdapter giftAdapter;
    /**
     * Pages of gifts. loadGiftList refills this same list in place, so an adapter created earlier
     * by setupGiftPager shows the new pages after notifyDataSetChanged.
     */
    private List<List<GiftInfoBean.DataBean.ListBean>> giftList = new ArrayList<>();
    /**
     * Set by a click in the gift pager and cleared by exitFullView. sendGift is not reached while
     * it is null or empty.
     */
    private String giftId;
    private String giftName;
    private String sportTag = "";

    /**
     * Hides the full-screen lock icon 5000 ms after scheduleHideLock posts it.
     */
    private Runnable hideLockTask = new Runnable() {
        @Override
        public void run() {
            hideLockIcon();
        }
    };
    private Handler lockHandler = new Handler();
    /**
     * Records whether the last gift list request returned a usable list.
     */
    private boolean giftLoaded = false;
    private final int roomId = 4656;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Startup order matters here. The player is bound to this activity before initView, and
        // initView sets pendingRefresh before loadRoomInfo runs; that flag is what lets the
        // navigation callback start playback.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guess_live_room);
        context = this;

        //注册EventBus（HciActivity.onCreate 已注册过时不再注册）
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        //状态栏处理
        StatusBarUtil.setTranslucent(this);
        //初始化播放器
        playerController = LivePlayer.getInstance();
        playerController.setActivity(this);

        //接收数据
        Intent intent = getIntent();
        roomId2 = intent.getStringExtra("roomId");
        tpl = intent.getStringExtra("tpl");
        eventId = intent.getStringExtra("eventId");
        categoryId = intent.getStringExtra("categoryId");
        sportFid = intent.getStringExtra("sportFid");
        matchType = intent.getStringExtra("matchType");
        sportTag = intent.getStringExtra("sportTag");
        // Builds the topic from the room id; for example, room id "12" gives "live/room/12".
        roomTopic = String.format("live/room/%s", roomId2);

        // Connects and subscribes before the views exist. onEventRoom null-checks the views it
        // touches for watch count and gifts.
        initMqtt();
        initView();

        // Resets the player for the new room. skipResumeRefresh then makes the first onResume
        // return early, so nothing calls resume before a URL is set.
        playerController.reset();
        skipResumeRefresh = true;
        // The preview flag true makes the callback fill the header, error labels and stream URL.
        loadRoomInfo(true);
        loadGiftList();
    }

    private void initMqtt() {
        mqttClient = MqttManager.getInstance(this);
        mqttClient.connect();
        mqttClient.subscribe(roomTopic, 0);
    }

    @Override
    protected void onPause() {
        if (isFinishing()) {
            leaveRoom();
        }

        if (playerController != null) {
            playerController.pause();
        }
        super.onPause();
    }

    private boolean skipResumeRefresh = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (skipResumeRefresh) {
            skipResumeRefresh = false;
            return;
        }
        if (playerController != null) {
            playerController.resume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 17) {
            loadRoomInfo(false);
        }
    }

    /**
     * Fetches the gift catalogue. A null response, data or list counts as a failure: giftLoaded
     * becomes false and giftList is left as it was.
     */
    private void loadGiftList() {
        BaseParams params = new BaseParams();
        HttpManager.getInstance().request(this, ApiUrls.GIFT_LIST, params, GiftInfoBean.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                GiftInfoBean infoBean = (GiftInfoBean) resp;
                if (infoBean == null || infoBean.getData() == null || infoBean.getData().getList() == null) {
                    giftLoaded = false;
                    return;
                }

                giftLoaded = true;
                giftList.clear();
                // Clears first so repeated loads never append duplicate pages. ListUtils.split is
                // called with 7 and returns the list of lists that GiftPagerAdapter pages through.
                giftList.addAll(ListUtils.split(infoBean.getData().getList(), 7));
                if (giftAdapter != null) {
                    giftAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(int errorCode, String errorReason) {
                giftLoaded = false;
            }
        });
    }

    /**
     * Returns the position saved before the last quality switch, or 0 if no switch has happened
     * yet.
     */
    public long getPlayPosition() {
        return playPosition;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    // The request is always sent; the result is only applied when preview is true
    private void loadRoomInfo(final boolean preview) {
        // Integer.parseInt throws if roomId2 is null or not a decimal number; for example, "0012"
        // becomes 12.
        LiveRoomInfoReq req = new LiveRoomInfoReq(Integer.parseInt(roomId2));
        HttpManager.getInstance().request(this, ApiUrls.ROOM_INFO, req, LiveRoomInfoBean.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                if (!preview) {
                    return;
                }
                roomInfo = (LiveRoomInfoBean) resp;
                // Only status 200 is applied. Other statuses and a null response leave the screen
                // as it is.
                if (null != roomInfo && 200 == roomInfo.getStatus()) {
                    // Any exception in this block, including a missing data object, is printed and
                    // stops the remaining steps.
                    try {
                        // Requests the navigation tabs now that roomInfo exists, because setupTabs
                        // reads the anchor id, anchor name and notice from it.
                        loadHomeNav();
                        titleText.setText(roomInfo.getData().getTitle());
                        matchText.setText(roomInfo.getData().getMatches_name());
                        // The match label is hidden only when the name is exactly one space; an
                        // empty name still shows it.
                        matchText.setVisibility(" ".equals(roomInfo.getData().getMatches_name()) ? View.GONE : View.VISIBLE);

                        // Sets the texts the error overlay will show. Values other than "0" and
                        // "1" leave the layout's default texts.
                        if ("0".equals(roomInfo.getData().getIs_push())) {
                            failureText.setText("主播暂不在家");
                            errorAlterText.setText("观看其他");
                        } else if ("1".equals(roomInfo.getData().getIs_push())) {
                            failureText.setText("视频获取失败");
                            errorAlterText.setText("重新获取");
                        }

                        //判断是否已经关注主播
                        if (1 == roomInfo.getData().getFans_status()) {
                            fansIcon.setImageResource(R.drawable.attention_2);
                        } else if (2 == roomInfo.getData().getFans_status()) {
                            fansIcon.setImageResource(R.drawable.attention_1);
                        }

                        watchCountText.setText(roomInfo.getData().getViews_num());
                        //解析视频流地址
                        qualities = GsonImpl.get().toList(roomInfo.getData().getLive_url(), QualityBean.class);
                        // An empty stream list shows a toast and returns before setUrl, so the
                        // player gets no URL.
                        if (qualities.size() <= 0) {
                            failureText.setText("主播暂不在家");
                            errorAlterText.setText("观看其他");
                            ToastUtil.show(HciApplication.getAppContext(), "获取视频出错", Toast.LENGTH_SHORT, new boolean[]{true});
                            return;
                        }
                        // Defaults to the first stream, then takes any entry whose id is "lhd".
                        // Because the loop does not break, the last match wins. For example, ids
                        // [sd, hd, lhd] give qualityIndex 2 and that stream's URL; with no "lhd"
                        // entry the index stays 0.
                        String liveUrl = qualities.get(0).getUrl();
                        qualityText.setText(qualities.get(0).getTitle());
                        qualityIndex = 0;
                        for (int i = 0; i < qualities.size(); i++) {
                            if ("lhd".equals(qualities.get(i).getId())) {
                                liveUrl = qualities.get(i).getUrl();
                                qualityIndex = i;
                                qualityText.setText(qualities.get(i).getTitle());
                            }
                        }
                        if (playerController != null)
                            playerController.setUrl(liveUrl);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFail(int errorCode, String errorReason) {

            }
        });
    }

    /**
     * Tells the server this viewer left the room. Both callbacks are empty, so the result is not
     * used.
     */
    private void leaveRoom() {
        LiveRoomInfoReq req = new LiveRoomInfoReq(Integer.parseInt(roomId2));
        HttpManager.getInstance().request(this, ApiUrls.LEAVE_ROOM, req, BaseResp.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
            }

            @Override
            public void onFail(int errorCode, String errorReason) {

            }
        });

    }

    /**
     * Re-attaches the player to the surface that fits the current mode and starts it. In full
     * screen it only attaches when the overlay has been inflated, but start is still called either
     * way. The portrait hide countdown is scheduled in both modes.
     */
    private void restorePlayView() {
        if (playerController != null) {
            if (fullScreen) {
                if (contentContainer != null && fullView != null) {
                    playerController.attachTo(fullPlayView);
                }
            } else
                playerController.attachTo(playView);
            scheduleHideOption();
            playerController.start();
        }
    }

    /**
     * Loads the tab list for this room. On success it builds the pager, and while pendingRefresh
     * is set it starts playback through restorePlayView.
     */
    private void loadHomeNav() {
        final NavTask task = new NavTask(this, false);
        task.setCallback(new TokenCheckCallback() {
            @Override
            public void onSuccess(HashMap<String, Object> resultMap) {
                if (resultMap != null) {
                    LogUtil.d(GsonImpl.get().toJson(resultMap));
                    // The task returns a map, so the map is serialized back to JSON and parsed
                    // into HomeNavBean.
                    homeNav = new Gson().fromJson(GsonImpl.get().toJson(resultMap), HomeNavBean.class);
                    // Returns without building tabs if the data or nav list is missing; playback
                    // is then not started from here.
                    if (homeNav == null || homeNav.getData() == null || homeNav.getData().getNavlist() == null)
                        return;
                    navList = homeNav.getData().getNavlist();
                    setupTabs(navList);
                    if (pendingRefresh)
                        restorePlayView();
                }
            }

            @Override
            public void onFail(HashMap<String, Object> resultMap) {
                // A failure is only logged, so no tabs appear and playback does not start from
                // this path.
                LogUtil.d(resultMap.toString());
            }
        });
        // The template key depends on sportTag. "e_sport" gives "live_info_e_sport"; any other
        // value, including null, gives "live_info_soccer".
        task.execute(new GuessNavReq("e_sport".equals(sportTag) ? "live_info_e_sport" : "live_info_soccer", SystemUtil.getVersionName(this)));
    }

    /**
     * Slides a fragment over fl_live_room. It is added to the back stack, so the back key handling
     * in dispatchKeyEvent pops it before doing anything else.
     */
    protected void showFragment(FragmentTransaction fragmentTransaction, Fragment fragment) {
        //设置转场动画
        fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);

        fragmentTransaction.add(R.id.fl_live_room, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's ACTION_DOWN is intercepted. Every handled branch returns without
        // calling super, so the default back behaviour never runs. The order of checks is:
        // expanded image, then a fragment on the back stack, then full screen (refused while
        // locked), then leaving the room.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            int stackCount = getSupportFragmentManager().getBackStackEntryCount();
            if (emojiShown) {
                EventBus.getDefault().post(new LiveAnchorX5Event(LiveAnchorX5Event.OptionType.HIDE_IMAGE));
                emojiShown = false;
                return false;
            } else if (stackCount > 0) {
                getSupportFragmentManager().popBackStack();
                return false;
            } else if (fullScreen) {
                if (screenLocked) {
                    ToastUtil.show(HciApplication.getAppContext(), "请先解除屏幕锁定", Toast.LENGTH_SHORT, new boolean[]{true});
                    return false;
                }
                hideFullOptions();
                exitFullView();
                return false;
            } else {
                if (playerController != null)
                    playerController.release();
                finish();
                return false;
            }
        }
        // Key ups and all other keys go to the normal dispatch.
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onStop() {
        if (isFinishing() && playerController != null) {
            playerController.release();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Undoes initMqtt and the EventBus registration, and releases the player.
        mqttClient.unsubscribe(roomTopic);
        if (playerController != null) {
            playerController.release();
        }
        // The danmaku views are released here only while in full screen, because exitFullView
        // already releases them when leaving full screen.
        if (fullScreen) {
            if (danmakuFullView != null)
                danmakuFullView.release();
            if (danmakuTopView != null)
                danmakuTopView.release();
        }
        EventBus.getDefault().unregister(this);
        HciApplication.getActivityManager().removeActivity(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventX5Fragment(LiveRoomX5Event event) {
        // The transaction is created for every event but is only committed in the expandImage
        // branch, through showFragment.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // addImpression and guessGuide do the same thing: open the URL in event data in
        // X5CommonActivity.
        if ("addImpression".equals(event.getType())) {
            Bundle bundle = new Bundle();
            bundle.putString("url", event.getData());
            Intent intent = new Intent(this, X5CommonActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if ("guessGuide".equals(event.getType())) {
            Bundle bundle = new Bundle();
            bundle.putString("url", event.getData());
            Intent intent = new Intent(this, X5CommonActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if ("expandImage".equals(event.getType())) {
            Bundle bundle = new Bundle();
            bundle.putString("imageUrl", event.getData());
            ExpandImageFragment fragment = new ExpandImageFragment();
            fragment.setArguments(bundle);
            showFragment(fragmentTransaction, fragment);
        } else if ("hBetting".equals(event.getType())) {
            try {
                JSONObject jsonObject = new JSONObject(event.getData());
                String matchName = jsonObject.getString("matchName");
                String betType = jsonObject.getString("multiType");
                String betName = jsonObject.getString("label");
                double betOdds = jsonObject.getDouble("multi");
                String color = jsonObject.getString("guessRoundColor");
                String eventCode = jsonObject.getString("itemCode");
                // This local eventId holds the bet item id from the JSON and hides the field of
                // the same name, which holds the match event id.
                int eventId = jsonObject.getInt("itemId");
                // Reads the anchor id and competition id from roomInfo, so this branch needs a
                // loaded room. Integer.parseInt requires the anchor id to be numeric.
                BetInputPopWindow slipFragment = new BetInputPopWindow(3, Integer.parseInt(roomInfo.getData().getAnchor_id()), matchName, betType, betName, betOdds, roomInfo.getData().getCompetition_id(), color, eventCode, eventId, getSupportFragmentManager());
                slipFragment.show(getSupportFragmentManager(), "live_guess");
                Map<String, String> params = new HashMap<>();
                params.put("guess_details_odds_id", "" + eventId);
                StatsUtils.onEvent(this, "details_id_play_all", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("-1".equals(event.getType())) {
            //network disconnected
            ToastUtil.show(HciApplication.getAppContext(), "网络连接已断开", Toast.LENGTH_SHORT, new boolean[]{true});
        } else if ("0".equals(event.getType())) {
            if (wifiPlayAllowed)
                return;
            playerController.pause();
            showPlayError();
            if (fullScreen) {
                showNotWifi();
            }
        } else if ("1".equals(event.getType())) {
            if (loadingDone) {
                hideNotWifi();
                pendingRefresh = true;
                if (playerController.isPaused()) {
                    playerController.resume();
                } else {
                    playerController.reset();
                    restorePlayView();
                }
            }
        }
    }

    /**
     * Appends in call order. Each nav entry adds exactly one fragment, so a pager position equals
     * the index of the nav entry that produced it.
     */
    private void addFragment(Fragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
        fragments.add(fragment);
    }

    /**
     * The main play icon is always updated. The full-screen icon is only updated in full screen,
     * because before bindFullViews that view is not bound.
     */
    public void showPlayIcon() {
        if (playIconMain == null)
            return;
        playIconMain.setImageResource(R.drawable.live_play);
        if (fullScreen)
            fullPlayIcon.setImageResource(R.drawable.live_play);
    }

    public void showPauseIcon() {
        if (playIconMain == null)
            return;
        playIconMain.setImageResource(R.drawable.suspended);
        if (fullScreen)
            fullPlayIcon.setImageResource(R.drawable.suspended);
    }

    /**
     * Showing the play image restarts the portrait auto-hide. showPauseButton below cancels the
     * auto-hide instead, so the controls stay visible.
     */
    public void showPlayButton() {
        playIcon.setImageResource(R.drawable.live_play);
        if (fullScreen)
            fullPlayIconAlt.setImageResource(R.drawable.live_play);
        scheduleHideOption();
    }

    public void showPauseButton() {
        cancelHideOption();
        playIcon.setImageResource(R.drawable.suspended);
        if (fullScreen)
            fullPlayIconAlt.setImageResource(R.drawable.suspended);
    }

    /**
     * Shows the full-screen not-wifi overlay. loadingDone is set, so taps on the full-screen
     * surface are ignored until hideNotWifi runs.
     */
    public void showNotWifi() {
        fullErrorView.setVisibility(View.VISIBLE);
        notWifiView.setVisibility(View.VISIBLE);
        loadingDone = true;
    }

    /**
     * Despite its name, this shows the full-screen controls rather than switching modes. It
     * cancels any pending hide first, so only one five-second hide is queued from here.
     */
    public void enterFullScreen() {
        cancelHideFullOption();
        // Pushes the top control bar down by the status bar height so it sits under the bar that
        // the layout flags below let content overlap.
        GuessLiveRoomActivity.setViewMargins(fullOptionTopView, 0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        fullOptionView.setVisibility(View.VISIBLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            me.nereo.multi_image_selector.utils.SystemBarUtils.setTranslucentStatus(this, true);
        }
        controlsVisible = true;
        scheduleHideFullOption();
    }

    /**
     * Clears loadingDone and hides every not-wifi and error layer. The full-screen layers are
     * touched only when they exist.
     */
    public void hideNotWifi() {
        loadingDone = false;
        errorView.setVisibility(View.GONE);
        notWifiLayout.setVisibility(View.GONE);
        if (fullScreen) {
            fullErrorView.setVisibility(View.GONE);
            notWifiView.setVisibility(View.GONE);
        }
    }

    /**
     * Has no effect when the view's layout params do not carry margins.
     */
    public static void setViewMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Hides the overlay and sets only SYSTEM_UI_FLAG_FULLSCREEN, which replaces the layout flags
     * set by enterFullScreen. controlsVisible is cleared, so the next tap on the surface shows the
     * controls again.
     */
    public void hideFullOptions() {
        fullOptionView.setVisibility(View.GONE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);// 隐藏栏
        controlsVisible = false;
        cancelHideFullOption();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both back buttons release the player before finish, so onStop and onDestroy find it
            // already released.
            case R.id.imgErrorBack:
                if (playerController != null) {
                    playerController.release();
                }
                finish();
                break;
            // The full-screen error back button leaves full screen but stays in the room.
            case R.id.ivFullErrorBack:
                hideFullOptions();
                exitFullView();
                break;
            case R.id.back:
                if (playerController != null) {
                    playerController.release();
                }
                finish();
                break;
            case R.id.imgExpand:
            case R.id.video_expand:
                showFullView();
                break;
            // PageUtil.isLogin returning false stops the follow request. The icon is not changed
            // here; it only reflects fans_status from room info.
            case R.id.imgFans:
                if (!PageUtil.isLogin(GuessLiveRoomActivity.this)) {
                    return;
                }
                followAnchor();
                break;
            // The same toggle serves the portrait and full-screen play icons. The icons change
            // through showPlayIcon and showPauseIcon, not here.
            case R.id.ivPlay:
            case R.id.ivFullPlay:
                if (playerController.isPaused()) {
                    playerController.resume();
                } else {
                    playerController.pause();
                }
                break;
            case R.id.textChangeQuality:
                if (roomInfo == null)
                    return;
                showQualityList();
                break;
            // Three checks must all pass before a gift is sent: network type is not -1, the user
            // is logged in, and a gift has been selected in the pager.
            case R.id.tvSendGift:
                if (-1 == NetworkUtil.getNetworkType(GuessLiveRoomActivity.this)) {
                    ToastUtil.show(HciApplication.getAppContext(), "网络连接已断开", Toast.LENGTH_SHORT, new boolean[]{true});
                    return;
                }

                if (!PageUtil.isLogin(GuessLiveRoomActivity.this)) {
                    return;
                }

                if (giftId == null || "".equals(giftId)) {
                    return;
                }

                sendGift();
                break;
            // Hides the controls first. dialogDismiss hides them again when the chat dialog
            // closes. Reads the competition id from roomInfo.
            case R.id.tvMsg:
                hideFullOptions();
                new FullChatSendDialog(this, GuessLiveRoomActivity.this, roomId2, roomInfo.getData().getCompetition_id(), roomTopic).show(getSupportFragmentManager(), "");
                break;
            // Refuses to play when no network is available. Otherwise it records the user's
            // consent in wifiPlayAllowed and resumes or restarts the stream.
            case R.id.viewNotWifiPlay:
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil.show(HciApplication.getAppContext(), "视频加载失败，请检查您的网络连接", Toast.LENGTH_SHORT, new boolean[]{true});
                    return;
                }
                hideNotWifi();
                pendingRefresh = true;
                wifiPlayAllowed = true;
                if (playerController.isPaused()) {
                    playerController.resume();
                } else {
                    playerController.reset();
                    restorePlayView();
                }
                break;
            // A portrait tap toggles the controls only when no overlay is up, loading has
            // finished, playback has been allowed and the player is not buffering.
            case R.id.playView:
                if (loadingDone)
                    return;
                if (playerReady)
                    return;
                if (!pendingRefresh)
                    return;
                if (playerController.isBuffering())
                    return;
                if (optionShown) {
                    hideOption();
                } else {
                    showOption();
                }
                break;
            // Full-screen tap priority: ignored during loading or while an overlay is up; closes
            // the gift panel if it is open; while locked only shows or hides the lock icon;
            // otherwise toggles the controls together with the lock icon.
            case R.id.viewFullPlay:
                if (fullLoading)
                    return;
                if (loadingDone)
                    return;
                if (giftShown) {
                    giftLayout.setVisibility(View.GONE);
                    giftShown = false;
                    return;
                }
                if (screenLocked) {
                    if (lockIconShown)
                        hideLockIcon();
                    else {
                        cancelHideLock();
                        showLockIcon();
                        scheduleHideLock();
                    }
                    return;
                }
                if (controlsVisible) {
                    hideFullOptions();
                    hideLockIcon();
                } else {
                    enterFullScreen();
                    showLockIcon();
                }
                break;
            // Both exit buttons hide the controls before restoring portrait, so the system bar
            // flags set there are not overridden afterwards.
            case R.id.ll_exit:
            case R.id.viewExitFull:
                hideFullOptions();
                exitFullView();
                break;
            case R.id.ivShare:
                if (roomInfo == null)
                    return;
                share();
                break;
            // On the error overlay, "0" for is_push means the retry button leaves the room. Any
            // other value shows the loading view and restarts the stream.
            case R.id.viewRefresh:
                if (roomInfo == null)
                    return;
                if ("0".equals(roomInfo.getData().getIs_push())) {
                    if (playerController != null) {
                        playerController.release();
                    }
                    finish();
                } else {
                    refreshPlayer();
                    playerController.reset();
                    restorePlayView();
                }
                break;
            // When the player is paused, a completed stream is replayed from the start and an
            // interrupted one resumes where it stopped.
            case R.id.item_play_bg:
                if (playerController.isPaused()) {
                    if (playerController.isCompleted()) {
                        playerController.replay();
                    } else {
                        playerController.resume();
                    }
                } else {
                    playerController.pause();
                }
                break;
            case R.id.viewFullQuality:
                fullQualityView.setVisibility(View.GONE);
                break;
            case R.id.textFullChangeQuality:
                showFullQualityList();
                break;
            case R.id.ll_mute_mode:
                if (playerController.isMuted()) {
                    playerController.unmute();
                } else {
                    playerController.mute();
                }
                break;
            case R.id.viewQuality:
                qualityView.setVisibility(View.GONE);
                break;
            case R.id.ivFullShare:
                hideFullOptions();
                share();
                break;
            // Steps the danmaku mode; after 2 it wraps back to 0. For example, 2 becomes 0, which
            // shows the full-area view again.
            case R.id.ivBarrage:
                barrageMode++;
                if (barrageMode > 2) {
                    barrageMode = 0;
                }
                updateDanmakuVisibility();
                break;
            // Opens MainActivity, posts CurrentFragmentEvent(3) for it, and finishes this room.
            case R.id.tvGetGoldBeans:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                EventBus.getDefault().post(new CurrentFragmentEvent(3));
                finish();
                break;
            // Requests the wallet balance for the gift panel header, then shows the panel.
            // giftShown makes the next surface tap close the panel instead of toggling the
            // controls.
            case R.id.ivGift:
                loadWalletBalance();
                hideFullOptions();
                giftShown = true;
                giftLayout.setVisibility(View.VISIBLE);
                break;
            // Same network and login checks as sending a gift, then opens the report screen with
            // the numeric room id.
            case R.id.ivReport:
                if (-1 == NetworkUtil.getNetworkType(GuessLiveRoomActivity.this)) {
                    ToastUtil.show(context, GuessLiveRoomActivity.this.getString(R.string.networkErrorPrompt), Toast.LENGTH_SHORT);
                    return;
                }

                if (!PageUtil.isLogin(GuessLiveRoomActivity.this)) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putInt("roomId", Integer.parseInt(roomId2));
                Intent i = new Intent(GuessLiveRoomActivity.this, LiveReportActivity.class);
                i.putExtras(bundle);
                startActivity(i);
                break;
            // Toggling the lock also toggles the controls: unlocking shows them, locking hides
            // them. The lock icon itself is shown in both cases and then hides after five seconds.
            case R.id.ivLock:
                if (screenLocked) {
                    lockIcon.setImageResource(R.drawable.unlock);
                    enterFullScreen();
                    screenLocked = false;
                } else {
                    lockIcon.setImageResource(R.drawable.lock_screen);
                    hideFullOptions();
                    screenLocked = true;
                }
                showLockIcon();
                break;
            default:
                break;
        }
    }

    /**
     * The share URL starts empty. ShareInfoTask fetches it and only then opens the share dialog,
     * so nothing is shown if that request fails.
     */
    private void share() {
        shareContent = ShareContent.create(roomInfo.getData().getTitle(), "更多精彩直播，尽在点球成金。", roomInfo.getData().getCover_image(), "");
        new ShareInfoTask().execute();
    }

    /**
     * Binds every view inside the inflated full-screen layout and sets this activity as the
     * listener for its clickable views. It must run before any method that touches the full*
     * fields.
     */
    private void bindFullViews() {
        fullPlayView = (ViewGroup) fullView.findViewById(R.id.viewFullPlay);
        fullPlayView.setOnClickListener(this);
        danmakuFullView = (IDanmakuView) fullView.findViewById(R.id.danmakuFullView);
        danmakuTopView = (IDanmakuView) fullView.findViewById(R.id.danmakuFullTopView);
        danmakuBottomView = (IDanmakuView) fullView.findViewById(R.id.danmakuFullBottomView);
        fullOptionView = fullView.findViewById(R.id.viewFullOption);
        fullQualityText = (TextView) fullView.findViewById(R.id.textFullChangeQuality);
        fullQualityText.setOnClickListener(this);
        fullQualityView = fullView.findViewById(R.id.viewFullQuality);
        fullQualityView.setOnClickListener(this);
        lockIcon = (ImageView) fullView.findViewById(R.id.ivLock);
        lockIcon.setOnClickListener(this);
        fullQualityList = (RecyclerView) fullView.findViewById(R.id.fullQualityList);
        fullView.findViewById(R.id.ivFullShare).setOnClickListener(this);
        giftLayout = fullView.findViewById(R.id.llGift);
        giftPager = (ViewPager) fullView.findViewById(R.id.vpGift);
        giftItemView = (GiftItemView) fullView.findViewById(R.id.viewGiftItem);
        fullTitleText = (TextView) fullView.findViewById(R.id.textTitle);
        giftIndicator = (CirclePageIndicator) fullView.findViewById(R.id.indicator);
        goldBeansText = (TextView) fullView.findViewById(R.id.tvGoldBeans);
        fullView.findViewById(R.id.viewExitFull).setOnClickListener(this);
        fullView.findViewById(R.id.tvSendGift).setOnClickListener(this);
        fullView.findViewById(R.id.tvGetGoldBeans).setOnClickListener(this);
        fullPlayIcon = (ImageView) fullView.findViewById(R.id.ivFullPlay);
        fullPlayIcon.setOnClickListener(this);
        msgButton = (TextView) fullView.findViewById(R.id.tvMsg);
        msgButton.setOnClickListener(this);
        emojiButton = (ImageView) fullView.findViewById(R.id.ivEmoji);
        emojiButton.setOnClickListener(this);
        fullView.findViewById(R.id.ivGift).setOnClickListener(this);

        barrageIcon = (ImageView) fullView.findViewById(R.id.ivBarrage);
        barrageIcon.setOnClickListener(this);
        notWifiView = fullView.findViewById(R.id.viewNotWifi);
        fullView.findViewById(R.id.viewNotWifiPlay).setOnClickListener(this);
        fullErrorView = fullView.findViewById(R.id.rlFullError);
        fullView.findViewById(R.id.ivFullErrorBack).setOnClickListener(this);
        // These two are found through the activity. showFullView has already added fullView to the
        // content view, so this lookup also reaches views inside it.
        fullLoadingView = findViewById(R.id.rlFullLoading);
        fullLoadingIcon = (ImageView) findViewById(R.id.ivFullLoading);

        fullOptionBottomView = fullView.findViewById(R.id.rlFullOptionBottom);
        fullOptionTopView = fullView.findViewById(R.id.rlFullOptionTop);
        fullVodOptionLayout = (RelativeLayout) fullView.findViewById(R.id.rlVodOption);
        fullPlayIconAlt = (ImageView) fullView.findViewById(R.id.item_play);
        fullMuteIcon = (ImageView) fullView.findViewById(R.id.mute_mode);
        fullView.findViewById(R.id.ll_mute_mode).setOnClickListener(this);
        fullPlayBgIcon = (ImageView) fullView.findViewById(R.id.item_play_bg);
        fullProgressBar = (SeekBar) fullView.findViewById(R.id.progress);
        exitFullIcon = (ImageView) fullView.findViewById(R.id.ivExitFull);
        exitFullIcon.setImageResource(R.drawable.live_exit_full);
        fullPlayBgIcon.setOnClickListener(this);
        fullView.findViewById(R.id.ll_exit).setOnClickListener(this);
        fullCurrentPositionText = (TextView) fullView.findViewById(R.id.currentPosition);
        fullTotalDurationText = (TextView) fullView.findViewById(R.id.totalDuration);
        // Mirrors the portrait seek bar. While the thumb is dragged only the time label follows
        // it; the seek happens on release, and the controls are shown again with a new five-second
        // timer.
        fullProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    fullCurrentPositionText.setText(TimeUtils.formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                cancelHideFullOption();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                playerController.seekTo(seekBar);
                enterFullScreen();
            }
        });
        // Sets the new full-screen play icons to match the player's paused state. This works
        // because fullScreen is already true when showFullView calls here.
        if (playerController.isPaused()) {
            showPauseIcon();
            showPauseButton();
        } else {
            showPlayIcon();
            showPlayButton();
        }
        // Re-applies the player's current mute state now that the full-screen mute icon exists.
        if (playerController.isMuted()) {
            playerController.mute();
        } else {
            playerController.unmute();
        }

        updateDanmakuVisibility();
        updateVodOptionVisibility();
    }

    /**
     * Templates "2" and "3" show the on-demand controls in place of the live bottom bar;
     * updateOptionVisibility does the same in portrait.
     */
    private void updateVodOptionVisibility() {
        if ("2".equals(tpl) || "3".equals(tpl)) {
            fullVodOptionLayout.setVisibility(View.VISIBLE);
            fullOptionBottomView.setVisibility(View.GONE);
        } else {
            fullVodOptionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Creates a new adapter over the shared giftList each time full screen opens. A gift click
     * stores its id and name, which sendGift reads.
     */
    private void setupGiftPager() {
        giftAdapter = new GiftPagerAdapter(this, giftList);
        giftAdapter.setListener(new GiftPagerAdapter.GiftListItemListener() {
            @Override
            public void onItemClick(String id, String name) {
                giftId = id;
                giftName = name;
            }
        });
        giftPager.setAdapter(giftAdapter);
        giftIndicator.setViewPager(giftPager);
    }

    /**
     * Does nothing until room info has loaded. The order matters: fullScreen is set before
     * bindFullViews so the icon helpers update the new views, and the player is attached to
     * fullPlayView only after that view is bound.
     */
    private void showFullView() {
        if (roomInfo == null)
            return;
        fullScreen = true;
        contentContainer = (ViewGroup) findViewById(android.R.id.content);
        fullView = LayoutInflater.from(this).inflate(R.layout.live_full_view, null, false);
        contentContainer.addView(fullView);
        // 横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        StatusBarUtil.setFullScreen(this);
        // 全屏
        fullScreen = true;

        bindFullViews();

        syncProgress();
        setupGiftPager();

        // Moves the player into the landscape surface. exitFullView moves it back to playView.
        playerController.attachTo(fullPlayView);
        enterFullScreen();
        scheduleHideFullOption();

        fullTitleText.setText(roomInfo.getData().getTitle());
        // Shows the entry at qualityIndex, which loadRoomInfo sets when it picks the stream; an
        // empty or missing stream list leaves the label as it is.
        if (qualities != null && qualityIndex < qualities.size())
            fullQualityText.setText(qualities.get(qualityIndex).getTitle());
        // Both danmaku views are prepared every time full screen opens, because exitFullView
        // releases them.
        setupFullDanmaku();
        setupTopDanmaku();
    }

    /**
     * Sends one gift of the selected id from the stored uid to the room's anchor. Status 200
     * closes the panel; any other status shows the server's message in a toast.
     */
    private void sendGift() {
        String uid = (String) UserPrefs.getInstance().get("uid", "");
        String anchorId = roomInfo.getData().getAnchor_id() + "";
        SendGiftReq req = new SendGiftReq(giftId, "1", uid, "" + anchorId, roomId2);
        HttpManager.getInstance().request(this, ApiUrls.SEND_GIFT, req, GiftInfoBean.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                GiftInfoBean infoBean = (GiftInfoBean) resp;
                if (200 == infoBean.getStatus()) {
                    if (giftLayout != null) {
                        giftLayout.setVisibility(View.GONE);
                        giftShown = false;
                    }
                } else {
                    ToastUtil.show(HciApplication.getAppContext(), infoBean.getMsg(), Toast.LENGTH_SHORT, new boolean[]{true});
                }
            }

            @Override
            public void onFail(int errorCode, String errorReason) {
                ToastUtil.show(HciApplication.getAppContext(), "发送失败", Toast.LENGTH_SHORT, new boolean[]{true});
            }
        });
    }

    /**
     * Reverses showFullView: it clears the fullscreen window flags, returns to portrait, releases
     * both danmaku views, removes the overlay and re-attaches the player to playView. Clearing
     * giftId means a gift must be picked again next time.
     */
    private void exitFullView() {
        fullScreen = false;
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        StatusBarUtil.setColor(this, R.color.black);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (danmakuFullView != null)
            danmakuFullView.release();
        if (danmakuTopView != null)
            danmakuTopView.release();
        contentContainer.removeView(fullView);
        playerController.attachTo(playView);
        giftId = "";
        giftName = "";
    }

    /**
     * A null stream yields a parser with no items. Otherwise the stream is read with the library's
     * TAG_BILI loader; a format error is only printed, and LiveDanmakuParser loads whatever data
     * source the loader holds.
     */
    private BaseDanmakuParser loadDanmakuParser(InputStream source) {
        if (source == null) {
            return new BaseDanmakuParser() {
                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);
        try {
            loader.load(source);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new LiveDanmakuParser();
        parser.load(loader.getDataSource());
        return parser;
    }

    /**
     * Builds one live chat item for both danmaku views. Nothing happens when the factory returns
     * null or the full-area view is not bound.
     */
    private void addDanmakuItem(boolean showRank, String content, String uid) {
        String myUid = (String) UserPrefs.getInstance().get("uid", "");
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1);
        if (danmaku == null || danmakuFullView == null) {
            return;
        }
        danmaku.text = content;
        danmaku.padding = 5;
        danmaku.isLive = showRank;
        // Schedules the item 1200 ms after the view's current time. For example, at 30000 ms it
        // shows at 31200 ms.
        danmaku.setTime(danmakuFullView.getCurrentTime() + 1200);
        danmaku.textSize = 40;
        danmaku.textShadowColor = 0;
        danmaku.borderColor = 0;

        // The viewer's own messages, matched by the uid in preferences, are drawn in the red
        // colour with priority 1; everyone else's are white with priority 0.
        if (myUid.equals(uid)) {
            danmaku.textColor = getResources().getColor(R.color.color_ffff5555);
            danmaku.priority = 1;
        } else {
            danmaku.textColor = Color.WHITE;
            danmaku.priority = 0;
        }

        // The item goes into both views, and updateDanmakuVisibility decides which one is visible.
        danmakuFullView.addDanmaku(danmaku);
        danmakuTopView.addDanmaku(danmaku);
    }

    /**
     * Loads the bundled comments resource into a parser and prepares the full-area view with the
     * shared danmakuContext. Drawing starts once the view reports it is prepared.
     */
    public void setupFullDanmaku() {
        if (danmakuFullView != null) {
            danmakuParser = loadDanmakuParser(getResources().openRawResource(R.raw.comments));

            danmakuFullView.setCallback(new DrawHandler.Callback() {
                @Override
                public void prepared() {
                    danmakuFullView.start();
                }

                @Override
                public void drawingFinished() {

                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {

                }

                @Override
                public void updateTimer(DanmakuTimer timer) {

                }
            });
            danmakuFullView.prepare(danmakuParser, danmakuContext);
            danmakuFullView.showFPS(false);
            danmakuFullView.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * Same setup for the top strip. It overwrites danmakuParser, so the field ends up holding the
     * top view's parser.
     */
    public void setupTopDanmaku() {
        if (danmakuTopView != null) {
            danmakuParser = loadDanmakuParser(getResources().openRawResource(R.raw.comments));
            danmakuTopView.setCallback(new DrawHandler.Callback() {
                @Override
                public void prepared() {
                    danmakuTopView.start();
                }

                @Override
                public void drawingFinished() {

                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {

                }

                @Override
                public void updateTimer(DanmakuTimer timer) {

                }
            });

            danmakuTopView.prepare(danmakuParser, danmakuContext);
            danmakuTopView.showFPS(false);
            danmakuTopView.enableDanmakuDrawingCache(true);
        }
    }

    @Override
    protected void initView() {
        qualityList = (RecyclerView) findViewById(R.id.qualityList);
        danmakuFullView = (IDanmakuView) findViewById(R.id.danmakuFullView);
        liveRoomContainer = findViewById(R.id.fl_live_room);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ivReport).setOnClickListener(this);
        findViewById(R.id.imgErrorBack).setOnClickListener(this);
        findViewById(R.id.imgExpand).setOnClickListener(this);
        findViewById(R.id.ivShare).setOnClickListener(this);
        findViewById(R.id.viewNotWifiPlay).setOnClickListener(this);

        qualityText = (TextView) findViewById(R.id.textChangeQuality);
        optionBottomView = findViewById(R.id.rlOptionBottom);
        qualityText.setOnClickListener(this);
        fansIcon = (ImageView) findViewById(R.id.imgFans);
        fansIcon.setOnClickListener(this);
        playIconMain = (ImageView) findViewById(R.id.ivPlay);
        playIconMain.setOnClickListener(this);
        qualityView = findViewById(R.id.viewQuality);
        qualityView.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.textTitle);
        matchText = (TextView) findViewById(R.id.textMatchContains);
        watchCountText = (TextView) findViewById(R.id.textWatchCount);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        playView = (RelativeLayout) findViewById(R.id.playView);
        playView.setOnClickListener(this);
        loadingText = (TextView) findViewById(R.id.tvLiveLoading);
        errorView = findViewById(R.id.viewError);
        optionView = findViewById(R.id.viewOption);
        findViewById(R.id.viewRefresh).setOnClickListener(this);
        loadingView = findViewById(R.id.viewLoading);
        loadingIcon = (ImageView) findViewById(R.id.imgLoading);
        playErrorView = findViewById(R.id.viewPlayError);
        notWifiLayout = findViewById(R.id.viewNotWifi);

        failureText = (TextView) findViewById(R.id.textFailure);
        errorAlterText = (TextView) findViewById(R.id.textErrorAlter);
        playPlayView = (RelativeLayout) findViewById(R.id.rlVodOption);
        roomInfoView = findViewById(R.id.llRoomInfo);
        playIcon = (ImageView) findViewById(R.id.item_play);
        muteIcon = (ImageView) findViewById(R.id.mute_mode);
        findViewById(R.id.ll_mute_mode).setOnClickListener(this);
        playBgIcon = (ImageView) findViewById(R.id.item_play_bg);
        playBgIcon.setOnClickListener(this);
        findViewById(R.id.video_expand).setOnClickListener(this);
        fullScreenIcon = (ImageView) findViewById(R.id.ivToFull);
        fullScreenIcon.setImageResource(R.drawable.live_full_screen);
        currentPositionText = (TextView) findViewById(R.id.currentPosition);
        totalDurationText = (TextView) findViewById(R.id.totalDuration);
        progressBar = (SeekBar) findViewById(R.id.progress);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    currentPositionText.setText(TimeUtils.formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                cancelHideOption();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                playerController.seekTo(seekBar);
                showOption();
            }
        });

        //初始化弹幕
        danmakuContext = DanmakuContext.create();
        // Caps danmaku type 1 at five lines and turns on overlap prevention for types 1 and 5, as
        // passed to setMaximumLines and preventOverlapping below.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(1, 5);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);
        danmakuContext.setDanmakuStyle(2, 3.0f).setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f).setMaximumLines(maxLinesPair).preventOverlapping(overlappingEnablePair).setDanmakuMargin(10);

        // A network type of 0 puts up the not-wifi overlay and leaves pendingRefresh false, so
        // loadHomeNav does not start playback.
        if (NetworkUtil.getNetworkType(this) == 0) {
            showPlayError();
            if (fullScreen) {
                showNotWifi();
            }
        } else {
            pendingRefresh = true;
        }

        updateOptionVisibility();
    }

    /**
     * For templates "2" and "3", hides the live header parts and shows the on-demand control row.
     */
    private void updateOptionVisibility() {
        if ("2".equals(tpl) || "3".equals(tpl)) {
            playPlayView.setVisibility(View.VISIBLE);
            playIconMain.setVisibility(View.GONE);
            optionBottomView.setVisibility(View.GONE);
            roomInfoView.setVisibility(View.GONE);
            matchText.setVisibility(View.GONE);
        } else {
            playPlayView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the portrait controls and restarts their five-second hide timer.
     */
    public void showOption() {
        optionView.setVisibility(View.VISIBLE);
        optionShown = true;
        cancelHideOption();
        scheduleHideOption();
    }

    /**
     * Hides the portrait controls and drops any pending hide so it cannot fire later.
     */
    public void hideOption() {
        cancelHideOption();
        optionView.setVisibility(View.GONE);
        optionHidden = false;
        optionShown = false;
    }

    public void hideLoadingText() {
        loadingText.setVisibility(View.GONE);
    }

    /**
     * Shows the not-wifi layer of the error overlay and hides the generic play error. Setting
     * loadingDone makes taps on the player ignored.
     */
    private void showPlayError() {
        errorView.setVisibility(View.VISIBLE);
        notWifiLayout.setVisibility(View.VISIBLE);
        optionView.setVisibility(View.INVISIBLE);
        playErrorView.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        loadingDone = true;
    }

    /**
     * Builds a fresh horizontal list on every open. The adapter receives qualityIndex + 1 to match
     * onItemClick, which maps position pos to qualities[pos - 1] and ignores position 0.
     */
    private void showQualityList() {
        qualityList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        QualityListAdapter qualityAdapter = new QualityListAdapter(this, qualities, qualityIndex + 1);
        qualityAdapter.setItemClickListener(this);
        optionShown = false;
        qualityList.setAdapter(qualityAdapter);
        qualityView.setVisibility(View.VISIBLE);
    }

    private void showFullQualityList() {
        fullQualityList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        QualityListAdapter qualityAdapter = new QualityListAdapter(this, qualities, qualityIndex + 1);
        qualityAdapter.setItemClickListener(this);
        optionShown = false;
        fullQualityList.setAdapter(qualityAdapter);
        fullQualityView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the spinning loader over the full-screen surface and sets fullLoading so taps there
     * are ignored until hideFullLoading.
     */
    public void showFullLoading() {
        cancelHideFullOption();
        fullOptionView.setVisibility(View.GONE);
        fullLoadingView.setVisibility(View.VISIBLE);
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        fullLoadingIcon.setAnimation(rotateAnimation);
        fullLoading = true;
    }

    public void hideFullLoading() {
        fullLoadingIcon.clearAnimation();
        fullLoadingView.setVisibility(View.GONE);
        fullLoading = false;
    }

    /**
     * Puts the portrait player back into its loading state. playerReady is set again, so taps are
     * ignored until hideLoading.
     */
    public void refreshPlayer() {
        cancelHideOption();
        errorView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        notWifiLayout.setVisibility(View.GONE);
        optionView.setVisibility(View.GONE);
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        loadingIcon.setAnimation(rotateAnimation);
        loadingDone = false;
        optionShown = false;
        playerReady = true;
    }

    /**
     * Clears playerReady, which allows taps on the portrait player to toggle its controls.
     */
    public void hideLoading() {
        playerReady = false;
        loadingIcon.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Shows the generic play error layer, not the not-wifi one. loadingDone is left as it is, so
     * taps on the player are still handled.
     */
    public void showLoadError() {
        errorView.setVisibility(View.VISIBLE);
        playErrorView.setVisibility(View.VISIBLE);
        optionView.setVisibility(View.INVISIBLE);
        loadingIcon.clearAnimation();
        loadingView.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    /**
     * Each call posts the task again; without a prior cancel, two posts mean it runs twice. The
     * three hide timers all use 5000 ms.
     */
    private void scheduleHideOption() {
        hideHandler.postDelayed(hideOptionTask, 5000);
    }

    public void cancelHideOption() {
        if (hideHandler != null) {
            hideHandler.removeCallbacks(hideOptionTask);
        }
    }

    private void scheduleHideFullOption() {
        fullOptionHandler.postDelayed(hideFullOptionTask, 5000);
    }

    public void cancelHideFullOption() {
        if (fullOptionHandler != null) {
            fullOptionHandler.removeCallbacks(hideFullOptionTask);
        }
    }

    public void cancelHideLock() {
        if (lockHandler != null) {
            lockHandler.removeCallbacks(hideLockTask);
        }
    }

    public void scheduleHideLock() {
        lockHandler.postDelayed(hideLockTask, 5000);
    }

    /**
     * Cancelling before posting keeps a single pending hide, so the icon always disappears five
     * seconds after the last show.
     */
    public void showLockIcon() {
        cancelHideLock();
        lockIcon.setVisibility(View.VISIBLE);
        lockIconShown = true;
        scheduleHideLock();
    }

    /**
     * Full-screen icons are only changed in full screen, because they are not bound before then.
     */
    public void showMuteIcon() {
        muteIcon.setImageResource(R.drawable.mute_mode);
        if (fullScreen) {
            fullMuteIcon.setImageResource(R.drawable.mute_mode);
        }
    }

    public void showSoundIcon() {
        muteIcon.setImageResource(R.drawable.sound);
        if (fullScreen) {
            fullMuteIcon.setImageResource(R.drawable.sound);
        }
    }

    public void hideLockIcon() {
        cancelHideLock();
        lockIcon.setVisibility(View.GONE);
        lockIconShown = false;
    }

    /**
     * Clears the dragging flag first; otherwise updateFullProgress would skip the refresh.
     */
    public void syncProgress() {
        playerController.setDragging(false);
        updateFullProgress();
    }

    /**
     * Skipped while the user drags the thumb, so the bar does not jump back under the finger.
     * Longs are cast to int, and the duration sets the bar maximum; for example, a position of
     * 65000 against a duration of 120000 puts the thumb just past halfway.
     */
    public void updateFullProgress() {
        if (!playerController.isDragging()) {
            int currentPosition = (int) playerController.getCurrentPosition();
            int totalDuration = (int) playerController.getDuration();
            int bufferPercentage = playerController.getBufferedPosition();

            fullCurrentPositionText.setText(TimeUtils.formatTime(currentPosition));
            fullTotalDurationText.setText(TimeUtils.formatTime(totalDuration));

            fullProgressBar.setMax(totalDuration);
            fullProgressBar.setSecondaryProgress(bufferPercentage);
            fullProgressBar.setProgress(currentPosition);
        }
    }

    /**
     * Needs the full-screen views, since barrageIcon and both danmaku views are bound in
     * bindFullViews.
     */
    public void updateDanmakuVisibility() {
        if (barrageMode == 0) {
            barrageIcon.setImageResource(R.drawable.danmaku_show);
            danmakuFullView.show();
            danmakuTopView.hide();
        } else if (1 == barrageMode) {
            barrageIcon.setImageResource(R.drawable.danmaku_top);
            danmakuFullView.hide();
            danmakuTopView.show();
        } else if (2 == barrageMode) {
            barrageIcon.setImageResource(R.drawable.danmaku_hide);
            danmakuFullView.hide();
            danmakuTopView.hide();
        }
    }

    /**
     * Portrait version of updateFullProgress, with the same drag check and scaling.
     */
    public void updateProgress() {
        if (!playerController.isDragging()) {
            int currentPosition = (int) playerController.getCurrentPosition();
            int totalDuration = (int) playerController.getDuration();
            int bufferPercentage = playerController.getBufferedPosition();

            currentPositionText.setText(TimeUtils.formatTime(currentPosition));
            totalDurationText.setText(TimeUtils.formatTime(totalDuration));

            progressBar.setMax(totalDuration);
            progressBar.setSecondaryProgress(bufferPercentage);
            progressBar.setProgress(currentPosition);
        }
    }

    /**
     * Creates one fragment per nav entry, chosen by the entry's tpl, and passes each one the room,
     * anchor or match parameters it needs. The pager opens on the guess tab.
     */
    private void setupTabs(List<HomeNavBean.DataBean.NavlistBean> navigation) {
        tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();

        int defaultIndex = 0;

        for (int i = 0; i < navigation.size(); i++) {
            tabTitles.add(navigation.get(i).getName());
            String url = navigation.get(i).getUrl();
            // The chat tab also gets the watch count view, so it can update the count itself.
            if ("event_chat".equals(navigation.get(i).getTpl())) {
                //添加参数
                RoomChatFragment chatFragment = RoomChatFragment.newInstance();
                Bundle eventChatBundle = new Bundle();
                eventChatBundle.putString("anchorId", "" + roomInfo.getData().getAnchor_id());
                eventChatBundle.putString("anchorName", roomInfo.getData().getAnchor_name());
                eventChatBundle.putString("notice", roomInfo.getData().getNotice());
                eventChatBundle.putInt("roomId", Integer.parseInt(roomId2));
                eventChatBundle.putString("topic", roomTopic);
                addFragment(chatFragment, eventChatBundle);
                chatFragment.setTextWatchCount(watchCountText);
            } else if ("event_anchor".equals(navigation.get(i).getTpl())) {
                //添加参数
                Bundle eventAnchorBundle = new Bundle();
                eventAnchorBundle.putString("anchorId", "" + roomInfo.getData().getAnchor_id());
                eventAnchorBundle.putInt("roomId", Integer.parseInt(roomId2));
                eventAnchorBundle.putInt("fansStatus", roomInfo.getData().getFans_status());
                eventAnchorBundle.putString("url", url);
                LiveAnchorX5Fragment animFragment = LiveAnchorX5Fragment.getInstance();
                animFragment.setExpandImageListener(this);
                addFragment(animFragment, eventAnchorBundle);
            } else if ("event_cont".equals(navigation.get(i).getTpl())) {
                //添加参数
                Bundle eventContBundle = new Bundle();
                eventContBundle.putInt("roomId", Integer.parseInt(roomId2));
                // Appends the numeric room id to the URL; for example, room id "0012" adds
                // "?room_id=12". The URL is assumed to have no query yet.
                eventContBundle.putString("url", url + "?room_id=" + Integer.parseInt(roomId2));
                eventContBundle.putString("anchorId", "" + roomInfo.getData().getAnchor_id());

                LiveRoomX5Fragment webFragment = LiveRoomX5Fragment.getInstance();
                addFragment(webFragment, eventContBundle);
            } else if ("event_fav".equals(navigation.get(i).getTpl())) {
                //添加参数
                Bundle eventFavBundle = new Bundle();
                eventFavBundle.putInt("roomId", Integer.parseInt(roomId2));
                eventFavBundle.putString("url", url);
                LiveMyFavX5Fragment favFragment = LiveMyFavX5Fragment.getInstance();
                addFragment(favFragment, eventFavBundle);
            } else if ("event_analyse".equals(navigation.get(i).getTpl())    //分析
                    || "event_index".equals(navigation.get(i).getTpl())) {   //指数
                // Fills the {event_id} placeholder with the match event id. The resulting full URL
                // is passed under the "competitionId" key.
                url = url.replace("{event_id}", eventId);
                Bundle eventScoreBundle = new Bundle();
                eventScoreBundle.putString("competitionId", url);
                MatchAnalyseFragment analyseFragment = MatchAnalyseFragment.newInstance();
                addFragment(analyseFragment, eventScoreBundle);
            } else if ("event_scheme".equals(navigation.get(i).getTpl())) {

                Bundle eventSchemeBundle = new Bundle();
                eventSchemeBundle.putInt("index", 1);
                eventSchemeBundle.putString("competitionId", eventId);
                SchemeDetailFragment schemeFragment = SchemeDetailFragment.newInstance();
                addFragment(schemeFragment, eventSchemeBundle);
            } else if ("event_guess".equals(navigation.get(i).getTpl())) {
                Fragment livePlayFragment;
                if ("e_sport".equals(sportTag)) {
                    livePlayFragment = HotOddsFragment.newInstance();
                } else if ("roll_ball".equals(sportTag)) {
                    livePlayFragment = new RollGuessFragment();
                } else {
                    livePlayFragment = new GuessTabsFragment();
                }
                Bundle eventGuessBundle = new Bundle();
                eventGuessBundle.putString("competitionId", eventId);
                eventGuessBundle.putString("categoryId", categoryId);
                eventGuessBundle.putString("sportFid", sportFid);
                eventGuessBundle.putString("matchType", matchType);
                eventGuessBundle.putString("event", "roll");
                livePlayFragment.setArguments(eventGuessBundle);
                fragments.add(livePlayFragment);
                // If several entries have tpl "event_guess", the last one becomes the default
                // page; with none, the pager opens at 0.
                defaultIndex = i;
            } else {
                //添加参数
                Bundle eventContBundle = new Bundle();
                eventContBundle.putString("url", url);
                eventContBundle.putInt("roomId", Integer.parseInt(roomId2));
                eventContBundle.putString("anchorId", "" + roomInfo.getData().getAnchor_id());
                addFragment(LiveRoomX5Fragment.getInstance(), eventContBundle);
            }
        }

        // Only the first call wires the pager, titles, default page and tab strip. If an adapter
        // is already set, the newly built adapter is not attached.
        GuessPagerAdapter pagerAdapter = new GuessPagerAdapter(getSupportFragmentManager());
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.setData(fragments, tabTitles);
            viewPager.setCurrentItem(defaultIndex);
            tabLayout.setViewPager(viewPager);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                // Reports the selected tab's template. This relies on navList and fragments having
                // the same order and length.
                @Override
                public void onPageSelected(int position) {
                    Map<String, String> params = new HashMap<>();
                    params.put("live_tpl", navList.get(position).getTpl());
                    StatsUtils.onEvent(GuessLiveRoomActivity.this, "home_live_room_tab", params);
                }
            });
        }
    }

    /**
     * Opens the portrait share sheet at the bottom of the room container. A completed share runs
     * TaskShareTask(7) and records the anchor id in the stats event.
     */
    private void showShareDialog() {
        shareDialog = new SharePopupWindow(this, ShareUtil.shareTypeWebPage, new ShareListener(shareContent) {
            @Override
            public void sharePrepare(int id) {

            }

            @Override
            public void shareStarted() {

            }

            @Override
            public void onComplete(Object value) {
                TaskShareTask task = new TaskShareTask(7);
                task.execute();
                Map<String, String> params = new HashMap<>();
                params.put("anchor_id", roomInfo.getData().getAnchor_id());
                StatsUtils.onEvent(GuessLiveRoomActivity.this, "home_live_room_share", params);
            }

            @Override
            public void onError(int errorCode, String errorReason) {
            }

            @Override
            public void onCancel() {
            }
        });
        shareDialog.showAtLocation(liveRoomContainer, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Sends a follow request for the room's anchor with the stored uid. Both callbacks are empty,
     * so the icon is not changed here.
     */
    private void followAnchor() {
        AnchorFansReq req = new AnchorFansReq((String) UserPrefs.getInstance().get("uid", ""), roomInfo.getData().getAnchor_id() + "");
        HttpManager.getInstance().request(this, ApiUrls.FOLLOW_ANCHOR, req, BaseResp.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
            }

            @Override
            public void onFail(int errorCode, String errorReason) {

            }
        });
    }

    @Override
    public void alreadyExpandImage() {
        emojiShown = true;
    }

    @Override
    public void exitExpandImage() {
        emojiShown = false;
    }

    @Override
    public void onItemClick(View itemView, int pos) {
        if (pos == 0)
            return;
        if (qualityIndex == pos - 1) {
            if (fullScreen) {
                if (contentContainer != null && fullPlayView != null) {
                    fullQualityView.setVisibility(View.GONE);
                }
            } else {
                qualityView.setVisibility(View.GONE);
            }
            return;
        }

        TextView quality = (TextView) itemView.findViewById(R.id.textQuality);
        quality.setTextColor(getResources().getColor(R.color.color_ffff5555));
        quality.setBackground(getResources().getDrawable(R.drawable.round_stroke_1dp_ff5555_14dp));
        qualityIndex = pos - 1;
        qualityView.setVisibility(View.GONE);
        qualityText.setText(qualities.get(qualityIndex).getTitle());
        if (contentContainer != null && fullView != null) {
            fullQualityView.setVisibility(View.GONE);
            fullQualityText.setText(qualities.get(qualityIndex).getTitle());
        }
        // The position is read before release, because release discards the old stream.
        playPosition = playerController.getCurrentPosition();
        playerController.release();
        playerController.reset();
        playerController.setUrl(qualities.get(qualityIndex).getUrl());
        restorePlayView();
    }

    @Override
    public void dialogDismiss() {
        hideFullOptions();
    }

    /**
     * Landscape share sheet. Every outcome hides the controls, and a completed share also runs
     * TaskShareTask(7).
     */
    public void showFullScreenShare() {
        FullShareDialog shareFragment = new FullShareDialog(this, ShareUtil.shareTypeWebPage, GuessLiveRoomActivity.this, new ShareListener(shareContent) {
            @Override
            public void sharePrepare(int id) {

            }

            @Override
            public void shareStarted() {

            }

            @Override
            public void onComplete(Object value) {
                TaskShareTask task = new TaskShareTask(7);
                task.execute();
                hideFullOptions();
            }

            @Override
            public void onError(int errorCode, String errorReason) {
                hideFullOptions();
            }

            @Override
            public void onCancel() {
                hideFullOptions();
            }
        });
        shareFragment.show(getSupportFragmentManager(), "");
    }

    @Subscribe
    public void onEventRoom(MqttMessageEvent event) {
        if (roomTopic.equals(event.getTopic())) {
            try {
                LiveRoomChatBean dataBean = GsonImpl.get().toObject(event.getMessage(), LiveRoomChatBean.class);
                if ("WATCH".equals(dataBean.getSendType())) {
                    if (watchCountText != null)
                        watchCountText.setText(dataBean.getContent());
                    return;
                }

                if ("GIFT".equals(dataBean.getSendType())) {
                    GiftInfoBean.DataBean.ListBean giftBean = new GiftInfoBean.DataBean.ListBean();
                    giftBean.setName(dataBean.getNickname());
                    giftBean.setPic(dataBean.getHeadPic());
                    giftBean.setGoods_name(dataBean.getgiftname());
                    giftBean.setGiftImageUrl(dataBean.getContent());

                    if (fullScreen) {
                        if (giftItemView == null)
                            return;
                        giftItemView.setGift(giftBean);
                        giftItemView.playAnimation(1);
                    }
                }

                if ("TXT".equals(dataBean.getSendType())) {
                    addDanmakuItem(false, dataBean.getContent(), dataBean.getUid());
                }
            } catch (Exception e) {
                // A malformed message, or a view that is not bound, throws here; the exception is
                // printed and that message is dropped.
                e.printStackTrace();
            }
        }
    }

    /**
     * Gets the wallet and shows the gold bean balance in the gift panel header. The map is turned
     * into JSON and then into WalletResp.
     */
    private void loadWalletBalance() {
        WalletAsyncTask task = new WalletAsyncTask(this, false);
        task.setCallback(new TokenCheckCallback() {
            @Override
            public void onSuccess(HashMap<String, Object> resultMap) {
                WalletResp infoBean = new Gson().fromJson(GsonImpl.get().toJson(resultMap), WalletResp.class);
                goldBeansText.setText("金豆：" + infoBean.getData().getGoldBeans());
            }

            @Override
            public void onFail(HashMap<String, Object> resultMap) {

            }
        });
        task.execute(new UserReq());
    }

    /**
     * Fetches the share URL for the room in the background with a progress dialog. On success it
     * opens the share sheet that matches the current mode.
     */
    class ShareInfoTask extends LoadDialogTask {

        ShareInfoTask() {
            super(GuessLiveRoomActivity.this, R.string.share_init, true, true);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... arg0) {
            return ShareApi.getInstance().list(new ShareReq(roomId2, "Room"));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            if (result == null) {
                ToastUtil.show(context, getString(R.string.networkErrorPrompt), Toast.LENGTH_SHORT);
            } else {
                // A false status shows nothing. On success the data map's "Url" entry completes
                // shareContent before either dialog reads it.
                boolean status = (Boolean) result.get("status");

                if (status) {
                    HashMap<String, Object> data = (HashMap<String, Object>) result.get("data");
                    shareContent.setUrl(data.get("Url").toString());
                    if (fullScreen) {
                        showFullScreenShare();
                    } else {
                        showShareDialog();
                    }
                }
            }
        }
    }
}
