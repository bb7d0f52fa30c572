/*
 * Robolectric tests that run MainActivity against StubServer, started through StandIn, and check
 * what it shows, stores and opens. start binds a Robolectric MqttService, sets the activity up and
 * records its controller. After every test, closeMainActivities destroys those controllers and
 * logs out. standInWith swaps one file in a copy of the default data and restarts StubServer on
 * it, and setChannel rewrites the channel meta-data. Checks read the top fragment of
 * main_container through shown and activities through the shadow's next started intent.
 * Asynchronous replies are read through waitFor, which fails when StandIn's wait times out.
 */
package me.zalverel.hci;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import org.eclipse.paho.android.service.MqttService;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.module.check.MiIndexFragment;
import me.zalverel.module.guess.electronic.detail.ElectronicMatchDetailNewEditionActivity;
import me.zalverel.module.guess.soccer.MatchMainFragment;
import me.zalverel.module.guess.soccer.SoccerMainActivity;
import me.zalverel.module.guess.soccer.exchange.ExchangeConfirmFragment;
import me.zalverel.module.guess.soccer.exchange.ExchangeMainActivity;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailNewEditionActivity;
import me.zalverel.module.main.IndexFragment;
import me.zalverel.module.news.expert.allScheme.AllSchemeActivity;
import me.zalverel.module.news.expert.center.ExpertCenterActivity;
import me.zalverel.module.news.expert.list.ExpertMainListActivity;
import me.zalverel.module.news.expert.schemeDetail.ExpertSchemeDetailActivity;
import me.zalverel.module.news.live.LiveRoomActivity;
import me.zalverel.module.news.newsDetail.NewsDetailActivity;
import me.zalverel.module.pay.PayStatusActivity;
import me.zalverel.module.pay.X5PayFragment;
import me.zalverel.module.pay.X5llPayFragment;
import me.zalverel.module.pop.BetInputResultFragment;
import me.zalverel.module.pop.loginSign.NewLoginSignFragment;
import me.zalverel.module.pop.newGuessAward.NewGuessAwardFragment;
import me.zalverel.module.pop.newRegister.NewRegisterFragment;
import me.zalverel.module.popup.message.UnreadMessageDialog;
import me.zalverel.module.popup.update.UpdateVersionDialogFragment;
import me.zalverel.module.search.SearchFragment;
import me.zalverel.module.search.SearchResultFragment;
import me.zalverel.module.store.goodsDetail.GoodsDetailActivity;
import me.zalverel.module.store.goodsDetail.goodsComfirm.GoodsConfirmFragment;
import me.zalverel.module.user.aboutUs.AboutUsActivity;
import me.zalverel.module.user.account.AccountDetailActivity;
import me.zalverel.module.user.account.DiamondDetailItemFragment;
import me.zalverel.module.user.account.GoldbeansDetailItemFragment;
import me.zalverel.module.user.coupon.CouponMainActivity;
import me.zalverel.module.user.message.MessageDetailItemFragment;
import me.zalverel.module.user.message.MsgCenterActivity;
import me.zalverel.module.user.myguess.MyGuessMainActivity;
import me.zalverel.module.user.myguess.guessDetail.MyGuessDetailActivity;
import me.zalverel.module.user.myorder.MyOrderMainActivity;
import me.zalverel.module.user.myorder.orderdetail.MyOrderDetailActivity;
import me.zalverel.module.user.personalSetting.PersonalSettingActivity;
import me.zalverel.module.user.personalSetting.password.ModifyPasswordFragment;
import me.zalverel.module.user.recharge.RechargeActivity;
import me.zalverel.module.user.recharge.RechargeFragment;
import me.zalverel.module.user.schemepop.SchemePopActivity;
import me.zalverel.module.user.task.TaskMainActivity;
import me.zalverel.module.user.task.agent.AgentFaceFragment;
import me.zalverel.module.user.task.agent.AgentMainFragment;
import me.zalverel.module.user.task.agent.AgentRankingFragment;
import me.zalverel.module.user.task.agent.AgentRuleFragment;
import me.zalverel.module.user.task.agent.X5AgentFragment;
import me.zalverel.module.x5.X5CocoActivity;
import me.zalverel.module.x5.X5PopActivity;
import me.zalverel.module.adweb.AdWebActivity;
import me.zalverel.utils.AppConfig;
import me.zalverel.utils.UserPrefs;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 主页面（MainActivity）对着替身：配置、按渠道和版本表放首页或审核版首页、外链、
 * MessageFragmentEvent 各编号打开的页面、按两次返回退出、版本更新弹窗、未读公告弹窗、登录后的弹窗。
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Controllers of every MainActivity opened by start, in order. The last one is the newest and
     * is used for newIntent and stop/resume; closeAll empties the list.
     */
    private static final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    /** 关掉测试开的主页面，登出，回到第一次启动，替身回到默认数据 */
    @After
    public void closeMainActivities() throws Exception {
        closeAll();
        // Clearing uid and token undoes StandIn.login. GuideFirst goes back to true because
        // openLink sets it to false. StandIn.start is needed because standInWith left StubServer
        // serving a changed copy of the data.
        UserPrefs.getInstance().put("uid", "");
        UserPrefs.getInstance().put("token", "");
        UserPrefs.getInstance().put("GuideFirst", true);
        StandIn.start();
    }

    /** 关掉 start 开的主页面：它们在 EventBus 上的登记随之注销，不接下一个测试的事件 */
    public static void closeAll() {
        for (ActivityController<MainActivity> controller : started) {
            controller.pause().stop().destroy();
        }
        started.clear();
    }

    /** 启动主页面；拿到配置后要连的 MqttService 由 Robolectric 接上 */
    public static MainActivity start(Intent intent) {
        // The service is created ahead of the activity and registered with the shadow application.
        // A bindService to MqttService's component is then answered with this service's binder.
        MqttService mqtt = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MqttService.class), mqtt.onBind(new Intent()));
        // setup drives create, start, resume and visible, so the home fragment and the start-up
        // requests are under way when start returns. The controller is kept so closeAll can tear
        // it down.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** 替身换一份数据：默认数据拷一份，path 这个文件换成 json */
    public static void standInWith(String path, String json) throws Exception {
        // Each call gets a fresh temp directory holding the whole default data set, so only the
        // one file differs. Files.write creates no parent folders, so path's directory must
        // already exist in the defaults.
        File dir = Files.createTempDirectory("standin").toFile();
        copy(new File(StubServer.DEFAULT_DATA_DIR), dir);
        Files.write(new File(dir, path).toPath(), json.getBytes(StandardCharsets.UTF_8));
        StubServer.start(0, dir);
    }

    private static void copy(File from, File to) throws Exception {
        // Walks the tree depth first. Each folder is created in the target before its contents are
        // copied into it, and files overwrite any target of the same name.
        for (File f : from.listFiles()) {
            File target = new File(to, f.getName());
            if (f.isDirectory()) {
                target.mkdirs();
                copy(f, target);
            } else {
                Files.copy(f.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static Fragment shown(MainActivity main) {
        // Idling first lets queued fragment transactions and posted work commit. The fragment
        // returned is then the current top of main_container, not the one from before the latest
        // event.
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // StandIn.waitFor reports whether the condition came true. Asserting it turns a timeout
        // into a test failure instead of a silent pass.
        assertTrue(StandIn.waitFor(condition));
    }

    private static void setChannel(String channel) throws Exception {
        // Edits the app's own package info so the channel meta-data read at start-up returns
        // channel. Tests that change it restore channel_default in a finally block.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", channel);
    }

    /** 默认渠道直接放首页（五个标签的 IndexFragment），替身的客户配置存进 UserPrefs */
    @Test
    public void mainScreenShowsTheHomeAndTakesTheStandInsConfig() throws Exception {
        // Blanking the limit first means the later waitFor can only succeed once the config reply
        // has written the value.
        UserPrefs.getInstance().put("single_betting_limit", "");
        final MainActivity main = start(new Intent());
        // The home is checked straight after start, before the config arrives. On the default
        // channel MainActivity has already shown IndexFragment and set isPass to true.
        assertTrue(shown(main) instanceof IndexFragment);
        assertTrue((Boolean) UserPrefs.getInstance().get("isPass", false));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "100000".equals(UserPrefs.getInstance().get("single_betting_limit", ""));
            }
        });
        // Once the betting limit has landed, the rest of the same config is expected to be stored
        // as well, so this value is read without waiting.
        assertEquals("8", UserPrefs.getInstance().get("combi_max_selectable", ""));
    }

    /**
     * 别的渠道按替身的版本表：放行了这个版本的放首页，没放行或不在表里的放审核版首页
     * （CheckFragment，即 MiIndexFragment），拿不到版本表的也是
     */
    @Test
    public void theVersionListChoosesTheHomeOrTheReviewVersion() throws Exception {
        setChannel("xiaomi");
        try {
            // On this non-default channel there are three cases, paired by index with homes. The
            // first list passes the version under test, the second lists it as not passed, and the
            // third names only another version. Only case 0 should end with IndexFragment and
            // isPass true.
            String[] lists = {"[{\"version\": \"1.02.1101\", \"isPass\": true}]",
                    "[{\"version\": \"1.02.1101\", \"isPass\": false}]",
                    "[{\"version\": \"0.9\", \"isPass\": true}]"};
            Class[] homes = {IndexFragment.class, MiIndexFragment.class, MiIndexFragment.class};
            for (int i = 0; i < lists.length; i++) {
                // Each case restarts StubServer on a copy whose version.json is the case's list.
                standInWith("app/android/version.json", lists[i]);
                // isPass is reset before every start, so the assertion below sees what this start
                // wrote and not what the previous case wrote.
                UserPrefs.getInstance().put("isPass", false);
                final MainActivity main = start(new Intent());
                final Class home = homes[i];
                waitFor(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return home.isInstance(shown(main));
                    }
                });
                assertEquals(i == 0, UserPrefs.getInstance().get("isPass", false));
            }
            // With the server stopped the version request cannot be answered, and MiIndexFragment
            // is expected as the fallback.
            StubServer.stop();
            UserPrefs.getInstance().put("isPass", false);
            final MainActivity offline = start(new Intent());
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shown(offline) instanceof MiIndexFragment;
                }
            });

            // 版本表的请求失败时主页面已停下：回到前台时也是审核版首页
            java.net.ServerSocket silent = new java.net.ServerSocket(0);
            // This ServerSocket accepts connections but never answers, so the version request
            // hangs until the socket is closed. Pointing VERSION_LIST_URL at it lets the test
            // choose when the request fails.
            AppConfig.VERSION_LIST_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/app/android/version.json";
            final MainActivity stopped = start(new Intent());
            // accept blocks until MainActivity has actually sent the version request, so the
            // failure below happens while that request is in flight.
            java.net.Socket request = silent.accept();
            ActivityController<MainActivity> controller = started.get(started.size() - 1);
            // Stopping first and then closing both sockets makes the request fail while the
            // activity is stopped. The one-second sleep gives the failure time to reach the app
            // before it is resumed.
            controller.pause().stop();
            silent.close();
            request.close();
            Thread.sleep(1000);
            controller.start().resume();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shown(stopped) instanceof MiIndexFragment;
                }
            });
        } finally {
            // Runs even when an assertion fails, so later tests start on the default channel.
            setChannel("channel_default");
        }
    }

    /** 外链：page 页、id 1001 */
    private static String link(String page) throws Exception {
        // The whole JSON object is URL-encoded into the query. With page match, the link carries
        // page, id 1001, a title and tpl soccer in one parameter.
        return "hci://open?" + java.net.URLEncoder.encode("{\"page\":\"" + page
                + "\",\"id\":\"1001\",\"title\":\"欧冠八强\",\"tpl\":\"soccer\"}", "UTF-8");
    }

    /** 设备上打开外链：系统把 ACTION_VIEW 和链接交给接它的活动（启动器），返回启动器打开主页面的 intent */
    private static Intent openLink(String link) {
        // CATEGORY_BROWSABLE and the package limit resolution to this app's activities that take
        // links from a browser. The assertion checks that GuideActivity is the one declared for
        // them.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(GuideActivity.class.getName(), info.activityInfo.name);
        // Marks the first launch as done before GuideActivity runs; the @After step sets it back
        // to true.
        UserPrefs.getInstance().put("GuideFirst", false);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, view.setClassName(info.activityInfo.packageName,
                info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
        // The intent GuideActivity started is returned unchanged, so the caller can launch
        // MainActivity with it as the system would.
        return shadowOf(guide).getNextStartedActivity();
    }

    /** 主页面开的下一个有组件的活动（onResume 里存储权限的请求没有组件） */
    private static Intent nextPage(MainActivity main) {
        // Advancing the clock one second lets delayed navigation posted by the activity run before
        // the started intents are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Intents without a component are skipped. A null result means the activity opened no
        // page.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(main).getNextStartedActivity();
        }
        return next;
    }

    /**
     * 外链：设备上打开的链接经启动器到主页面的 uriData，冷启动时打开资讯详情（弹出网页）、比赛详情、
     * 方案详情、直播间，视频的翻到资讯第 2 页；应用运行时打开的链接也打开它的页面
     */
    @Test
    public void deepLinksOpenTheirPages() throws Exception {
        // pages and opened are paired by index. The branches below check the extra each page
        // reads. The news popup gets a json extra whose location embeds the id. Match and live get
        // the id as a String, and the expert page gets it as an int, so "1001" arrives as 1001.
        String[] pages = {"news", "match", "expert", "live"};
        Class[] opened = {X5PopActivity.class, MatchDetailNewEditionActivity.class, ExpertSchemeDetailActivity.class,
                LiveRoomActivity.class};
        for (int i = 0; i < pages.length; i++) {
            // Each case is a cold start: a new MainActivity receives the intent GuideActivity
            // built from the link.
            MainActivity main = start(openLink(link(pages[i])));
            Intent next = nextPage(main);
            assertEquals(opened[i].getName(), next.getComponent().getClassName());
            if (i == 0) {
                assertEquals("/informaDetail?articleId=1001", new JSONObject(next.getStringExtra("json")).getString("location"));
            } else if (i == 1) {
                assertEquals("1001", next.getStringExtra("competitionId"));
            } else if (i == 2) {
                assertEquals(1001, next.getIntExtra("articleId", 0));
            } else {
                assertEquals("1001", next.getStringExtra("roomId"));
                assertEquals("soccer", next.getStringExtra("tpl"));
            }
        }
        // 主页面们的请求先答复完（未读公告的弹窗），关掉之后才到的会在已保存状态的页面上出错
        StandIn.settle();
        closeAll();

        // A video link opens no page. Instead, the news pager held by the fragment tagged 0 is
        // expected to move to its second page once it has more than one page.
        MainActivity video = start(openLink(link("video")));
        final ViewPager news = (ViewPager) video.getSupportFragmentManager().findFragmentByTag("0").getView().findViewById(R.id.newslist_contains);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return news.getAdapter().getCount() > 1;
            }
        });
        assertNull(nextPage(video));
        assertEquals(1, news.getCurrentItem());

        // 应用在运行：singleTask 的主页面从 onNewIntent 收到启动器转来的链接
        started.get(started.size() - 1).newIntent(openLink(link("match")));
        Intent detail = nextPage(video);
        assertEquals(MatchDetailNewEditionActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("competitionId"));
    }

    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    /** MessageFragmentEvent 的每个编号打开它的页面：活动带上页面读的 extra，片段加在 main_container 上 */
    @Test
    public void eachEventCodeOpensItsScreen() throws Exception {
        // One MainActivity handles every event in turn, so each route must leave it back on the
        // home screen for the next.
        MainActivity main = start(new Intent());
        String web = "{\"location\":\"/user/usersetting\",\"title\":\"设置\",\"style\":\"default\"}";
        // Each row pairs an event with the screen it should open. Payloads are strings,
        // JSONObjects or ints, matching what each handler reads. Codes 13 and 19 both open
        // PersonalSettingActivity.
        Object[][] routes = {
                {new MessageFragmentEvent(3, web), X5PopActivity.class},
                {new MessageFragmentEvent(7, json("{\"sportFid\":\"1\",\"competitionId\":\"1001\"}")), MatchDetailNewEditionActivity.class},
                {new MessageFragmentEvent(7, json("{\"sportFid\":\"2\",\"competitionId\":\"2001\"}")), ElectronicMatchDetailNewEditionActivity.class},
                {new MessageFragmentEvent(8, json("{\"id\":\"B1000\",\"isBetInput\":true}")), MyGuessDetailActivity.class},
                {new MessageFragmentEvent(10, json("{\"position\":1,\"balance\":\"100\"}")), AccountDetailActivity.class},
                {new MessageFragmentEvent(13), PersonalSettingActivity.class},
                {new MessageFragmentEvent(15), MyGuessMainActivity.class},
                {new MessageFragmentEvent(17), SchemePopActivity.class},
                {new MessageFragmentEvent(18), RechargeActivity.class},
                {new MessageFragmentEvent(19), PersonalSettingActivity.class},
                {new MessageFragmentEvent(21), AboutUsActivity.class},
                {new MessageFragmentEvent(22, "501"), NewsDetailActivity.class},
                {new MessageFragmentEvent(25, json("{\"tradeno\":\"T1\",\"payStatus\":\"处理中\"}")), PayStatusActivity.class},
                {new MessageFragmentEvent(26), MyOrderMainActivity.class},
                {new MessageFragmentEvent(36), MsgCenterActivity.class},
                {new MessageFragmentEvent(55), ExpertMainListActivity.class},
                {new MessageFragmentEvent(56, 7), ExpertCenterActivity.class},
                {new MessageFragmentEvent(57, 301), ExpertSchemeDetailActivity.class},
                {new MessageFragmentEvent(59), ExchangeMainActivity.class},
                {new MessageFragmentEvent(77, "{\"title\":\"注册即送1000金豆\",\"location\":\"/ad\"}"), AdWebActivity.class},
                {new MessageFragmentEvent(78, json("{\"goodsId\":11,\"title\":\"球队围巾\",\"goodsType\":-1,\"beans\":\"3000\",\"price\":\"3000\",\"priceStr\":\"30.00\"}")), GoodsDetailActivity.class},
                {new MessageFragmentEvent(104), TaskMainActivity.class},
                {new MessageFragmentEvent(109), CouponMainActivity.class},
                {new MessageFragmentEvent(110), AllSchemeActivity.class},
                {new MessageFragmentEvent(111, 2), SoccerMainActivity.class},
                {new MessageFragmentEvent(112, "{\"location\":\"http://127.0.0.1/game\",\"title\":\"游戏\",\"style\":\"no_default\"}"), X5CocoActivity.class},
                {new MessageFragmentEvent(119, json("{\"roomId\":\"8\",\"tpl\":\"soccer\"}")), LiveRoomActivity.class},
                {new MessageFragmentEvent(555, "801"), MyOrderDetailActivity.class},
                {new MessageFragmentEvent(6, json("{\"id\":1001,\"isSuccess\":true}")), BetInputResultFragment.class},
                {new MessageFragmentEvent(9), SearchFragment.class},
                {new MessageFragmentEvent(11, "{\"name\":\"充值\",\"beanNumStr\":\"+100\"}"), DiamondDetailItemFragment.class},
                {new MessageFragmentEvent(12, "{\"name\":\"竞猜\",\"beanNumStr\":\"-100\"}"), GoldbeansDetailItemFragment.class},
                {new MessageFragmentEvent(14), ModifyPasswordFragment.class},
                {new MessageFragmentEvent(16, web), X5PayFragment.class},
                {new MessageFragmentEvent(20, "欧冠"), SearchResultFragment.class},
                {new MessageFragmentEvent(28, "http://127.0.0.1/llpay"), X5llPayFragment.class},
                {new MessageFragmentEvent(37, "1"), MessageDetailItemFragment.class},
                {new MessageFragmentEvent(50), RechargeFragment.class},
                {new MessageFragmentEvent(58), MatchMainFragment.class},
                {new MessageFragmentEvent(71), AgentMainFragment.class},
                {new MessageFragmentEvent(72), AgentRuleFragment.class},
                {new MessageFragmentEvent(73, "http://127.0.0.1/invite?code=8"), AgentFaceFragment.class},
                {new MessageFragmentEvent(74), AgentRankingFragment.class},
                {new MessageFragmentEvent(75, web), X5AgentFragment.class},
                {new MessageFragmentEvent(79, json("{\"goodsId\":11,\"beans\":\"3000\",\"goodsName\":\"球队围巾\",\"price\":\"3000\",\"goodsType\":-1}")), GoodsConfirmFragment.class},
                {new MessageFragmentEvent(103, "21"), ExchangeConfirmFragment.class},
        };
        for (Object[] route : routes) {
            MessageFragmentEvent event = (MessageFragmentEvent) route[0];
            Class screen = (Class) route[1];
            EventBus.getDefault().post(event);
            // Activity screens are checked through the started intent, since Robolectric only
            // records them. Fragment screens are checked as the new top of main_container.
            if (android.app.Activity.class.isAssignableFrom(screen)) {
                // getNextStartedActivity takes intents off in order, so each event is matched to
                // the intent it started.
                Intent next = shadowOf(main).getNextStartedActivity();
                assertNotNull("event " + event.event, next);
                assertEquals("event " + event.event, screen.getName(), next.getComponent().getClassName());
                // Only these codes have an extra checked. The payload 2 of 111 must become index
                // 2, the location of 112 becomes url, 119 passes tpl through, and the payload of
                // 555 becomes orderId.
                if (event.event == 111) {
                    assertEquals(2, next.getIntExtra("index", -1));
                } else if (event.event == 112) {
                    assertEquals("http://127.0.0.1/game", next.getStringExtra("url"));
                } else if (event.event == 119) {
                    assertEquals("soccer", next.getStringExtra("tpl"));
                } else if (event.event == 555) {
                    assertEquals("801", next.getStringExtra("orderId"));
                }
            } else {
                Fragment top = shown(main);
                assertTrue("event " + event.event + ": " + top, screen.isInstance(top));
                if (event.event == 103) {
                    assertEquals("21", top.getArguments().getString("id"));
                }
                // Popping at once returns main_container to the home, so the next fragment route
                // is checked from the same state.
                main.getSupportFragmentManager().popBackStackImmediate();
            }
        }
    }

    /** 第一次返回只提示，两秒内再按才退出；页面栈里有片段时返回先关掉它 */
    @Test
    public void backTwiceLeavesTheApp() throws Exception {
        MainActivity main = start(new Intent());
        // Event 9 puts SearchFragment on the back stack, which gives the first back press
        // something to pop.
        EventBus.getDefault().post(new MessageFragmentEvent(9));
        assertTrue(shown(main) instanceof SearchFragment);
        back(main);
        assertTrue(shown(main) instanceof IndexFragment);
        assertFalse(main.isFinishing());

        // With only the home left, this press shows the exit toast and keeps the activity. The
        // next press comes without advancing the clock, so it falls inside the exit window and
        // finishes MainActivity.
        back(main);
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    private static void back(MainActivity main) {
        // Both down and up are dispatched, as in a real key press. The looper is then idled so any
        // fragment pop or toast has happened before the caller checks.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    /** 替身给出更高的版本号时，启动一秒后弹出版本更新，“立即更新”用浏览器打开下载地址；版本不高于本机的不弹 */
    @Test
    public void aNewerVersionAtTheStandInOffersTheUpdate() throws Exception {
        MainActivity current = start(new Intent());
        // Moves the clock past the one-second delay before the update check. It then waits out
        // StandIn's full timeout with a condition that never holds, so the missing dialog is
        // checked only after any reply could have arrived.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        });
        assertNull(current.getSupportFragmentManager().findFragmentByTag("updateVersion"));

        // The replacement check.json offers version 1.03.0101 with a download url. The dialog
        // title below is built from version, and its body joins the size line and msg with a
        // newline.
        standInWith("app/version/check.json", "{\"status\": \"200\", \"msg\": \"有新版本\", \"data\": {\"version\": \"1.03.0101\","
                + " \"version_code\": \"28\", \"bundle_id\": \"me.zalverel.hci\", \"size\": \"21M\", \"msg\": \"修复了已知问题\","
                + " \"url\": \"http://127.0.0.1/hci-1.03.apk\"}}");
        final MainActivity main = start(new Intent());
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.getSupportFragmentManager().findFragmentByTag("updateVersion") != null;
            }
        });
        UpdateVersionDialogFragment dialog = (UpdateVersionDialogFragment) main.getSupportFragmentManager().findFragmentByTag("updateVersion");
        assertEquals("发现新版本 1.03.0101", ((TextView) dialog.getView().findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("大小：21M\n修复了已知问题", ((TextView) dialog.getView().findViewById(R.id.tvContent)).getText().toString());
        dialog.getView().findViewById(R.id.btn_submit).performClick();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1/hci-1.03.apk", download.getDataString());
    }

    /** 启动时替身的未读公告（状态 0、样式 1）弹窗显示标题和内容，点确定关掉 */
    @Test
    public void unreadAnnouncementsPopUpAtTheStart() throws Exception {
        // The default data holds an unread announcement, so the dialog tagged unreadMsg is
        // expected without any setup. Its title and its heading-plus-body content come from that
        // data.
        final MainActivity main = start(new Intent());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.getSupportFragmentManager().findFragmentByTag("unreadMsg") != null;
            }
        });
        UnreadMessageDialog dialog = (UnreadMessageDialog) main.getSupportFragmentManager().findFragmentByTag("unreadMsg");
        assertEquals("公告", ((TextView) dialog.getView().findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("系统公告\n新版本上线，欢迎体验。", ((TextView) dialog.getView().findViewById(R.id.tvContent)).getText().toString());
        dialog.getView().findViewById(R.id.btn_submit).performClick();
        // Idling lets the dismissal commit, so the tag lookup no longer finds the dialog.
        ShadowLooper.idleMainLooper();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("unreadMsg"));
    }

    /**
     * 登录的用户打开主页面，替身的新手礼包（事件 24）和竞猜捷报（事件 35）弹出；登录任务完成
     * （事件 61）后弹出登录签到（事件 31），带着钱包的金豆和签到栏
     */
    @Test
    public void aLoggedInStartShowsTheNewUserAndGuessAwardPopups() throws Exception {
        // A signed-in start also brings the new-user and guess-award popups. They may appear in
        // either order, so the wait collects both flags over all fragments.
        StandIn.login();
        final MainActivity main = start(new Intent());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                boolean register = false;
                boolean award = false;
                for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                    register |= f instanceof NewRegisterFragment;
                    award |= f instanceof NewGuessAwardFragment;
                }
                return register && award;
            }
        });
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewRegisterFragment) {
                // The arguments come from the replies in the default data: 5000 total and 1000
                // given beans for the new-user gift, and 3 wins and 1200 beans for the guess
                // award.
                assertEquals(5000, f.getArguments().getInt("totalBeans"));
                assertEquals(1000, f.getArguments().getInt("giveGold"));
            } else if (f instanceof NewGuessAwardFragment) {
                assertEquals(3, f.getArguments().getInt("totalWinGuess"));
                assertEquals(1200, f.getArguments().getInt("totalWinBeans"));
            }
        }

        // Event 61 with "1" reports the login task done, which leads to the login sign-in screen.
        // Its loginSignList argument is expected to be a JSON array string.
        EventBus.getDefault().post(new MessageFragmentEvent(61, "1"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(main) instanceof NewLoginSignFragment;
            }
        });
        assertTrue(shown(main).getArguments().getString("loginSignList").startsWith("["));
    }
}
