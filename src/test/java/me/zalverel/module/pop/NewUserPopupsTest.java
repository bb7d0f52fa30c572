/*
 * Hosts NewGuessAwardFragment and NewRegisterFragment in plain FragmentActivity instances. Their
 * arguments are built from live calls to User, Layer and TaskInterface against StandIn. A Posted
 * subscriber on the default EventBus records CurrentFragmentEvent and MessageFragmentEvent in
 * arrival order, so the test reads them by index 0, 1 and 2. host() adds each popup to the back
 * stack and flushes the transaction, so an empty back stack afterwards means the popup dismissed
 * itself. The test ends by following the posted event 8 into MyGuessDetailActivity to check the
 * order just placed.
 */
package me.zalverel.module.pop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import me.zalverel.api.GuessOrder;
import me.zalverel.api.Layer;
import me.zalverel.api.TaskInterface;
import me.zalverel.api.User;
import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.GuessOrderListReq;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.module.pop.newGuessAward.NewGuessAwardFragment;
import me.zalverel.module.pop.newRegister.NewRegisterFragment;
import me.zalverel.module.user.myguess.guessDetail.MyGuessDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The new-guess award popup (MainActivity event 35) and the new-register popup (event 24),
 * with the arguments MainActivity builds from the stand-in: "more guesses" closes them and posts
 * CurrentFragmentEvent(2); a stake above the wallet posts CurrentFragmentEvent(3); a guess reaches
 * the stand-in and opens its detail (event 8).
 */
@RunWith(RobolectricTestRunner.class)
public class NewUserPopupsTest {

    /** 弹窗发出的事件 */
    public static class Posted {
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onTab(CurrentFragmentEvent event) {
            events.add(event);
        }

        @Subscribe
        public void onRoute(MessageFragmentEvent event) {
            events.add(event);
        }
    }

    @After
    public void closeActivities() {
        // Closes the activities opened through StandIn.open, so hosts from this test do not stay
        // alive into the next.
        StandIn.closeActivities();
    }

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    @Test
    public void popupsGoToGuessingOrPlaceAGuess() throws Exception {
        StandIn.login();
        final UserReq user = new UserReq();
        Posted posted = new Posted();
        // Registered right before the try and unregistered in finally, so a failed assertion does
        // not leave the subscriber on the shared bus for later tests.
        EventBus.getDefault().register(posted);
        try {
            // 事件 35：赛果通知
            HashMap<String, Object> notice = User.getInstance().guessNotice(user);
            Bundle award = new Bundle();
            // Each cast unboxes the map value, so a missing key here throws NullPointerException
            // before the popup is built.
            award.putInt("totalBeans", (Integer) notice.get("totalBeans"));
            award.putInt("totalWinGuess", (Integer) notice.get("totalWinGuess"));
            award.putInt("totalWinBeans", (Integer) notice.get("totalWinBeans"));
            award.putString("hotMatchData", TaskInterface.getInstance().HotMatches(user));
            FragmentActivity awardHost = host(new NewGuessAwardFragment(), award);
            assertEquals("3", ((TextView) awardHost.findViewById(R.id.textGuessCount)).getText().toString());
            assertEquals("1200", ((TextView) awardHost.findViewById(R.id.textGold)).getText().toString());
            assertEquals("185", ((TextView) awardHost.findViewById(R.id.textWinGold)).getText().toString());
            awardHost.findViewById(R.id.viewGuess).performClick();
            // Flushes the popup's dismissal so the back stack count of 0 reflects it.
            awardHost.getSupportFragmentManager().executePendingTransactions();
            assertEquals(0, awardHost.getSupportFragmentManager().getBackStackEntryCount());
            // The first recorded event asks for tab index 2, the guessing screen.
            assertEquals(2, ((CurrentFragmentEvent) posted.events.get(0)).getIndex());

            // 事件 24：新手礼包
            HashMap<String, Object> noob = Layer.getInstance().Noob(user);
            Bundle register = new Bundle();
            register.putInt("totalBeans", (Integer) noob.get("totalBeans"));
            register.putInt("giveGold", (Integer) noob.get("beans"));
            register.putString("hotMatchData", TaskInterface.getInstance().HotMatches(user));
            final FragmentActivity registerHost = host(new NewRegisterFragment(), register);
            assertEquals("1000", ((TextView) registerHost.findViewById(R.id.textGold)).getText().toString());
            TextView submit = (TextView) registerHost.findViewById(R.id.textSubmit);
            // The amount choices open in a PopupWindow, reached through the application shadow's
            // latest popup.
            registerHost.findViewById(R.id.viewGold).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.viewGold1W).performClick();
            submit.performClick();
            // This choice makes submit post a tab event with index 3, the over-wallet case,
            // instead of placing a guess.
            assertEquals(3, ((CurrentFragmentEvent) posted.events.get(1)).getIndex());

            registerHost.findViewById(R.id.viewGuest).performClick();
            registerHost.findViewById(R.id.viewGold).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.viewGold500).performClick();
            // With the away-win option and 500 picked, the return is 500 × 4.1 = 2050.
            assertEquals("2050", ((TextView) registerHost.findViewById(R.id.textWinGold)).getText().toString());
            // The order count is taken before submitting, and the new order is then read at that
            // index, so it is expected to come after the existing ones.
            final int before = orders(user).size();
            submit.performClick();
            assertTrue(StandIn.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The popup leaves the back stack only after StandIn accepts the guess, so an
                    // empty stack signals the order exists.
                    return registerHost.getSupportFragmentManager().getBackStackEntryCount() == 0;
                }
            }));
            HashMap order = orders(user).get(before);
            assertEquals("客胜", order.get("ItemName"));
            assertEquals("500", String.valueOf(order.get("GuessGoldBeans")));
            MessageFragmentEvent detail = (MessageFragmentEvent) posted.events.get(2);
            assertEquals(8, detail.event);
            // The event's JSON carries the new order's Id under "id", and isBetInput is true,
            // which is what the detail screen is opened with below.
            assertEquals(order.get("Id"), detail.jsonObj.get("id"));
            assertTrue(detail.jsonObj.getBoolean("isBetInput"));

            // MainActivity 把事件 8 的参数放进 MyGuessDetailActivity 的 intent：刚下的注单
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyGuessDetailActivity.class);
            intent.putExtra("id", (Integer) detail.jsonObj.get("id"));
            intent.putExtra("isBetInput", true);
            // StandIn.open is used so closeActivities can close this activity after the test.
            final Activity orderDetail = StandIn.open(Robolectric.buildActivity(MyGuessDetailActivity.class, intent));
            assertTrue(StandIn.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "北京国安 VS 上海上港".equals(((TextView) orderDetail.findViewById(R.id.tvMatch)).getText().toString());
                }
            }));
            assertEquals("待开奖", ((TextView) orderDetail.findViewById(R.id.tvStatus)).getText().toString());
            // 所选一项的标签、弹窗上它的赔率（TaskInterface_HotMatches.json 的客胜 4.1）和返还
            assertEquals(" 客胜(4.1)", ((TextView) orderDetail.findViewById(R.id.tvOption)).getText().toString());
            assertEquals("投注500金豆，返还2050金豆", ((TextView) orderDetail.findViewById(R.id.tvAmount)).getText().toString());
        } finally {
            EventBus.getDefault().unregister(posted);
        }
    }

    /** 把弹窗加进一个活动，如 MainActivity 的 showFadeFragment */
    FragmentActivity host(Fragment fragment, Bundle args) {
        // Opened through StandIn.open, so closeActivities cleans it up after the test.
        FragmentActivity host = StandIn.open(Robolectric.buildActivity(FragmentActivity.class));
        fragment.setArguments(args);
        // addToBackStack makes the popup's own pop visible as a drop to zero entries;
        // executePendingTransactions lets callers read its views at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return host;
    }

    static List<HashMap> orders(UserReq user) {
        // The cast is unchecked: the "data" entry is taken as a list of maps straight from the
        // response.
        return (List<HashMap>) GuessOrder.getInstance().getOrderList(new GuessOrderListReq(user.getUid(), user.getToken(), 1, 15, 0)).get("data");
    }
}
