/*
 * Robolectric tests open the X5 web page activities and fragment, check the address and title each
 * one loads, and then call the "hnavs" JavaScript interface object that each page registers on its
 * WebView. Each test checks which activity a request starts, which EventBus event it posts, or
 * what it does to the stored token. StandIn is started once for the whole class. Before each test
 * it logs in and a Catcher registers on the default EventBus. The helpers reach the Android
 * WebView inside the X5 view and fire its client callbacks by hand.
 */
package me.zalverel.module.x5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.module.user.loginRegister.LoginActivity;
import me.zalverel.module.user.myguess.guessDetail.MyGuessDetailActivity;
import me.zalverel.utils.AppConfig;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class X5PagesTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        // This one start is shared by every test in the class, and stopStandIn runs only after the
        // last test.
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    /** 收下网页通过 EventBus 发给 MainActivity 等处的事件 */
    public static class Catcher {
        /**
         * Events are kept in arrival order and the tests read only the newest one. JUnit 4 builds
         * a new test instance for each test method, so the list starts empty in every test.
         */
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onEvent(MessageFragmentEvent event) {
            events.add(event);
        }

        @Subscribe
        public void onEvent(CurrentFragmentEvent event) {
            events.add(event);
        }

        @Subscribe
        public void onEvent(MessageUserEvent event) {
            events.add(event);
        }

        MessageFragmentEvent last() {
            // The newest event is cast to MessageFragmentEvent, so this throws ClassCastException
            // if another event type came last, and it throws IndexOutOfBoundsException (get(-1))
            // when nothing was posted.
            return (MessageFragmentEvent) events.get(events.size() - 1);
        }
    }

    private final Catcher catcher = new Catcher();

    @Before
    public void listen() {
        // Every test starts logged in, although onlyTheSitesOwnPageSetsTheLogin and
        // pageUtilAsksForLoginFirst change the token.
        StandIn.login();
        EventBus.getDefault().register(catcher);
    }

    @After
    public void stopListening() {
        // EventBus.getDefault() is one bus for the whole process, so a catcher left registered
        // would keep collecting events during later tests.
        EventBus.getDefault().unregister(catcher);
    }

    /** X5 替身里的系统 WebView：container 里第一个子视图（X5 的 WebView）的第一个子视图 */
    private static ShadowWebView web(View container) {
        // The container may itself be the X5 WebView or a layout holding it as its first child.
        // Either way, the first child of the X5 view must be an android.webkit.WebView, or the
        // casts fail the test.
        View x5 = container instanceof com.tencent.smtt.sdk.WebView ? container : ((ViewGroup) container).getChildAt(0);
        return shadowOf((android.webkit.WebView) ((ViewGroup) x5).getChildAt(0));
    }

    /** 引擎报告开始加载最近交给它的地址 */
    private static void started(ShadowWebView web) {
        web.getWebViewClient().onPageStarted(null, web.getLastLoadedUrl(), null);
    }

    private static void loaded(ShadowWebView web) {
        // Progress 100 is what these tests treat as a finished load: it shows viewShare, hides
        // ll_loading, and reveals rlAgree on the coco bind page.
        web.getWebChromeClient().onProgressChanged(null, 100);
    }

    /** PageUtil 打开 X5PopActivity，加载 base URL 下的 H5 页；网页调 hnavs 打开注单详情、回到首页某个 tab */
    @Test
    public void popPageFromPageUtilLoadsAndAnswersThePage() throws Exception {
        Activity caller = Robolectric.buildActivity(HciActivity.class).setup().get();
        // The final true asks for a login check, which passes because listen() logged in, so
        // openXPop starts the page and returns true.
        assertTrue(PageUtil.openXPop(caller, 0, "/plandetail?articleId=7&expertId=3", R.string.store, true));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(X5PopActivity.class.getName(), intent.getComponent().getClassName());

        X5PopActivity page = Robolectric.buildActivity(X5PopActivity.class, intent).setup().get();
        ShadowWebView web = web(page.findViewById(R.id.x5_pop));
        // A relative location gets AppConfig.baseUrl plus "/#" put in front of it, which here
        // gives baseUrl + "/#/plandetail?articleId=7&expertId=3".
        assertEquals(AppConfig.baseUrl + "/#/plandetail?articleId=7&expertId=3", web.getLastLoadedUrl());
        assertEquals("商城", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        // Visibility is only checked after progress reaches 100.
        loaded(web);
        assertEquals(View.VISIBLE, page.findViewById(R.id.viewShare).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_loading).getVisibility());

        X5PopActivity.JsPopInterface js = (X5PopActivity.JsPopInterface) web.getJavascriptInterface("hnavs");
        // The id query value of /match/recorddetail becomes the orderSn extra, so id=SN9 gives
        // orderSn "SN9".
        js.hPush("{\"location\":\"/match/recorddetail?id=SN9\",\"title\":\"\"}");
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(MyGuessDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("SN9", detail.getStringExtra("orderSn"));

        js.hGo(2);
        // Anything hGo leaves queued on the main looper within 50 ms runs here, before the page's
        // finish state and the posted event are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(page.isFinishing());
        // The CurrentFragmentEvent index equals the argument given to hGo, which is 2.
        assertEquals(2, ((CurrentFragmentEvent) catcher.events.get(catcher.events.size() - 1)).getIndex());
    }

    /** 网页要邀请师徒时（X5PopActivity、X5GuessActivity）：先在替身处取邀请链接，再打开邀请弹窗 */
    @Test
    public void theInvitePageOpensTheInviteWindowWithTheStandInsLink() throws Exception {
        String invite = "{\"location\":\"/task/invitationMA\",\"title\":\"邀请师徒\"}";
        // The same intent opens both activities, each starting on the task center page before the
        // invite request is pushed.
        Intent intent = new Intent().putExtra("json", "{\"location\":\"/task/center\",\"title\":\"任务中心\"}");
        X5PopActivity pop = Robolectric.buildActivity(X5PopActivity.class, intent).setup().get();
        ((X5PopActivity.JsPopInterface) web(pop.findViewById(R.id.x5_pop)).getJavascriptInterface("hnavs")).hPush(invite);
        X5GuessActivity guess = Robolectric.buildActivity(X5GuessActivity.class, intent).setup().get();
        ((X5GuessActivity.JsPopInterface) web(guess.findViewById(R.id.x5_pop)).getJavascriptInterface("hnavs")).hPush(invite);
        for (final Activity page : new Activity[]{pop, guess}) {
            // The condition passes only when the newest popup window is showing and its content
            // view belongs to this page, so one page's window cannot count for the other.
            assertTrue(StandIn.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                    return window != null && window.isShowing() && window.getContentView().getContext() == page;
                }
            }));
        }
    }

    /** 网页通过 hSetUserInfo 改登录信息：本站的页面可以，外站的页面（如广告链接）不行 */
    @Test
    public void onlyTheSitesOwnPageSetsTheLogin() {
        // The token is read before the outside page runs, so the next assertion can show that it
        // is unchanged.
        String token = UserPrefs.getInstance().getString("token", "").toString();
        String info = "{\"uid\":\"666\",\"nickname\":\"网页\",\"token\":\"from-page\"}";
        Intent outside = new Intent().putExtra("json", "{\"location\":\"https://outside.example/ad\",\"title\":\"\"}");
        X5PopActivity page = Robolectric.buildActivity(X5PopActivity.class, outside).setup().get();
        ShadowWebView web = web(page.findViewById(R.id.x5_pop));
        // hSetUserInfo is decided against the reported started address, so that address must be
        // reported before the call.
        started(web);
        ((X5PopActivity.JsPopInterface) web.getJavascriptInterface("hnavs")).hSetUserInfo(info);
        // A full outside address leaves the stored token as it was.
        assertEquals(token, UserPrefs.getInstance().getString("token", ""));

        Intent own = new Intent().putExtra("json", "{\"location\":\"/user/mynews\",\"title\":\"\"}");
        page = Robolectric.buildActivity(X5PopActivity.class, own).setup().get();
        web = web(page.findViewById(R.id.x5_pop));
        started(web);
        ((X5PopActivity.JsPopInterface) web.getJavascriptInterface("hnavs")).hSetUserInfo(info);
        // A relative path under the site's own base lets the page replace the token with
        // "from-page".
        assertEquals("from-page", UserPrefs.getInstance().getString("token", ""));
        // This logs in through StandIn again, replacing the token the page wrote.
        StandIn.login();
    }

    /** PageUtil 的登录检查：没登录时要登录的页面不开，转去登录页；不要登录的照开 */
    @Test
    public void pageUtilAsksForLoginFirst() {
        // An empty token counts as logged out for PageUtil.
        UserPrefs.getInstance().put("token", "");
        Activity caller = Robolectric.buildActivity(HciActivity.class).setup().get();
        // With the login flag true, openXPop returns false and starts LoginActivity instead of the
        // page.
        assertFalse(PageUtil.openXPop(caller, 5, "/user/mynews", R.string.store, true));
        assertEquals(LoginActivity.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());
        // isLogin also starts LoginActivity when logged out, which is why a second started intent
        // is expected.
        assertFalse(PageUtil.isLogin(caller));
        assertEquals(LoginActivity.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());

        // With the flag false, the page opens even without a login.
        assertTrue(PageUtil.openXPop(caller, 5, "/user/mynews", R.string.store, false));
        assertEquals(X5PopActivity.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());
        // openActivity with a MessageFragmentEvent posts that event, so the catcher sees 26.
        assertTrue(PageUtil.openActivity(caller, 5, new MessageFragmentEvent(26), false));
        assertEquals(26, catcher.last().event);
    }

    /** X5PopFragment 按参数 json 加载 H5 页；网页要充值页、注单详情时发事件给 MainActivity */
    @Test
    public void popFragmentLoadsAndPostsThePageRequests() throws Exception {
        HciActivity host = Robolectric.buildActivity(HciActivity.class).setup().get();
        X5PopFragment fragment = X5PopFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("json", "{\"location\":\"/user/mynews\",\"title\":\"我的消息\",\"style\":\"default\"}");
        fragment.setArguments(args);
        // commitNow attaches the fragment at once, so getView() below is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        ShadowWebView web = web(fragment.getView().findViewById(R.id.x5_pop));
        // The fragment builds the address from its own baseUrl field, not from AppConfig.baseUrl.
        assertEquals(fragment.baseUrl + "/#/user/mynews", web.getLastLoadedUrl());
        assertEquals("我的消息", ((TextView) fragment.getView().findViewById(R.id.tv_title)).getText().toString());

        X5PopFragment.JsPopInterface js = (X5PopFragment.JsPopInterface) web.getJavascriptInterface("hnavs");
        // A /user/diamond location, with or without a query, posts MessageFragmentEvent 18.
        js.hPush("{\"location\":\"/user/diamond?status=1\",\"title\":\"充值\"}");
        assertEquals(18, catcher.last().event);
        // Real time passes between the two hPush calls, and the second assertion relies on this
        // gap.
        Thread.sleep(510);
        js.hPush("{\"location\":\"/match/recorddetail?id=SN9\",\"title\":\"\"}");
        assertEquals(8, catcher.last().event);
        // The order number travels in the event's jsonObj under orderSn rather than as an intent
        // extra.
        assertEquals("SN9", catcher.last().jsonObj.optString("orderSn"));
    }

    /** 按 url、json 打开的其他网页：加载给定地址；竞猜页的网页要充值页时发事件 */
    @Test
    public void otherPagesLoadTheirAddress() {
        String url = AppConfig.baseUrl + "/#/guess/rule";
        // One intent with url, title and type extras is given to all three activities.
        Intent intent = new Intent().putExtra("url", url).putExtra("title", "规则").putExtra("type", "thirdParty");
        X5CommonActivity common = Robolectric.buildActivity(X5CommonActivity.class, intent).setup().get();
        // A full url extra is loaded exactly as given, with no base or "/#" added.
        assertEquals(url, web(common.findViewById(R.id.x5view_index)).getLastLoadedUrl());
        X5CocoActivity coco = Robolectric.buildActivity(X5CocoActivity.class, intent).setup().get();
        assertEquals(url, web(coco.findViewById(R.id.x5view_index)).getLastLoadedUrl());
        assertEquals("规则", ((TextView) coco.findViewById(R.id.tvTitle)).getText().toString());
        X5GuessLiveActivity live = Robolectric.buildActivity(X5GuessLiveActivity.class, intent).setup().get();
        assertEquals(url, web(live.findViewById(R.id.x5_pop)).getLastLoadedUrl());

        // Here the json location is already a full address, so it is loaded unchanged, unlike the
        // relative paths in the other tests.
        intent = new Intent().putExtra("json", "{\"location\":\"" + url + "\",\"title\":\"竞猜\",\"style\":\"default\"}");
        X5GuessActivity guess = Robolectric.buildActivity(X5GuessActivity.class, intent).setup().get();
        ShadowWebView web = web(guess.findViewById(R.id.x5_pop));
        assertEquals(url, web.getLastLoadedUrl());
        ((X5GuessActivity.JsPopInterface) web.getJavascriptInterface("hnavs"))
                .hPush("{\"location\":\"/user/diamond\",\"title\":\"充值\"}");
        assertEquals(18, catcher.last().event);
    }

    /** coco 绑定页：服务协议加载完才能同意；同意后在替身处绑定，发 MessageUserEvent(7) 并关闭；网页的 hGoBack 也关闭 */
    @Test
    public void cocoBindAgreesAtTheStandIn() throws Exception {
        Intent intent = new Intent().putExtra("url", AppConfig.baseUrl + "/#/coco/agreement");
        final X5CocoBindActivity bind = Robolectric.buildActivity(X5CocoBindActivity.class, intent).setup().get();
        ShadowWebView web = web(bind.findViewById(R.id.flX5pop));
        assertEquals(AppConfig.baseUrl + "/#/coco/agreement", web.getLastLoadedUrl());
        // The agree bar stays hidden until the agreement page reports progress 100.
        assertEquals(View.GONE, bind.findViewById(R.id.rlAgree).getVisibility());
        loaded(web);
        assertEquals(View.VISIBLE, bind.findViewById(R.id.rlAgree).getVisibility());

        bind.findViewById(R.id.tvAgree).performClick();
        // Binding finishes the activity later, so the test polls through StandIn.waitFor instead
        // of checking once.
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bind.isFinishing();
            }
        }));
        // The newest event must be a MessageUserEvent carrying 7.
        assertEquals(7, ((MessageUserEvent) catcher.events.get(catcher.events.size() - 1)).event);

        // A new instance is needed because the first one is already finishing.
        X5CocoBindActivity again = Robolectric.buildActivity(X5CocoBindActivity.class, intent).setup().get();
        ((X5CocoBindActivity.JsPopInterface) web(again.findViewById(R.id.flX5pop)).getJavascriptInterface("hnavs")).hGoBack();
        // hGoBack's effect is checked right after the call, with no looper idling, so the finish
        // must happen during the call itself.
        assertTrue(again.isFinishing());
    }
}
