/*
 * Robolectric tests that put StoreMainFragment into a bare HciActivity and check it against data
 * served by StandIn, which is started once for the class and stopped after it. The first test
 * follows a goods click from the list through the MessageFragmentEvent it posts on the default
 * EventBus, then rebuilds the GoodsDetailActivity intent from that event's JSON. The second checks
 * that web goods open X5PopActivity with the logged-in user's uid and token, and that they open
 * LoginActivity once the token is empty. Both tests find each category page's list through list
 * and poll asynchronous loading with StandIn.waitFor before asserting on views.
 */
package me.zalverel.module.store;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.module.store.goodsDetail.GoodsDetailActivity;
import me.zalverel.module.store.list.StoreListFragment;
import me.zalverel.module.user.loginRegister.LoginActivity;
import me.zalverel.module.x5.X5PopActivity;
import me.zalverel.utils.AppConfig;
import me.zalverel.utils.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreMainFragmentTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    /** 收下商品列表点击发给 MainActivity 的事件 */
    public static class Catcher {
        /**
         * Holds the last event delivered and stays null if no MessageFragmentEvent is posted while
         * registered, so the later reads of event and jsonObj would throw.
         */
        MessageFragmentEvent event;

        @Subscribe
        public void onEvent(MessageFragmentEvent event) {
            this.event = event;
        }
    }

    /** 商城首页的分类和商品列表来自替身；点商品发 78，按 MainActivity 的做法打开的详情页显示替身的商品 */
    @Test
    public void storeListsGoodsAndOpensTheirDetail() throws Exception {
        // setup() runs the host through create, start and resume, so the fragment added next is
        // attached to a resumed activity.
        HciActivity host = Robolectric.buildActivity(HciActivity.class).setup().get();
        final StoreMainFragment store = new StoreMainFragment();
        // commitNow adds the fragment synchronously, so its child category pages can appear while
        // the condition below is polled.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, store).commitNow();

        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = list(store, 0);
                // Requires exactly one goods item in the first category's adapter and at least one
                // laid-out row, because findViewHolderForAdapterPosition below only finds holders
                // bound to a child view.
                return list != null && list.getAdapter().getItemCount() == 1 && list.getChildCount() > 0;
            }
        }));
        assertEquals("商城", ((TextView) store.getView().findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = list(store, 0);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("球队围巾", ((TextView) first.findViewById(R.id.tvName)).getText().toString());
        assertEquals("¥ 30.00", ((TextView) first.findViewById(R.id.tvPrice)).getText().toString());

        // The catcher is registered only around the click and unregistered in finally, so a
        // failing click does not leave it subscribed on the shared default bus.
        Catcher catcher = new Catcher();
        EventBus.getDefault().register(catcher);
        try {
            first.performClick();
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
        // event holds the code the list click posts, and jsonObj carries the goods fields copied
        // into the intent below.
        assertEquals(78, catcher.event.event);

        // MainActivity 的 78：
        Intent intent = new Intent(host, GoodsDetailActivity.class);
        // Each getInt or getString throws JSONException if the event left that key out, so these
        // lines also check that the event carries every field the detail page is given.
        intent.putExtra("goodsId", catcher.event.jsonObj.getInt("goodsId"));
        intent.putExtra("title", catcher.event.jsonObj.getString("title"));
        intent.putExtra("goodsType", catcher.event.jsonObj.getInt("goodsType"));
        intent.putExtra("beans", catcher.event.jsonObj.getString("beans"));
        intent.putExtra("price", catcher.event.jsonObj.getString("price"));
        intent.putExtra("priceStr", catcher.event.jsonObj.getString("priceStr"));
        final GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        final TextView tvStoreCount = (TextView) detail.findViewById(R.id.tvStoreCount);
        // Stock arrives after the detail page is created, so the count text is polled rather than
        // read right after setup.
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "库存: 20件".equals(tvStoreCount.getText().toString());
            }
        }));
        assertEquals("球队围巾", ((TextView) detail.findViewById(R.id.tvGoodsName)).getText().toString());
        assertEquals("球队围巾", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(" 送3000金豆", ((TextView) detail.findViewById(R.id.tvGoldBeans)).getText().toString());
        // An enabled buy button shows that the page finished loading this goods.
        assertTrue(detail.findViewById(R.id.tvBuy).isEnabled());
    }

    /** 有网页地址的商品：登录后带 uid、token 开网页，没登录先去登录；券类商品（-2）的详情走券接口，在网页下单 */
    @Test
    public void webGoodsOpenTheirPageForTheUser() throws Exception {
        // StandIn.login returns the uid the page URL must carry, and the token is read back from
        // UserPrefs because the link is expected to use the stored one.
        String uid = StandIn.login();
        String token = (String) UserPrefs.getInstance().get("token", "");
        HciActivity host = Robolectric.buildActivity(HciActivity.class).setup().get();
        final StoreMainFragment store = new StoreMainFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, store).commitNow();
        // Polls the second category page (index 1) until more than one row is laid out, so the
        // first row can be clicked.
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = list(store, 1);
                return list != null && list.getChildCount() > 1;
            }
        }));
        list(store, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity pops the next recorded intent, so each assertion here consumes
        // the activity started by the click just before it.
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(X5PopActivity.class.getName(), page.getComponent().getClassName());
        JSONObject json = new JSONObject(page.getStringExtra("json"));
        // Worked example: the first web goods has id 12, so the location is baseUrl +
        // "/#/goods/12?uid=" + uid + "&token=" + token, passed inside the "json" string extra.
        assertEquals(AppConfig.baseUrl + "/#/goods/12?uid=" + uid + "&token=" + token, json.getString("location"));
        assertEquals("视频会员月卡", json.getString("title"));

        // The intent is built directly rather than from a click. goodsType -2 sends the detail
        // page to the coupon interface, and it needs no beans or price extras.
        Intent intent = new Intent().putExtra("goodsId", 13).putExtra("goodsType", -2).putExtra("title", "观赛代金券");
        final GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.tvBuy).isEnabled();
            }
        }));
        assertEquals("无运费", ((TextView) detail.findViewById(R.id.tvPostage)).getText().toString());
        assertEquals("库存: 100件", ((TextView) detail.findViewById(R.id.tvStoreCount)).getText().toString());
        // On coupon goods the buy click opens a web page instead of an order form, and its
        // location uses the coupon path with goods id 13 and the same uid and token.
        detail.findViewById(R.id.tvBuy).performClick();
        json = new JSONObject(shadowOf(detail).getNextStartedActivity().getStringExtra("json"));
        assertEquals(AppConfig.baseUrl + "/#/coupon/13?uid=" + uid + "&token=" + token, json.getString("location"));

        // Emptying the token makes the user count as logged out for the same item.
        UserPrefs.getInstance().put("token", "");
        // Sleeps just past one second so that this second click on the same row is not dropped by
        // the one-second repeat guard, which the other tests also wait out.
        Thread.sleep(1001);
        list(store, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** 第 index 个分类页（实物、虚拟、门票）的商品列表 */
    private static RecyclerView list(StoreMainFragment store, int index) {
        for (Fragment f : store.getChildFragmentManager().getFragments()) {
            // Matches child fragments by their "index" argument. Fragments whose view is not yet
            // created are skipped, so the caller sees null and keeps polling.
            if (f instanceof StoreListFragment && f.getView() != null && f.getArguments().getInt("index") == index) {
                return (RecyclerView) f.getView().findViewById(R.id.rvStore);
            }
        }
        return null;
    }
}
