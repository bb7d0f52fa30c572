/*
 * Shows one e-sport event: a header filled from an event-info request, a tab pager whose tabs come
 * from a navigation request, live score and incident text pushed over MQTT, and an inline video
 * player that can be expanded into a landscape full-screen overlay. onCreate connects the MQTT
 * client, finds the header views, reads the intent, and then starts both requests.
 * readIntentExtras must run after initView, because it writes the league name into a header view,
 * and before loadNavigation, because both requests and every tab need competitionId. Playback
 * starts when a live entry arrives through EventBus: the player's ViewStub is inflated only once,
 * and the overlay is inflated again on each entry into full screen. State shared by the click,
 * EventBus and player-facing methods lives in a few flags: isFullScreen, isErrorShown,
 * isVideoLoading, isFullLoading and wifiPlayAllowed.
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.TabPagerAdapter;
import me.zalverel.bean.req.EventInfoParams;
import me.zalverel.bean.req.MoneyBallParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.CustomerNavResp;
import me.zalverel.bean.resp.EventInfoResp;
import me.zalverel.bean.resp.GuessLiveResp;
import me.zalverel.bean.resp.MQTTIncidentEvent;
import me.zalverel.bean.resp.MQTTScoreEvent;
import me.zalverel.bean.resp.PropertyListBean;
import me.zalverel.utils.ApiUrls;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.utils.ToastUtil;
import me.zalverel.utils.AppConfig;
import me.zalverel.utils.DisplayUtil;
import me.zalverel.utils.TimeUtils;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.task.HttpManager;
import me.zalverel.task.ResultCallback;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.check.EmptyFragment;
import me.zalverel.module.guess.adapter.PropertyAdapter;
import me.zalverel.module.guess.soccer.matchdetail.player.LivePlayer;
import me.zalverel.module.guess.soccer.matchdetail.scheme.SchemeDetailFragment;
import me.zalverel.module.guess.soccer.matchdetail.tabs.odds.HotOddsFragment;
import me.zalverel.module.guess.soccer.matchdetail.web.IntroduceFragment;
import me.zalverel.module.guess.soccer.matchdetail.web.MatchAnalyseFragment;
import me.zalverel.module.guess.video.VideoFragment;
import me.zalverel.module.news.live.LiveRoomActivity;
import me.zalverel.module.news.live.event.LiveEvent;
import me.zalverel.views.UpDownTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 电子竞技详情
 */
public class ElectronicPropertyDetailActivity extends HciActivity implements View.OnClickListener {

    private CircleImageView sportBigImage;
    private RecyclerView propertyRecycler;
    /**
     * This is the same list instance that propertyAdapter holds, so loadEventInfo refills it in
     * place rather than replacing it.
     */
    private List<PropertyListBean> propertyList;
    private PropertyAdapter propertyAdapter;

    private TextView gameNameText;
    private TextView startTimeText;
    private ImageView sportImage;
    private TextView eventIdText;
    private View attentionView;

    private ImageView attentionImage;

    /**
     * The empty default is overwritten by getStringExtra in readIntentExtras, which returns null
     * when the extra is missing.
     */
    private String matchType = "";
    private String competitionId;
    private String categoryId;
    /**
     * Taken from the intent and copied into every tab fragment built by addTabFragment.
     */
    String status;
    /**
     * Defaults to 0 when the extra is absent; a value of 2 hides the follow button once event info
     * loads.
     */
    int statusCode;
    private TextView eventStatusText;

    /**
     * Inflated on the first playable live entry only; guessLiveInflated records that it has been
     * inflated.
     */
    private ViewStub guessLiveStub;
    private View guessLiveLayout;
    private ImageView closeImage;
    private ImageView playButton;
    private ImageView muteModeImage;
    private ImageView playImage;
    private TextView currentPositionText;
    private TextView totalDurationText;
    private SeekBar progressBar;
    private ImageView playBgImage;
    private ImageView toFullImage;
    private ViewGroup contentLayout;
    /**
     * Stays null until playLiveUrl inflates the stub, so every inline-player view and click
     * listener exists only after that point.
     */
    private LivePlayer player;
    private RelativeLayout playViewLayout;
    /**
     * Set by the inflate listener registered in playLiveUrl; once true, later calls reuse the
     * views and player bound the first time.
     */
    private boolean guessLiveInflated = false;

    // playView
    private View errorView;
    /**
     * These inline-player views are looked up in bindPlayerViews after the stub is inflated, and
     * are null before that.
     */
    private View playErrorView;
    private View loadingView;
    private View notWifiView;
    private View optionView;
    private ImageView loadingImage;
    private TextView liveLoadingText;
    private RelativeLayout vodOptionLayout;
    private View liveOptionView;

    private boolean isFullScreen = false;
    /**
     * Starts true and is reset by showLoading; it is cleared only by finishLoading, and while it
     * is true, taps on the play view do not toggle the controls.
     */
    private boolean isVideoLoading = true;

    /**
     * The Handler is bound to the looper of the thread that constructs the activity; it runs
     * hideOptionRunnable 5000 ms after scheduleHideOptions.
     */
    private Handler hideOptionHandler = new Handler();
    private Runnable hideOptionRunnable = new Runnable() {
        public void run() {
            hideOptions();
        }
    };
    /**
     * Both flags start true and are flipped by the show and hide methods; the tap handlers read
     * them to decide between hiding and showing the controls.
     */
    private boolean isFullOptionShown = true;
    private boolean isOptionShown = true;

    /**
     * Inflated anew by each enterFullScreen and removed from the content view by exitFullScreen,
     * so the full-screen fields point at the latest overlay.
     */
    private View fullView;
    private View fullOptionView;
    private View fullLoadingView;
    private ImageView fullLoadingImage;

    private ImageView fullPlayButton;
    private View fullNotWifiView;
    private View fullErrorLayout;
    private View fullOptionBottomView;
    private RelativeLayout fullVodOptionLayout;
    private SeekBar fullProgressBar;
    private ImageView exitFullButton;
    private ImageView fullControlPlayImage;
    private ImageView fullMuteImage;
    private TextView fullCurrentPositionText;
    private TextView fullTotalDurationText;
    private ImageView fullPlayBgImage;
    private ImageView exitFullImage;
    private ViewGroup fullPlayView;
    private TextView titleText;

    /**
     * Posted on fullOptionHandler by scheduleHideFullOptions and removed by cancelHideFullOptions.
     */
    private Runnable hideFullOptionRunnable = new Runnable() {
        public void run() {
            hideFullOptions();
        }
    };
    private Handler fullOptionHandler = new Handler();
    /**
     * Set by showNetworkError and showFullError and cleared by hideErrorViews and showLoading;
     * while it is set, taps on either play view are ignored.
     */
    private boolean isErrorShown = false;
    /**
     * Becomes true once the user taps play on the not-wifi prompt and is never reset; after that,
     * playLiveUrl skips its network-type check and a status "0" event no longer pauses playback.
     */
    private boolean wifiPlayAllowed = false;
    /**
     * True between showFullLoading and hideFullLoading; it blocks taps on the full-screen play
     * view.
     */
    private boolean isFullLoading = false;

    private CustomerNavResp navResp;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private List<String> tabTitles;
    private List<Fragment> fragments;
    private TabPagerAdapter pagerAdapter;
    private MqttClientManager mqttClient;
    /**
     * Null until the event-info request succeeds; toggleAttention does nothing while it is null,
     * and afterwards it holds the follow status that gets flipped locally.
     */
    private EventInfoResp.DataBean eventInfo;
    /**
     * Read once at load to pick the follow icon; later toggles update eventInfo and not this
     * field.
     */
    private String followStatus;
    private UpDownTextView incidentText;
    private Animation dotAnimation;

    /**
     * Holds the position of the tab whose tpl is event_guess; the pager opens on it, and it stays
     * 0 when no such tab exists.
     */
    private int guessTabIndex;
    /**
     * The raw "event" extra, passed unchanged to the guess tab fragment.
     */
    private String eventData;

    /**
     * Built in readIntentExtras and compared against each incoming MQTT topic in MQTTMsgEvent.
     */
    private String scoreTopic;
    private String incidentTopic;

    /**
     * Holds the live being shown in the inline player. It is null after closeGuessLive, and
     * playVideo uses its live_id to ignore a repeat of the same entry.
     */
    private GuessLiveResp.DataBean.LiveInfoListBean currentLive;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Exposes the full-screen flag to callers outside the activity.
     */
    public boolean isFullScreen() {
        return isFullScreen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_electronic_property_detail);

        // connect is called here, before readIntentExtras subscribes to the score and incident
        // topics.
        mqttClient = MqttClientManager.getInstance(this);
        mqttClient.connect();

        // Must precede readIntentExtras, which writes the league name into gameNameText found
        // here.
        initView();

        readIntentExtras();

        // Starts the navigation request and, right after it, the event-info request; both use the
        // ids read from the intent.
        loadNavigation();

        requestStoragePermission();

        setNavigationBarStatusBarTranslucent(this);
        // Loaded here and kept in dotAnimation.
        dotAnimation = AnimationUtils.loadAnimation(ElectronicPropertyDetailActivity.this, R.anim.dot_alpha1);


    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled in order: pop a fragment back stack entry, else leave full screen, else
        // stop the player and finish. Only the key-down event is handled here.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
                // For the key-down, super is skipped and false is returned in each branch, so the
                // default back handling does not also run for it.
                return false;
            } else if (isFullScreen) {
                hideFullOptions();
                exitFullScreen();
                return false;
            } else {
                if (player != null) {
                    player.stop();
                }
                this.finish();
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onPause() {
        // Pauses the player before super.onPause; the player exists only after the first inline
        // playback.
        if (player != null) {
            player.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes after super.onResume, mirroring onPause.
        if (player != null) {
            player.resume();
        }
    }

    @Override
    protected void initView() {
        sportBigImage = (CircleImageView) findViewById(R.id.imgSportBig);
        propertyRecycler = (RecyclerView) findViewById(R.id.rvProperty);
        // A single span in horizontal orientation lays the property items out as one scrolling
        // row.
        propertyRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        propertyList = new ArrayList<>();
        propertyAdapter = new PropertyAdapter(this, propertyList, R.layout.match_property_item);
        propertyRecycler.setAdapter(propertyAdapter);

        gameNameText = (TextView) findViewById(R.id.tv_gameName);
        startTimeText = (TextView) findViewById(R.id.tvEvent_start_time);
        sportImage = (ImageView) findViewById(R.id.imgSport);
        eventIdText = (TextView) findViewById(R.id.tvEvent_id);
        eventStatusText = (TextView) findViewById(R.id.tvEventStatus);
        guessLiveStub = (ViewStub) findViewById(R.id.vsGuessLive);


        incidentText = (UpDownTextView) findViewById(R.id.tvIncident);
        incidentText.setGravity(Gravity.CENTER);
        incidentText.setTextColor(getResources().getColor(R.color.white));


        attentionView = findViewById(R.id.viewGuanZhu);
        attentionImage = (ImageView) findViewById(R.id.imgGuanZhu);
        attentionView.setOnClickListener(this);


        tabLayout = (SlidingTabLayout) findViewById(R.id.tl_match);


        findViewById(R.id.img_back_competition).setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.vp);
        // Only onPageSelected acts: it reports the selected position, as a string, to the
        // analytics tracker.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int position) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("detail_guess_index", position + "");
                AnalyticsTracker.trackEvent(ElectronicPropertyDetailActivity.this, "details_guess_tab", map);
            }
        });
    }

    /**
     * Reads the event ids and display values from the launching intent, then subscribes to two
     * topics built from competitionId. For example, competitionId "123" gives "soccer/123/score"
     * and "soccer/123/incident". A missing extra becomes null, which String.format writes as
     * "null" in the topic.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        eventData = intent.getStringExtra("event");
        matchType = intent.getStringExtra("matchType");
        competitionId = intent.getStringExtra("competitionId");
        categoryId = intent.getStringExtra("categoryId");
        String gameName = intent.getStringExtra("leagueName");
        if (gameName != null) {
            gameNameText.setText(gameName);
        }
        status = intent.getStringExtra("status");
        statusCode = intent.getIntExtra("statusCode", 0);
        scoreTopic = String.format("soccer/%s/score", competitionId);
        mqttClient.subscribe(scoreTopic, 0); // 订阅比分数据

        incidentTopic = String.format("soccer/%s/incident", competitionId);
        mqttClient.subscribe(incidentTopic, 0);// 订阅比赛事件数据
    }

    /**
     * Called only from the navigation callback after it has checked that the nav list is
     * non-empty. Titles and fragments are appended in matching order, so index i in both lists is
     * the same tab. For example, tpl values [analyse, event_guess, event_video] make guessTabIndex
     * 1, and the pager opens on the second tab.
     */
    private void populateTabs() {
        guessTabIndex = 0;
        if ("200".equals(navResp.getStatus())) {
            for (int i = 0; i < navResp.getData().getNav_list().size(); i++) {
                tabTitles.add(navResp.getData().getNav_list().get(i).getName());

                String tpl = navResp.getData().getNav_list().get(i).getTpl();

                // The guess tab gets its own bundle with the raw event data and match type, and no
                // index or status, unlike tabs added through addTabFragment.
                if ("event_guess".equals(tpl)) {
                    guessTabIndex = i;
                    HotOddsFragment guessFragment = HotOddsFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("competitionId", competitionId);
                    bundle.putString("categoryId", categoryId);
                    bundle.putString("matchType", matchType);
                    bundle.putString("event", eventData);
                    guessFragment.setArguments(bundle);
                    fragments.add(guessFragment);
                } else if ("event_scheme".equals(tpl)) {
                    addTabFragment(SchemeDetailFragment.newInstance(), competitionId, i);
                } else if ("event_video".equals(tpl)) {
                    addTabFragment(new VideoFragment(), competitionId, i);
                } else if ("event_introduce".equals(tpl)) {
                    // The nav URL's "{event_id}" placeholder is replaced by competitionId; for
                    // example, "…/intro/{event_id}" with id "123" becomes "…/intro/123". The URL,
                    // not the id, is then stored in the fragment's competitionId argument.
                    String url = navResp.getData().getNav_list().get(i).getUrl().replace("{event_id}", competitionId);
                    addTabFragment(new IntroduceFragment(), url, i);
                } else {
                    String url = navResp.getData().getNav_list().get(i).getUrl().replace("{event_id}", competitionId);
                    addTabFragment(MatchAnalyseFragment.newInstance(), url, i);
                }


            }
            // The adapter is set on the pager before it receives data, and the tab strip is bound
            // to the pager only after that, so it picks up the titles.
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.setData(fragments, tabTitles);
            tabLayout.setViewPager(viewPager);
            viewPager.setCurrentItem(guessTabIndex);
        } else {
            // For a status other than "200", the tab strip is hidden and an EmptyFragment is added
            // to the fragment list with index 4.
            tabLayout.setVisibility(View.GONE);
            addTabFragment(EmptyFragment.newInstance(), competitionId, 4);
        }
    }

    /**
     * 动态加载tabs和Fragments在细节页。
     */
    private void loadNavigation() {
        // Both lists are recreated here, so populateTabs always fills fresh lists.
        tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();
        MoneyBallParams params = new MoneyBallParams();
        params.setNav_key("event_info_e_sport");

        HttpManager.getInstance().request(this, ApiUrls.CUSTOMER_NAV, params, CustomerNavResp.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                navResp = (CustomerNavResp) resp;
                // A missing body or an empty nav list leaves the pager without tabs; a failed
                // request does the same, since onFail is empty.
                if (navResp == null || navResp.getData() == null || navResp.getData().getNav_list() == null || navResp.getData().getNav_list().size() < 1) {
                    return;
                }

                populateTabs();

            }

            @Override
            public void onFail(int errorCode, String errorMessage) {

            }
        });
        // Started immediately rather than from the navigation callback, so the two requests run
        // independently and may finish in either order.
        loadEventInfo();
    }

    /**
     * Fetches the header data for competitionId and fills the header views. It loads the sport
     * images, resizes the property row and sets the follow icon. On failure it posts an empty
     * EventInfoResp on the default EventBus for any subscriber.
     */
    private void loadEventInfo() {
        EventInfoParams params = new EventInfoParams();
        UserReq userReq = new UserReq();
        params.setCtx(userReq);
        params.setEvent_id(competitionId);
        params.setCategory_id(categoryId);
        params.setMatch_type(matchType);

        HttpManager.getInstance().request(this, ApiUrls.EVENT_INFO, params, EventInfoResp.class, new ResultCallback() {

            @Override
            public void onSuccess(BaseResp resp) {
                EventInfoResp eventInfoResp = (EventInfoResp) resp;
                if (eventInfoResp != null && eventInfoResp.getData() != null) {
                    eventInfo = eventInfoResp.getData();
                    followStatus = eventInfo.getFollow_status();
                    eventStatusText.setText(eventInfo.getEvent_process_description());
                    // The empty-string prefix makes the formatted time a String for setText.
                    startTimeText.setText("" + TimeUtils.getStrTimeMDHM(eventInfo.getEvent_start_time(), true));
                    eventIdText.setText(eventInfo.getEvent_id());
                    // Overrides the intent's league name with "event name + space + league name",
                    // but only when the response's league name is non-empty.
                    if (!TextUtils.isEmpty(eventInfo.getLeague_name()))
                        gameNameText.setText(eventInfo.getEvent_name() + " " + eventInfo.getLeague_name());

                    // Both image URLs come from AppConfig templates formatted with the sport id;
                    // when the id is empty, neither image is loaded.
                    if (!TextUtils.isEmpty(eventInfo.getSport_id())) {
                        GlideLoadUtils.getInstance().glideLoad(ElectronicPropertyDetailActivity.this,
                                String.format(AppConfig.SPORT_IMAGE_URL, eventInfo.getSport_id()), sportImage,
                                R.drawable.game_default);
                        GlideLoadUtils.getInstance().glideLoad(ElectronicPropertyDetailActivity.this,
                                String.format(AppConfig.SPORT_BIG_IMAGE_URL, eventInfo.getSport_id()), sportBigImage,
                                R.drawable.icon_property);
                    }
                    if (eventInfo.getProperty_list() != null) {
                        propertyList.clear();
                        propertyList.addAll(eventInfoResp.getData().getProperty_list());
                        // The cast assumes the row's parent is a RelativeLayout, since its layout
                        // params are RelativeLayout.LayoutParams.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) propertyRecycler.getLayoutParams();
                        // The width is adjusted from its current value by 80 dp: more than 3 items
                        // widen the row, exactly 2 narrow it, and exactly 1 sets it to 80 dp.
                        // Exactly 3 items, or 0, leave it unchanged. For example, at a density
                        // where 80 dp is 240 px, a 720 px row with 5 items becomes 960 px.
                        if(propertyList.size()>3){
                            layoutParams.width = layoutParams.width + DisplayUtil.dp2Px(ElectronicPropertyDetailActivity.this,80);
                        }else if(propertyList.size() == 2){
                            layoutParams.width = layoutParams.width - DisplayUtil.dp2Px(ElectronicPropertyDetailActivity.this,80);
                        }else if(propertyList.size()==1){
                            layoutParams.width = DisplayUtil.dp2Px(ElectronicPropertyDetailActivity.this,80);
                        }
                        propertyRecycler.setLayoutParams(layoutParams);
                        propertyAdapter.notifyDataSetChanged();
                    }

                    // A follow status of "1" shows the followed icon; any other value, including
                    // null, shows the unfollowed one.
                    if ("1".equals(followStatus)) {

                        attentionImage.setImageResource(R.drawable.ico_attention_yes);

                    } else {

                        attentionImage.setImageResource(R.drawable.ico_attention_no);

                    }
                    // Only a statusCode of 2 from the intent hides the follow button.
                    if (statusCode == 2) {
                        attentionView.setVisibility(View.GONE);
                    } else {
                        attentionView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                // The failure is reported as an empty EventInfoResp on the default EventBus, for
                // any subscriber.
                EventBus.getDefault().post(new EventInfoResp());
            }
        }
        );
    }

    /**
     * Asks for external-storage write access with request code 200, only when it is not yet
     * granted and only from API 23 on, where runtime permissions apply.
     */
    private void requestStoragePermission() {
        int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (checkPermission != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        }
    }

    /**
     * Gives a tab fragment its shared arguments and appends it to the fragment list. The eventId
     * parameter lands under the "competitionId" key, so web tabs receive a URL there. index is the
     * tab's position, status and statusCode come from the intent, and the fragment must be added
     * in the same order as its title.
     */
    private void addTabFragment(Fragment fragment, String eventId, int index) {
        Bundle bundle = new Bundle();
        bundle.putString("competitionId", eventId);
        bundle.putInt("index", index);
        bundle.putString("status", status);
        bundle.putInt("statusCode", statusCode);
        fragment.setArguments(bundle);
        fragments.add(fragment);
    }

    /**
     * Clearing currentLive lets the same live be selected again later. The layout is hidden only
     * when the player exists, because guessLiveLayout is bound in the same step that creates the
     * player.
     */
    private void closeGuessLive() {
        currentLive = null;
        if (player != null) {
            player.stop();
            guessLiveLayout.setVisibility(View.GONE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * One listener serves both the inline and the full-screen views; where the two layouts share
     * an id (item_play_bg, ll_mute_mode, viewNotWifiPlay), both go through the same branch.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgExpand:

                enterFullScreen();
                break;
            case R.id.img_back_competition:

                finish();
                break;
            // A paused player that has completed is replayed from the start, a paused one that has
            // not is resumed, and anything else is paused.
            case R.id.item_play_bg:

                if (player.isPaused()) {
                    if (player.isCompleted()) {
                        player.replay();
                    } else {
                        player.resume();
                    }
                } else {
                    player.pause();
                }
                break;
            case R.id.ivClose:

                closeGuessLive();
                break;
            case R.id.ivFullErrorBack:

                hideFullOptions();
                exitFullScreen();
                break;
            case R.id.ivFullPlay:

                if (player.isPaused()) {
                    player.resume();
                } else {
                    player.pause();
                }
                break;
            case R.id.ivPlay:
                if (player.isPaused()) {
                    player.resume();
                } else {
                    player.pause();
                }
                break;
            case R.id.ll_exit:

                hideFullOptions();
                exitFullScreen();
                break;
            case R.id.ll_mute_mode:

                if (player.isMuted()) {
                    player.unmute();
                } else {
                    player.mute();
                }
                break;
            // Taps on the inline video only toggle the controls when no error prompt is shown, the
            // first load has finished, and the player is not buffering.
            case R.id.playView:
                if (isErrorShown) {
                    return;
                }

                if (isVideoLoading) {
                    return;
                }

                if (player.isBuffering()) {
                    return;
                }
                if (isOptionShown) {
                    hideOptions();
                } else {
                    showOptions();
                }
                break;
            case R.id.video_expand:

                enterFullScreen();
                break;
            case R.id.viewExitFull:

                hideFullOptions();
                exitFullScreen();
                break;
            // The full-screen counterpart ignores taps while the full-screen loading spinner or an
            // error prompt is showing.
            case R.id.viewFullPlay:
                if (isFullLoading) {
                    return;
                }

                if (isErrorShown) {
                    return;
                }

                if (isFullOptionShown) {
                    hideFullOptions();
                } else {
                    showFullOptions();
                }
                break;
            // The analytics event is sent before the login check, so taps while logged out are
            // counted too.
            case R.id.viewGuanZhu:
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("attention_competition_id", competitionId);
                AnalyticsTracker.trackEvent(this, "details_id_attention", map);

                if (PageUtil.isLogin(this)) {

                    toggleAttention(competitionId);
                }

                break;
            // Without a network, a toast is shown and the prompt stays. Otherwise the prompt is
            // hidden, and the user's choice is remembered in wifiPlayAllowed for the rest of the
            // activity. A paused player is resumed; any other player is reset and restarted with
            // the current live's URL.
            case R.id.viewNotWifiPlay:
                if (!NetworkUtil.isNetworkAvailable(this)) {

                    ToastUtil.show(HciApplication.getAppContext(), "视频加载失败，请检查您的网络连接", Toast.LENGTH_SHORT, new boolean[]{true});
                    return;
                }

                hideErrorViews();
                wifiPlayAllowed = true;

                if (player.isPaused()) {
                    player.resume();
                    return;
                }

                player.reset();
                player.setUrl(currentLive.getLive_url());
                applyPlayerState();
                break;
            // Shows the spinner, resets the player and restarts it through applyPlayerState;
            // unlike the not-wifi branch, no URL is set here.
            case R.id.viewRefresh:


                showLoading();
                player.reset();
                applyPlayerState();
                break;
            // Only the analytics event is sent; nothing else happens on share.
            case R.id.viewShare:
                AnalyticsTracker.trackSimpleEvent(this, "details_all_share");
                break;
        }
    }

    /**
     * Starts the inline player on url. The first call inflates the ViewStub, binds its views and
     * binds the shared LivePlayer to this activity. When getNetworkType returns 0 and the user has
     * not allowed playback, only the not-wifi prompt is shown. The player is then left stopped
     * until viewNotWifiPlay loads currentLive's URL.
     */
    private void playLiveUrl(String url) {

        // The listener is registered before inflate so the flag is set by the inflation that
        // follows.
        guessLiveStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                guessLiveInflated = true;
            }
        });

        if (!guessLiveInflated) {
            guessLiveStub.inflate(); // 只有第一次需要添加

            bindPlayerViews();

            player = LivePlayer.getInstance();
            player.bindActivity(this);
        }

        // Whatever was playing before is stopped before the new url is started in the same
        // player.
        player.stop(); // 释放之前的视频

        guessLiveLayout.setVisibility(View.VISIBLE);
        int netType = NetworkUtil.getNetworkType(ElectronicPropertyDetailActivity.this);
        if (netType == 0 && !wifiPlayAllowed) {
            showNetworkError();
            if (isFullScreen) {
                showFullError();
            }

            return;
        }

        // Reads currentLive, so callers must set it before calling playLiveUrl, as playVideo does.
        updateLiveOptionLayout();

        player.reset();
        player.setUrl(url);
        showLoading();
        applyPlayerState();
    }


    /**
     * A live_type of "video" shows the bar with progress and seek controls; every other type shows
     * the live control view.
     */
    private void updateLiveOptionLayout() {
        if ("video".equals(currentLive.getLive_type())) {
            vodOptionLayout.setVisibility(View.VISIBLE);
            liveOptionView.setVisibility(View.GONE);
        } else {
            liveOptionView.setVisibility(View.VISIBLE);
            vodOptionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Full-screen counterpart: "video" shows the progress bar and hides the bottom bar, while
     * other types only hide the progress bar and leave the bottom bar as inflated.
     */
    private void updateFullLiveLayout() {
        if ("video".equals(currentLive.getLive_type())) {
            fullVodOptionLayout.setVisibility(View.VISIBLE);
            fullOptionBottomView.setVisibility(View.GONE);
        } else {
            fullVodOptionLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Finds the inline player's views by window-wide lookup, which only works after the stub is
     * inflated, and routes their clicks to onClick.
     */
    private void bindPlayerViews() {
        playViewLayout = (RelativeLayout) findViewById(R.id.playView);
        playViewLayout.setOnClickListener(this);

        errorView = findViewById(R.id.viewError);
        playErrorView = findViewById(R.id.viewPlayError);
        optionView = findViewById(R.id.viewOption);
        vodOptionLayout = (RelativeLayout) findViewById(R.id.rlVodOption);
        loadingImage = (ImageView) findViewById(R.id.imgLoading);
        loadingView = findViewById(R.id.viewLoading);
        liveLoadingText = (TextView) findViewById(R.id.tvLiveLoading);
        notWifiView = findViewById(R.id.viewNotWifi);
        guessLiveLayout = findViewById(R.id.flGussLive);
        playButton = (ImageView) findViewById(R.id.ivPlay);
        playButton.setOnClickListener(this);

        closeImage = (ImageView) findViewById(R.id.ivClose);
        liveOptionView = findViewById(R.id.rlLiveOption);
        closeImage.setOnClickListener(this);
        findViewById(R.id.video_expand).setOnClickListener(this);

        findViewById(R.id.viewNotWifiPlay).setOnClickListener(this);
        findViewById(R.id.imgExpand).setOnClickListener(this);

        findViewById(R.id.viewRefresh).setOnClickListener(this);

        toFullImage = (ImageView) findViewById(R.id.ivToFull);
        toFullImage.setImageResource(R.drawable.live_full_screen);
        currentPositionText = (TextView) findViewById(R.id.currentPosition);
        totalDurationText = (TextView) findViewById(R.id.totalDuration);
        playImage = (ImageView) findViewById(R.id.item_play);
        muteModeImage = (ImageView) findViewById(R.id.mute_mode);
        findViewById(R.id.ll_mute_mode).setOnClickListener(this);
        playBgImage = (ImageView) findViewById(R.id.item_play_bg);
        playBgImage.setOnClickListener(this);
        progressBar = (SeekBar) findViewById(R.id.progress);
        // While the user drags, the time text follows the thumb and the auto-hide is held off; on
        // release, the player seeks to the bar's value and the controls get a fresh 5-second
        // timer.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (fromUser) {
                    currentPositionText.setText(TimeUtils.formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                cancelHideOptions();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                player.seekTo(seekBar);
                showOptions();
            }
        });
    }


    /**
     * Binds the freshly inflated overlay. Ids that also exist in the inline player (viewNotWifi,
     * item_play, progress and others) are looked up on fullView so they resolve inside the
     * overlay. Lookups on the activity search the whole window, which already contains fullView
     * because enterFullScreen adds it first.
     */
    private void bindFullScreenViews() {
        fullOptionView = findViewById(R.id.viewFullOption);

        fullLoadingView = findViewById(R.id.rlFullLoading);
        fullLoadingImage = (ImageView) findViewById(R.id.ivFullLoading);

        fullPlayView = (ViewGroup) fullView.findViewById(R.id.viewFullPlay);
        fullPlayView.setOnClickListener(this);

        fullOptionView = fullView.findViewById(R.id.viewFullOption);

        fullPlayButton = (ImageView) fullView.findViewById(R.id.ivFullPlay);
        fullPlayButton.setOnClickListener(this);
        fullNotWifiView = fullView.findViewById(R.id.viewNotWifi);

        fullView.findViewById(R.id.viewNotWifiPlay).setOnClickListener(this);
        fullErrorLayout = fullView.findViewById(R.id.rlFullError);

        fullView.findViewById(R.id.ivFullErrorBack).setOnClickListener(this);


        fullLoadingView = findViewById(R.id.rlFullLoading);
        fullLoadingImage = (ImageView) findViewById(R.id.ivFullLoading);

        exitFullButton = (ImageView) findViewById(R.id.viewExitFull);
        titleText = (TextView) findViewById(R.id.textTitle);
        exitFullButton.setOnClickListener(this);

        fullOptionBottomView = fullView.findViewById(R.id.rlFullOptionBottom);
        fullVodOptionLayout = (RelativeLayout) fullView.findViewById(R.id.rlVodOption);
        fullControlPlayImage = (ImageView) fullView.findViewById(R.id.item_play);
        fullMuteImage = (ImageView) fullView.findViewById(R.id.mute_mode);
        fullView.findViewById(R.id.ll_mute_mode).setOnClickListener(this);
        fullPlayBgImage = (ImageView) fullView.findViewById(R.id.item_play_bg);

        fullProgressBar = (SeekBar) fullView.findViewById(R.id.progress);
        exitFullImage = (ImageView) fullView.findViewById(R.id.ivExitFull);
        exitFullImage.setImageResource(R.drawable.live_exit_full);
        fullPlayBgImage.setOnClickListener(this);

        fullView.findViewById(R.id.ll_exit).setOnClickListener(this);
        fullCurrentPositionText = (TextView) fullView.findViewById(R.id.currentPosition);
        fullTotalDurationText = (TextView) fullView.findViewById(R.id.totalDuration);
        fullProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    fullCurrentPositionText.setText(TimeUtils.formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                cancelHideFullOptions();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                player.seekTo(seekBar);

                showFullOptions();
            }
        });
    }

    /**
     * Needs a started player and a non-null currentLive, whose title is read. The overlay is added
     * on top of the activity content, the orientation is forced to landscape, and the overlay's
     * views are rebound. The icons and progress are then copied from the player's current state,
     * because the new views start fresh. Finally the video surface moves to fullPlayView.
     */
    private void enterFullScreen() {
        isFullScreen = true;

        contentLayout = (ViewGroup) findViewById(android.R.id.content);
        fullView = LayoutInflater.from(this).inflate(R.layout.guess_live_full_view, null, false);
        contentLayout.addView(fullView);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        isFullScreen = true;

        bindFullScreenViews();

        updateFullLiveLayout();
        titleText.setText(currentLive.getTitle());
        // The full-screen icons are new views, so they are set here from the player's paused
        // state.
        if (player.isPaused()) {
            showPauseButton();
            showControlPauseButton();
        } else {
            showPlayButton();
            showControlPlayButton();
        }

        // Re-applies the current mute state through the player.
        if (player.isMuted()) {
            player.mute();
        } else {
            player.unmute();
        }

        syncPlaybackState();

        // From here on, the player renders into the overlay instead of the inline layout.
        player.setPlayView(fullPlayView);

        showFullOptions();
        scheduleHideFullOptions();
    }

    /**
     * Sends a follow or unfollow request for eventId, with a progress dialog. The dialog text
     * depends on the current status: "0" picks one action string, and anything else picks the
     * other. On a "200" response, the local status is flipped between "0" and "1" and the icon is
     * updated; the response body is not used otherwise.
     */
    private void toggleAttention(String eventId) {

        if (eventInfo == null) {
            return;
        }
        EventInfoParams params = new EventInfoParams();

        UserReq userReq = new UserReq();
        params.setCtx(userReq);
        params.setEvent_id(eventId);
        ResultCallback followEventResult = new ResultCallback() {

            @Override
            public void onSuccess(BaseResp resp) {
                EventInfoResp eventInfoResponse = (EventInfoResp) resp;
                if ("200".equals(eventInfoResponse.getStatus())) {
                    if ("0".equals(eventInfo.getFollow_status())) {

                        eventInfo.setFollow_status("1");
                    } else {

                        eventInfo.setFollow_status("0");
                    }

                    if ("0".equals(eventInfo.getFollow_status())) {

                        attentionImage.setImageResource(R.drawable.ico_attention_no);
                    } else {

                        attentionImage.setImageResource(R.drawable.ico_attention_yes);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {

                ToastUtil.showRes(HciApplication.getAppContext(), R.string.networkErrorPrompt, Toast.LENGTH_SHORT, new boolean[]{true});
            }
        };

        HttpManager.getInstance().requestWithDialog(this, "0".equals(eventInfo.getFollow_status()) ? R.string.guanZhuAction1 : R.string.guanZhuAction0, true, true, this, ApiUrls.EVENT_FOLLOW, params, EventInfoResp.class, followEventResult);
    }

    /**
     * Handles every MQTT message delivered over EventBus, and ignores topics other than this
     * event's two. The payload is parsed with Gson. A score message updates the status text; an
     * incident message is posted to incidentText's queue and slides in through setTextUpAnim.
     */
    @Subscribe
    public void MQTTMsgEvent(MqttMessageEvent mqttEvent) {
        if (scoreTopic != null && scoreTopic.equals(mqttEvent.getTopic())) {
            MQTTScoreEvent scoreEvent = new Gson().fromJson(mqttEvent.getPayload(), MQTTScoreEvent.class);
            if (scoreEvent == null) {
                return;
            }
            eventStatusText.setText(scoreEvent.getEvent_process_description());
        } else if (incidentTopic != null && incidentTopic.equals(mqttEvent.getTopic())) {
            final MQTTIncidentEvent incidentEvent = new Gson().fromJson(mqttEvent.getPayload(), MQTTIncidentEvent.class);
            if (incidentEvent == null) {
                return;
            }
            incidentText.post(new Runnable() {
                @Override
                public void run() {
                    incidentText.setTextUpAnim(incidentEvent.getContent());
                }
            });

        }
    }

    /**
     * Runs on the main thread. Status "-1" shows a disconnection toast. Status "0" pauses playback
     * and shows the not-wifi prompt, unless playback was already allowed or no player exists.
     * Status "1" clears a shown error prompt and either resumes or restarts playback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventX5Fragment(LiveEvent event) {
        if ("-1".equals(event.getStatus())) {
            ToastUtil.show(HciApplication.getAppContext(), "网络连接已断开", Toast.LENGTH_SHORT, new boolean[]{true});
        } else if ("0".equals(event.getStatus())) {
            if (wifiPlayAllowed || player == null) {
                return;
            }

            player.pause();
            showNetworkError();
            if (isFullScreen) {
                showFullError();
            }
        } else if ("1".equals(event.getStatus())) {
            if (isErrorShown) {
                hideErrorViews();

                // A paused player is resumed. Otherwise it is reset and restarted from scratch.
                if (player.isPaused()) {
                    player.resume();
                    return;
                }
                player.reset();
                applyPlayerState();
            }
        }
    }

    /**
     * Clears the player's dragging flag before refreshing the full-screen progress, so the bar
     * reflects the player's position.
     */
    public void syncPlaybackState() {

        player.setDragging(false);
        updateFullProgress();
    }

    /**
     * Skipped while the player is preparing. The bar's max is the duration, so progress and the
     * buffered value are on the same scale as the time texts. For example, a duration of 600000
     * with a position of 120000 fills a fifth of the bar.
     */
    public void updateFullProgress() {
        if (player.isPreparing()) {
            return;
        }

        int currentPosition = (int) player.getCurrentPosition();
        int totalDuration = (int) player.getDuration();
        int bufferPercent = player.getBufferedPosition();
        fullCurrentPositionText.setText(TimeUtils.formatTime(currentPosition));
        fullTotalDurationText.setText(TimeUtils.formatTime(totalDuration));
        fullProgressBar.setMax(totalDuration);
        fullProgressBar.setSecondaryProgress(bufferPercent);
        fullProgressBar.setProgress(currentPosition);
    }

    /**
     * Picks the video surface: the overlay when full screen and it is attached, otherwise the
     * inline layout. It then schedules the inline controls to hide, sets the window's system UI
     * flags from KitKat on, and starts playback.
     */
    private void applyPlayerState() {
        if (player == null) {
            return;
        }

        if (isFullScreen) {
            if (contentLayout != null && fullView != null) {
                player.setPlayView(fullPlayView);
            }
        } else {
            player.setPlayView(playViewLayout);
        }

        scheduleHideOptions();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | 0x00001000);
        }

        player.start();
    }

    /**
     * Shows the playback-error panel; the controls become INVISIBLE, so they keep their layout
     * space. Unlike showNetworkError, it leaves isErrorShown unchanged, so taps still toggle the
     * controls.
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
     * Any pending hide is removed before a new one is posted, so the controls always hide 5
     * seconds after the latest call.
     */
    public void showOptions() {
        optionView.setVisibility(View.VISIBLE);
        isOptionShown = true;

        cancelHideOptions();
        scheduleHideOptions();
    }

    public void hideOptions() {
        cancelHideOptions();
        optionView.setVisibility(View.GONE);
        isOptionShown = false;
    }

    public void hideLoadingText() {
        liveLoadingText.setVisibility(View.GONE);
    }

    /**
     * Shows the not-wifi prompt instead of the playback error, and sets isErrorShown so taps on
     * the video are ignored until the prompt is cleared.
     */
    private void showNetworkError() {
        errorView.setVisibility(View.VISIBLE);
        notWifiView.setVisibility(View.VISIBLE);
        optionView.setVisibility(View.INVISIBLE);
        playErrorView.setVisibility(View.GONE);
        liveLoadingText.setVisibility(View.GONE);
        isErrorShown = true;
    }

    /**
     * Posts without removing earlier posts; cancelHideOptions clears all pending copies, because
     * removeCallbacks drops every queued instance of the runnable.
     */
    private void scheduleHideOptions() {

        hideOptionHandler.postDelayed(hideOptionRunnable, 5000);
    }

    public void cancelHideOptions() {

        if (hideOptionHandler != null) {
            hideOptionHandler.removeCallbacks(hideOptionRunnable);
        }
    }

    private void scheduleHideFullOptions() {

        fullOptionHandler.postDelayed(hideFullOptionRunnable, 5000);
    }

    public void cancelHideFullOptions() {

        if (fullOptionHandler != null) {
            fullOptionHandler.removeCallbacks(hideFullOptionRunnable);
        }
    }

    /**
     * Leaves only the fullscreen flag on the decor view, which hides the status bar while the
     * overlay controls are hidden; any pending auto-hide is dropped.
     */
    public void hideFullOptions() {
        fullOptionView.setVisibility(View.GONE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        isFullOptionShown = false;

        cancelHideFullOptions();
    }

    /**
     * Clears the flag first, so icon updates stop touching the overlay views. It turns off the
     * translucent status bar, returns to portrait, detaches the overlay and moves the video back
     * to the inline layout. The overlay fields still point at the detached views until the next
     * enterFullScreen.
     */
    private void exitFullScreen() {
        isFullScreen = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            me.nereo.multi_image_selector.utils.SystemBarUtils.setTranslucentStatus(ElectronicPropertyDetailActivity.this, false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | 0x00001000);
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        contentLayout.removeView(fullView);
        player.setPlayView(playViewLayout);
    }

    /**
     * A new rotate animation is loaded on each call; while it shows, isFullLoading blocks taps on
     * the overlay.
     */
    public void showFullLoading() {
        cancelHideFullOptions();
        fullOptionView.setVisibility(View.GONE);
        fullLoadingView.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(ElectronicPropertyDetailActivity.this, R.anim.rotate_loading);
        fullLoadingImage.setAnimation(animation);
        isFullLoading = true;
    }

    public void hideFullLoading() {
        fullLoadingImage.clearAnimation();
        fullLoadingView.setVisibility(View.GONE);
        isFullLoading = false;
    }

    /**
     * Resets the error, options and loading flags together, so until finishLoading runs, taps on
     * the inline video are ignored because isVideoLoading is true.
     */
    public void showLoading() {
        cancelHideOptions();
        errorView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        notWifiView.setVisibility(View.GONE);
        optionView.setVisibility(View.GONE);

        Animation animation = AnimationUtils.loadAnimation(ElectronicPropertyDetailActivity.this, R.anim.rotate_loading);
        loadingImage.setAnimation(animation);
        isErrorShown = false;
        isOptionShown = false;
        isVideoLoading = true;
    }

    public void finishLoading() {
        isVideoLoading = false;
        loadingImage.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Returns early while the inline player is not yet inflated; the overlay icon is updated only
     * in full screen, where those views are bound and attached.
     */
    public void showPlayButton() {
        if (playButton == null) {
            return;
        }
        playButton.setImageResource(R.drawable.live_play);
        if (isFullScreen) {
            fullPlayButton.setImageResource(R.drawable.live_play);
        }
    }

    public void showPauseButton() {
        if (playButton == null) {
            return;
        }
        playButton.setImageResource(R.drawable.suspended);
        if (isFullScreen) {
            fullPlayButton.setImageResource(R.drawable.suspended);
        }
    }

    /**
     * Sets the play drawable and restarts the inline auto-hide, while showControlPauseButton
     * cancels the auto-hide so the controls stay visible.
     */
    public void showControlPlayButton() {
        playImage.setImageResource(R.drawable.live_play);
        if (isFullScreen) {
            fullControlPlayImage.setImageResource(R.drawable.live_play);
        }
        scheduleHideOptions();
    }

    public void showControlPauseButton() {
        cancelHideOptions();
        playImage.setImageResource(R.drawable.suspended);
        if (isFullScreen) {
            fullControlPlayImage.setImageResource(R.drawable.suspended);
        }
    }

    /**
     * Only the overlay prompt is shown here; playLiveUrl and the status "0" handler call it
     * together with showNetworkError.
     */
    public void showFullError() {
        fullErrorLayout.setVisibility(View.VISIBLE);
        fullNotWifiView.setVisibility(View.VISIBLE);
        isErrorShown = true;
    }

    /**
     * Pushes the exit button and title down by the status bar height, so they sit below the
     * translucent status bar that this method shows. It then makes the controls visible and
     * restarts the 5-second auto-hide.
     */
    public void showFullOptions() {
        cancelHideFullOptions();
        setViewMargins(exitFullButton, 0, StatusBarUtil.getStatusBarHeight((Context) this), 0, 0);
        setViewMargins(titleText, 0, StatusBarUtil.getStatusBarHeight((Context) this), 0, 0);
        fullOptionView.setVisibility(View.VISIBLE);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            me.nereo.multi_image_selector.utils.SystemBarUtils.setTranslucentStatus(ElectronicPropertyDetailActivity.this, true);
        }

        isFullOptionShown = true;
        scheduleHideFullOptions();
    }

    /**
     * The overlay's prompt views are touched only in full screen; in portrait only the inline
     * prompt is hidden.
     */
    public void hideErrorViews() {
        isErrorShown = false;
        errorView.setVisibility(View.GONE);
        notWifiView.setVisibility(View.GONE);
        if (isFullScreen) {
            fullErrorLayout.setVisibility(View.GONE);
            fullNotWifiView.setVisibility(View.GONE);
        }
    }

    /**
     * The inline icon is always updated; the overlay icon is updated only when full screen is
     * active.
     */
    public void showMutedIcon() {
        muteModeImage.setImageResource(R.drawable.mute_mode);
        if (isFullScreen) {
            fullMuteImage.setImageResource(R.drawable.mute_mode);
        }
    }

    public void showSoundIcon() {
        muteModeImage.setImageResource(R.drawable.sound);
        if (isFullScreen) {
            fullMuteImage.setImageResource(R.drawable.sound);
        }
    }

    /**
     * Inline counterpart of updateFullProgress, with the same skip while preparing and the same
     * scale.
     */
    public void updateProgress() {
        if (player.isPreparing()) {
            return;
        }

        int currentPosition = (int) player.getCurrentPosition();
        int totalDuration = (int) player.getDuration();
        int bufferPercent = player.getBufferedPosition();
        currentPositionText.setText(TimeUtils.formatTime(currentPosition));
        totalDurationText.setText(TimeUtils.formatTime(totalDuration));
        progressBar.setMax(totalDuration);
        progressBar.setSecondaryProgress(bufferPercent);
        progressBar.setProgress(currentPosition);
    }

    /**
     * Receives the live chosen elsewhere, over EventBus. An entry with the same non-null live_id
     * as currentLive is ignored. A "web" live only closes the inline player. A "live_room" live
     * closes it and opens LiveRoomActivity, passing live_url as the room id and status as tpl. Any
     * other type becomes currentLive and plays inline.
     */
    @Subscribe
    public void playVideo(GuessLiveResp.DataBean.LiveInfoListBean liveInfo) {
        if (currentLive != null && liveInfo.getLive_id() != null && liveInfo.getLive_id().equals(currentLive.getLive_id())) {
            return;
        }

        if ("web".equals(liveInfo.getLive_type())) {
            closeGuessLive();
        } else if ("live_room".equals(liveInfo.getLive_type())) {
            closeGuessLive();
            Intent intent = new Intent(ElectronicPropertyDetailActivity.this, LiveRoomActivity.class);
            intent.putExtra("roomId", liveInfo.getLive_url());
            intent.putExtra("eventId", competitionId);
            intent.putExtra("tpl", liveInfo.getStatus());
            intent.putExtra("categoryId", categoryId);
            intent.putExtra("matchType", matchType);
            intent.putExtra("sportTag", "e_sport");
            startActivity(intent);
        } else {
            currentLive = liveInfo;
            playLiveUrl(currentLive.getLive_url());
        }
    }

    /**
     * Sets all four margins in pixels, but only when the view's layout params support margins;
     * otherwise nothing changes. requestLayout makes the new margins take effect.
     */
    public static void setViewMargins(View view, int leftMar, int topMar, int rightMar, int bottomMar) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(leftMar, topMar, rightMar, bottomMar);
            view.requestLayout();
        }
    }
}
