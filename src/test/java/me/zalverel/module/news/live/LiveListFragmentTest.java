/*
 * Checks the live list, the followed-anchors list and the live favourites web page against
 * StandIn, reading the requests they sent back from StubServer. Each fragment is added to a bare
 * HciActivity with a cateId argument, and the test then waits for the data to arrive. Room taps
 * are observed through Catcher on the default EventBus. The favourites page is driven through the
 * JavaScript interface that the Robolectric WebView shadow exposes.
 */
package me.zalverel.module.news.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.concurrent.Callable;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.module.user.loginRegister.LoginActivity;
import me.zalverel.utils.AppConfig;
import me.zalverel.utils.UserPrefs;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveListFragmentTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    /** 收下直播列表发给 MainActivity 的打开直播间事件 */
    public static class Catcher {
        /**
         * Holds the last event posted while registered; it stays null if nothing arrives, and the
         * later asserts then fail.
         */
        MessageFragmentEvent event;

        @Subscribe
        public void onEvent(MessageFragmentEvent event) {
            this.event = event;
        }
    }

    /** 资讯首页建标签的做法：参数 cateId，放进一个页面 */
    private static HciActivity host(Fragment fragment, int cateId) {
        Bundle bundle = new Bundle();
        // cateId is stored as an int; the list later sends it to StandIn as category_id.
        bundle.putInt("cateId", cateId);
        fragment.setArguments(bundle);
        HciActivity host = Robolectric.buildActivity(HciActivity.class).setup().get();
        // commitNow runs the transaction at once, so getView is non-null as soon as host returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** 直播列表：按导航的分类向替身要房间，列出来；点一个房间发事件 119（roomId、tpl）让 MainActivity 打开直播间 */
    @Test
    public void liveListShowsTheRoomsAndOpensTheTappedOne() throws Exception {
        final LiveListFragment list = new LiveListFragment();
        host(list, 5);
        final RecyclerView rooms = (RecyclerView) list.getView().findViewById(R.id.recyclerView);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three rooms are expected for category 5.
                return rooms.getAdapter().getItemCount() == 3;
            }
        }));
        // The last recorded list request is the one this fragment made, whatever was recorded
        // before it.
        List<JsonObject> asked = StubServer.received("/webapi/live/room/list");
        assertEquals(5, asked.get(asked.size() - 1).get("category_id").getAsInt());
        // RecyclerView creates no view holders until it is measured and laid out; a height of 2400
        // pixels leaves room for all three rows, so positions 1 and 2 both have holders.
        rooms.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        rooms.layout(0, 0, 480, 2400);
        // Row 1 is a replay room, so its type label reads as playback.
        View row = rooms.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("英超集锦：曼城逆转", ((TextView) row.findViewById(R.id.anchor_title)).getText().toString());
        assertEquals("回放", ((TextView) row.findViewById(R.id.live_type)).getText().toString());
        // 页数不满 20，最后一行显示没有更多
        assertEquals(View.VISIBLE, rooms.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.viewNotMore).getVisibility());

        Catcher catcher = new Catcher();
        // The catcher is registered only around the click and unregistered in finally, so a
        // failing click does not leave it on the shared default bus.
        EventBus.getDefault().register(catcher);
        try {
            row.performClick();
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
        // Event 119 carries roomId "13" and tpl "2" as strings, the same pair of extras that
        // LiveRoomActivityTest builds the room with.
        assertEquals(119, catcher.event.event);
        assertEquals("13", catcher.event.jsonObj.getString("roomId"));
        assertEquals("2", catcher.event.jsonObj.getString("tpl"));
    }

    /** 关注的主播：带登录用户向替身查关注的主播；直播收藏页带 uid、token 打开，页面说登录失效时清掉登录、打开登录页 */
    @Test
    public void followedAnchorsAndTheFavouritePageGoWithTheLogin() throws Exception {
        // login returns the uid it logged in with, which is compared with the uid in the request
        // below.
        final String uid = StandIn.login();
        host(new AnchorFavFragment(), 0);
        // The wait ends on the first favoritanchor request, which get(0) then reads.
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !StubServer.received("/webapi/anchor/favoritanchor").isEmpty();
            }
        }));
        JsonObject asked = StubServer.received("/webapi/anchor/favoritanchor").get(0);
        assertEquals(uid, asked.get("uid").getAsString());
        // The token sent must equal the one stored in UserPrefs.
        assertEquals(UserPrefs.getInstance().get("token", ""), asked.get("token").getAsString());

        LiveMyFavX5Fragment fav = LiveMyFavX5Fragment.getInstance();
        Bundle bundle = new Bundle();
        // Only the base url and roomId are passed in; the fragment appends the user's uid and
        // token itself.
        bundle.putString("url", AppConfig.baseUrl + "/#/live/fav");
        bundle.putInt("roomId", 12);
        fav.setArguments(bundle);
        HciActivity host = Robolectric.buildActivity(HciActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fav).commitNow();
        // x5_pop holds a wrapper group whose first child is the WebView; its shadow reports the
        // last loaded URL and the registered JavaScript interfaces.
        ViewGroup x5 = (ViewGroup) ((ViewGroup) fav.getView().findViewById(R.id.x5_pop)).getChildAt(0);
        ShadowWebView web = shadowOf((android.webkit.WebView) x5.getChildAt(0));
        // For example, uid 7 and token t give baseUrl + "/#/live/fav?member_id=7&token=t".
        assertEquals(AppConfig.baseUrl + "/#/live/fav?member_id=" + uid + "&token=" + UserPrefs.getInstance().get("token", ""),
                web.getLastLoadedUrl());

        ((LiveMyFavX5Fragment.JsPopInterface) web.getJavascriptInterface("live")).hFav("404");
        // After the page reports "404" through hFav, the stored uid is empty, so the login has
        // been cleared.
        assertEquals("", UserPrefs.getInstance().get("uid", ""));
        // The host then starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
