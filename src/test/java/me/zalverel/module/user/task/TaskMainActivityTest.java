/*
 * Exercises TaskMainActivity and two pop fragments it leads to. The main test runs as one story
 * over one wallet: signing in from the task screen adds the reward, and the sign-in grid then
 * refuses a second sign-in. After that, the login sign popup, built from the current wallet,
 * hot-match data and sign list, places a guess that must show up in the order list. host() stands
 * each popup up inside a bare FragmentActivity, while goldBeans() and orders() read state straight
 * through the API classes. Activities opened through StandIn.open are closed after every test.
 */
package me.zalverel.module.user.task;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import me.zalverel.api.GuessOrder;
import me.zalverel.api.TaskApi;
import me.zalverel.api.TaskInterface;
import me.zalverel.api.User;
import me.zalverel.bean.GuessOrderListReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.module.pop.loginSign.NewLoginSignFragment;
import me.zalverel.module.pop.loginSign.TaskSignInFragment;
import me.zalverel.module.user.loginRegister.LoginActivity;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The task center as MainActivity opens it (event 104, no extras): the task list, signing in
 * for the day's beans (the wallet at the stand-in grows), and the sign-in popups: the login sign
 * popup MainActivity shows on event 31 with a guess on a hot match, and the sign-in grid.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskMainActivityTest {

    @After
    public void closeActivities() {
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
    public void signingInReceivesTheBeansAndTheLoginSignPopupPlacesAGuess() throws Exception {
        StandIn.login();
        // A fresh UserReq is passed to every API reader below, so the wallet and order checks all
        // go through it.
        final UserReq user = new UserReq();
        final TaskMainActivity activity = StandIn.open(Robolectric.buildActivity(TaskMainActivity.class));
        final ListView list = (ListView) activity.findViewById(R.id.listTask);
        final TextView sign = (TextView) activity.findViewById(R.id.textSign);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait needs all three conditions: four task rows, a sign button that is
                // enabled, and a button labelled for signing.
                return list.getAdapter().getCount() == 4 && sign.isEnabled() && "签到".equals(sign.getText().toString());
            }
        }));
        // Row 2 is built fresh through getView so that its action label can be read.
        TextView go = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.textGo);
        assertEquals("领取奖励", go.getText().toString());

        sign.performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment receive = activity.getSupportFragmentManager().findFragmentByTag("receiveGold");
                // getView() must also be non-null, because the reward text below is read from the
                // fragment's view.
                return receive != null && receive.getView() != null && !sign.isEnabled();
            }
        }));
        Fragment receive = activity.getSupportFragmentManager().findFragmentByTag("receiveGold");
        assertEquals("150", ((TextView) receive.getView().findViewById(R.id.textGoldValue)).getText().toString());
        assertEquals("已签到", sign.getText().toString());
        // The wallet is read back after the 150-bean reward shown in the popup, giving 5150.
        assertEquals(5150, goldBeans(user));

        // 签到格子弹窗：已签两天；今天再签被替身拒绝，钱包不变
        Bundle signArgs = new Bundle();
        // Element 1 of the array returned by getTaskSigninBarManual is serialised with GsonImpl
        // and passed as a string, the form the fragment reads from its arguments.
        signArgs.putString("taskSignList", GsonImpl.get().toJson(TaskApi.getInstance().getTaskSigninBarManual(user)[1]));
        final FragmentActivity host = host(new TaskSignInFragment(), signArgs);
        assertEquals("2", ((TextView) host.findViewById(R.id.tvDay)).getText().toString());
        host.findViewById(R.id.llSign).performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // The refused sign-in leaves the wallet at 5150.
        assertEquals(5150, goldBeans(user));

        // 事件 31 的登录签到弹窗：热门比赛，赔率乘投注金豆为可赢；超过钱包时按钮变为获取金豆
        Bundle args = new Bundle();
        // The popup receives the wallet total, which it compares with the chosen stake to pick the
        // submit label.
        args.putInt("totalBeans", goldBeans(user));
        args.putString("hotMatchData", TaskInterface.getInstance().HotMatches(user));
        args.putString("loginSignList", GsonImpl.get().toJson(TaskApi.getInstance().getTaskSigninBar(user)[1]));
        final FragmentActivity popHost = host(new NewLoginSignFragment(), args);
        TextView winGold = (TextView) popHost.findViewById(R.id.textWinGold);
        TextView submit = (TextView) popHost.findViewById(R.id.textSubmit);
        assertEquals("北京国安", ((TextView) popHost.findViewById(R.id.textHomeTeam)).getText().toString());
        // The win amount is the selected odds times the stake. It shows 185 as opened and 320 once
        // the draw option is selected.
        assertEquals("185", winGold.getText().toString());
        popHost.findViewById(R.id.viewFlat).performClick();
        assertEquals("320", winGold.getText().toString());
        popHost.findViewById(R.id.viewGold).performClick();
        // The stake menu is a PopupWindow. The latest one the application shows is taken and its
        // viewGold1W option clicked, a stake above the 5150 held, so the submit label switches.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.viewGold1W).performClick();
        assertEquals("获取金豆", submit.getText().toString());
        popHost.findViewById(R.id.viewGold).performClick();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.viewGold100).performClick();
        assertEquals("立即竞猜", submit.getText().toString());
        // Orders are counted before submitting, and the new order is then expected at index
        // before, the end of the list.
        final int before = orders(user).size();
        submit.performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An empty back stack shows that the popup removed itself after placing the guess.
                return orders(user).size() == before + 1 && popHost.getSupportFragmentManager().getBackStackEntryCount() == 0;
            }
        }));
        HashMap order = orders(user).get(before);
        assertEquals("平", order.get("ItemName"));
        assertEquals("100", String.valueOf(order.get("GuessGoldBeans")));
    }

    @Test
    public void aLoggedOutUserIsAskedToLogIn() throws Exception {
        // Blank uid and token make the activity treat the user as logged out; StandIn.login is not
        // called in this test.
        UserPrefs.getInstance().put("uid", "");
        UserPrefs.getInstance().put("token", "");
        final TaskMainActivity activity = StandIn.open(Robolectric.buildActivity(TaskMainActivity.class));
        final ListView list = (ListView) activity.findViewById(R.id.listTask);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The task list still loads four rows when logged out, and only after that is the
                // login view checked.
                return list.getAdapter().getCount() == 4;
            }
        }));
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.viewLogin).getVisibility());
        assertFalse(activity.findViewById(R.id.viewContent).getVisibility() == android.view.View.VISIBLE);
        activity.findViewById(R.id.viewLogin).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** 把弹窗加进一个活动，如 MainActivity 的 showFadeFragment */
    FragmentActivity host(Fragment fragment, Bundle args) {
        // The fragment is added to android.R.id.content with a back stack entry.
        // executePendingTransactions runs the commit at once, so its views can be found as soon as
        // host returns. The back stack entry lets tests see the popup dismiss itself when the
        // count drops to 0.
        FragmentActivity host = StandIn.open(Robolectric.buildActivity(FragmentActivity.class));
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return host;
    }

    static int goldBeans(UserReq user) {
        // Reads goldBeans from the wallet's "data" map and unboxes it as an Integer; a missing key
        // or another number type throws here.
        return (Integer) ((HashMap) User.getInstance().getWallet(user).get("data")).get("goldBeans");
    }

    static List<HashMap> orders(UserReq user) {
        // Unchecked cast of the "data" entry to a list of raw maps, requested through GuessOrder
        // with the user's uid and token.
        return (List<HashMap>) GuessOrder.getInstance().getOrderList(new GuessOrderListReq(user.getUid(), user.getToken(), 1, 15, 0)).get("data");
    }
}
