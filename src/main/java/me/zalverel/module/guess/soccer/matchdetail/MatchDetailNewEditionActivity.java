/*
 * Shows one soccer match's detail screen. The header is filled first from the launching Intent,
 * then from an event-info request, and is then kept current by MQTT score and incident messages
 * delivered through EventBus. The tabs come from a server navigation config, and addTab gives
 * every tab fragment the same set of arguments. A video area is inflated from a ViewStub on the
 * first playLive call and driven by the LivePlayer instance bound to this activity. Its small and
 * full-screen control overlays auto-hide through two Handlers, while the errorShown, loading and
 * fullLoading flags decide which taps are ignored.
 */
package me.zalverel.module.guess.soccer.matchdetail;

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

import java.io.Serializable;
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
import me.zalverel.module.guess.soccer.matchdetail.tabs.GuessTabsFragment;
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
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.LogUtil;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.utils.TimeUtils;
import me.zalverel.utils.ToastUtil;
import me.zalverel.utils.UserPrefs;
import me.zalverel.views.UpDownTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A single onClick switch serves every registered view. The small player and the full-screen
 * overlay reuse the same view ids, so one case handles the tap from either layout.
 */
public class MatchDetailNewEditionActivity extends HciActivity implements View.OnClickListener {

    private TextView leagueNameView;
    private TextView startTimeView;
    private TextView elapsedTimeView;
    private CircleImageView homeLogo;
    private CircleImageView awayLogo;
    private TextView homeNameView;
    private TextView awayNameView;
    private TextView scoreView;
    private ImageView scoreIcon;
    private ImageView sportIcon;
    private TextView eventStatusView;
    /**
     * Root of the inflated live area. It stays null until initLiveViews runs inside playLive, and
     * it exists exactly when livePlayer does.
     */
    private View guessLiveView;
    private TextView eventIdView;

    /**
     * Set only in the navigation callback of loadNavConfig, and read only by setupTabs, which that
     * callback calls.
     */
    private CustomerNavResp navResp;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    /**
     * titles and fragments are parallel lists: entry i of each comes from navigation entry i.
     * loadNavConfig recreates both before sending its request.
     */
    private List<String> titles;
    private List<Fragment> fragments;

    /**
     * categoryId, matchType and competitionId are read from the Intent in initIntentData.
     * competitionId is the event id used for the MQTT topics, the API requests, the tab arguments
     * and the share request.
     */
    private String categoryId;
    private String matchType;
    private String competitionId;
    /**
     * Stays null until the event-info response arrives. toggleFollow returns immediately while it
     * is null, so follow taps made before then do nothing.
     */
    private EventInfoResp.DataBean eventInfo;

    /**
     * Stays null until the first playLive call. The onClick branches that use it without a check
     * can only be reached from views that playLive inflates after setting it.
     */
    private LivePlayer livePlayer;
    /**
     * The stream that is currently playing. playVideo uses its id to ignore a repeat request, and
     * closeLive clears it.
     */
    private GuessLiveResp.DataBean.LiveInfoListBean currentLive;

    /**
     * Flipped by the ViewStub's inflate listener. A stub can be inflated only once, so this flag
     * stops playLive from inflating it a second time.
     */
    private boolean inflated = false;

    /**
     * Posts and cancels hideOptionsTask. The same Runnable instance must be used for both calls,
     * because removeCallbacks only matches that exact object.
     */
    private Handler optionsHandler = new Handler();
    private View optionView;
    private boolean optionsVisible = true;
    private Runnable hideOptionsTask = new Runnable() {
        @Override
        public void run() {
            hideOptions();
        }
    };

    /**
     * True while an error or no-wifi overlay is visible. While set, taps on playView and
     * viewFullPlay are ignored. A LiveEvent with status "1" resumes playback only when this flag
     * is set.
     */
    private boolean errorShown = false;
    private View errorView;
    private View playErrorView;
    private View notWifiView;
    private View loadingView;
    private ImageView loadingImage;
    private View liveOptionView;
    private TextView liveLoadingText;

    /**
     * matchStatus and statusCode come from the Intent and are copied into every tab's arguments.
     * statusCode is 0 when the extra is missing.
     */
    String matchStatus;
    private String elapsedTime;
    int statusCode;

    private MqttClientManager mqttManager;
    private String scoreTopic;
    private String incidentTopic;

    private TextView halfScoreView;
    private ImageView attentionIcon;
    private View attentionView;
    /**
     * Copied from eventInfo when it loads. toggleFollow later changes the value held in eventInfo.
     */
    private String followStatus;
    private UpDownTextView incidentView;

    /**
     * The activity's android.R.id.content container. enterFullScreen assigns it and adds the
     * overlay to it, and exitFullScreen removes the overlay from it.
     */
    private ViewGroup decorRoot;
    /**
     * A new instance is inflated on each enterFullScreen call and removed in exitFullScreen. The
     * full* view fields below point into it.
     */
    private View fullScreenView;
    private View fullBottomOption;
    private View fullOption;
    private View fullErrorView;
    private View fullNotWifiView;
    private ViewGroup fullPlayView;
    private ImageView fullPlayButton;
    private ImageView fullExitButton;
    private ImageView fullScreenToggle;
    private ImageView fullExitIcon;
    private TextView totalDurationView;
    private TextView currentPositionView;
    private ImageView playButton;
    private ImageView fullPlayBg;
    private ImageView fullMuteIcon;
    private ImageView fullPlayIcon;
    private TextView fullTotalDuration;
    private ImageView muteIcon;
    private ImageView playIcon;
    private ImageView playBg;
    private SeekBar seekBar;
    private SeekBar fullSeekBar;
    private TextView fullCurrentPosition;
    private RelativeLayout vodOption;
    private RelativeLayout fullVodOption;
    private TextView fullTitleView;
    private View fullLoadingView;
    private ImageView fullLoadingImage;
    private boolean fullScreen = false;
    private RelativeLayout playView;
    private ViewStub liveStub;
    private ImageView closeButton;

    /**
     * Set back to true by showLoading and cleared by hideLoading. While it is true, taps on
     * playView are ignored.
     */
    private boolean loading = true; // 视频默认正在加载中

    private Animation dotAlphaAnim;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_detail);

        mqttManager = MqttClientManager.getInstance(MatchDetailNewEditionActivity.this);
        mqttManager.connect();

        initView();

        initIntentData();
        loadNavConfig();

        requestPermissions();

        setNavigationBarStatusBarTranslucent(this);// 全面屏手机沉浸式

        dotAlphaAnim = AnimationUtils.loadAnimation(this, R.anim.dot_alpha1);
    }

    /**
     * Back presses are handled on ACTION_DOWN in three tiers: pop a fragment back-stack entry,
     * else leave full screen, else stop playback and finish. The down event never reaches super,
     * so the default back handling does not run for it.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            int stackCount = getSupportFragmentManager().getBackStackEntryCount();
            if (stackCount > 0) {
                getSupportFragmentManager().popBackStack();
                return false;
            } else if (fullScreen) {
                hideFullOptions();
                exitFullScreen();
                return false;
            } else {
                if (livePlayer != null) {
                    livePlayer.stop();
                }
                finish();
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Playback is paused with the activity and resumed in onResume. Both calls are skipped when no
     * video has been played yet.
     */
    protected void onPause() {
        if (livePlayer != null) {
            livePlayer.pause();
        }
        super.onPause();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
        if (livePlayer != null) {
            livePlayer.resume();
        }
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Only finds the header, tab and pager views and wires their listeners. The live player views
     * are inside the ViewStub and are looked up later by initLiveViews.
     */
    protected void initView() {
        leagueNameView = (TextView) findViewById(R.id.tv_gameName);
        startTimeView = (TextView) findViewById(R.id.tvEvent_start_time);
        eventIdView = (TextView) findViewById(R.id.tvEvent_id);
        sportIcon = (ImageView) findViewById(R.id.imgSport);
        elapsedTimeView = (TextView) findViewById(R.id.tvEvent_elapsed_time);
        eventStatusView = (TextView) findViewById(R.id.tvEventStatus);
        homeLogo = (CircleImageView) findViewById(R.id.img_teamLeft);
        awayLogo = (CircleImageView) findViewById(R.id.img_teamRight);
        homeNameView = (TextView) findViewById(R.id.tv_teamNameLeft);
        awayNameView = (TextView) findViewById(R.id.tv_teamNameRight);
        scoreView = (TextView) findViewById(R.id.tv_score);
        scoreIcon = (ImageView) findViewById(R.id.imgScore);
        // The incident ticker shows centered white text that setTextUpAnim animates in.
        incidentView = (UpDownTextView) findViewById(R.id.tvIncident);
        incidentView.setGravity(Gravity.CENTER);
        incidentView.setTextColor(getResources().getColor(R.color.white));
        attentionView = findViewById(R.id.viewGuanZhu);
        attentionIcon = (ImageView) findViewById(R.id.imgGuanZhu);
        attentionView.setOnClickListener(this);
        findViewById(R.id.viewShare).setOnClickListener(this);
        halfScoreView = (TextView) findViewById(R.id.tvHalf_score);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tl_match);
        // Left uninflated here. playLive inflates it the first time a stream is played.
        liveStub = (ViewStub) findViewById(R.id.vsGuessLive);
        findViewById(R.id.img_back_competition).setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.vp);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                HashMap<String, String> properties = new HashMap<>();
                properties.put("detail_guess_index", "" + position);
                AnalyticsTracker.onEvent(MatchDetailNewEditionActivity.this, "details_guess_tab", properties);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Fills the header immediately from the extras passed by the caller, before any request
     * returns. It then subscribes to this event's live topics.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        matchType = intent.getStringExtra("matchType");
        competitionId = intent.getStringExtra("competitionId");
        categoryId = intent.getStringExtra("categoryId");
        String leagueName = intent.getStringExtra("leagueName");
        if (leagueName != null) {
            leagueNameView.setText(leagueName);
        }

        matchStatus = intent.getStringExtra("status");
        statusCode = intent.getIntExtra("statusCode", 0);

        // A statusCode of 0, which is also the default when the extra is missing, shows the score
        // icon. Any other value shows the score text.
        scoreView.setVisibility(statusCode == 0 ? View.GONE : View.VISIBLE);
        scoreIcon.setVisibility(statusCode == 0 ? View.VISIBLE : View.GONE);

        // The score text is set only when both extras are present. For example, "2" and "1" become
        // "2 - 1".
        if (intent.getStringExtra("homeScore") != null && intent.getStringExtra("awayScore") != null) {
            String score = intent.getStringExtra("homeScore") + " - " + intent.getStringExtra("awayScore");
            scoreView.setText(score);
        }

        homeNameView.setText(intent.getStringExtra("homeName"));
        awayNameView.setText(intent.getStringExtra("awayName"));
        GlideLoadUtils.getInstance().glideLoad(this, intent.getStringExtra("homeLogo"), homeLogo);
        GlideLoadUtils.getInstance().glideLoad(this, intent.getStringExtra("awayLogo"), awayLogo);

        // Topics are derived from the event id. An id of 123 gives "soccer/123/score" and
        // "soccer/123/incident". A null id formats as "soccer/null/score".
        scoreTopic = String.format("soccer/%s/score", competitionId);
        mqttManager.subscribe(scoreTopic, 0);

        incidentTopic = String.format("soccer/%s/incident", competitionId);
        mqttManager.subscribe(incidentTopic, 0);
    }

    /**
     * Runs only from the navigation callback, after the list has been checked to be non-empty.
     * Each entry's tpl value picks the fragment type. defaultTab ends on the index of the last
     * "event_guess" entry and stays at 0 when there is none.
     */
    private void setupTabs() {
        defaultTab = 0;
        String name;
        String url;
        // Tabs are built only when the response status is "200". Any other status takes the branch
        // at the end of this method.
        if ("200".equals(navResp.getStatus())) {
            for (int i = 0; i < navResp.getData().getNav_list().size(); i++) {
                String name_en = navResp.getData().getNav_list().get(i).getTpl();
                name = navResp.getData().getNav_list().get(i).getName();
                titles.add(name);
                if ("event_guess".equals(name_en)) {
                    defaultTab = i;
                    addTab(GuessTabsFragment.newInstance(), competitionId, i);
                } else if ("event_scheme".equals(name_en)) {
                    addTab(SchemeDetailFragment.newInstance(), competitionId, i);
                } else if ("event_video".equals(name_en)) {
                    addTab(new VideoFragment(), competitionId, i);
                } else if ("event_introduce".equals(name_en)) {
                    // String.replace substitutes every "{event_id}" in the configured url with the
                    // event id. The resulting url is then passed to addTab in the slot that is
                    // otherwise the competition id, so the fragment receives it under the
                    // "competitionId" key.
                    url = navResp.getData().getNav_list().get(i).getUrl().replace("{event_id}", competitionId);
                    addTab(new IntroduceFragment(), url, i);
                } else {
                    url = navResp.getData().getNav_list().get(i).getUrl().replace("{event_id}",competitionId);
                    addTab(MatchAnalyseFragment.newInstance(), url, i);
                }
            }
            // The adapter is created only after every fragment has been added. It is attached
            // before the tab strip binds to the pager, so the strip can read the titles, and the
            // default tab is selected last.
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.setData(fragments, titles);
            tabLayout.setViewPager(viewPager);
            viewPager.setCurrentItem(defaultTab);
        } else {
            // A non-"200" status hides the tab strip and builds an EmptyFragment with page index
            // 4.
            tabLayout.setVisibility(View.GONE);
            addTab(EmptyFragment.newInstance(), competitionId, 4);
        }
    }

    /**
     * Resets the tab lists, then requests the navigation config with the key "event_info_soccer".
     * The event-info request is sent right after without waiting, so the two responses may arrive
     * in either order.
     */
    private void loadNavConfig() {
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        MoneyBallParams params = new MoneyBallParams();
        params.setNav_key("event_info_soccer");
        HttpManager.getInstance().request(this, ApiUrls.CUSTOMER_NAV, params, CustomerNavResp.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                navResp = (CustomerNavResp) resp;
                // A null response, or a missing or empty nav_list, returns before setupTabs, so
                // the pager gets no adapter. Failures also do nothing, leaving the same empty
                // state.
                if (navResp == null || navResp.getData() == null || navResp.getData().getNav_list() == null || navResp.getData().getNav_list().size() < 1) {
                    return;
                }
                setupTabs();
            }

            @Override
            public void onFail(int errorNo, String msg) {

            }
        });

        loadEventInfo();
    }

    /**
     * Requests this event's details using the ids from the Intent. On success it overwrites the
     * header values that initIntentData set from the extras.
     */
    private void loadEventInfo() {
        EventInfoParams params = new EventInfoParams();
        params.setCtx(new UserReq());
        params.setEvent_id(competitionId);
        params.setCategory_id(categoryId);
        params.setMatch_type(matchType);
        HttpManager.getInstance().request(this, ApiUrls.EVENT_INFO, params, EventInfoResp.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                EventInfoResp eventInfoResp = (EventInfoResp) resp;
                if (eventInfoResp == null || eventInfoResp.getData() == null) {
                    return;
                }
                eventInfo = eventInfoResp.getData();

                elapsedTime = eventInfo.getEvent_elapsed_time();
                followStatus = eventInfo.getFollow_status();
                // The half-time score row is hidden when the value is empty.
                halfScoreView.setVisibility(TextUtils.isEmpty(eventInfo.getHalf_score()) ? View.GONE : View.VISIBLE);
                halfScoreView.setText(eventInfo.getHalf_score());
                eventStatusView.setText(eventInfo.getEvent_process_description());
                startTimeView.setText("" + TimeUtils.getStrTimeMDHM(eventInfo.getEvent_start_time(), true));
                // The elapsed-time label is hidden when event_status is "2", or when the value is
                // empty or a single space. Otherwise it gets an apostrophe, so "67" shows as 67'.
                elapsedTimeView.setVisibility(("2".equals(eventInfo.getEvent_status()) || TextUtils.isEmpty(eventInfo.getEvent_elapsed_time()) || " ".equals(eventInfo.getEvent_elapsed_time())) ? View.GONE : View.VISIBLE);
                elapsedTimeView.setText(eventInfo.getEvent_elapsed_time() + "'");

                eventIdView.setText(eventInfo.getEvent_id());

                // Both scores must be non-empty and not a single space to show the score text. For
                // example, "1" with " " falls back to the score icon.
                if (!TextUtils.isEmpty(eventInfo.getHome_score()) && !" ".equals(eventInfo.getHome_score())
                        && !TextUtils.isEmpty(eventInfo.getAway_score()) && !" ".equals(eventInfo.getAway_score())) {
                    scoreView.setVisibility(View.VISIBLE);
                    scoreIcon.setVisibility(View.GONE);
                    scoreView.setText(eventInfo.getHome_score() + " - " + eventInfo.getAway_score());
                } else {
                    scoreView.setVisibility(View.GONE);
                    scoreIcon.setVisibility(View.VISIBLE);
                }

                if (!TextUtils.isEmpty(eventInfo.getLeague_name())) {
                    leagueNameView.setText(eventInfo.getLeague_name());
                }
                // Team logos are built from the ids as TEAM_LOGO_URL + id + ".png". They replace
                // the logos loaded from the Intent, but only when an id is present.
                if (!TextUtils.isEmpty(eventInfo.getHome_id())) {
                    GlideLoadUtils.getInstance().glideLoad(MatchDetailNewEditionActivity.this, AppConfig.TEAM_LOGO_URL + eventInfo.getHome_id() + ".png", homeLogo);
                }
                if (!TextUtils.isEmpty(eventInfo.getAway_id())) {
                    GlideLoadUtils.getInstance().glideLoad(MatchDetailNewEditionActivity.this, AppConfig.TEAM_LOGO_URL + eventInfo.getAway_id() + ".png", awayLogo);
                }
                if (!TextUtils.isEmpty(eventInfo.getSport_id())) {
                    // The sport icon url comes from formatting SPORT_ICON_URL with the sport id.
                    // soccer_default is the drawable passed along with it.
                    GlideLoadUtils.getInstance().glideLoad(MatchDetailNewEditionActivity.this, String.format(AppConfig.SPORT_ICON_URL, eventInfo.getSport_id()), sportIcon, R.drawable.soccer_default);
                }
                if (!TextUtils.isEmpty(eventInfo.getHome_team())) {
                    homeNameView.setText(eventInfo.getHome_team());
                }
                if (!TextUtils.isEmpty(eventInfo.getAway_team())) {
                    awayNameView.setText(eventInfo.getAway_team());
                }

                // Only "1" shows the followed icon. Any other value, including null, shows the
                // unfollowed icon.
                if ("1".equals(followStatus)) {
                    attentionIcon.setImageResource(R.drawable.ico_attention_yes);
                } else {
                    attentionIcon.setImageResource(R.drawable.ico_attention_no);
                }

                // Visibility here follows the statusCode from the Intent, not a field of the
                // response. statusCode 2 hides the follow button.
                if (statusCode == 2) {
                    attentionView.setVisibility(View.GONE);
                } else {
                    attentionView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(int errorNo, String msg) {

            }
        });
    }

    /**
     * Asks for storage write access with request code 200, and only on API 23 and above. On older
     * versions permissions are granted at install time, so nothing is requested.
     */
    private void requestPermissions() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            }
        }
    }

    /**
     * Every tab fragment gets the same argument keys. The second parameter carries either the
     * event id or a tab url, and page is stored under "index". Fragments are appended in call
     * order, so a fragment's position in the list matches its tab position.
     */
    private void addTab(Fragment fragment, String competitionId, int page) {
        Bundle bundle = new Bundle();
        bundle.putString("competitionId", competitionId);
        bundle.putInt("index", page);
        bundle.putString("status", matchStatus);
        bundle.putInt("statusCode", statusCode);
        bundle.putString("categoryId", categoryId);
        bundle.putString("matchType", matchType);
        // ArrayList implements Serializable, so this cast always succeeds for the field's value.
        bundle.putSerializable("liveInfoList", (Serializable) liveInfoList);
        fragment.setArguments(bundle);
        fragments.add(fragment);
    }

    private int defaultTab;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the small player toggles its control overlay. The tap is ignored while an
            // error is shown, while loading, or while the player is buffering.
            case R.id.playView:
                // 播放错误时不响应操作
                if (errorShown) return;
                // 加载时不响应操作
                if (loading) return;
                if (livePlayer.isBuffering()) return;
                if (optionsVisible) {
                    hideOptions();
                } else {
                    showOptions();
                }
                break;
            // The small play button replays from the start when playback has completed. Otherwise
            // it resumes a paused stream or pauses a playing one.
            case R.id.item_play_bg:
                if (livePlayer.isPaused()) {
                    if (livePlayer.isCompleted()) {// 当视频播放完毕的时候，点击重新播放
                        livePlayer.replay();
                        break;
                    }
                    livePlayer.resume();
                } else {
                    livePlayer.pause();
                }
                break;
            // The center play button only toggles pause and resume. Unlike item_play_bg, it never
            // replays a completed video.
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
            case R.id.ivFullErrorBack:
                hideFullOptions();
                exitFullScreen();
                break;
            // Both expand controls open the same full-screen overlay.
            case R.id.imgExpand:
            case R.id.video_expand:
                enterFullScreen();
                break;
            case R.id.ll_mute_mode:
                if (livePlayer.isMuted()) {
                    livePlayer.unmute();
                } else {
                    livePlayer.mute();
                }
                break;
            // A tap on the full-screen player toggles its controls, except while the full-screen
            // spinner or an error overlay is showing.
            case R.id.viewFullPlay:
                if (fullLoading) break;// 加载过程中不可点击
                if (errorShown) break; // 播放错误的时候不可点击
                if (fullOptionsVisible) {
                    hideFullOptions();
                } else {
                    showFullOptions();
                }
                break;
            case R.id.ll_exit:
            case R.id.viewExitFull:
                hideFullOptions();
                exitFullScreen();
                break;
            case R.id.ivFullPlay:
                if (livePlayer.isPaused()) {
                    livePlayer.resume();
                } else {
                    livePlayer.pause();
                }
                break;
            case R.id.viewNotWifiPlay:// 非wifi情况下允许播放
                // With no network at all, it shows a toast that the video failed to load and asks
                // the user to check the connection, and the overlay stays up.
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil.show(HciApplication.getAppContext(), "视频加载失败，请检查您的网络连接", Toast.LENGTH_SHORT, true);
                    return;
                }
                hideErrors();
                // Once set, the network-type check in playLive and the LiveEvent "0" handler no
                // longer stop playback, and nothing in this class sets it back.
                wifiPlayConfirmed = true;
                // A stream paused by a network change resumes where it was. Otherwise the player
                // is reset and given currentLive's url again, because playLive skips setUrl when
                // it shows the no-wifi overlay.
                if (livePlayer.isPaused()) {
                    livePlayer.resume();
                } else {
                    livePlayer.reset();
                    livePlayer.setUrl(currentLive.getLive_url());
                    refreshPlayerView();
                }
                break;
            case R.id.viewRefresh:
                // Retry: shows the spinner, resets the player and starts it again on the current
                // view.
                showLoading();
                livePlayer.reset();
                refreshPlayerView();
                break;
            case R.id.viewGuanZhu:
                // The analytics event is logged on every tap, even when the user is not logged in
                // and no follow request is sent.
                HashMap<String, String> properties = new HashMap<>();
                properties.put("attention_competition_id", competitionId);
                AnalyticsTracker.onEvent(this, "details_id_attention", properties);

                if (PageUtil.isLogin(MatchDetailNewEditionActivity.this)) {
                    toggleFollow(competitionId);
                }
                break;
            case R.id.viewShare:
                AnalyticsTracker.onEvent(this, "details_all_share");
                // The share link is fetched in ShareTask, and the share popup opens from its
                // onPostExecute.
                new ShareTask().execute(new Void[0]);
                break;
            case R.id.img_back_competition:
                finish();
                break;
        }
    }


    /**
     * Clearing currentLive first means a later playVideo with the same live id is not ignored. The
     * system UI flags set here lay content out behind a visible status bar, replacing the
     * immersive flags set by refreshPlayerView.
     */
    private void closeLive() {
        currentLive = null;
        if (livePlayer != null) {
            livePlayer.stop();
            guessLiveView.setVisibility(View.GONE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * The dialog text is chosen from the current follow status: "0" picks guanZhuAction1, and any
     * other value picks guanZhuAction0.
     */
    private void toggleFollow(final String eventId) {
        if (eventInfo == null) return;

        EventInfoParams params = new EventInfoParams();
        params.setCtx(new UserReq());
        params.setEvent_id(eventId);

        HttpManager.getInstance().requestWithDialog(this, "0".equals(eventInfo.getFollow_status()) ? R.string.guanZhuAction1 : R.string.guanZhuAction0, true, true, this,
                ApiUrls.EVENT_FOLLOW, params, EventInfoResp.class, new ResultCallback() {
                    @Override
                    public void onSuccess(BaseResp resp) {
                        // Only a response status of "200" flips the local state: "0" becomes "1",
                        // and any other value, including null, becomes "0". The icon is then
                        // redrawn from the new value. Any other status leaves both unchanged.
                        if ("200".equals(((EventInfoResp) resp).getStatus())) {
                            if ("0".equals(eventInfo.getFollow_status())) {
                                eventInfo.setFollow_status("1");
                            } else {
                                eventInfo.setFollow_status("0");
                            }
                            if ("0".equals(eventInfo.getFollow_status())) {
                                attentionIcon.setImageResource(R.drawable.ico_attention_no);
                            } else {
                                attentionIcon.setImageResource(R.drawable.ico_attention_yes);
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorNo, String msg) {
                        // A failed request leaves the follow state unchanged and shows a network
                        // error toast.
                        ToastUtil.show(HciApplication.getAppContext(), R.string.networkErrorPrompt, Toast.LENGTH_SHORT, true);
                    }
                });
    }

    /**
     * shareContent is set by ShareTask just before showShareDialog is called. The popup is created
     * on the first share and reused after that.
     */
    private ShareModel shareContent;
    private SharePopupWindow shareDialog;

    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new SharePopupWindow(this, ShareUtil.shareTypeWebPage, new ShareListener(shareContent) {
                @Override
                public void shareStarted() {

                }

                @Override
                public void onComplete(Object platform_mark) {
                    new TaskShareTask(4).execute(new Void[0]);
                }

                @Override
                public void onError(int error_num, String msg) {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void sharePrepare(int state) {

                }
            });
        }
        // The popup is shown at the bottom center of the window. leagueNameView only supplies the
        // window token it is attached to.
        shareDialog.showAtLocation(leagueNameView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Receives every MQTT message posted on EventBus and routes it by comparing the topic to the
     * two topics subscribed in initIntentData. With the default thread mode it runs on the thread
     * that posted the event.
     */
    @Subscribe
    public void MQTTMsgEvent(MqttMessageEvent event) {
        if (scoreTopic != null && scoreTopic.equals(event.getTopic())) {
            Gson gson = new Gson();
            final MQTTScoreEvent scoreEvent = gson.fromJson(event.getMessage(), MQTTScoreEvent.class);
            if (scoreEvent == null) return;

            halfScoreView.setVisibility(TextUtils.isEmpty(scoreEvent.getHalf_score()) ? View.GONE : View.VISIBLE);
            halfScoreView.setText(scoreEvent.getHalf_score());
            eventStatusView.setText(scoreEvent.getEvent_process_description());
            // The elapsed-time label is updated only when the process status is "4" and a time is
            // present. Other messages leave it unchanged.
            if ("4".equals(scoreEvent.getEvent_process_status()) && !TextUtils.isEmpty(scoreEvent.getEvent_elapsed_time())) {
                elapsedTimeView.setVisibility(View.VISIBLE);
                elapsedTimeView.setText(scoreEvent.getEvent_elapsed_time() + "'");
            }
            // If either score is null or empty, the method returns and the previous score stays on
            // screen. For example, a message with "2" and "" changes only the half-time and status
            // text.
            if (scoreEvent.getHome_score() == null || "".equals(scoreEvent.getHome_score()) || scoreEvent.getAway_score() == null || "".equals(scoreEvent.getAway_score())) {
                return;
            }
            scoreView.setText(scoreEvent.getHome_score() + " - " + scoreEvent.getAway_score());
            scoreView.setVisibility(View.VISIBLE);
            scoreIcon.setVisibility(View.GONE);
        } else if (incidentTopic != null && incidentTopic.equals(event.getTopic())) {
            // 播文字
            Gson gson = new Gson();
            final MQTTIncidentEvent incidentEvent = gson.fromJson(event.getMessage(), MQTTIncidentEvent.class);
            if (incidentEvent == null) return;
            // The text animation is posted to the view, so it runs on the UI thread whichever
            // thread delivered the message.
            incidentView.post(new Runnable() {
                @Override
                public void run() {
                    incidentView.setTextUpAnim(incidentEvent.getContent());
                }
            });
        }
    }

    /**
     * Records that the user chose to play over a non-wifi connection through viewNotWifiPlay.
     */
    private boolean wifiPlayConfirmed = false;

    /**
     * 目前主要处理 网络切换事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventX5Fragment(LiveEvent event) {
        // Status "-1" only shows a network-disconnected toast and leaves the player untouched.
        if ("-1".equals(event.getStatus())) {
            ToastUtil.show(HciApplication.getAppContext(), "网络连接已断开", Toast.LENGTH_SHORT, true);
        } else if ("0".equals(event.getStatus())) {
            // Status "0" pauses playback and shows the no-wifi overlay, also in full screen. It is
            // skipped when the user has already allowed such playback or no player exists.
            if (wifiPlayConfirmed || livePlayer == null) return;
            livePlayer.pause();
            showErrorView();
            if (fullScreen) {
                showFullError();
            }
        } else if ("1".equals(event.getStatus())) {
            // Status "1" acts only while an error overlay is up. Since that overlay comes from
            // views playLive inflated, livePlayer is already set at this point.
            if (errorShown) {
                hideErrors();
                if (livePlayer.isPaused()) {
                    livePlayer.resume();
                } else {
                    livePlayer.reset();
                    refreshPlayerView();
                }
            }
        }
    }

    /**
     * The listener is registered before inflate() so the flag flips during that call.
     * initLiveViews has to run after inflation because its views only exist then. The player is
     * stopped before it is reconfigured, so a stream change never overlaps the previous one.
     */
    private void playLive(String liveUrl) {
        liveStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                MatchDetailNewEditionActivity.this.inflated = true;
            }
        });

        if (!inflated) {
            liveStub.inflate();
            initLiveViews();

            livePlayer = LivePlayer.getInstance();
            livePlayer.bindActivity(this);
        }

        livePlayer.stop();
        guessLiveView.setVisibility(View.VISIBLE);

        // When the network type is 0 and the user has not allowed such playback, the no-wifi
        // overlay is shown instead and no url is set yet. The viewNotWifiPlay branch in onClick
        // supplies the url later.
        if (NetworkUtil.getNetworkType(this) == 0 && !wifiPlayConfirmed) {
            showErrorView();
            if (fullScreen) {
                showFullError();
            }
        } else {
            updateLiveOption();

            livePlayer.reset();
            livePlayer.setUrl(liveUrl);
            // The spinner is shown before start so that taps on the player are ignored until
            // hideLoading clears the loading flag.
            showLoading();

            refreshPlayerView();
        }
    }

    private void updateLiveOption() {
        // Expects currentLive to be non-null, which playVideo ensures before calling playLive. The
        // "video" type gets the seekable bar, and any other type gets the live bar.
        if ("video".equals(currentLive.getLive_type())) {
            vodOption.setVisibility(View.VISIBLE);
            liveOptionView.setVisibility(View.GONE);
        } else {
            vodOption.setVisibility(View.GONE);
            liveOptionView.setVisibility(View.VISIBLE);
        }
    }

    private void updateFullLiveOption() {
        // Only the "video" type shows the full-screen seek bar and hides the bottom bar. Other
        // types just hide the seek bar.
        if ("video".equals(currentLive.getLive_type())) {
            fullVodOption.setVisibility(View.VISIBLE);
            fullBottomOption.setVisibility(View.GONE);
        } else {
            fullVodOption.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the views from the inflated stub and routes their clicks to onClick. These are the
     * small-player versions of ids that the full-screen layout reuses.
     */
    private void initLiveViews() {
        playView = (RelativeLayout) findViewById(R.id.playView);
        playView.setOnClickListener(this);

        errorView = findViewById(R.id.viewError);
        playErrorView = findViewById(R.id.viewPlayError);
        optionView = findViewById(R.id.viewOption);
        vodOption = (RelativeLayout) findViewById(R.id.rlVodOption);

        loadingImage = (ImageView) findViewById(R.id.imgLoading);
        loadingView = findViewById(R.id.viewLoading);
        liveLoadingText = (TextView) findViewById(R.id.tvLiveLoading);
        notWifiView = findViewById(R.id.viewNotWifi);
        guessLiveView = findViewById(R.id.flGussLive);
        liveOptionView = findViewById(R.id.rlLiveOption);

        findViewById(R.id.imgExpand).setOnClickListener(this);
        playButton = (ImageView) findViewById(R.id.ivPlay);
        playButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.ivClose);
        closeButton.setOnClickListener(this);
        findViewById(R.id.video_expand).setOnClickListener(this);
        findViewById(R.id.viewNotWifiPlay).setOnClickListener(this);
        findViewById(R.id.viewRefresh).setOnClickListener(this);

        fullScreenToggle = (ImageView) findViewById(R.id.ivToFull);
        fullScreenToggle.setImageResource(R.drawable.live_full_screen);

        currentPositionView = (TextView) findViewById(R.id.currentPosition);
        totalDurationView = (TextView) findViewById(R.id.totalDuration);

        playIcon = (ImageView) findViewById(R.id.item_play);
        muteIcon = (ImageView) findViewById(R.id.mute_mode);
        findViewById(R.id.ll_mute_mode).setOnClickListener(this);
        playBg = (ImageView) findViewById(R.id.item_play_bg);
        playBg.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While the thumb is dragged, only the time label follows it. The player seeks
                // once, when the drag ends.
                if (fromUser) {
                    currentPositionView.setText(TimeUtils.formatDuration(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancels the auto-hide so the controls do not vanish mid-drag. showOptions
                // reschedules it after the seek.
                cancelHideOptions();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                livePlayer.seekTo(seekBar);
                showOptions();
            }
        });
    }

    /**
     * Must run after fullScreenView has been inflated and added to the content view. Ids shared
     * with the small player are looked up through fullScreenView, because an activity-wide search
     * returns the first match in the tree, which can be the small player's view.
     */
    private void initFullViews() {
        fullOption = findViewById(R.id.viewFullOption);
        fullLoadingView = findViewById(R.id.rlFullLoading);
        fullLoadingImage = (ImageView) findViewById(R.id.ivFullLoading);
        fullPlayView = (ViewGroup) fullScreenView.findViewById(R.id.viewFullPlay);
        fullPlayView.setOnClickListener(this);
        fullOption = fullScreenView.findViewById(R.id.viewFullOption);
        fullPlayButton = (ImageView) fullScreenView.findViewById(R.id.ivFullPlay);
        fullPlayButton.setOnClickListener(this);
        fullNotWifiView = fullScreenView.findViewById(R.id.viewNotWifi);
        fullScreenView.findViewById(R.id.viewNotWifiPlay).setOnClickListener(this);
        fullErrorView = fullScreenView.findViewById(R.id.rlFullError);
        fullScreenView.findViewById(R.id.ivFullErrorBack).setOnClickListener(this);
        fullLoadingView = findViewById(R.id.rlFullLoading);
        fullLoadingImage = (ImageView) findViewById(R.id.ivFullLoading);
        fullExitButton = (ImageView) findViewById(R.id.viewExitFull);
        fullExitButton.setOnClickListener(this);
        fullTitleView = (TextView) findViewById(R.id.textTitle);
        fullBottomOption = fullScreenView.findViewById(R.id.rlFullOptionBottom);
        fullVodOption = (RelativeLayout) fullScreenView.findViewById(R.id.rlVodOption);
        fullPlayIcon = (ImageView) fullScreenView.findViewById(R.id.item_play);
        fullMuteIcon = (ImageView) fullScreenView.findViewById(R.id.mute_mode);
        fullScreenView.findViewById(R.id.ll_mute_mode).setOnClickListener(this);
        fullPlayBg = (ImageView) fullScreenView.findViewById(R.id.item_play_bg);
        fullSeekBar = (SeekBar) fullScreenView.findViewById(R.id.progress);
        fullExitIcon = (ImageView) fullScreenView.findViewById(R.id.ivExitFull);
        fullExitIcon.setImageResource(R.drawable.live_exit_full);
        fullPlayBg.setOnClickListener(this);
        fullScreenView.findViewById(R.id.ll_exit).setOnClickListener(this);
        fullCurrentPosition = (TextView) fullScreenView.findViewById(R.id.currentPosition);
        fullTotalDuration = (TextView) fullScreenView.findViewById(R.id.totalDuration);
        fullSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    fullCurrentPosition.setText(TimeUtils.formatDuration(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                cancelHideFullOptions();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek reads the position from the full-screen bar, and the controls are then
                // shown again with a fresh hide timer.
                livePlayer.seekTo(seekBar);
                showFullOptions();
            }
        });
    }

    /**
     * Inflates a new overlay on top of the whole content view and forces landscape. fullScreen is
     * set before initFullViews and the icon calls, because those methods update the full-screen
     * views only while it is true. Playback is then moved to the overlay's surface.
     */
    private void enterFullScreen() {
        fullScreen = true;
        decorRoot = (ViewGroup) findViewById(android.R.id.content);
        fullScreenView = LayoutInflater.from(this).inflate(R.layout.guess_live_full_view, null, false);
        decorRoot.addView(fullScreenView);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        fullScreen = true;

        initFullViews();
        updateFullLiveOption();

        fullTitleView.setText(currentLive.getTitle());

        // The play and pause icons in both layouts are synced to the player's state, since the
        // overlay was just inflated with default icons.
        if (livePlayer.isPaused()) {
            showPauseIcon();
            showSmallPauseIcon();
        } else {
            showPlayIcon();
            showSmallPlayIcon();
        }

        // Re-issues the current mute state rather than toggling it.
        if (livePlayer.isMuted()) {
            livePlayer.mute();
        } else {
            livePlayer.unmute();
        }

        refreshProgress();

        livePlayer.setPlayView(fullPlayView);
        showFullOptions();
        scheduleHideFullOptions();
    }

    /**
     * Clears the dragging flag so that updateFullProgress does not return early.
     */
    public void refreshProgress() {
        livePlayer.setDragging(false);
        updateFullProgress();
    }

    /**
     * Skipped while the user is dragging, so the thumb is not pulled back. The bar's maximum is
     * the duration, so progress and buffered share its units. For example, a duration of 90000
     * with the position at 30000 puts the thumb at one third.
     */
    public void updateFullProgress() {
        if (livePlayer.isDragging()) {
            return;
        }
        int curPos = (int) livePlayer.getCurrentPosition();
        int duration = (int) livePlayer.getDuration();
        int buffered = livePlayer.getBufferedPosition();

        fullCurrentPosition.setText(TimeUtils.formatDuration(curPos));
        fullTotalDuration.setText(TimeUtils.formatDuration(duration));
        fullSeekBar.setMax(duration);
        fullSeekBar.setSecondaryProgress(buffered);
        fullSeekBar.setProgress(curPos);
    }

    /**
     * Attaches the player to the full-screen surface only when the overlay exists, and otherwise
     * to the small one. It then sets immersive sticky flags on API 19 and above and calls start
     * last, after the view is in place.
     */
    private void refreshPlayerView() {
        if (livePlayer != null) {
            if (fullScreen) {
                if (decorRoot != null && fullScreenView != null) {
                    livePlayer.setPlayView(fullPlayView);
                }
            } else {
                livePlayer.setPlayView(playView);
            }
            scheduleHideOptions();
            if (Build.VERSION.SDK_INT >= 19) {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
            }
            livePlayer.start();
        }
    }

    /**
     * Shows the playback-error variant of the error overlay and stops the spinner.
     */
    public void showError() {
        errorView.setVisibility(View.VISIBLE);
        playErrorView.setVisibility(View.VISIBLE);
        optionView.setVisibility(View.INVISIBLE);
        loadingImage.clearAnimation();
        loadingView.setVisibility(View.GONE);
        liveLoadingText.setVisibility(View.GONE);
    }

    /**
     * Cancelling before scheduling leaves only one pending hide. Each call restarts the
     * five-second window.
     */
    public void showOptions() {
        optionView.setVisibility(View.VISIBLE);
        optionsVisible = true;
        cancelHideOptions();
        scheduleHideOptions();
    }

    /**
     * Cancels the pending hide so that a stale task cannot run after the overlay has been hidden.
     */
    public void hideOptions() {
        cancelHideOptions();
        optionView.setVisibility(View.GONE);
        optionsVisible = false;
    }

    public void hideLoadingText() {
        liveLoadingText.setVisibility(View.GONE);
    }

    /**
     * Shows the no-wifi variant of the error overlay. The control bar is made INVISIBLE rather
     * than GONE, so its space is kept.
     */
    private void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
        notWifiView.setVisibility(View.VISIBLE);
        optionView.setVisibility(View.INVISIBLE);
        playErrorView.setVisibility(View.GONE);
        liveLoadingText.setVisibility(View.GONE);
        errorShown = true;
    }

    /**
     * Posts the hide 5000 ms from now without removing an earlier post. Callers that need a single
     * pending hide, such as showOptions, cancel first.
     */
    private void scheduleHideOptions() {
        int delayMillis = 5000;
        optionsHandler.postDelayed(hideOptionsTask, delayMillis);
    }

    public void cancelHideOptions() {
        if (optionsHandler != null) {
            optionsHandler.removeCallbacks(hideOptionsTask);
        }
    }

    /**
     * A separate Runnable and Handler for the full-screen controls, so cancelling one overlay's
     * timer never affects the other's.
     */
    private Runnable hideFullOptionsTask = new Runnable() {
        public void run() {
            hideFullOptions();
        }
    };

    private boolean fullOptionsVisible = true;

    private void scheduleHideFullOptions() {
        int delayMillis = 5000;
        fullOptionsHandler.postDelayed(hideFullOptionsTask, delayMillis);
    }

    public void cancelHideFullOptions() {
        if (fullOptionsHandler != null) {
            fullOptionsHandler.removeCallbacks(hideFullOptionsTask);
        }
    }

    /**
     * Setting only SYSTEM_UI_FLAG_FULLSCREEN replaces the layout flags that showFullOptions set,
     * so the status bar hides along with the controls.
     */
    public void hideFullOptions() {
        fullOption.setVisibility(View.GONE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        fullOptionsVisible = false;
        cancelHideFullOptions();
    }

    private void exitFullScreen() {
        // Cleared first, so that later refreshPlayerView, icon and error calls target only the
        // small player. Both version checks below test API 19, which is KITKAT.
        fullScreen = false;
        if (Build.VERSION.SDK_INT >= 19) {
            me.nereo.multi_image_selector.utils.SystemBarUtils.setTranslucentStatus(this, false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Removing the overlay and moving the player back to playView undoes what enterFullScreen
        // added.
        decorRoot.removeView(fullScreenView);
        livePlayer.setPlayView(playView);
    }

    private Handler fullOptionsHandler = new Handler();
    /**
     * True while the full-screen spinner is shown. While set, taps on viewFullPlay are ignored.
     */
    private boolean fullLoading = false;

    /**
     * Cancels the pending hide and hides the full-screen controls while the spinner rotates.
     */
    public void showFullLoading() {
        cancelHideFullOptions();
        fullOption.setVisibility(View.GONE);
        fullLoadingView.setVisibility(View.VISIBLE);
        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        fullLoadingImage.setAnimation(rotation);
        fullLoading = true;
    }

    public void hideFullLoading() {
        fullLoadingImage.clearAnimation();
        fullLoadingView.setVisibility(View.GONE);
        fullLoading = false;
    }

    /**
     * Resets the tap-gating state for a fresh load: errors cleared, controls hidden and marked
     * hidden, and loading set. The pending auto-hide is cancelled because the controls are already
     * gone.
     */
    public void showLoading() {
        cancelHideOptions();
        errorView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        notWifiView.setVisibility(View.GONE);
        optionView.setVisibility(View.GONE);
        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        loadingImage.setAnimation(rotation);
        errorShown = false;
        optionsVisible = false;
        loading = true;
    }

    /**
     * Clearing loading lets player taps work again. It does not bring the controls back.
     */
    public void hideLoading() {
        loading = false;
        loadingImage.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

    /**
     * playButton exists only after the live views are inflated, so a call made earlier is skipped.
     * The full-screen button is touched only while fullScreen, because initFullViews assigns it.
     */
    public void showPlayIcon() {
        if (playButton == null) return;
        playButton.setImageResource(R.drawable.live_play);
        if (fullScreen) {
            fullPlayButton.setImageResource(R.drawable.live_play);
        }
    }

    public void showPauseIcon() {
        if (playButton == null) return;
        playButton.setImageResource(R.drawable.suspended);
        if (fullScreen) {
            fullPlayButton.setImageResource(R.drawable.suspended);
        }
    }

    /**
     * Playing restarts the auto-hide timer, while showSmallPauseIcon cancels it, so the controls
     * stay up while playback is paused.
     */
    public void showSmallPlayIcon() {
        playIcon.setImageResource(R.drawable.live_play);
        if (fullScreen) {
            fullPlayIcon.setImageResource(R.drawable.live_play);
        }
        scheduleHideOptions();
    }

    public void showSmallPauseIcon() {
        cancelHideOptions();
        playIcon.setImageResource(R.drawable.suspended);
        if (fullScreen) {
            fullPlayIcon.setImageResource(R.drawable.suspended);
        }
    }

    /**
     * Shows the full-screen no-wifi overlay on top of the full-screen player and sets errorShown.
     */
    public void showFullError() {
        fullErrorView.setVisibility(View.VISIBLE);
        fullNotWifiView.setVisibility(View.VISIBLE);
        errorShown = true;
    }

    /**
     * Changes margins only for views whose layout params support them, and is a no-op for others.
     * requestLayout makes the new margins take effect.
     */
    public static void setViewMargins(View v, int left, int top, int right, int bottom) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            v.requestLayout();
        }
    }

    public void showFullOptions() {
        cancelHideFullOptions();
        // The exit button and the title are pushed down by the status-bar height, because the
        // status bar becomes visible and translucent while the controls are shown.
        setViewMargins(fullExitButton, 0, StatusBarUtil.getStatusBarHeight((Context) this), 0, 0);
        setViewMargins(fullTitleView, 0, StatusBarUtil.getStatusBarHeight((Context) this), 0, 0);
        fullOption.setVisibility(View.VISIBLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 19) {
            me.nereo.multi_image_selector.utils.SystemBarUtils.setTranslucentStatus(this, true);
        }
        fullOptionsVisible = true;
        scheduleHideFullOptions();
    }

    /**
     * The full-screen error views are touched only while fullScreen, because they exist only while
     * the overlay is in place.
     */
    public void hideErrors() {
        errorShown = false;
        errorView.setVisibility(View.GONE);
        notWifiView.setVisibility(View.GONE);
        if (fullScreen) {
            fullErrorView.setVisibility(View.GONE);
            fullNotWifiView.setVisibility(View.GONE);
        }

    }

    /**
     * The mute icon is set in both layouts when full screen is active, so the two stay in step.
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

    /**
     * The small-player counterpart of updateFullProgress: it is skipped while dragging and scales
     * the bar to the duration.
     */
    public void updateProgress() {
        if (livePlayer.isDragging()) {
            return;
        }
        int curPos = (int) livePlayer.getCurrentPosition();
        int duration = (int) livePlayer.getDuration();
        int buffered = livePlayer.getBufferedPosition();

        currentPositionView.setText(TimeUtils.formatDuration(curPos));
        totalDurationView.setText(TimeUtils.formatDuration(duration));
        seekBar.setMax(duration);
        seekBar.setSecondaryProgress(buffered);
        seekBar.setProgress(curPos);
    }

    @Subscribe
    public void playVideo(final GuessLiveResp.DataBean.LiveInfoListBean liveInfo) {
        if (currentLive != null && liveInfo.getLive_id() != null && liveInfo.getLive_id().equals(currentLive.getLive_id())) {
            return;
        }
        if ("web".equals(liveInfo.getLive_type())) {
            closeLive();
        } else if ("live_room".equals(liveInfo.getLive_type())) {
            // A live-room entry closes the embedded player and opens LiveRoomActivity. The entry's
            // url is passed as the room id and its status as "tpl".
            closeLive();
            Intent intent = new Intent(this, LiveRoomActivity.class);
            intent.putExtra("roomId", liveInfo.getLive_url());
            intent.putExtra("eventId", competitionId);
            intent.putExtra("tpl", liveInfo.getStatus());
            intent.putExtra("categoryId", categoryId);
            intent.putExtra("matchType", matchType);
            intent.putExtra("sportTag", "pre");
            startActivity(intent);
        } else {
            // currentLive must be set before playLive, because updateLiveOption and the no-wifi
            // retry read it.
            currentLive = liveInfo;
            playLive(currentLive.getLive_url());
        }
    }

    private List<GuessLiveResp.DataBean.LiveInfoListBean> liveInfoList = new ArrayList<>();

    class ShareTask extends LoadDialogTask {

        /**
         * The loading dialog shows the share_init text while the share link request runs.
         */
        ShareTask() {
            super(MatchDetailNewEditionActivity.this, R.string.share_init, true, false);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return loadShareData(params);
        }

        protected HashMap<String, Object> loadShareData(Void... params) {
            // Concatenating with "" turns the stored uid and token into strings, so a null value
            // becomes "null". The request asks for the "Guess" share of this event.
            ShareReq shareReq = new ShareReq("" + UserPrefs.getInstance().get("uid", ""), "" + UserPrefs.getInstance().get("token", ""), competitionId, "Guess");
            return ShareApi.getInstance().list(shareReq);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(HashMap<String, Object> map) {
            // Logs the result map as JSON under a match-share tag, then lets the superclass finish
            // before the result is checked.
            LogUtil.d("赛事分享", GsonImpl.get().toJson(map));

            super.onPostExecute(map);
            // A null map shows a network error dialog. A false "status" shows the server's "msg"
            // in a dialog. Only a true status goes on to build the share.
            if (map == null) {
                DialogUtil.createDialog(MatchDetailNewEditionActivity.this, Gravity.CENTER, -1, HciApplication.getAppContext().getString(R.string.networkErrorPrompt)).show();
                return;
            }
            if (!(Boolean) map.get("status")) {
                DialogUtil.createDialog(MatchDetailNewEditionActivity.this, Gravity.CENTER, -1, (String) map.get("msg")).show();
                return;
            }
            try {
                HashMap<String, String> data = (HashMap<String, String>) map.get("data");
                // The title is built from the team names as currently displayed, so it reflects
                // the latest header values. The link comes from the "Url" entry of "data".
                String title = HciApplication.getAppContext().getString(R.string.matchDetailShareTitle, homeNameView.getText().toString(), awayNameView.getText().toString());
                String desc = HciApplication.getAppContext().getString(R.string.matchDetailShareContent);
                shareContent = ShareModel.create(title, desc, "", data.get("Url"));
                showShareDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
