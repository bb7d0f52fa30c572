/*
 * Shows the detail screen for one match: a header with teams, score, status and optional property
 * chips, a row of tabs built from a server nav config, and an inline live-video panel that can be
 * expanded to a landscape full-screen overlay. onCreate connects MQTT, binds views, reads the
 * Intent extras (ids, sport, dimension, initial score), subscribes to the match's score and
 * incident topics, then requests the nav config and event info, whose callbacks fill the tabs and
 * the header. Score and incident messages, LiveEvent status changes and chosen live entries arrive
 * as EventBus events and update the header or start playback. Playback state is shared through
 * boolean flags such as fullScreen, errorShowing, loadingActive and controlsVisible, which the
 * click handler and the show/hide helpers read and write, and two Handlers hide the inline and
 * full-screen controls five seconds after they are shown.
 */
package me.zalverel.module.guess.electronic.detail;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import android.widget.Toast;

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
import me.zalverel.bean.resp.PropertyListBean;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.check.EmptyFragment;
import me.zalverel.module.guess.adapter.PropertyAdapter;
import me.zalverel.module.guess.soccer.exchange.ExchangeMainFragment;
import me.zalverel.module.guess.soccer.matchdetail.player.LivePlayer;
import me.zalverel.module.guess.soccer.matchdetail.scheme.SchemeDetailFragment;
import me.zalverel.module.guess.soccer.matchdetail.tabs.GuessTabsFragment;
import me.zalverel.module.guess.soccer.matchdetail.tabs.RollGuessFragment;
import me.zalverel.module.guess.soccer.matchdetail.tabs.odds.HotOddsFragment;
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
import me.zalverel.utils.DisplayUtil;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.GsonImpl;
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

/**
 * Activity that is also the single click listener for the header, follow, share and every player
 * button; onClick dispatches on the view id.
 */
public class ElectronicMatchDetailNewEditionActivity extends HciActivity implements View.OnClickListener {
    /**
     * Request code sent with the WRITE_EXTERNAL_STORAGE request in requestStoragePermission.
     */
    private static final int REQUEST_EXTERNAL_STORAGE_WRITE = 200;

    private TabPagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> tabTitles;
    private List<Fragment> fragments;
    private TextView gameNameText, startTimeText, boText, elapsedText, halfScoreText;
    private ImageView sportIcon, scoreIcon;
    private TextView eventIdText;
    private TextView eventStatusText;
    private CircleImageView teamLeftLogo, teamRightLogo, sportBigIcon;
    private TextView teamLeftName, teamRightName, scoreText;
    private ViewStub liveViewStub;
    /**
     * competitionId is the event id used for MQTT topics, requests and tab arguments. matchType
     * starts as an empty string, but readIntentExtras overwrites it with the raw extra, which is
     * null when the Intent lacks it.
     */
    private String competitionId, eventType, matchType = "";
    private MqttClientManager mqttManager;
    /**
     * Topic names built in readIntentExtras; MQTTMsgEvent compares each message's topic with them
     * to pick how to parse the payload.
     */
    private String scoreTopic, incidentTopic;
    private UpDownTextView incidentView;
    /**
     * Raw status extra, copied into the arguments of every tab created by addTab.
     */
    String status;
    private ImageView guanZhuIcon;
    /**
     * Follow state from the event info response; "1" selects the followed icon in loadEventInfo.
     */
    private String followStatus;
    private View guanZhuView, propertyLayout, commonLayout, eventStatusLayout;
    private String categoryId, sportId, elapsedTime;
    /**
     * Last event info response; null until loadEventInfo succeeds, and toggleFollow returns
     * without a request while it is null.
     */
    private EventInfoResp.DataBean eventInfo;
    private List<PropertyListBean> propertyList;
    private PropertyAdapter propertyAdapter;
    private RecyclerView propertyRecycler;
    /**
     * statusCode from the Intent: 0 shows the score icon instead of the score text, 2 hides the
     * follow button once event info arrives, and the value is passed to each tab from addTab.
     */
    int statusCode;
    /**
     * dimension "2" shows the property layout and keeps event_multiple tabs; any other value, null
     * included, shows the common layout and drops those tabs.
     */
    private String dimension;
    private SharePopupWindow sharePopup;
    private CustomerNavResp navResp;
    /**
     * Pager position selected after the tabs are built; setupTabs sets it to the guess tab's
     * position.
     */
    private int guessTabIndex;
    private View headerBg;
    /**
     * Share title and link built by ShareTask from the share API response, filled before
     * showShareDialog runs.
     */
    private ShareModel shareContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_match_detail);
        // The MQTT connection is opened before readIntentExtras subscribes to the score and
        // incident topics.
        mqttManager = MqttClientManager.getInstance(this);
        mqttManager.connect();
        // initView must come before readIntentExtras, which writes into the bound views, and
        // readIntentExtras before loadNavConfig, which reads sportId, dimension and competitionId
        // from the fields it fills.
        initView();
        readIntentExtras();
        loadNavConfig();
        requestStoragePermission();
        setNavigationBarStatusBarTranslucent(this);
        dotAnimation = AnimationUtils.loadAnimation(this, R.anim.dot_alpha1);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled on key-down in priority order: pop a fragment back stack entry, else
        // leave full screen, else stop playback and finish. The down event returns false without
        // reaching super, so the default back handling is not used for it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            } else if (fullScreen) {
                hideFullOption();
                exitFullScreen();
            } else {
                if (livePlayer != null) {
                    livePlayer.stop();
                }
                finish();
            }
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * True between enterFullScreen and exitFullScreen, while the landscape overlay is attached.
     */
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    protected void onPause() {
        // The player exists only after the first stream inflates the live panel, hence the null
        // check here and in onResume.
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

    @Override
    protected void initView() {
        propertyLayout = findViewById(R.id.llProperty);

        commonLayout = findViewById(R.id.llCommon);
        sportBigIcon = findViewById(R.id.imgSportBig);
        propertyRecycler = findViewById(R.id.rvProperty);
        // A one-span horizontal staggered grid lays the property chips out as a single scrolling
        // row.
        propertyRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        // loadEventInfo refills this same list in place and then notifies the adapter.
        propertyList = new ArrayList<>();
        propertyAdapter = new PropertyAdapter(this, propertyList, R.layout.match_property_item);
        propertyRecycler.setAdapter(propertyAdapter);

        gameNameText = findViewById(R.id.tv_gameName);
        startTimeText = findViewById(R.id.tvEvent_start_time);
        sportIcon = findViewById(R.id.imgSport);
        eventIdText = findViewById(R.id.tvEvent_id);
        elapsedText = findViewById(R.id.tvEvent_elapsed_time);
        boText = findViewById(R.id.tvEvent_bo);
        halfScoreText = findViewById(R.id.tvHalf_score);
        eventStatusLayout = findViewById(R.id.llEventStatus);
        eventStatusText = findViewById(R.id.tvEventStatus);
        teamLeftLogo = findViewById(R.id.img_teamLeft);
        teamRightLogo = findViewById(R.id.img_teamRight);
        teamLeftName = findViewById(R.id.tv_teamNameLeft);
        teamRightName = findViewById(R.id.tv_teamNameRight);
        scoreText = findViewById(R.id.tv_score);
        scoreIcon = findViewById(R.id.imgScore);
        // Stub for the live-video panel; it is inflated on the first playLiveStream call, and the
        // player views are bound only after that.
        liveViewStub = findViewById(R.id.vsGuessLive);
        incidentView = findViewById(R.id.tvIncident);
        headerBg = findViewById(R.id.llBg);

        incidentView.setGravity(Gravity.CENTER);
        incidentView.setTextColor(getResources().getColor(R.color.white));
        guanZhuView = findViewById(R.id.viewGuanZhu);
        guanZhuIcon = findViewById(R.id.imgGuanZhu);
        guanZhuView.setOnClickListener(this);
        findViewById(R.id.viewShare).setOnClickListener(this);

        tabLayout = findViewById(R.id.tl_match);
        findViewById(R.id.img_back_competition).setOnClickListener(this);
        viewPager = findViewById(R.id.vp);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            // Each page selection is sent to AnalyticsTracker with its position as a string, e.g.
            // selecting the third tab sends "2".
            @Override
            public void onPageSelected(int position) {
                HashMap<String,String> attr = new HashMap<>();
                attr.put("detail_guess_index",position + "");
                AnalyticsTracker.trackEventWithParams(ElectronicMatchDetailNewEditionActivity.this,"details_guess_tab",attr);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Set from the rollBall extra: when true the follow button is hidden and the guess tab becomes
     * a RollGuessFragment with a fixed title.
     */
    private boolean rollBall;

    private void readIntentExtras() {
        Intent intent = getIntent();
        rollBall = intent.getBooleanExtra("rollBall", false);
        guanZhuView.setVisibility(rollBall ? View.GONE : View.VISIBLE);
        dimension = intent.getStringExtra("dimension");
        // "2".equals keeps a null dimension on the common layout rather than throwing.
        propertyLayout.setVisibility("2".equals(dimension) ? View.VISIBLE : View.GONE);
        commonLayout.setVisibility(!"2".equals(dimension) ? View.VISIBLE : View.GONE);
        eventType = intent.getStringExtra("event");
        matchType = intent.getStringExtra("matchType");
        competitionId = intent.getStringExtra("competitionId");
        categoryId = intent.getStringExtra("categoryId");
        sportId = intent.getStringExtra("sportFId");
        String name = intent.getStringExtra("leagueName");
        if (name != null) gameNameText.setText(name);
        status = intent.getStringExtra("status");
        statusCode = intent.getIntExtra("statusCode", 0);
        // statusCode 0 shows the score icon instead of the text; loadEventInfo later sets both
        // again from the server scores.
        scoreText.setVisibility(statusCode == 0 ? View.GONE : View.VISIBLE);
        scoreIcon.setVisibility(statusCode != 0 ? View.VISIBLE : View.GONE);
        // The initial score text is written only when both extras are present, e.g. "2" and "1"
        // give "2 - 1".
        if (intent.getStringExtra("homeScore") != null && intent.getStringExtra("awayScore") != null) {
            scoreText.setText(intent.getStringExtra("homeScore") + " - " + intent.getStringExtra("awayScore"));
        }

        teamLeftName.setText(intent.getStringExtra("homeName"));
        teamRightName.setText(intent.getStringExtra("awayName"));
        // Logos from the Intent show at once and are replaced by id-based URLs in loadEventInfo
        // when the ids are non-empty.
        GlideLoadUtils.getInstance().glideLoad(this, intent.getStringExtra("homeLogo"), teamLeftLogo);
        GlideLoadUtils.getInstance().glideLoad(this, intent.getStringExtra("awayLogo"), teamRightLogo);

        // Topics are keyed by the event id for every sport, e.g. competitionId "123" gives
        // "soccer/123/score" and "soccer/123/incident".
        scoreTopic = String.format("soccer/%s/score", competitionId);
        mqttManager.subscribe(scoreTopic, 0);
        incidentTopic = String.format("soccer/%s/incident", competitionId);
        mqttManager.subscribe(incidentTopic, 0);
    }
    /**
     * Resets the tab lists, picks the nav key and header background from sportId ("3", "1",
     * anything else), then sends the nav request; loadEventInfo starts right after without waiting
     * for that reply.
     */
    private void loadNavConfig() {
        tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();
        MoneyBallParams params = new MoneyBallParams();
        if ("3".equals(sportId)) {
            params.setNav_key("event_info_boxing");
            headerBg.setBackground(getResources().getDrawable(R.drawable.match_boxing_bg));
        } else if("1".equals(sportId)){
            params.setNav_key("event_info_soccer");
            headerBg.setBackground(getResources().getDrawable(R.drawable.match_soccer_bg));
        } else {
            params.setNav_key("event_info_e_sport");
            headerBg.setBackground(getResources().getDrawable(R.drawable.electronic_match_detail_bg));
        }
        HttpManager.getInstance().request(this, ApiUrls.CUSTOMER_NAV, params, CustomerNavResp.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                navResp = (CustomerNavResp) baseResp;
                // A missing or empty nav list returns without building tabs, and onFail does
                // nothing, so in both cases no adapter is set on the pager.
                if (navResp == null || navResp.getData() == null || navResp.getData().getNav_list() == null || navResp.getData().getNav_list().size() < 1) {
                    return;
                }
                setupTabs();
            }

            @Override
            public void onFail(int errCode, String errMsg) {

            }
        });
        loadEventInfo();
    }

    /**
     * Turns each nav entry into a tab by its tpl: guess, scheme, exchange, video, introduce,
     * multiple, or a web analysis page for any other value. Titles and fragments are appended
     * together, so their positions match; only an event_multiple entry can be left out, when
     * dimension is not "2".
     */
    private void setupTabs() {
        guessTabIndex = 0;
        if ("200".equals(navResp.getStatus())) {
            // a skipped event_multiple tab before the guess tab shifts its index by one
            int guessTabIndexAdjustment = 1;
            for (int i = 0; i < navResp.getData().getNav_list().size(); i++) {
                String tpl = navResp.getData().getNav_list().get(i).getTpl();
                if ("event_guess".equals(tpl)) {
                    tabTitles.add(navResp.getData().getNav_list().get(i).getName());
                    // Example: nav list [event_multiple, event_guess] with dimension "1": at i=0
                    // the multiple entry is skipped and the adjustment drops to 0, so at i=1
                    // guessTabIndex becomes 0, the guess tab's real pager position. With the guess
                    // entry first, i=0 is used unchanged.
                    guessTabIndex = guessTabIndexAdjustment != 0 ? i : i - 1;
                    Fragment fragment;
                    // RollGuessFragment in roll mode, GuessTabsFragment for sportId "1",
                    // HotOddsFragment otherwise; unlike addTab, this bundle carries the ids under
                    // their own keys.
                    if (rollBall) {
                        fragment = RollGuessFragment.newInstance();
                        // The title just appended sits at guessTabIndex, so set replaces it with
                        // the fixed roll label.
                        tabTitles.set(guessTabIndex,"滚球");
                    } else if("1".equals(sportId)){
                        fragment = GuessTabsFragment.newInstance();
                    } else {
                        fragment = HotOddsFragment.newInstance();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("competitionId", competitionId);
                    bundle.putString("categoryId", categoryId);
                    bundle.putString("matchType", matchType);
                    bundle.putString("event", eventType);
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                }
                else if ("event_scheme".equals(tpl)) {
                    tabTitles.add(navResp.getData().getNav_list().get(i).getName());
                    addTab(SchemeDetailFragment.newInstance(), competitionId, i);
                } else if ("event_exchange".equals(tpl)) {
                    tabTitles.add(navResp.getData().getNav_list().get(i).getName());
                    addTab(new ExchangeMainFragment(), competitionId, i);
                } else if("event_video".equals(tpl)){
                    tabTitles.add(navResp.getData().getNav_list().get(i).getName());
                    addTab(new VideoFragment(), competitionId, i);
                } else if("event_introduce".equals(tpl)){
                    tabTitles.add(navResp.getData().getNav_list().get(i).getName());
                    String url = navResp.getData().getNav_list().get(i).getUrl();
                    // The "{event_id}" placeholder in the nav URL is replaced with the event id,
                    // e.g. "/intro/{event_id}" with id "123" becomes "/intro/123"; the result
                    // travels in the competitionId argument.
                    url = url.replace("{event_id}",competitionId);
                    addTab(new IntroduceFragment(),url, i);
                }
                else if ("event_multiple".equals(tpl)) {
                    if ("2".equals(dimension)) {
                        tabTitles.add(navResp.getData().getNav_list().get(i).getName());
                        String url = navResp.getData().getNav_list().get(i).getUrl();
                        url = url.replace("{event_id}",competitionId);
                        addTab(MatchAnalyseFragment.newInstance(), url, i);
                    } else {
                        guessTabIndexAdjustment = 0;
                    }
                } else {
                    tabTitles.add(navResp.getData().getNav_list().get(i).getName());
                    String url = navResp.getData().getNav_list().get(i).getUrl();
                    url = url.replace("{event_id}",competitionId);
                    addTab(MatchAnalyseFragment.newInstance(), url, i);
                }

            }
            // The adapter is set on the pager and filled before SlidingTabLayout is attached, and
            // the guess page is selected last.
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.setData(fragments, tabTitles);
            tabLayout.setViewPager(viewPager);
            viewPager.setCurrentItem(guessTabIndex);
        } else {
            // A non-"200" status hides the tab strip and only appends an EmptyFragment to the
            // fragment list.
            tabLayout.setVisibility(View.GONE);
            addTab(EmptyFragment.newInstance(), competitionId, 4);
        }
    }

    /**
     * Fetches event info and fills the header; non-empty server values override the Intent-based
     * score, names, logos and league text.
     */
    private void loadEventInfo() {
        EventInfoParams params = new EventInfoParams();
        params.setCtx(new UserReq());
        params.setEvent_id(competitionId);
        params.setCategory_id(categoryId);
        params.setMatch_type(matchType);
        HttpManager.getInstance().request(this, ApiUrls.EVENT_INFO, params, EventInfoResp.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                EventInfoResp eventInfoResp = (EventInfoResp) baseResp;
                if (eventInfoResp == null || eventInfoResp.getData() == null) {
                    return;
                }

                eventInfo = eventInfoResp.getData();
                elapsedTime = eventInfo.getEvent_elapsed_time();
                followStatus = eventInfo.getFollow_status();
                // The half-time score appears only for sportId "1" with a non-empty value; the
                // best-of text appears for every other sport.
                halfScoreText.setVisibility(!TextUtils.isEmpty(eventInfo.getHalf_score()) && "1".equals(sportId) ? View.VISIBLE : View.GONE);
                boText.setVisibility(!"1".equals(sportId) ? View.VISIBLE : View.GONE);
                halfScoreText.setText(eventInfo.getHalf_score());
                eventStatusText.setText(eventInfo.getEvent_process_description());
                boText.setText(eventInfo.getEvent_bo());
                startTimeText.setText("" + TimeUtils.getStrTimeMDHM(eventInfo.getEvent_start_time(), true));
                // Elapsed minutes show only when event_status is "1" and the value is neither
                // empty nor a single space; e.g. "35" is shown as "35'".
                elapsedText.setVisibility("1".equals(eventInfo.getEvent_status()) && !TextUtils.isEmpty(eventInfo.getEvent_elapsed_time()) && !" ".equals(eventInfo.getEvent_elapsed_time()) ? View.VISIBLE : View.GONE);
                elapsedText.setText(eventInfo.getEvent_elapsed_time() + "'");
                eventIdText.setText(eventInfo.getEvent_id());
                // Scores count as present when neither is empty or a single space; then the text
                // replaces the icon, otherwise the icon shows.
                if (!TextUtils.isEmpty(eventInfo.getHome_score()) && !" ".equals(eventInfo.getHome_score())
                        && !TextUtils.isEmpty(eventInfo.getAway_score()) && !" ".equals(eventInfo.getAway_score())) {
                    scoreText.setVisibility(View.VISIBLE);
                    scoreIcon.setVisibility(View.GONE);
                    scoreText.setText(eventInfo.getHome_score() + " - " + eventInfo.getAway_score());
                } else {
                    scoreText.setVisibility(View.GONE);
                    scoreIcon.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(eventInfo.getLeague_name())) {
                    // The header becomes event name plus league name, but only when the league
                    // name is non-empty.
                    gameNameText.setText(eventInfo.getEvent_name() + " " + eventInfo.getLeague_name());
                }
                if (!TextUtils.isEmpty(eventInfo.getHome_id())) {
                    // Team logos load from TEAM_LOGO_URL plus the team id and ".png", e.g. id "77"
                    // gives TEAM_LOGO_URL + "77.png".
                    GlideLoadUtils.getInstance().glideLoad(ElectronicMatchDetailNewEditionActivity.this, AppConfig.TEAM_LOGO_URL + eventInfo.getHome_id() + ".png", teamLeftLogo);
                }
                if (!TextUtils.isEmpty(eventInfo.getAway_id())) {
                    GlideLoadUtils.getInstance().glideLoad(ElectronicMatchDetailNewEditionActivity.this, AppConfig.TEAM_LOGO_URL + eventInfo.getAway_id() + ".png", teamRightLogo);
                }
                if (!TextUtils.isEmpty(eventInfo.getSport_id())) {
                    // The sport id fills the SPORT_ICON_URL format; the placeholder is the soccer
                    // image for id "1" and the game image otherwise.
                    GlideLoadUtils.getInstance().glideLoad(ElectronicMatchDetailNewEditionActivity.this, String.format(AppConfig.SPORT_ICON_URL, eventInfo.getSport_id()), sportIcon, "1".equals(eventInfo.getSport_id()) ? R.drawable.soccer_default : R.drawable.game_default);
                    GlideLoadUtils.getInstance().glideLoad(ElectronicMatchDetailNewEditionActivity.this, String.format(AppConfig.SPORT_BIG_ICON_URL, eventInfo.getSport_id()), sportBigIcon, R.drawable.icon_property);

                }
                if (eventInfo.getProperty_list() != null) {
                    propertyList.clear();
                    propertyList.addAll(eventInfoResp.getData().getProperty_list());
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) propertyRecycler.getLayoutParams();
                    // The chip row width changes from its current value by count: more than 3 adds
                    // 80dp, exactly 2 removes 80dp, exactly 1 sets it to 80dp, and 0 or 3 leave it
                    // as is.
                    if (propertyList.size() > 3) {
                        layoutParams.width = layoutParams.width + DisplayUtil.dp2Px(ElectronicMatchDetailNewEditionActivity.this, 80.0F);
                    } else if (propertyList.size() == 2) {
                        layoutParams.width = layoutParams.width - DisplayUtil.dp2Px(ElectronicMatchDetailNewEditionActivity.this, 80.0F);
                    } else if (propertyList.size() == 1) {
                        layoutParams.width = DisplayUtil.dp2Px(ElectronicMatchDetailNewEditionActivity.this, 80.0F);
                    }
                    propertyRecycler.setLayoutParams(layoutParams);
                    propertyAdapter.notifyDataSetChanged();
                }
                if (!TextUtils.isEmpty(eventInfo.getHome_team())) {
                    teamLeftName.setText(eventInfo.getHome_team());
                }
                if (!TextUtils.isEmpty(eventInfo.getAway_team())) {
                    teamRightName.setText(eventInfo.getAway_team());
                }
                if ("1".equals(followStatus)) {
                    guanZhuIcon.setImageResource(R.drawable.ico_attention_yes);
                } else {
                    guanZhuIcon.setImageResource(R.drawable.ico_attention_no);
                }
                // statusCode 2 or roll mode hide the follow button; otherwise it is shown.
                if (statusCode == 2 || rollBall) {
                    guanZhuView.setVisibility(View.GONE);
                } else {
                    guanZhuView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // A failure posts an empty EventInfoResp on the default EventBus, so subscribers
                // get a signal without data.
                EventBus.getDefault().post(new EventInfoResp());
            }
        });
    }

    /**
     * The permission is requested only when not yet granted and only on API 23 or later, where
     * runtime requests exist.
     */
    private void requestStoragePermission() {
        int permission = ContextCompat.checkSelfPermission(ElectronicMatchDetailNewEditionActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] PERMISSIONS_STORAGE = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE_WRITE);
            }
        }
    }

    /**
     * Every non-guess tab gets the same arguments: "competitionId" holds either the event id or a
     * prepared URL, "index" is the nav list position, which can differ from the pager position
     * after a skipped entry, plus the status extras.
     */
    private void addTab(Fragment fragment, String url, int i) {
        Bundle bundle = new Bundle();
        bundle.putString("competitionId", url);
        bundle.putInt("index", i);
        bundle.putString("status", status);
        bundle.putInt("statusCode", statusCode);
        fragment.setArguments(bundle);
        fragments.add(fragment);
    }

    /**
     * Clearing currentLive lets playVideo accept the same live id again. The panel and system UI
     * flags are reset only when a player exists.
     */
    private void closeLivePanel() {
        currentLive = null;
        if (livePlayer != null) {
            livePlayer.stop();
            guessLiveContainer.setVisibility(View.GONE);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgExpand:
                enterFullScreen();
                break;
            case R.id.viewRefresh:
                showLoadingState();
                // Refresh shows the spinner, resets the player and restarts it on the current
                // surface through refreshPlayback.
                livePlayer.reset();
                refreshPlayback();
                break;
            case R.id.img_back_competition:
                finish();
                break;
            case R.id.playView:
                // Taps on the video are ignored while an error panel, the spinner or buffering is
                // active; otherwise they toggle the inline controls.
                if (errorShowing || loadingActive || livePlayer.isBuffering()) {
                    return;
                }
                if (controlsVisible) {
                    hideControls();
                } else showControls();
                break;
            case R.id.ivPlay:
                if (livePlayer.isPaused()) {
                    livePlayer.resume();
                } else {
                    livePlayer.pause();
                }
                break;
            case R.id.ivClose:
                closeLivePanel();
                break;
            case R.id.video_expand:
                enterFullScreen();
                break;
            case R.id.viewGuanZhu:
                HashMap<String,String> attributes = new HashMap<>();
                attributes.put("attention_competition_id",competitionId);
                AnalyticsTracker.trackEventWithParams(this,"details_id_attention",attributes);
                // The tap is tracked for every user, but the follow request runs only when
                // PageUtil reports a login.
                if (PageUtil.isLogin(this)) {
                    toggleFollow(competitionId);
                }
                break;
            case R.id.viewShare:
                AnalyticsTracker.trackEvent(this,"details_all_share");
                new ShareTask().execute();
                break;
            case R.id.viewFullPlay:
                // Full-screen taps do nothing while loading or while an error layer shows;
                // otherwise they toggle the full-screen controls.
                if (fullLoading) {
                    return;
                }
                if (errorShowing) {
                    return;
                }
                if (fullControlsVisible) {
                    hideFullOption();
                } else {
                    showFullOption();
                }
                break;
            case R.id.viewExitFull:
                hideFullOption();
                exitFullScreen();
                break;
            case R.id.ivFullPlay:
                if (livePlayer.isPaused()) {
                    livePlayer.resume();
                } else {
                    livePlayer.pause();
                }
                break;
            case R.id.item_play_bg:
                if (livePlayer.isPaused()) {
                    // A paused player that has completed replays from the start; a player that is
                    // only paused resumes.
                    if (livePlayer.isCompleted()) {
                        livePlayer.replay();
                    } else {
                        livePlayer.resume();
                    }
                } else {
                    livePlayer.pause();
                }
                break;
            case R.id.ll_exit:
                hideFullOption();
                exitFullScreen();
                break;
            case R.id.ll_mute_mode:
                if (livePlayer.isMuted()) {
                    livePlayer.unmute();
                } else {
                    livePlayer.mute();
                }
                break;
            case R.id.viewNotWifiPlay:
                // With no network a toast appears and nothing else changes. Otherwise
                // notWifiPlayed is set so the checks in playLiveStream and the LiveEvent handler
                // no longer block, and playback resumes or restarts from currentLive's URL.
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil.show(HciApplication.getAppContext(), "视频加载失败，请检查您的网络连接", Toast.LENGTH_SHORT, new boolean[]{true});
                    return;
                }
                hideErrorPanel();
                notWifiPlayed = true;
                if (livePlayer.isPaused()) {
                    livePlayer.resume();
                } else {
                    livePlayer.reset();
                    livePlayer.setUrl(currentLive.getLive_url());
                    refreshPlayback();
                }
                break;
            case R.id.ivFullErrorBack:
                hideFullOption();
                exitFullScreen();
                break;
        }
    }

    /**
     * A "video" live type gets the on-demand bar (rlVodOption), any other type the live bar;
     * currentLive must be set before this runs.
     */
    private void updateLiveOptionVisibility() {
        if ("video".equals(currentLive.getLive_type())) {
            vodOption.setVisibility(View.VISIBLE);
            liveOptionView.setVisibility(View.GONE);
        } else {
            liveOptionView.setVisibility(View.VISIBLE);
            vodOption.setVisibility(View.GONE);
        }
    }

    /**
     * Full-screen counterpart; for non-"video" types only the on-demand bar is hidden and the
     * bottom bar keeps its current visibility.
     */
    private void updateVodOptionVisibility() {
        if ("video".equals(currentLive.getLive_type())) {
            fullVodOption.setVisibility(View.VISIBLE);
            fullBottomOption.setVisibility(View.GONE);
        } else {
            fullVodOption.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the inline panel and plays the argument, which is handed to setUrl as the stream URL.
     */
    private void playLiveStream(String liveId) {
        // A ViewStub inflates only once, so the listener flips liveInited and later calls skip
        // inflation and view binding and reuse the same player.
        liveViewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub viewStub, View view) {
                liveInited = true;
            }
        });
        if (!liveInited) {
            liveViewStub.inflate();
            initInlineViews();
            livePlayer = LivePlayer.getInstance();
            livePlayer.attach(this);
        }
        // Any current stream is stopped before the panel is shown again.
        livePlayer.stop();
        guessLiveContainer.setVisibility(View.VISIBLE);

        // When NetworkUtil reports type 0 and the user has not chosen to play anyway, the notWifi
        // panel (and its full-screen copy while expanded) is shown instead of loading the stream.
        if (NetworkUtil.getNetworkType(this) == 0 && !notWifiPlayed) {
            showNotWifiPanel();
            if (fullScreen) {
                showFullError();
            }
        } else {
            updateLiveOptionVisibility();
            livePlayer.reset();
            livePlayer.setUrl(liveId);
            showLoadingState();
            refreshPlayback();
        }
    }

    /**
     * loadingActive starts true, so video taps are ignored until stopLoadingAnimation clears it;
     * errorShowing blocks taps and marks that a LiveEvent "1" should recover playback;
     * notWifiPlayed records the choice to play past the notWifi panel.
     */
    private boolean liveInited = false, notWifiPlayed = false, controlsVisible = true, fullScreen = false, fullControlsVisible = true, errorShowing = false, loadingActive = true, fullLoading = false;
    private ImageView loadingImage, fullLoadingImage, closeButton, fullExitButton;
    private TextView liveLoadingText, currentPosition, totalDuration, fullCurrentPosition, fullTotalDuration, fullTitle;
    private View loadingView, errorView, playErrorView, notWifiView, guessLiveContainer, optionView, fullOptionView, fullNotWifiView, fullErrorView, fullLoadingLayout, liveOptionView, fullBottomOption, fullView;
    private ViewGroup fullContainer, fullPlayView;

    private LivePlayer livePlayer;
    private RelativeLayout playView, vodOption, fullVodOption;
    private SeekBar seekBar, fullSeekBar;
    private ImageView playIcon, fullPlayIcon, playBg, fullPlayBg, muteIcon, fullMuteIcon, playButton, fullPlayButton, fullExitIcon, fullScreenIcon;
    /**
     * Entry being played; set by playVideo and cleared by closeLivePanel, and read by the
     * duplicate check, the option bars, the full-screen title and the notWifi play button.
     */
    private GuessLiveResp.DataBean.LiveInfoListBean currentLive;
    /**
     * Handler and task that hide the inline controls five seconds after scheduleHideControls.
     */
    private Handler controlHandler = new Handler();
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    /**
     * Binds the views inside the inflated live stub, so it can run only after
     * liveViewStub.inflate.
     */
    private void initInlineViews() {
        playView = findViewById(R.id.playView);
        playView.setOnClickListener(this);
        errorView = findViewById(R.id.viewError);
        playErrorView = findViewById(R.id.viewPlayError);
        optionView = findViewById(R.id.viewOption);
        vodOption = findViewById(R.id.rlVodOption);
        loadingImage = findViewById(R.id.imgLoading);
        loadingView = findViewById(R.id.viewLoading);
        liveLoadingText = findViewById(R.id.tvLiveLoading);
        notWifiView = findViewById(R.id.viewNotWifi);
        guessLiveContainer = findViewById(R.id.flGussLive);
        playButton = findViewById(R.id.ivPlay);
        playButton.setOnClickListener(this);
        closeButton = findViewById(R.id.ivClose);
        liveOptionView = findViewById(R.id.rlLiveOption);
        closeButton.setOnClickListener(this);
        findViewById(R.id.video_expand).setOnClickListener(this);
        findViewById(R.id.viewNotWifiPlay).setOnClickListener(this);
        findViewById(R.id.imgExpand).setOnClickListener(this);
        findViewById(R.id.viewRefresh).setOnClickListener(this);
        fullScreenIcon = findViewById(R.id.ivToFull);
        fullScreenIcon.setImageResource(R.drawable.live_full_screen);
        currentPosition = findViewById(R.id.currentPosition);
        totalDuration = findViewById(R.id.totalDuration);
        playIcon = findViewById(R.id.item_play);
        muteIcon = findViewById(R.id.mute_mode);
        findViewById(R.id.ll_mute_mode).setOnClickListener(this);
        playBg = findViewById(R.id.item_play_bg);
        playBg.setOnClickListener(this);
        seekBar = findViewById(R.id.progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The time label follows the thumb only for user drags; player-driven updates go
                // through updateFullProgress.
                if (fromUser) {
                    currentPosition.setText(TimeUtils.formatDuration(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Starting a drag cancels auto-hide; releasing seeks the player to the bar and
                // shows the controls again, which schedules a new hide.
                cancelHideControls();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                livePlayer.seekTo(seekBar);
                showControls();
            }
        });
    }

    /**
     * Binds the full-screen overlay; most views come from fullView, but several lookups use the
     * activity's findViewById, so fullView must already be added to the content view. Listeners
     * are set again for each new overlay.
     */
    private void initFullScreenViews() {
        fullOptionView = findViewById(R.id.viewFullOption);
        fullLoadingLayout = findViewById(R.id.rlFullLoading);
        fullLoadingImage = findViewById(R.id.ivFullLoading);
        fullPlayView = fullView.findViewById(R.id.viewFullPlay);
        fullPlayView.setOnClickListener(this);
        fullOptionView = fullView.findViewById(R.id.viewFullOption);
        fullPlayButton = fullView.findViewById(R.id.ivFullPlay);
        fullPlayButton.setOnClickListener(this);
        fullNotWifiView = fullView.findViewById(R.id.viewNotWifi);
        fullView.findViewById(R.id.viewNotWifiPlay).setOnClickListener(this);
        fullErrorView = fullView.findViewById(R.id.rlFullError);
        fullView.findViewById(R.id.ivFullErrorBack).setOnClickListener(this);
        fullLoadingLayout = findViewById(R.id.rlFullLoading);
        fullLoadingImage = findViewById(R.id.ivFullLoading);
        fullExitButton = findViewById(R.id.viewExitFull);
        fullTitle = findViewById(R.id.textTitle);
        fullExitButton.setOnClickListener(this);
        fullBottomOption = fullView.findViewById(R.id.rlFullOptionBottom);
        fullVodOption = fullView.findViewById(R.id.rlVodOption);
        fullPlayIcon = fullView.findViewById(R.id.item_play);
        fullMuteIcon = fullView.findViewById(R.id.mute_mode);
        fullView.findViewById(R.id.ll_mute_mode).setOnClickListener(this);
        fullPlayBg = fullView.findViewById(R.id.item_play_bg);
        fullSeekBar = fullView.findViewById(R.id.progress);
        fullExitIcon = fullView.findViewById(R.id.ivExitFull);
        fullExitIcon.setImageResource(R.drawable.live_exit_full);
        fullPlayBg.setOnClickListener(this);
        fullView.findViewById(R.id.ll_exit).setOnClickListener(this);
        fullCurrentPosition = fullView.findViewById(R.id.currentPosition);
        fullTotalDuration = fullView.findViewById(R.id.totalDuration);
        fullSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    fullCurrentPosition.setText(TimeUtils.formatDuration(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                cancelHideFull();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                livePlayer.seekTo(seekBar);
                showFullOption();
            }
        });
    }

    /**
     * Inflates a new overlay each time, adds it over the content root and switches to landscape,
     * then syncs icons, mute state and progress from the player, moves playback to the overlay
     * surface and shows its controls with a five-second auto-hide.
     */
    private void enterFullScreen() {
        fullScreen = true;
        fullContainer = (ViewGroup) findViewById(android.R.id.content);
        fullView = LayoutInflater.from(ElectronicMatchDetailNewEditionActivity.this).inflate(R.layout.guess_live_full_view, null, false);
        fullContainer.addView(fullView);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        fullScreen = true;
        initFullScreenViews();
        updateVodOptionVisibility();
        // currentLive must be non-null here for the title.
        fullTitle.setText(currentLive.getTitle());

        if (livePlayer.isPaused()) {
            showPauseIcon();
            showFullPauseIcon();
        } else {
            showPlayIcon();
            showFullPlayIcon();
        }
        // The player's current mute state is applied again so the overlay starts in step with it.
        if (livePlayer.isMuted()) {
            livePlayer.mute();
        } else {
            livePlayer.unmute();
        }
        refreshProgress();
        livePlayer.setPlayView(fullPlayView);
        showFullOption();
        scheduleHideFull();
    }

    /**
     * Sends a follow toggle for the event; on a "200" reply the local follow_status flips between
     * "0" and "1" and the icon follows, without reloading event info.
     */
    private void toggleFollow(final String competitionId) {
        if (eventInfo == null) return;
        EventInfoParams params = new EventInfoParams();
        params.setCtx(new UserReq());
        params.setEvent_id(competitionId);
        // The dialog text is chosen from the current state: "0" uses guanZhuAction1, any other
        // value guanZhuAction0.
        HttpManager.getInstance().requestWithDialog(this, "0".equals(eventInfo.getFollow_status()) ? R.string.guanZhuAction1 : R.string.guanZhuAction0, true, true, this, ApiUrls.EVENT_FOLLOW, params, EventInfoResp.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                EventInfoResp eventInfoResp = (EventInfoResp) baseResp;
                if ("200".equals(eventInfoResp.getStatus())) {
                    if ("0".equals(eventInfo.getFollow_status())) {
                        eventInfo.setFollow_status("1");
                    } else {
                        eventInfo.setFollow_status("0");
                    }
                    if ("0".equals(eventInfo.getFollow_status())) {
                        guanZhuIcon.setImageResource(R.drawable.ico_attention_no);
                    } else {
                        guanZhuIcon.setImageResource(R.drawable.ico_attention_yes);
                    }
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                ToastUtil.showRes(HciApplication.getAppContext(), R.string.networkErrorPrompt, Toast.LENGTH_SHORT, new boolean[]{true});
            }
        });
    }

    /**
     * The popup is created on first use and reused afterwards; a completed share runs a
     * TaskShareTask. It is shown at the bottom centre, anchored through gameNameText's window.
     */
    private void showShareDialog() {
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(this, ShareUtil.shareTypeWebPage, new ShareListener(shareContent) {
                @Override
                public void onComplete(Object bean) {
                    TaskShareTask task = new TaskShareTask(4);
                    task.execute();
                }

                @Override
                public void onError(int code, String message) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void shareStarted() {
                }

                @Override
                public void sharePrepare(int share_type) {
                }
            });
        }
        sharePopup.showAtLocation(gameNameText, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private Animation dotAnimation;

    /**
     * With the default thread mode this runs on the posting thread; the incident text change is
     * posted to incidentView's queue.
     */
    @Subscribe
    public void MQTTMsgEvent(MqttMessageEvent messageEvent) {
        if (scoreTopic != null && scoreTopic.equals(messageEvent.getTopic())) {
            MQTTScoreEvent mqttScoreEvent = new Gson().fromJson(messageEvent.getPayload(), MQTTScoreEvent.class);
            // A payload that parses to null is ignored.
            if (mqttScoreEvent == null) {
                return;
            }
            // The process description is always replaced; elapsed time shows only when non-empty,
            // and the score only when both sides are non-null and non-empty, otherwise the earlier
            // score stays. Unlike loadEventInfo, a single space counts as a score here.
            eventStatusText.setText(mqttScoreEvent.getEvent_process_description());
            if (!TextUtils.isEmpty(mqttScoreEvent.getEvent_elapsed_time())) {
                elapsedText.setVisibility(View.VISIBLE);
                elapsedText.setText(mqttScoreEvent.getEvent_elapsed_time() + "'");
            }
            if (mqttScoreEvent.getHome_score() == null || "".equals(mqttScoreEvent.getHome_score()) || mqttScoreEvent.getAway_score() == null || "".equals(mqttScoreEvent.getAway_score())) {
                return;
            }
            scoreText.setText(mqttScoreEvent.getHome_score() + " - " + mqttScoreEvent.getAway_score());
            scoreText.setVisibility(View.VISIBLE);
            scoreIcon.setVisibility(View.GONE);
        } else if (incidentTopic != null && incidentTopic.equals(messageEvent.getTopic())) {
            final MQTTIncidentEvent mqttIncidentEvent = new Gson().fromJson(messageEvent.getPayload(), MQTTIncidentEvent.class);
            if (mqttIncidentEvent == null) {
                return;
            }
            incidentView.post(new Runnable() {
                @Override
                public void run() {
                    incidentView.setTextUpAnim(mqttIncidentEvent.getContent());
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventX5Fragment(LiveEvent event) {
        if ("-1".equals(event.getStatus())) {
            ToastUtil.show(HciApplication.getAppContext(), "网络连接已断开", Toast.LENGTH_SHORT, new boolean[]{true});
        } else if ("0".equals(event.getStatus())) {
            if (notWifiPlayed || livePlayer == null) {
                return;
            }
            livePlayer.pause();
            showNotWifiPanel();
            if (fullScreen) {
                showFullError();
            }

        } else if ("1".equals(event.getStatus())) {
            if (errorShowing) {
                hideErrorPanel();
                if (livePlayer.isPaused()) {
                    livePlayer.resume();
                } else {
                    livePlayer.reset();
                    refreshPlayback();
                }
            }
        }
    }

    /**
     * Clears the player's dragging flag so updateProgress always writes the full-screen bar.
     */
    public void refreshProgress() {
        livePlayer.setDragging(false);
        updateProgress();
    }

    /**
     * Copies position, duration and buffered position into the full-screen seek bar and labels,
     * cast to int; skipped while the user drags.
     */
    public void updateProgress() {
        if (!livePlayer.isDragging()) {
            int nowProgress = (int) livePlayer.getCurrentPosition();
            int totalProgress = (int) livePlayer.getDuration();
            int secondaryProgress = livePlayer.getBufferedPosition();
            fullCurrentPosition.setText(TimeUtils.formatDuration(nowProgress));
            fullTotalDuration.setText(TimeUtils.formatDuration(totalProgress));
            fullSeekBar.setMax(totalProgress);
            fullSeekBar.setSecondaryProgress(secondaryProgress);
            fullSeekBar.setProgress(nowProgress);
        }
    }

    /**
     * Routes output to the overlay when full screen and the overlay exists, else to the inline
     * view, schedules control auto-hide, applies immersive system UI flags on API 19+, then starts
     * the player.
     */
    private void refreshPlayback() {
        if (livePlayer != null) {
            if (fullScreen) {
                if (fullContainer != null && fullView != null) {
                    livePlayer.setPlayView(fullPlayView);
                }
            } else {
                livePlayer.setPlayView(playView);
            }
            scheduleHideControls();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
            livePlayer.start();
        }
    }

    /**
     * Shows the playback error layer, hides the options and stops the spinner; errorShowing is
     * left as it was.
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
     * Cancelling before scheduling leaves a single pending hide, since removeCallbacks drops every
     * queued copy of the task.
     */
    public void showControls() {
        optionView.setVisibility(View.VISIBLE);
        controlsVisible = true;
        cancelHideControls();
        scheduleHideControls();
    }

    public void hideControls() {
        cancelHideControls();
        optionView.setVisibility(View.GONE);
        controlsVisible = false;
    }

    public void hideLiveLoadingText() {
        liveLoadingText.setVisibility(View.GONE);
    }

    /**
     * Shows the notWifi layer and sets errorShowing, which blocks tap toggles and lets a later
     * LiveEvent "1" recover playback.
     */
    private void showNotWifiPanel() {
        errorView.setVisibility(View.VISIBLE);
        notWifiView.setVisibility(View.VISIBLE);
        optionView.setVisibility(View.INVISIBLE);
        playErrorView.setVisibility(View.GONE);
        liveLoadingText.setVisibility(View.GONE);
        errorShowing = true;

    }

    private void scheduleHideControls() {
        // Delay is 5000 ms; a showControls call restarts the count.
        controlHandler.postDelayed(hideControlsTask, 5000);
    }

    public void cancelHideControls() {
        if (controlHandler != null) {
            controlHandler.removeCallbacks(hideControlsTask);
        }
    }

    private Runnable hideFullTask = new Runnable() {
        @Override
        public void run() {
            hideFullOption();
        }
    };
    private Handler fullHandler = new Handler();

    private void scheduleHideFull() {
        // Full-screen counterpart of scheduleHideControls, also 5000 ms, cancelled by
        // cancelHideFull.
        fullHandler.postDelayed(hideFullTask, 5000);
    }

    public void cancelHideFull() {
        if (fullHandler != null) {
            fullHandler.removeCallbacks(hideFullTask);
        }
    }

    /**
     * Hides the full-screen controls, sets a fixed system UI value and drops any pending
     * auto-hide.
     */
    public void hideFullOption() {
        fullOptionView.setVisibility(View.GONE);
        getWindow().getDecorView().setSystemUiVisibility(4);
        fullControlsVisible = false;
        cancelHideFull();
    }

    /**
     * Restores portrait, removes the overlay added by enterFullScreen and moves playback back to
     * the inline view; fullContainer and fullView must come from an earlier enterFullScreen.
     */
    private void exitFullScreen() {
        fullScreen = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            me.nereo.multi_image_selector.utils.SystemBarUtils.setTranslucentStatus(ElectronicMatchDetailNewEditionActivity.this, false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        fullContainer.removeView(fullView);
        livePlayer.setPlayView(playView);
    }

    /**
     * fullLoading blocks full-screen tap toggles until hideFullLoading clears it.
     */
    public void showFullLoading() {
        cancelHideFull();
        fullOptionView.setVisibility(View.GONE);
        fullLoadingLayout.setVisibility(View.VISIBLE);
        Animation loadingAnimation = AnimationUtils.loadAnimation(ElectronicMatchDetailNewEditionActivity.this, R.anim.rotate_loading);
        fullLoadingImage.setAnimation(loadingAnimation);
        fullLoading = true;
    }

    public void hideFullLoading() {
        fullLoadingImage.clearAnimation();
        fullLoadingLayout.setVisibility(View.GONE);
        fullLoading = false;
    }

    /**
     * Hides the error, notWifi and option layers, starts the spinner, and sets loadingActive so
     * video taps are ignored until stopLoadingAnimation.
     */
    public void showLoadingState() {
        cancelHideControls();
        errorView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        notWifiView.setVisibility(View.GONE);
        optionView.setVisibility(View.GONE);
        Animation loadingAnimation = AnimationUtils.loadAnimation(ElectronicMatchDetailNewEditionActivity.this, R.anim.rotate_loading);
        loadingImage.setAnimation(loadingAnimation);
        errorShowing = false;
        controlsVisible = false;
        loadingActive = true;
    }

    public void stopLoadingAnimation() {
        // Clearing loadingActive lets taps on the video toggle the controls again.
        loadingActive = false;
        loadingImage.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

    public void showPlayIcon() {
        // playButton is null until the live stub is inflated, so the icon calls do nothing before
        // then; the overlay button is updated only while full screen.
        if (playButton == null) {
            return;
        }
        playButton.setImageResource(R.drawable.live_play);
        if (fullScreen) {
            fullPlayButton.setImageResource(R.drawable.live_play);
        }
    }

    public void showPauseIcon() {
        if (playButton == null) {
            return;
        }
        playButton.setImageResource(R.drawable.suspended);
        if (fullScreen) {
            fullPlayButton.setImageResource(R.drawable.suspended);
        }
    }

    public void showFullPlayIcon() {
        playIcon.setImageResource(R.drawable.live_play);
        if (fullScreen) {
            fullPlayIcon.setImageResource(R.drawable.live_play);
        }
        // Schedules the inline auto-hide; showFullPauseIcon cancels it, so the controls stay up
        // while paused.
        scheduleHideControls();
    }

    public void showFullPauseIcon() {
        cancelHideControls();
        playIcon.setImageResource(R.drawable.suspended);
        if (fullScreen) {
            fullPlayIcon.setImageResource(R.drawable.suspended);
        }
    }

    /**
     * Shows the overlay's notWifi error layer; callers check fullScreen first, because the layer
     * exists only while the overlay does.
     */
    public void showFullError() {
        fullErrorView.setVisibility(View.VISIBLE);
        fullNotWifiView.setVisibility(View.VISIBLE);
        errorShowing = true;
    }

    public static void setViewMargins(View v, int l, int t, int r, int b) {
        // Only views whose layout params support margins are changed; others are left untouched.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            params.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    public void showFullOption() {
        cancelHideFull();
        // The exit button and title are pushed down by the status bar height, because the status
        // bar is made translucent over the overlay below.
        setViewMargins(fullExitButton, 0, StatusBarUtil.getStatusBarHeight((Context) this), 0, 0);
        setViewMargins(fullTitle, 0, StatusBarUtil.getStatusBarHeight((Context) this), 0, 0);
        fullOptionView.setVisibility(View.VISIBLE);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            me.nereo.multi_image_selector.utils.SystemBarUtils.setTranslucentStatus(ElectronicMatchDetailNewEditionActivity.this, true);
        }
        fullControlsVisible = true;
        scheduleHideFull();
    }

    public void hideErrorPanel() {
        errorShowing = false;
        errorView.setVisibility(View.GONE);
        notWifiView.setVisibility(View.GONE);
        // Full-screen layers are hidden only while fullScreen is true, because they exist only
        // then.
        if (fullScreen) {
            fullErrorView.setVisibility(View.GONE);
            fullNotWifiView.setVisibility(View.GONE);
        }
    }

    public void setMuteModeIcon() {
        muteIcon.setImageResource(R.drawable.mute_mode);
        if (fullScreen) {
            fullMuteIcon.setImageResource(R.drawable.mute_mode);
        }
    }

    public void setSoundIcon() {
        muteIcon.setImageResource(R.drawable.sound);
        if (fullScreen) {
            fullMuteIcon.setImageResource(R.drawable.sound);
        }
    }

    /**
     * Same as updateProgress but writes the inline seek bar and labels.
     */
    public void updateFullProgress() {
        if (!livePlayer.isDragging()) {
            int nowProgress = (int) livePlayer.getCurrentPosition();
            int totalProgress = (int) livePlayer.getDuration();
            int secondaryProgress = livePlayer.getBufferedPosition();
            currentPosition.setText(TimeUtils.formatDuration(nowProgress));
            totalDuration.setText(TimeUtils.formatDuration(totalProgress));
            seekBar.setMax(totalProgress);
            seekBar.setSecondaryProgress(secondaryProgress);
            seekBar.setProgress(nowProgress);
        }
    }

    /**
     * An entry with the current live id is ignored; "web" and "live_room" types close the inline
     * panel, the latter also opening LiveRoomActivity with the entry's URL as room id; any other
     * type becomes currentLive and starts playing.
     */
    @Subscribe
    public void playVideo(GuessLiveResp.DataBean.LiveInfoListBean liveInfoListBean) {
        if (currentLive != null && liveInfoListBean.getLive_id() != null && liveInfoListBean.getLive_id().equals(currentLive.getLive_id())) {
            return;
        } else {
            if ("web".equals(liveInfoListBean.getLive_type())) {
                closeLivePanel();
                return;
            } else if ("live_room".equals(liveInfoListBean.getLive_type())) {
                closeLivePanel();
                Intent i = new Intent(this, LiveRoomActivity.class);
                i.putExtra("roomId", liveInfoListBean.getLive_url());
                i.putExtra("eventId", competitionId);
                i.putExtra("tpl", liveInfoListBean.getStatus());
                i.putExtra("categoryId", categoryId);
                i.putExtra("matchType", matchType);
                i.putExtra("sportTag", "e_sport");
                startActivity(i);
                return;
            }
            // currentLive must be assigned before playLiveStream, which reads its live type for
            // the option bars.
            currentLive = liveInfoListBean;
            playLiveStream(currentLive.getLive_url());
        }
    }

    /**
     * Fetches share data for this event in doInBackground, then builds shareContent and opens the
     * share popup in onPostExecute.
     */
    class ShareTask extends LoadDialogTask {

        ShareTask() {
            super(ElectronicMatchDetailNewEditionActivity.this, R.string.share_init, true, false);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return requestShareData(params);
        }

        protected HashMap<String, Object> requestShareData(Void... params) {
            ShareApi shareApi = ShareApi.getInstance();
            // uid and token come from UserPrefs with empty defaults; the request is scoped to this
            // event with the "Guess" type.
            ShareReq shareReq = new ShareReq(UserPrefs.getInstance().get("uid", "") + "", UserPrefs.getInstance().get("token", "") + "", competitionId, "Guess");
            return shareApi.list(shareReq);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            LogUtil.info("赛事分享", GsonImpl.get().toJson(result));
            super.onPostExecute(result);
            // A null result shows a network error dialog; a false status shows the server's msg
            // instead.
            if (result == null) {
                DialogUtil.createDialog(ElectronicMatchDetailNewEditionActivity.this, 17, -1, HciApplication.getAppContext().getString(R.string.networkErrorPrompt)).show();
                return;
            }
            boolean status = (boolean) result.get("status");
            if (status) {
                try {
                    HashMap<String, String> hashMap = (HashMap<String, String>) result.get("data");
                    // The title uses the team names as currently shown, so it reflects any update
                    // from loadEventInfo, and the link is the data map's "Url". Any exception
                    // while building is only printed, and no popup appears.
                    shareContent = ShareModel.create(HciApplication.getAppContext().getString(R.string.matchElectronicDetailShareTitle, teamLeftName.getText().toString(), teamRightName.getText().toString()), HciApplication.getAppContext().getString(R.string.matchDetailShareContent), "", hashMap.get("Url"));
                    showShareDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                DialogUtil.createDialog(ElectronicMatchDetailNewEditionActivity.this, 17, -1, (String) result.get("msg")).show();
            }
        }
    }

}
