/*
 * Drives a bet through the home-win odds button of the first match in a MyMatchFragment list, then
 * checks the bet window's figures, the result popup tagged betInputResult and the wallet balance
 * read back through User.getWallet. StandIn is started once for the class, and a fresh login
 * before each test stores uid, while token() reads the matching token from UserPrefs.
 * openBetWindow does the shared setup: it hosts the tab, waits for the list to lay out a row,
 * clicks the odds button and waits until the window under tag "" has filled its bet list. The
 * tests then click views in the window and compare TextView text through text().
 */
package me.zalverel.module.pop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import me.zalverel.api.GuessOrder;
import me.zalverel.api.User;
import me.zalverel.bean.GuessOrderAddReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.module.guess.soccer.MyMatchFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A bet placed from a match list's odds button (ViewGuessMainHolder opens BetInputPopWindow),
 * its result popup, and the amounts the window refuses. The list tab is hosted as MatchMainFragment
 * hosts it. The stand-in's wallet holds 5000 beans (stubs/server/data/api/User_getWallet.json).
 */
@RunWith(RobolectricTestRunner.class)
public class BetInputPopWindowTest {

    /**
     * Set by logIn before every test and read by goldBeans and by the direct GuessOrder call, so
     * each request uses the current login.
     */
    private static String uid;

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @Before
    public void logIn() {
        // A new login for each test refreshes uid; token() reads the token from UserPrefs when it
        // is called, so the two stay paired.
        uid = StandIn.login();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    @Test
    public void aBetTakesTheBeansAndTheResultPopupShowsIt() throws Exception {
        // openBetWindow returns only after the window has loaded its bet options, so the views
        // read below are already filled.
        final FragmentActivity activity = openBetWindow(Robolectric.buildActivity(FragmentActivity.class));
        // The window is looked up by the empty tag it is shown under; openBetWindow and the
        // recreation test use the same lookup.
        final BetInputPopWindow window = (BetInputPopWindow) activity.getSupportFragmentManager().findFragmentByTag("");
        View v = window.getView();
        // The balance comes from the wallet endpoint before the bet, so the last check can
        // subtract exactly the 100 staked.
        long before = goldBeans();
        assertEquals("" + before, text(v, R.id.textGoldAccount));
        // 第一个投注额 100 已选上：主胜赔率 2.05，可赢 205
        assertEquals("100", text(v, R.id.textBetValue));
        assertEquals("205", text(v, R.id.textReturnValue));
        assertEquals("北京国安 VS 上海上港", text(v, R.id.textBetMatchName));

        // Confirm sends the bet asynchronously, and the result popup only appears under tag
        // betInputResult once the reply arrives, hence the wait.
        v.findViewById(R.id.textConfirm).performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag("betInputResult") != null;
            }
        }));
        View result = activity.getSupportFragmentManager().findFragmentByTag("betInputResult").getView();
        assertEquals("投注成功", text(result, R.id.textBetInputResult));
        assertEquals("100", text(result, R.id.textBetInputGold));
        // Reading the wallet again shows that the stake was taken on the server and not only on
        // screen: for example, 5000 before leaves 4900.
        assertEquals(before - 100, goldBeans());
    }

    @Test
    public void amountsAboveTheBalanceAndBetsTheStandInRefuses() throws Exception {
        final FragmentActivity activity = openBetWindow(Robolectric.buildActivity(FragmentActivity.class));
        BetInputPopWindow window = (BetInputPopWindow) activity.getSupportFragmentManager().findFragmentByTag("");
        View v = window.getView();
        long balance = goldBeans();
        // viewBetList holds one clickable child per preset amount; child 2 is the 1000 option used
        // below.
        android.view.ViewGroup options = (android.view.ViewGroup) v.findViewById(R.id.viewBetList);

        // 1000 × 6 超过余额：按钮变成购买道具，不能投注
        options.getChildAt(2).performClick();
        // Five plus clicks raise the multiple from 1 to 6, so the amount is 1000 × 6 = 6000, above
        // the 5000 balance.
        for (int i = 0; i < 5; i++) {
            v.findViewById(R.id.viewMultiplePlus).performClick();
        }
        assertEquals("6000", text(v, R.id.textBetValue));
        assertEquals("购买道具", text(v, R.id.textConfirm));
        // When the amount exceeds the balance, the confirm button's tag is false and its label
        // switches to the prop-purchase text.
        assertEquals(false, v.findViewById(R.id.textConfirm).getTag());
        // 倍数减不到 1 以下
        for (int i = 0; i < 8; i++) {
            // Eight minus clicks from 6 would reach -2, so reading 1000 shows the multiple stops
            // at 1.
            v.findViewById(R.id.viewMultipleMinus).performClick();
        }
        assertEquals("1000", text(v, R.id.textBetValue));

        // 全押：投注额为余额，倍数回到 1
        v.findViewById(R.id.viewBetValueAll).performClick();
        // All-in sets the amount to the whole balance and resets the multiple to 1, so the amount
        // fits again and the label returns to confirm bet.
        assertEquals("" + balance, text(v, R.id.textBetValue));
        assertEquals("1", text(v, R.id.textMultipleValue));
        assertEquals("确认投注", text(v, R.id.textConfirm));

        // 窗口打开后钱包被别处花掉一些，再全押：替身不收，结果弹窗说失败和原因
        GuessOrder.getInstance().addGuessOrder(new GuessOrderAddReq(uid, token(), 1002, "002", "wd_ao", 103, 100));
        // Confirming submits the stale all-in amount, and the refusal comes back in the same
        // result popup that a success would use.
        v.findViewById(R.id.textConfirm).performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag("betInputResult") != null;
            }
        }));
        View result = activity.getSupportFragmentManager().findFragmentByTag("betInputResult").getView();
        assertEquals("投注失败", text(result, R.id.textBetInputResult));
        assertEquals("金豆不足", text(result, R.id.textErrorReason));
        // On failure, the reason text carries the server's message and the see-details link is
        // hidden.
        assertEquals(View.GONE, result.findViewById(R.id.textSeeDetails).getVisibility());
        // Only the direct order's 100 is gone; the refused all-in took nothing.
        assertEquals(balance - 100, goldBeans());
    }

    /** 投注窗口开着时系统重建活动（如转屏）：窗口自己关掉，不崩溃 */
    @Test
    public void aRecreatedActivityClosesTheBetWindow() throws Exception {
        // The controller is kept so the same activity can be recreated after the window is open.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        openBetWindow(controller);
        // recreate() runs the destroy-and-rebuild lifecycle of a configuration change, and the
        // window fragment must not come back in the new instance.
        FragmentActivity recreated = controller.recreate().get();
        // Idling the main looper lets any posted dismissal run before the lookup.
        ShadowLooper.idleMainLooper();
        assertNull(recreated.getSupportFragmentManager().findFragmentByTag(""));
    }

    /** 比赛列表（MatchMainFragment 为未知模板建的那种标签）里第一场的主胜赔率按钮打开投注窗口，等它载入 */
    private static FragmentActivity openBetWindow(ActivityController<FragmentActivity> controller) throws Exception {
        final FragmentActivity activity = controller.setup().get();
        MyMatchFragment tab = new MyMatchFragment();
        Bundle args = new Bundle();
        // The tab is given index 0, id 1 and empty banner lists, the argument set its host passes.
        args.putInt("index", 0);
        args.putString("id", "1");
        args.putStringArrayList("banner", new ArrayList<String>());
        args.putSerializable("bannerData", new ArrayList<>());
        tab.setArguments(args);
        // commitNow attaches the tab synchronously, so getView() is non-null on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        final ListView list = (ListView) tab.getView().findViewById(R.id.listView);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Measuring and laying out the list on each poll makes it create row views for
                // items that have arrived; findViewById only reaches children that exist.
                list.measure(0, 0);
                list.layout(0, 0, 480, 1600);
                return list.findViewById(R.id.guess_host_winodd) != null;
            }
        }));
        list.findViewById(R.id.guess_host_winodd).performClick();
        // 投注窗口 200ms 后才去取钱包和投注额；这之前点加倍什么也不做
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        // A plus click 50ms in, before the 200ms load, must do nothing; if it counted, the first
        // test would read 200 instead of 100.
        activity.getSupportFragmentManager().findFragmentByTag("").getView().findViewById(R.id.viewMultiplePlus).performClick();
        // Advancing 250ms more passes the 200ms delay, so the wallet and amount requests start.
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment window = activity.getSupportFragmentManager().findFragmentByTag("");
                // The window is ready only when it exists, has a view and its bet list has at
                // least one option child.
                return window != null && window.getView() != null
                        && ((android.view.ViewGroup) window.getView().findViewById(R.id.viewBetList)).getChildCount() > 0;
            }
        }));
        return activity;
    }

    private static String text(View root, int id) {
        // The id must name a TextView inside root, or the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String token() {
        // Reads the token stored by the login, or an empty string when none is stored.
        return (String) me.zalverel.utils.UserPrefs.getInstance().get("token", "");
    }

    private static long goldBeans() {
        // The balance is asked of the server with the current login rather than read from the
        // window, so balance checks do not depend on the UI.
        HashMap<String, Object> wallet = User.getInstance().getWallet(new UserReq(uid, token()));
        HashMap data = (HashMap) wallet.get("data");
        // A missing data object fails the test here instead of causing a null pointer below.
        assertNotNull(data);
        // goldBeans may be parsed as any numeric type, so it is read through Number.
        return ((Number) data.get("goldBeans")).longValue();
    }
}
