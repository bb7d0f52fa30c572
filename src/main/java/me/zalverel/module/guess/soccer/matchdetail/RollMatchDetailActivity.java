/*
 * Shows one live soccer match: a header with teams, score, status and times, a tabbed pager whose
 * tabs come from a server navigation list, and an optional embedded video player that can go
 * fullscreen. onCreate connects the MQTT client, binds the header, and reads the launch intent,
 * which also subscribes to the score and incident topics for the competition id. It then requests
 * the tab list and the event info over HTTP. Score pushes update the header both directly and
 * through ScoreHandler, and incident pushes scroll into the incident text. A live entry posted on
 * the event bus closes the player, opens a live room, or inflates the stub player and streams it.
 * Fullscreen adds a second set of views over android.R.id.content, and many UI methods branch on
 * the fullscreen flag so that both sets stay in step.
 */
package me.zalverel.module.guess.soccer.matchdetail;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.obsalor.AnalyticsTracker;
import com.valradex.MqttClientManager;
import com.valradex.MqttMessageEvent;
import com.share.ShareListener;
import com.share.ShareModel;
import com.share.SharePopupWindow;
import com.share.ShareUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.TabPagerAdapter;
import me.zalverel.api.ShareApi;
import me.zalverel.bean.req.EventInfoParams;
import me.zalverel.bean.req.MoneyBallParams;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.CustomerNavResp;
import me.zalverel.bean.resp.EventInfoResp;
import me.zalverel.bean.resp.GuessLiveResp;
import me.zalverel.bean.resp.MQTTIncidentEvent;
import me.zalverel.bean.resp.MQTTScoreEvent;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.check.EmptyFragment;
import me.zalverel.module.guess.soccer.matchdetail.player.LivePlayer;
import me.zalverel.module.guess.soccer.matchdetail.scheme.SchemeDetailFragment;
import me.zalverel.module.guess.soccer.matchdetail.tabs.RollGuessFragment;
import me.zalverel.module.guess.soccer.matchdetail.web.IntroduceFragment;
import me.zalverel.module.guess.soccer.matchdetail.web.MatchAnalyseFragment;
import me.zalverel.module.guess.video.VideoFragment;
import me.zalverel.module.news.live.LiveRoomActivity;
import me.zalverel.module.news.live.event.LiveEvent;
import me.zalverel.task.HttpManager;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.task.ResultCallback;
import me.zalverel.task.TaskShareTask;
import me.zalverel.utils.ApiUrls;
import me.zalverel.utils.AppConfig;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.LogUtil;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.utils.TimeUtils;
import me.zalverel.utils.ToastUtil;
import me.zalverel.utils.UserPrefs;
import me.zalverel.views.UpDownTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RollMatchDetailActivity extends HciActivity implements View.OnClickListener, RollGuessFragment.RollGuessCallback {

    private String logTag = "MatchDetailFragment";
    boolean flag = false;
    //返回的赛事id;
    private String competitionId;
    //赛事类型
    private String categoryId;
    //预计开赛时间
    private String openTime;
    //联赛名称
    private TextView gameNameText;
    //球队的logo图标
    private CircleImageView homeLogo;
    private CircleImageView awayLogo;
    //队名;
    private TextView homeNameText;
    private TextView awayNameText;
    //状态内容
    private TextView statusText;
    //比分
    private TextView scoreText;
    //关注
    private View followView;
    private ImageView followImage;
    //赛事开始时间
    private TextView startTimeText;
    //比赛已过时间
    private TextView elapsedTimeText;
    //半场比分
    private TextView halfScoreText;
    //赛事id
    private TextView eventIdText;
    //运动类型图标
    private ImageView sportImage;
    private ViewPager viewPager;
    /**
     * Filled by addFragment in the same order as tabTitles is filled; the pager adapter receives
     * both lists together, so they must grow in step.
     */
    private List<Fragment> fragments;
    private List<String> tabTitles;
    private TabPagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    //分享
    private SharePopupWindow shareDialog;
    /**
     * Built by ShareTask once the share URL has been fetched, and handed to the ShareListener when
     * the share popup is first created.
     */
    private ShareModel shareContent;
    //标题
    private TextView titleView;
    //投注Fragment
    private RollGuessFragment guessFragment;
    //MQTT客户端
    private MqttClientManager mqttClient;
    //比分事件的topic
    private String scoreTopic;
    //事件的topic
    private String incidentTopic;
    //***************************************直播相关*********************

    //直播View占位
    private ViewStub liveViewStub;
    //标记View是否已经inflate
    private boolean viewInflated = false;
    //是否全屏
    private boolean fullscreen = false;
    //播放器
    private LivePlayer livePlayer;

    private ViewGroup contentGroup;
    //***************************************************直播View*******************
    private List<GuessLiveResp.DataBean.LiveInfoListBean> liveInfoList = new ArrayList<>();
    //直播容器
    private View guessLiveContainer;
    //播放Icon
    private ImageView playButton;
    private ImageView closeImage;
    //悬浮View
    private RelativeLayout vodOptionView;
    //直播悬浮View
    private View liveOptionView;
    //加载中，ui
    private View loadingView;
    private View notWifiView;
    //加载错误
    private View errorView;
    //加载错误
    private View playErrorView;
    // 全屏按钮
    private ImageView toFullImage;
    // 拖动条
    private SeekBar progressBar;

    //正在加载View
    private ImageView loadingImage;
    private TextView liveLoadingText;
    // 暂停/开始
    private ImageView playImage;
    // 已经播放/播放总长度
    private TextView positionText;
    private TextView durationText;
    private ImageView playBgImage;
    // 播放容器
    private RelativeLayout playViewContainer;
    //选项UI
    private View optionView;
    //**************以下几个是全屏时的-View
    private View fullView;
    private ImageView fullPlayBgImage;
    private ImageView fullPlayToggle;
    private ImageView fullMuteImage;
    private TextView fullPositionText;
    private TextView fullDurationText;
    private ImageView exitFullImage;
    //全屏异常
    private View fullErrorView;
    //全屏loadingView
    private View fullLoadingView;
    private ImageView fullLoadingImage;
    //没WIFI
    private View fullNotWifiView;
    private ViewGroup fullPlayView;
    private View fullOptionView;
    private ImageView fullPlayImage;
    private SeekBar fullProgressBar;
    private RelativeLayout fullVodOption;
    private View fullBottomOption;
    private ImageView exitFullButton;
    private TextView fullTitleText;
    //UI隐藏
    private Handler uiHandler = new Handler();
    /**
     * Whether the small player's control overlay is visible; a tap on the play area toggles it,
     * and showLoading and hideOptionView clear it.
     */
    private boolean optionsShown = true;
    /**
     * Posted on uiHandler with a 5000 ms delay by scheduleHideOptions; cancelHideOptions removes
     * it, so the overlay is not hidden while the seek bar is being dragged or a load is starting.
     */
    private Runnable hideOptionsTask = new Runnable() {
        @Override
        public void run() {
            hideOptionView();
        }
    };
    private boolean fullOptionShown = true;
    /**
     * Fullscreen counterpart of hideOptionsTask, posted and removed only through fullHandler.
     */
    private Runnable hideFullOptionsTask = new Runnable() {
        @Override
        public void run() {
            hideFullOptionView();
        }
    };
    private Handler fullHandler = new Handler();
    /**
     * Set by showNotWifi and showFullNotWifi, and cleared by showLoading and hideErrorViews. While
     * it is true, taps on either play area do nothing, and a network-restored LiveEvent restarts
     * playback.
     */
    private boolean errorShown = false;
    /**
     * Becomes true once the user taps play on the mobile-data warning and is never reset here.
     * Later mobile-data notices and startLive calls therefore skip the warning for the life of
     * this activity.
     */
    private boolean wifiPlayConfirmed = false;
    /**
     * True between showFullLoading and hideFullLoading; it blocks fullscreen overlay toggling.
     */
    private boolean fullLoadingShown = false;
    /**
     * Starts true, so taps on the small player are ignored until hideLoading runs; showLoading
     * sets it back to true for each new load.
     */
    private boolean loading = true;
    //比赛状态
    String status;
    /**
     * Read from the intent with a default of 0. A value of 0 makes the header show VS, and 2 hides
     * the follow control once event info arrives. It is also copied into every tab fragment's
     * arguments.
     */
    int statusCode;

    private Animation dotAnimation;
    /**
     * Null until the event-info request succeeds. toggleFollow does nothing before then, and it
     * flips this object's follow_status in place after a successful follow call.
     */
    private EventInfoResp.DataBean eventInfo;
    /**
     * The entry being played. playVideo compares its live id to ignore repeated taps, and
     * closeLive clears it so that the same entry can be started again.
     */
    private GuessLiveResp.DataBean.LiveInfoListBean currentLive;

    // 赛事事件滚动文字
    private UpDownTextView incidentText;
    /**
     * Snapshot of the fetched follow flag, used only to pick the first icon; later toggles update
     * eventInfo, not this field.
     */
    private String followStatus;
    private String elapsedTime;
    private String processStatus;
    private String processDescription;

    /**
     * Pending score messages are dropped before the handler is nulled, so no queued update reaches
     * the views after destruction.
     */
    @Override
    protected void onDestroy() {
        //清楚消息队列
        scoreHandler.removeCallbacksAndMessages(null);
        scoreHandler = null;
        super.onDestroy();
    }

    public boolean isFullscreen() {
        return this.fullscreen;
    }


    /**
     * The order matters. scoreHandler must exist before MQTT pushes are handed to it, and the MQTT
     * client must be obtained before readIntentData subscribes through it. initView must also bind
     * views before readIntentData and the network callbacks write to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roll_match_detail);
        scoreHandler = new ScoreHandler(this);
        //启动mqtt
        mqttClient = MqttClientManager.getInstance(this);
        mqttClient.connect();
        initView();
        readIntentData();
        loadNavTabs();
        requestStoragePermission();

        setNavigationBarStatusBarTranslucent(this);
        //圆点播放动画
        dotAnimation = AnimationUtils.loadAnimation(this, R.anim.dot_alpha);
    }


    /**
     * Handles the back key on key-down in priority order: pop a fragment back-stack entry,
     * otherwise leave fullscreen, otherwise stop the player and finish. Other key events,
     * including the back key-up, go to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
                return false;
            }
            // Back pressed while fullscreen only returns to the small player; the activity stays
            // open.
            if (fullscreen) {
                hideFullOptionView();
                exitFullscreen();
                return false;
            }
            // 关闭!
            if (livePlayer != null) {
                livePlayer.stop();
            }
            finish();
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Pauses the shared player while the activity is hidden, and onResume resumes it. Both are
     * skipped until startLive has created the player.
     */
    @Override
    protected void onPause() {
        if (livePlayer != null) {
            livePlayer.pause();
        }
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (livePlayer != null) {
            livePlayer.resume();
        }
    }

    /****************
     * 界面初始化
     **************/
    @Override
    protected void initView() {
        // Binds the header views and click targets. The player views are bound later in
        // initLiveView, because they sit inside a ViewStub that is inflated only on first
        // playback.
        gameNameText = (TextView) findViewById(R.id.tv_gameName);
        startTimeText = (TextView) findViewById(R.id.tvEvent_start_time);
        eventIdText = (TextView) findViewById(R.id.tvEvent_id);
        sportImage = (ImageView) findViewById(R.id.imgSport);

        elapsedTimeText = (TextView) findViewById(R.id.tvEvent_elapsed_time);
        statusText = (TextView) findViewById(R.id.tvEventStatus);
        homeLogo = (CircleImageView) findViewById(R.id.img_teamLeft);
        awayLogo = (CircleImageView) findViewById(R.id.img_teamRight);
        homeNameText = (TextView) findViewById(R.id.tv_teamNameLeft);
        awayNameText = (TextView) findViewById(R.id.tv_teamNameRight);
        scoreText = (TextView) findViewById(R.id.tv_score);
        incidentText = (UpDownTextView) findViewById(R.id.tvIncident);
        incidentText.setGravity(Gravity.CENTER);
        incidentText.setTextColor(getResources().getColor(R.color.white));
        followView = findViewById(R.id.viewGuanZhu);
        followImage = (ImageView) findViewById(R.id.imgGuanZhu);
        followView.setOnClickListener(this);
        findViewById(R.id.viewShare).setOnClickListener(this);
        //Live
        liveViewStub = (ViewStub) findViewById(R.id.vsGuessLive);

        titleView = (TextView) findViewById(R.id.tv_title);

        tabLayout = (SlidingTabLayout) findViewById(R.id.tl_match);

        halfScoreText = (TextView) findViewById(R.id.tvHalf_score);
        //返回
        findViewById(R.id.img_back_competition).setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.vp);
        // Only page selection matters: each tab switch reports its index to analytics, so
        // selecting the third tab sends detail_guess_index=2.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                //构建map集合,存入页面索引参数
                HashMap<String, String> map = new HashMap<>();
                map.put("detail_guess_index", "" + position);
                AnalyticsTracker.onEventWithMap(RollMatchDetailActivity.this, "details_guess_tab", map);
            }
        });


    }

    /**
     * Fills the header from intent extras so that it shows before the network reply; loadEventInfo
     * later overwrites most of these views. It also builds and subscribes the two MQTT topics, so
     * it must run after mqttClient is set.
     */
    private void readIntentData() {
        Intent intent = getIntent();
        //赛事id
        competitionId = intent.getStringExtra("competitionId");
        String leagueName = intent.getStringExtra("leagueName");
        if (leagueName != null) {
            gameNameText.setText(leagueName);
        }
        //赛事类型
        categoryId = intent.getStringExtra("categoryId");
        //预计开赛时间
        openTime = intent.getStringExtra("openTime");
        status = intent.getStringExtra("status");
        statusCode = intent.getIntExtra("statusCode", 0);
        //比分
        if (statusCode == 0) {
            scoreText.setText("VS");
        } else {
            if (intent.getStringExtra("homeScore") != null
                    && intent.getStringExtra("awayScore") != null) {
                scoreText.setText(intent.getStringExtra("homeScore") + " - " + intent.getStringExtra("awayScore"));
            }
        }
        homeNameText.setText(intent.getStringExtra("homeName"));
        awayNameText.setText(intent.getStringExtra("awayName"));
        //球队LOGO
        GlideLoadUtils.getInstance().glideLoad(this, intent.getStringExtra("homeLogo"), homeLogo);
        GlideLoadUtils.getInstance().glideLoad(this, intent.getStringExtra("awayLogo"), awayLogo);

        //subscribe
        scoreTopic = String.format("soccer/%s/score", competitionId);
        incidentTopic = String.format("soccer/%s/incident", competitionId);
        mqttClient.subscribe(scoreTopic, 0);
        mqttClient.subscribe(incidentTopic, 0);
        LogUtil.debug("mqtt", "比分主题  " + scoreTopic + "  事件主题  " + incidentTopic);
    }

    /**************
     * 根据不同的状态创建比赛数据详情
     *********/
    private void loadNavTabs() {
        // Both lists are reset before the nav request. Tabs are built only when the reply holds at
        // least one entry, and a failure leaves the pager empty. The event-info request is sent
        // straight away instead of waiting for the tab reply, so the two replies can arrive in
        // either order.
        tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();
        //发起网络请求拿到数据
        MoneyBallParams params = new MoneyBallParams();
        params.setNav_key("event_info_soccer");
        HttpManager.getInstance().request(this, ApiUrls.CUSTOMER_NAV, params, CustomerNavResp.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResp res) {
                CustomerNavResp customerNavResp = (CustomerNavResp) res;
                if (customerNavResp != null && customerNavResp.getData() != null
                        && customerNavResp.getData().getNav_list() != null
                        && customerNavResp.getData().getNav_list().size() >= 1) {
                    setupTabs(customerNavResp);
                } else {
                    return;
                }

            }

            @Override
            public void onFail(int errorNo, String msg) {
            }
        });
        loadEventInfo();

    }

    /**
     * Maps each nav entry to a fragment by its tpl value: guess, scheme, video and introduce each
     * have their own fragment, and any other value becomes an analysis web page. For the web-page
     * types, the entry URL has {event_id} replaced and is passed in the competitionId argument
     * slot in place of the id. A non-200 status hides the tab strip and only adds an EmptyFragment
     * to the list, without creating an adapter.
     */
    private void setupTabs(CustomerNavResp customerNavResp) {

        if ("200".equals(customerNavResp.getStatus())) {
            // Index of the guess tab, which becomes the opening page. It stays 0 when there is no
            // guess tab, and if several guess entries appear the last one wins.
            int defaultprestion = 0;
            for (int i = 0; i < customerNavResp.getData().getNav_list().size(); i++) {

                if ("event_guess".equals(customerNavResp.getData().getNav_list().get(i).getTpl())) {
                    guessFragment = RollGuessFragment.newInstance();

                    guessFragment.setCallback(this);
                    // The guess tab always gets index 0 and a fixed title, while the other tabs
                    // receive their list position and the server-supplied name.
                    addFragment(guessFragment, competitionId, 0);
                    tabTitles.add("滚球");
                    defaultprestion = i;
                } else if ("event_scheme".equals(customerNavResp.getData().getNav_list().get(i).getTpl())) {
                    SchemeDetailFragment fragment = SchemeDetailFragment.newInstance();
                    addFragment(fragment, competitionId, i);
                    tabTitles.add(customerNavResp.getData().getNav_list().get(i).getName());

                } else if ("event_video".equals(customerNavResp.getData().getNav_list().get(i).getTpl())) {
                    VideoFragment introduceFragment = new VideoFragment();
                    addFragment(introduceFragment, competitionId, i);
                    tabTitles.add(customerNavResp.getData().getNav_list().get(i).getName());
                } else if ("event_introduce".equals(customerNavResp.getData().getNav_list().get(i).getTpl())) {
                    String introduce = customerNavResp.getData().getNav_list().get(i).getUrl();
                    // A URL ending in ?id={event_id} with competition id 12345 becomes ?id=12345.
                    introduce = introduce.replace("{event_id}", competitionId);
                    IntroduceFragment introduceFragment = new IntroduceFragment();
                    addFragment(introduceFragment, introduce, i);
                    tabTitles.add(customerNavResp.getData().getNav_list().get(i).getName());
                } else {
                    String schemeUrl = customerNavResp.getData().getNav_list().get(i).getUrl();
                    schemeUrl = schemeUrl.replace("{event_id}", competitionId);
                    MatchAnalyseFragment fragment = MatchAnalyseFragment.newInstance();
                    addFragment(fragment, schemeUrl, i);
                    tabTitles.add(customerNavResp.getData().getNav_list().get(i).getName());
                }
            }
            // The tab strip is bound only after the adapter holds its fragments and titles, so it
            // can build one tab per title before the default page is selected.
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.setData(fragments, tabTitles);
            tabLayout.setViewPager(viewPager);
            viewPager.setCurrentItem(defaultprestion);
        } else {

            tabLayout.setVisibility(View.GONE);
            EmptyFragment emptyFragment = EmptyFragment.newInstance();
            addFragment(emptyFragment, competitionId, 4);
        }
    }

    // 赛事信息
    private void loadEventInfo() {

        // Fetches the full event record for competitionId and categoryId. The success callback and
        // the failure callback each post an EventInfoResp on the event bus: the real reply on
        // success, an empty instance on failure.
        EventInfoParams requestBean = new EventInfoParams();
        requestBean.setCtx(new UserReq());
        requestBean.setEvent_id(competitionId);
        requestBean.setCategory_id(categoryId);
        HttpManager.getInstance().request(this, ApiUrls.EVENT_INFO, requestBean, EventInfoResp.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                EventInfoResp eventInfoResp = (EventInfoResp) baseResp;
                // The reply is posted before the null check, so subscribers receive it even when
                // it carries no data.
                EventBus.getDefault().post(eventInfoResp);
                if (eventInfoResp == null || eventInfoResp.getData() == null) {
                    return;
                }
                eventInfo = eventInfoResp.getData();
                elapsedTime = eventInfo.getEvent_elapsed_time();
                processStatus = eventInfo.getEvent_process_status();
                processDescription = eventInfo.getEvent_process_description();
                followStatus = eventInfo.getFollow_status();
                // The half-time score row is hidden when the value is empty and shown otherwise.
                halfScoreText.setVisibility(TextUtils.isEmpty(eventInfo.getHalf_score()) ? View.GONE : View.VISIBLE);
                halfScoreText.setText(eventInfo.getHalf_score());
                startTimeText.setText(TimeUtils.getStrTimeMDHM(eventInfo.getEvent_start_time(), true) + "");
                // Elapsed time is hidden for event status 2, or when the value is empty or a
                // single space. Otherwise it shows with a minute mark, so 67 becomes 67'.
                elapsedTimeText.setVisibility("2".equals(eventInfo.getEvent_status()) || TextUtils.isEmpty(eventInfo.getEvent_elapsed_time()) || " ".equals(eventInfo.getEvent_elapsed_time()) ? View.GONE : View.VISIBLE);
                elapsedTimeText.setText(eventInfo.getEvent_elapsed_time() + "'");
                eventIdText.setText(eventInfo.getEvent_id());


                statusText.setText(eventInfo.getEvent_status_str());
                // A blank or single-space score on either side falls back to VS; home 1 and away 0
                // give 1 - 0.
                if (TextUtils.isEmpty(eventInfo.getHome_score()) || " ".equals(eventInfo.getHome_score()) || TextUtils.isEmpty(eventInfo.getAway_score()) || " ".equals(eventInfo.getAway_score())) {
                    scoreText.setText("VS");
                } else
                    scoreText.setText(eventInfo.getHome_score() + " - " + eventInfo.getAway_score());
                // Each remaining field overwrites the intent value only when it is non-empty, so a
                // sparse reply keeps what readIntentData showed. Logos are rebuilt from team ids
                // as TEAM_LOGO_URL + id + .png.
                if (!TextUtils.isEmpty(eventInfo.getLeague_name()))
                    gameNameText.setText(eventInfo.getLeague_name());
                if (!TextUtils.isEmpty(eventInfo.getHome_id()))
                    GlideLoadUtils.getInstance().glideLoad(RollMatchDetailActivity.this, AppConfig.TEAM_LOGO_URL + eventInfo.getHome_id() + ".png", homeLogo);
                if (!TextUtils.isEmpty(eventInfo.getAway_id()))
                    GlideLoadUtils.getInstance().glideLoad(RollMatchDetailActivity.this, AppConfig.TEAM_LOGO_URL + eventInfo.getAway_id() + ".png", awayLogo);
                if (!TextUtils.isEmpty(eventInfo.getSport_id()))
                    GlideLoadUtils.getInstance().glideLoad(RollMatchDetailActivity.this, String.format(AppConfig.SPORT_ICON_URL, eventInfo.getSport_id()), sportImage, R.drawable.soccer_default);
                if (!TextUtils.isEmpty(eventInfo.getHome_team()))
                    homeNameText.setText(eventInfo.getHome_team());
                if (!TextUtils.isEmpty(eventInfo.getAway_team()))
                    awayNameText.setText(eventInfo.getAway_team());


                // Follow status 1 means followed; any other value, including null, shows the
                // not-followed icon.
                if ("1".equals(followStatus)) {
                    followImage.setImageResource(R.drawable.ico_attention_yes);
                } else {
                    followImage.setImageResource(R.drawable.ico_attention_no);
                }

                // Visibility follows the statusCode from the intent, not the fetched event status;
                // code 2 hides the follow control.
                if (statusCode == 2) {
                    followView.setVisibility(View.GONE);
                } else {
                    followView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(int errorNo, String msg) {
                EventBus.getDefault().post(new EventInfoResp());
            }
        });
    }

    //MQTT推送的比赛详情数据
    private void handleScoreEvent(MQTTScoreEvent scoreEvent) {
        // Hands a pushed score event to ScoreHandler as message 2, which updates the half score
        // and elapsed text on the thread that created the handler in onCreate. Nothing is sent
        // when no competition id was supplied.
        if (TextUtils.isEmpty(competitionId) || competitionId == null) {
            return;
        }
        Message msg = new Message();
        msg.what = 2;
        msg.obj = scoreEvent;
        scoreHandler.sendMessage(msg);
    }


    /************权限申请方法***************/
    private void requestStoragePermission() {
        // Asks for external storage write access with request code 200, only on API 23 and later
        // and only when access is not already granted.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(RollMatchDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(RollMatchDetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        }
    }

    /****
     * Fragment加载
     *********/
    private void addFragment(Fragment fragment, String url, int position) {
        // Packs the arguments every tab reads: the id or URL under competitionId, the tab index,
        // and the match status, status code and category. These come from fields filled by
        // readIntentData, which runs before the asynchronous tab reply can arrive.
        Bundle bundle = new Bundle();
        bundle.putString("competitionId", url);
        bundle.putInt("index", position);
        bundle.putString("status", status);
        bundle.putInt("statusCode", statusCode);
        bundle.putString("categoryId", categoryId);
        fragment.setArguments(bundle);
        fragments.add(fragment);
    }

    //*******************************************************进入全屏退出全屏操作及直播*************************************************************************


    @Override
    public void onClick(View v) {
        // One click handler serves the header, the small player and the fullscreen views. Several
        // cases, such as ll_mute_mode, item_play_bg and viewNotWifiPlay, serve both player view
        // sets because both layouts use the same ids.
        switch (v.getId()) {
            case R.id.img_back_competition:
                finish();
                return;
            case R.id.viewGuanZhu:
                // 统计
                HashMap<String, String> map =new HashMap<String,String>();
                map.put("attention_competition_id", competitionId);
                AnalyticsTracker.onEventWithMap(this, "details_id_attention", map);
                // The analytics event is sent for every tap, but the follow request runs only for
                // a logged-in user.
                if (PageUtil.isLogin(this)) {
                    //关注或取消
                    toggleFollow(competitionId);
                }
                return;
            case R.id.viewShare://分享
                //统计
                AnalyticsTracker.onEvent(this, "details_all_share");
                //进行分享操作
                new ShareTask().execute();
                return;
            case R.id.playView:
                //屏幕点击事件
                if (errorShown) {//错误显示
                    return;
                }
                if (loading) {//正在加载中
                    return;
                }
                if (livePlayer.isPreparing()) {//准备中
                    return;
                }
                if (optionsShown) {//正在显示
                    hideOptionView();
                } else {
                    showOptionView();
                }
                break;

            case R.id.video_expand:
            case R.id.imgExpand:
                enterFullscreen();
                break;
            case R.id.viewNotWifiPlay:
                //不是wifi点击
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil.show(HciApplication.getAppContext(), "视频加载失败，请检查您的网络连接", 0, true);
                    return;
                }
                hideErrorViews();
                wifiPlayConfirmed = true;
                if (livePlayer.isPaused()) {
                    livePlayer.resume();
                } else {
                    livePlayer.reset();
                    livePlayer.setUrl(currentLive.getLive_url());
                    attachPlayer();
                }
                break;
            case R.id.viewRefresh:
                // Retry shows the spinner and re-attaches after reset without setting a new URL.
                showLoading();
                livePlayer.reset();
                attachPlayer();
                break;
            case R.id.ivPlay:
                if (livePlayer.isPaused()) {
                    livePlayer.resume();
                } else {
                    livePlayer.pause();
                }
                break;
            case R.id.ivClose:
                closeLive();
                break;
            case R.id.item_play_bg:
                if (livePlayer.isPaused()) {
                    // On the background button, a paused and finished video restarts from the
                    // beginning, a paused unfinished one resumes, and a playing one pauses.
                    if (livePlayer.isCompleted()) { // 已播放完毕，重新播放
                        livePlayer.replay();
                    } else { // 没有播放完毕
                        livePlayer.resume();
                    }
                } else {
                    livePlayer.pause();
                }
                break;
            case R.id.ll_mute_mode:
                if (livePlayer.isMuted()) {
                    livePlayer.unmute();
                } else {
                    livePlayer.mute();
                }
                break;
            case R.id.viewFullPlay:
                //全屏试图点击
                //异常或者正在加载中
                if (fullLoadingShown) {
                    // Fullscreen taps are ignored during loading or while an error is shown;
                    // otherwise they toggle the fullscreen controls.
                    return;
                }
                if (errorShown) {
                    return;
                }
                //处理UI隐藏显示
                if (fullOptionShown) {
                    hideFullOptionView();
                } else {
                    showFullOptionView();
                }
                break;
            case R.id.ivFullPlay:
                if (livePlayer.isPaused()) {
                    livePlayer.resume();
                } else {
                    livePlayer.pause();
                }
                break;
            // All three exit controls do the same as back while fullscreen: hide the controls,
            // then restore the small player.
            case R.id.ivFullErrorBack:
            case R.id.ll_exit:
            case R.id.viewExitFull:
                hideFullOptionView();
                exitFullscreen();
                break;
        }
    }

    /***
     * 关闭按钮
     **********/
    private void closeLive() {
        // Clearing currentLive lets playVideo start the same entry again later. The container is
        // hidden and the system UI flags are reset only if the player was ever created.
        currentLive = null;
        if (livePlayer != null) {
            livePlayer.stop();
            guessLiveContainer.setVisibility(View.GONE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /*******关注和取消关注 ********/
    private void toggleFollow(String eventId) {
        // Needs event info to know the current state, and picks the dialog text from it: the
        // follow text when the status is 0, the unfollow text otherwise. On a 200 reply the local
        // state is flipped instead of re-read, so 0 becomes 1 and the followed icon appears. A
        // non-200 reply changes nothing.
        if (eventInfo == null)
            return;
        EventInfoParams requestNew = new EventInfoParams();
        requestNew.setCtx(new UserReq());
        requestNew.setEvent_id(eventId);
        HttpManager.getInstance().requestWithDialog(this, "0".equals(eventInfo.getFollow_status()) ? R.string.guanZhuAction1 : R.string.guanZhuAction0, true, true, this, ApiUrls.EVENT_FOLLOW, requestNew, EventInfoResp.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                EventInfoResp resp = (EventInfoResp) baseResp;
                if ("200".equals(resp.getStatus())) {
                    if ("0".equals(eventInfo.getFollow_status())) {
                        eventInfo.setFollow_status("1");
                    } else {
                        eventInfo.setFollow_status("0");
                    }
                    if ("0".equals(eventInfo.getFollow_status())) {
                        followImage.setImageResource(R.drawable.ico_attention_no);
                    } else {
                        followImage.setImageResource(R.drawable.ico_attention_yes);
                    }
                }

            }

            @Override
            public void onFail(int errorNo, String msg) {
                // Only a transport failure shows the network error toast; a non-200 status is
                // silent.
                ToastUtil.showRes(HciApplication.getAppContext(), R.string.networkErrorPrompt, 0, true);
            }
        });
    }

    /******
     * 显示分享对话框
     *********/
    private void showShareDialog() {
        // The popup is created on first use and reused afterwards. A completed share starts
        // TaskShareTask with argument 4, while errors and cancels are ignored.
        if (shareDialog == null) {
            shareDialog = new SharePopupWindow(this, ShareUtil.shareTypeWebPage, new ShareListener(shareContent) {
                @Override
                public void sharePrepare(int target) {
                }

                /**
                 * 分享完成回调
                 */
                @Override
                public void onComplete(Object result) {
                    new TaskShareTask(4).execute();
                }

                @Override
                public void onError(int msg, String msgDetail) {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void shareStarted() {
                }
            });
        }
        shareDialog.showAtLocation(gameNameText, 81, 0, 0);
    }

    //接收MQTT推送的比分数据和事件数据！*****************
    @Subscribe
    public void MQTTMsgEvent(MqttMessageEvent event) {
        //处理比分更新！
        if (scoreTopic != null && scoreTopic.equals(event.getTopic())) {
            //处理赛程更新
            LogUtil.debug("mqtt", "滚球详情比分和时间主题  " + event.getTopic() + "   消息" + event.getMessage());
            // Routes a message by comparing its topic with the two topics built in readIntentData,
            // then parses the JSON payload with Gson. The score event goes to ScoreHandler first;
            // the score text is set here only when both sides are non-empty, so 2 and 1 give 2 -
            // 1.
            MQTTScoreEvent scoreEvent = new Gson().fromJson(event.getMessage(), MQTTScoreEvent.class);
            if (scoreEvent == null) {
                return;
            }
            handleScoreEvent(scoreEvent);
            if (scoreEvent.getHome_score() == null || "".equals(scoreEvent.getHome_score()) || scoreEvent.getAway_score() == null || "".equals(scoreEvent.getAway_score()))
                return;
            scoreText.setText(scoreEvent.getHome_score() + " - " + scoreEvent.getAway_score());
            // Process status 1 or 3 shows elapsed minutes with a mark, such as 45'; any other
            // status shows the process description. ScoreHandler writes the same text again when
            // it handles the message.
            if ("1".equals(scoreEvent.getEvent_process_status()) || "3".equals(scoreEvent.getEvent_process_status())) {
                elapsedTimeText.setText(scoreEvent.getEvent_elapsed_time() + "\'");
            } else {
                elapsedTimeText.setText(scoreEvent.getEvent_process_description());
            }
            //处理事件题！
        } else if (incidentTopic != null && incidentTopic.equals(event.getTopic())) {
            //处理赛况更新
            LogUtil.debug("mqtt", "滚球详情事件  " + event.getMessage());
            final MQTTIncidentEvent incidentEvent = new Gson().fromJson(event.getMessage(), MQTTIncidentEvent.class);
            if (incidentEvent == null) {
                return;
            }
            // setTextUpAnim is posted through the view so that the animated swap runs on the UI
            // thread, whichever thread delivers the MQTT event.
            incidentText.post(new Runnable() {
                @Override
                public void run() {
                    incidentText.setTextUpAnim(incidentEvent.getContent());
                }
            });

        }
    }

    /**
     * Reacts to network changes sent as LiveEvent status strings. Status -1 only shows a
     * disconnected toast. Status 0 pauses and shows the mobile-data warning, unless the user
     * already agreed or no player exists. Status 1 restarts only when an error overlay is up,
     * resuming if paused or otherwise re-attaching after a reset.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventX5Fragment(LiveEvent noticeEvent) {
        if ("-1".equals(noticeEvent.getStatus())) {
            ToastUtil.show(HciApplication.getAppContext(), "网络连接已断开", 0, true);
        } else if ("0".equals(noticeEvent.getStatus())) {//流量播放
            if (wifiPlayConfirmed || livePlayer == null) {
                return;
            }
            livePlayer.pause();
            showNotWifi();
            if (fullscreen) {
                showFullNotWifi();
            }
        } else if ("1".equals(noticeEvent.getStatus()) && errorShown) {//重新播放
            hideErrorViews();
            if (livePlayer.isPaused()) {
                livePlayer.resume();
            } else {
                livePlayer.reset();
                attachPlayer();
            }
        }
    }

    /***************************************************************************************************************************
     * 处理比分更新Handler,全局Handler
     ******************/
    private ScoreHandler scoreHandler;

    /**
     * Static, and holds the activity only weakly, so queued messages do not keep a finished
     * activity reachable. Only message 2 is handled: it needs a non-empty process status, sets the
     * half score, then shows elapsed minutes for status 1 or 3 and the process description
     * otherwise. Any exception in that work, including one from a cleared reference, is caught and
     * printed.
     */
    public static class ScoreHandler extends Handler {
        private WeakReference<RollMatchDetailActivity> activityRef;

        public ScoreHandler(RollMatchDetailActivity reference) {
            this.activityRef = new WeakReference<RollMatchDetailActivity>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final RollMatchDetailActivity activity = activityRef.get();
            switch (msg.what) {
                case 2:
                    try {
                        final MQTTScoreEvent mqttScoreEvent = (MQTTScoreEvent) msg.obj;
                        if (mqttScoreEvent == null || TextUtils.isEmpty(mqttScoreEvent.getEvent_process_status())) {
                            return;
                        }
                        activity.halfScoreText.setText(mqttScoreEvent.getHalf_score());
                        if ("1".equals(mqttScoreEvent.getEvent_process_status()) || "3".equals(mqttScoreEvent.getEvent_process_status())) {
                            activity.elapsedTimeText.setText(mqttScoreEvent.getEvent_elapsed_time() + "\'");
                        } else {
                            activity.elapsedTimeText.setText(mqttScoreEvent.getEvent_process_description());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }


    /**
     * 获取分享信息任务
     */
    class ShareTask extends LoadDialogTask {

        /**
         * Shows the share_init loading dialog while the share info request runs in the background.
         */
        public ShareTask() {
            super(RollMatchDetailActivity.this, R.string.share_init, true, false);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return fetchShareInfo(params);
        }

        /**
         * Requests share info for this competition with the stored uid and token, each an empty
         * string when absent, and the Guess type. The returned map is read in onPostExecute.
         */
        protected HashMap<String, Object> fetchShareInfo(Void... params) {
            return ShareApi.getInstance().list(new ShareReq(UserPrefs.getInstance().get("uid", "") + "", UserPrefs.getInstance().get("token", "") + "", RollMatchDetailActivity.this.competitionId, "Guess"));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> data) {
            super.onPostExecute(data);
            // A null map shows the network error dialog. Otherwise status true builds the share
            // model from both team names and the Url entry and then opens the popup, while status
            // false shows the server's msg text.
            if (data == null) {
                DialogUtil.create(RollMatchDetailActivity.this,
                        Gravity.CENTER,
                        -1,
                        HciApplication.getAppContext().getString(R.string.networkErrorPrompt)).show();
            } else {
                if ((Boolean) data.get("status"))// 成功
                {
                    try {
                        HashMap<String, String> datainfo = (HashMap<String, String>) data.get("data");
                        shareContent = ShareModel.create(HciApplication.getAppContext().getString(R.string.matchDetailShareTitle, homeNameText.getText().toString(), awayNameText.getText().toString()), HciApplication.getAppContext().getString(R.string.matchDetailShareContent), "", datainfo.get("Url"));
                        showShareDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    DialogUtil.create(RollMatchDetailActivity.this,
                            Gravity.CENTER,
                            -1,
                            (String) data.get("msg")).show();

                }
            }
        }

    }

    //***********************************************直播相关*******************************************************************************
    private void startLive(String liveUrl) {
        // Inflates the player stub on first use only, then binds its views and takes the shared
        // LivePlayer, registering this activity as its callback. Each call stops current playback
        // and shows the container. It stops at the warning when the network type is 0 and the user
        // has not agreed; otherwise it sets the URL, shows the spinner and attaches.
        liveViewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            //inflate时的回调
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                // The listener sets viewInflated, so it must be registered before inflate(). The
                // guard below then prevents a second inflate, which a ViewStub cannot perform once
                // it has been replaced.
                viewInflated = true;
            }
        });
        //防止直播View没有加载出来
        if (!viewInflated) {
            liveViewStub.inflate();
            initLiveView();
            livePlayer = LivePlayer.getInstance();
            // 注册播放回调
            livePlayer.setCallback(this);
        }
        livePlayer.stop();
        guessLiveContainer.setVisibility(View.VISIBLE);
        //是否显示播放按钮
        if (NetworkUtil.getNetworkType(this) == 0 && !wifiPlayConfirmed) {
            showNotWifi();
            if (fullscreen) {
                showFullNotWifi();
            }
            return;
        }

        updateOptionView();
        livePlayer.reset();
        livePlayer.setUrl(liveUrl);
        showLoading();
        attachPlayer();
    }

    /**
     * 切换选集时显示对应的UI
     */
    private void updateOptionView() {
        // A live_type of video shows the on-demand controls with the seek bar; any other type
        // shows the live controls.
        if ("video".equals(currentLive.getLive_type())) {//点播直播选集，和直播选
            //集的UI不一样
            vodOptionView.setVisibility(View.VISIBLE);
            liveOptionView.setVisibility(View.GONE);
        } else {
            vodOptionView.setVisibility(View.GONE);
            liveOptionView.setVisibility(View.VISIBLE);
        }
    }

    private void updateFullOptionView() {
        // For video, shows the on-demand bar and hides the bottom bar. For other types, only the
        // on-demand bar is hidden and the bottom bar keeps its inflated visibility.
        if ("video".equals(currentLive.getLive_type())) {
            fullVodOption.setVisibility(View.VISIBLE);
            fullBottomOption.setVisibility(View.GONE);
        } else {
            fullVodOption.setVisibility(View.GONE);
        }
    }

    private void initLiveView() {//初始化直播View
        // Must run after the stub inflates, because these ids exist only in its layout.
        playViewContainer = (RelativeLayout) findViewById(R.id.playView);
        playViewContainer.setOnClickListener(this);
        errorView = findViewById(R.id.viewError);
        playErrorView = findViewById(R.id.viewPlayError);
        optionView = findViewById(R.id.viewOption);
        vodOptionView = (RelativeLayout) findViewById(R.id.rlVodOption);
        loadingImage = (ImageView) findViewById(R.id.imgLoading);
        loadingView = findViewById(R.id.viewLoading);
        liveLoadingText = (TextView) findViewById(R.id.tvLiveLoading);
        notWifiView = findViewById(R.id.viewNotWifi);
        guessLiveContainer = findViewById(R.id.flGussLive);
        playButton = (ImageView) findViewById(R.id.ivPlay);
        liveOptionView = findViewById(R.id.rlLiveOption);
        playButton.setOnClickListener(this);
        closeImage = (ImageView) findViewById(R.id.ivClose);
        closeImage.setOnClickListener(this);
        findViewById(R.id.video_expand).setOnClickListener(this);
        findViewById(R.id.viewNotWifiPlay).setOnClickListener(this);
        findViewById(R.id.imgExpand).setOnClickListener(this);
        findViewById(R.id.viewRefresh).setOnClickListener(this);
        toFullImage = (ImageView) findViewById(R.id.ivToFull);
        toFullImage.setImageResource(R.drawable.live_full_screen);
        positionText = (TextView) findViewById(R.id.currentPosition);
        durationText = (TextView) findViewById(R.id.totalDuration);
        playImage = (ImageView) findViewById(R.id.item_play);
        muteImage = (ImageView) findViewById(R.id.mute_mode);
        findViewById(R.id.ll_mute_mode).setOnClickListener(this);
        playBgImage = (ImageView) findViewById(R.id.item_play_bg);
        playBgImage.setOnClickListener(this);
        progressBar = (SeekBar) findViewById(R.id.progress);
        // While dragging, auto-hide is cancelled and only user moves update the position text. On
        // release the player seeks to the bar and the overlay is shown again with a fresh 5 s
        // timer.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                livePlayer.seekTo(seekBar);
                showOptionView();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                cancelHideOptions();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    positionText.setText(TimeUtils.formatDuration(progress));
                }
            }
        });
    }

    /**
     * Binds views in the newly inflated fullscreen layout. Ids shared with the small player, such
     * as viewNotWifiPlay, item_play and progress, are looked up on fullView so that they resolve
     * to the fullscreen copies. Ids that occur only in the fullscreen layout are also found
     * through the activity, because fullView is already attached to the content view.
     */
    private void initFullView() {
        fullOptionView = findViewById(R.id.viewFullOption);
        fullLoadingView = findViewById(R.id.rlFullLoading);
        fullLoadingImage = (ImageView) findViewById(R.id.ivFullLoading);
        fullPlayView = (ViewGroup) fullView.findViewById(R.id.viewFullPlay);
        fullPlayView.setOnClickListener(this);
        fullOptionView = fullView.findViewById(R.id.viewFullOption);
        fullPlayImage = (ImageView) fullView.findViewById(R.id.ivFullPlay);
        fullPlayImage.setOnClickListener(this);
        fullNotWifiView = fullView.findViewById(R.id.viewNotWifi);
        fullView.findViewById(R.id.viewNotWifiPlay).setOnClickListener(this);
        fullErrorView = fullView.findViewById(R.id.rlFullError);
        fullView.findViewById(R.id.ivFullErrorBack).setOnClickListener(this);
        fullLoadingView = findViewById(R.id.rlFullLoading);
        fullLoadingImage = (ImageView) findViewById(R.id.ivFullLoading);
        exitFullImage = (ImageView) findViewById(R.id.viewExitFull);
        exitFullImage.setOnClickListener(this);
        fullTitleText = (TextView) findViewById(R.id.textTitle);
        fullBottomOption = fullView.findViewById(R.id.rlFullOptionBottom);
        fullVodOption = (RelativeLayout) fullView.findViewById(R.id.rlVodOption);
        fullPlayToggle = (ImageView) fullView.findViewById(R.id.item_play);
        fullMuteImage = (ImageView) fullView.findViewById(R.id.mute_mode);
        fullView.findViewById(R.id.ll_mute_mode).setOnClickListener(this);
        fullPlayBgImage = (ImageView) fullView.findViewById(R.id.item_play_bg);
        fullProgressBar = (SeekBar) fullView.findViewById(R.id.progress);
        exitFullButton = (ImageView) fullView.findViewById(R.id.ivExitFull);
        exitFullButton.setImageResource(R.drawable.live_exit_full);
        fullPlayBgImage.setOnClickListener(this);
        fullView.findViewById(R.id.ll_exit).setOnClickListener(this);
        fullPositionText = (TextView) fullView.findViewById(R.id.currentPosition);
        fullDurationText = (TextView) fullView.findViewById(R.id.totalDuration);
        // Same drag handling as the small seek bar, but it drives the fullscreen position text and
        // the fullscreen auto-hide timer.
        fullProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                livePlayer.seekTo(seekBar);
                showFullOptionView();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                cancelHideFullOptions();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    fullPositionText.setText(TimeUtils.formatDuration(progress));
                }
            }
        });
    }

    /**
     * Each call inflates a new fullscreen layout into android.R.id.content and requests landscape;
     * exitFullscreen removes it. The controls are then synced to the player: icons follow the
     * paused state, the mute state is re-applied with its current value, and the progress bar is
     * refreshed. The player surface then moves into fullPlayView before the 5 s auto-hide starts.
     */
    private void enterFullscreen() {//进入全屏
        fullscreen = true;//设置全屏显示标志
        //找到R.id.content
        contentGroup = (ViewGroup) findViewById(android.R.id.content);
        //全屏界面初始化
        fullView = LayoutInflater.from(this).inflate(R.layout.guess_live_full_view,
                null,
                false);
        //把全屏的View添加到主界面上!
        contentGroup.addView(fullView);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        fullscreen = true;
        initFullView();
        updateFullOptionView();
        fullTitleText.setText(currentLive.getTitle());
        //播放ui
        if (livePlayer.isPaused()) {
            showLivePauseIcon();
            showVodPauseIcon();
        } else {
            showLivePlayIcon();
            showVodPlayIcon();
        }
        if (livePlayer.isMuted()) {
            livePlayer.mute();
        } else {
            livePlayer.unmute();
        }
        syncFullProgress();
        livePlayer.attachTo(fullPlayView);
        //显示隐藏任务；
        showFullOptionView();
        scheduleHideFullOptions();
    }

    /****
     * 同步全屏进度条
     **************/
    public void syncFullProgress() {
        // The dragging flag is cleared first because updateFullProgress skips every update while
        // dragging.
        livePlayer.setDragging(false);
        updateFullProgress();
    }

    /**
     * 刷新全屏进度条
     */
    public void updateFullProgress() {
        // Position and duration are cast to int and used directly as seek bar values: 30000 of
        // 90000 puts the thumb a third of the way along. The buffered position sets the secondary
        // progress.
        if (!livePlayer.isDragging()) {
            int currentPosition = (int) livePlayer.getCurrentPosition(); // 获取当前播放位置
            int totalDuration = (int) livePlayer.getDuration(); // 获取视频总长度
            int bufferProgress = livePlayer.getBufferedPosition(); // 获取缓冲进度
            fullPositionText.setText(TimeUtils.formatDuration(currentPosition));
            fullDurationText.setText(TimeUtils.formatDuration(totalDuration));
            fullProgressBar.setMax(totalDuration);
            fullProgressBar.setSecondaryProgress(bufferProgress);
            fullProgressBar.setProgress(currentPosition);
        }
    }

    /**
     * Places the player surface in the container for the current mode, skipping the fullscreen
     * case while its layout is absent. It then starts the overlay auto-hide, applies immersive
     * sticky fullscreen flags on API 19 and later, and calls play. Nothing happens until startLive
     * has created the player.
     */
    private void attachPlayer() {
        if (livePlayer != null) {
            if (fullscreen) {
                if (contentGroup != null && fullView != null){
                    livePlayer.attachTo(fullPlayView);
                }
            } else {
                livePlayer.attachTo(playViewContainer);
            }
            scheduleHideOptions();
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
            livePlayer.play();
        }
    }

    /**
     * Shows the error layer with the playback error panel, stops the spinner and hides the
     * controls. Unlike showNotWifi, it leaves errorShown unchanged.
     */
    public void showPlayError() {
        errorView.setVisibility(View.VISIBLE);
        playErrorView.setVisibility(View.VISIBLE);
        optionView.setVisibility(View.INVISIBLE);
        loadingImage.clearAnimation();
        loadingView.setVisibility(View.GONE);
        liveLoadingText.setVisibility(View.GONE);
    }

    /**
     * Cancelling before rescheduling restarts the 5 s countdown from now.
     */
    public void showOptionView() {
        optionView.setVisibility(View.VISIBLE);
        optionsShown = true;
        cancelHideOptions();
        scheduleHideOptions();
    }

    public void hideOptionView() {
        cancelHideOptions();
        optionView.setVisibility(View.GONE);
        optionsShown = false;
    }

    public void hideLiveLoadingText() {
        liveLoadingText.setVisibility(View.GONE);
    }

    /**
     * Uses the shared error layer with the not-wifi panel in place of the playback error panel,
     * and sets errorShown, which blocks taps until hideErrorViews or showLoading runs.
     */
    private void showNotWifi() {
        errorView.setVisibility(View.VISIBLE);
        notWifiView.setVisibility(View.VISIBLE);
        optionView.setVisibility(View.INVISIBLE);
        playErrorView.setVisibility(View.GONE);
        liveLoadingText.setVisibility(View.GONE);
        errorShown = true;
    }

    /**
     * Repeated calls queue several hides; cancelHideOptions removes them all at once, because
     * removeCallbacks drops every pending post of the runnable.
     */
    private void scheduleHideOptions() {
        uiHandler.postDelayed(hideOptionsTask, 5000);
    }

    public void cancelHideOptions() {
        if (uiHandler != null) {
            uiHandler.removeCallbacks(hideOptionsTask);
        }
    }

    private void scheduleHideFullOptions() {
        fullHandler.postDelayed(hideFullOptionsTask, 5000);
    }

    public void cancelHideFullOptions() {
        if (fullHandler != null) {
            fullHandler.removeCallbacks(hideFullOptionsTask);
        }
    }

    /**
     * Also sets only the FULLSCREEN system UI flag, so the status bar is hidden together with the
     * controls.
     */
    public void hideFullOptionView() {
        fullOptionView.setVisibility(View.GONE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        fullOptionShown = false;
        cancelHideFullOptions();
    }

    /****
     * 退出全屏退到的时候把FulllView移除掉！
     **************/
    private void exitFullscreen() {
        fullscreen = false;
        if (Build.VERSION.SDK_INT >= 19) {
            me.nereo.multi_image_selector.utils.SystemBarUtils.setTranslucentStatus(this, false);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        contentGroup.removeView(fullView);
        livePlayer.attachTo(playViewContainer);
    }

    /**
     * Cancels the fullscreen auto-hide, so the controls cannot reappear or hide while the spinner
     * runs.
     */
    public void showFullLoading() {
        cancelHideFullOptions();
        fullOptionView.setVisibility(View.GONE);
        fullLoadingView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        fullLoadingImage.setAnimation(animation);
        fullLoadingShown = true;
    }

    public void hideFullLoading() {
        fullLoadingImage.clearAnimation();
        fullLoadingView.setVisibility(View.GONE);
        fullLoadingShown = false;
    }

    /**
     * Resets the small player's overlay for a new load: it cancels auto-hide, hides the error,
     * not-wifi and control layers, and starts the spinning loader. It also marks loading, so taps
     * are ignored until hideLoading runs.
     */
    public void showLoading() {
        cancelHideOptions();
        errorView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        notWifiView.setVisibility(View.GONE);
        optionView.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        loadingImage.setAnimation(animation);
        errorShown = false;
        optionsShown = false;
        loading = true;
    }

    public void hideLoading() {
        loading = false;
        loadingImage.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Guarded on playButton because the live views exist only after the stub inflates; the
     * fullscreen copy is updated only while fullscreen.
     */
    public void showLivePlayIcon() {
        if (playButton != null) {
            playButton.setImageResource(R.drawable.live_play);
            if (fullscreen) {
                fullPlayImage.setImageResource(R.drawable.live_play);
            }
        }
    }

    public void showLivePauseIcon() {
        if (playButton != null) {
            playButton.setImageResource(R.drawable.suspended);
            if (fullscreen) {
                fullPlayImage.setImageResource(R.drawable.suspended);
            }
        }
    }

    /**
     * Setting the live_play icon also schedules auto-hide, while showVodPauseIcon cancels it so
     * that the controls stay visible with the suspended icon.
     */
    public void showVodPlayIcon() {
        playImage.setImageResource(R.drawable.live_play);
        if (fullscreen) {
            fullPlayToggle.setImageResource(R.drawable.live_play);
        }
        scheduleHideOptions();
    }

    public void showVodPauseIcon() {
        cancelHideOptions();
        playImage.setImageResource(R.drawable.suspended);
        if (fullscreen) {
            fullPlayToggle.setImageResource(R.drawable.suspended);
        }
    }

    /**
     * Sets errorShown like showNotWifi, so fullscreen taps are blocked until hideErrorViews runs.
     */
    public void showFullNotWifi() {
        fullErrorView.setVisibility(View.VISIBLE);
        fullNotWifiView.setVisibility(View.VISIBLE);
        errorShown = true;
    }


    /**
     * Acts only when the view's layout params support margins; otherwise the view is left
     * unchanged.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Pushes the exit button and the title down by the status bar height, because the
     * layout-fullscreen flags set here let content draw beneath the translucent status bar.
     */
    public void showFullOptionView() {
        cancelHideFullOptions();
        setMargins(exitFullImage, 0, StatusBarUtil.getStatusBarHeight((Context) this), 0, 0);
        setMargins(fullTitleText, 0, StatusBarUtil.getStatusBarHeight((Context) this), 0, 0);
        fullOptionView.setVisibility(View.VISIBLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 19) {
            me.nereo.multi_image_selector.utils.SystemBarUtils.setTranslucentStatus(this, true);
        }
        fullOptionShown = true;
        scheduleHideFullOptions();
    }

    /**
     * The fullscreen error panels are changed only while fullscreen, since they exist only after
     * enterFullscreen has inflated them.
     */
    public void hideErrorViews() {
        errorShown = false;
        errorView.setVisibility(View.GONE);
        notWifiView.setVisibility(View.GONE);
        if (fullscreen) {
            fullErrorView.setVisibility(View.GONE);
            fullNotWifiView.setVisibility(View.GONE);
        }
    }


    /*********
     * 直播*
     ***************/
    // 静音图标
    private ImageView muteImage;

    /**
     * Both mute icon methods update the fullscreen copy only while fullscreen, because those views
     * exist only then.
     */
    public void showMuteIcon() {
        muteImage.setImageResource(R.drawable.mute_mode);
        if (fullscreen) {
            fullMuteImage.setImageResource(R.drawable.mute_mode);
        }
    }

    public void showSoundIcon() {
        muteImage.setImageResource(R.drawable.sound);
        if (fullscreen) {
            fullMuteImage.setImageResource(R.drawable.sound);
        }
    }

    /**
     * Small-player counterpart of updateFullProgress; it skips all updates while the player
     * reports dragging.
     */
    public void updateProgress() {
        if (!livePlayer.isDragging()) {
            int currentPosition = (int) livePlayer.getCurrentPosition(); // 获取当前播放位置
            int totalDuration = (int) livePlayer.getDuration(); // 获取视频总长度
            int bufferProgress = livePlayer.getBufferedPosition(); // 获取缓冲进度
            positionText.setText(TimeUtils.formatDuration(currentPosition));
            durationText.setText(TimeUtils.formatDuration(totalDuration));
            progressBar.setMax(totalDuration);
            progressBar.setSecondaryProgress(bufferProgress);
            progressBar.setProgress(currentPosition);
        }
    }

    /**
     * Receives a live entry chosen elsewhere through the event bus, and ignores a repeat of the
     * entry already playing (same live id). A web entry only closes the player. A live_room entry
     * closes it and opens LiveRoomActivity with the URL as the room id. Any other type becomes
     * currentLive and streams through startLive.
     */
    @Subscribe
    public void playVideo(GuessLiveResp.DataBean.LiveInfoListBean liveInfo) {
        if (currentLive != null && liveInfo.getLive_id() != null) {
            if (liveInfo.getLive_id().equals(currentLive.getLive_id())) {
                return;
            }
        }

        if ("web".equals(liveInfo.getLive_type())) {//网页
            closeLive();
        } else if ("live_room".equals(liveInfo.getLive_type())) {//直播间
            closeLive();
            Intent intent = new Intent(this, LiveRoomActivity.class);
            intent.putExtra("roomId", liveInfo.getLive_url());
            intent.putExtra("eventId", competitionId);
            intent.putExtra("tpl", liveInfo.getStatus());
            intent.putExtra("categoryId", categoryId);
            intent.putExtra("sportTag", "roll_ball");
            startActivity(intent);
        } else {// 播放流视频！切换选集的点击我们可以处理
            currentLive = liveInfo;
            startLive(currentLive.getLive_url());
        }
    }

}
