/*
 * Runs the in-play list fragments and their bet slip inside Robolectric against the backend
 * brought up by StandIn, which starts once per class and logs in again before each test. A test
 * opens a tab with the arguments the helpers set, waits for rows, and builds row views straight
 * from the adapter. It taps an odds cell and waits for the slip dialog by tag, types a stake
 * through the row keyboard, then bets. It checks both the screens and the order list that orders
 * fetches over HTTP with the logged-in uid and token. SeriesFragmentTest reuses these static
 * helpers.
 */
package me.zalverel.module.guess.soccer.rollball_series;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.valradex.MQTTMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.utils.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-play list with its odds (RollBallFragment), choosing an odds, the bet slip and the bet
 * at the stand-in. The tab gets the arguments MatchMainFragment gives its roll ball tab. The
 * stand-in's wallet holds 5000 beans; its in-play matches are 2001 (英超) and 2002 (中超).
 */
@RunWith(RobolectricTestRunner.class)
public class RollBallFragmentTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Starts StandIn once for the whole class; stopStandIn shuts it down after the last test.
        StandIn.start();
    }

    @Before
    public void logIn() {
        // Runs before every test because stakesTheSlipRefusesAndLoggedOutTaps blanks uid and token
        // in UserPrefs, and a later test would otherwise start logged out.
        StandIn.login();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    /** 滚球标签，等比赛列表出来 */
    static <T extends Fragment> T open(HciActivity host, T tab, String tpl) throws Exception {
        // "id" reaches the fragment as its category: newEditionListOpensTheRollDetail sees the
        // same "3" come back as the categoryId extra of the detail intent.
        Bundle args = new Bundle();
        args.putString("id", "3");
        args.putInt("index", 1);
        args.putString("category_tpl", tpl);
        tab.setArguments(args);
        // commitNow attaches the fragment synchronously, so getView is already non-null on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        final ListView list = (ListView) tab.getView().findViewById(R.id.lvRollBall);
        // Rows arrive asynchronously, so this polls until the adapter holds at least three rows,
        // enough for positions 0 to 2 read by the tests; assertTrue fails the test if waitFor
        // reports false.
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 2;
            }
        }));
        return tab;
    }

    /**
     * Builds a fresh row view with a null convertView instead of reading a laid-out child, so no
     * measure or layout is needed; the view is a snapshot, and state that changes later needs a
     * new call.
     */
    static View row(Fragment tab, int position) {
        ListView list = (ListView) tab.getView().findViewById(R.id.lvRollBall);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Throws ClassCastException if id is not a TextView, and NullPointerException if the view
     * lacks it.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** 投注单出来并载入钱包后它的视图 */
    static View slip(final HciActivity host, final String tag) throws Exception {
        // The dialog fragment, its view and the lvBet adapter are checked in that order, so each
        // check runs only when the one before it holds; the adapter being set is taken as the sign
        // that the slip has loaded.
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment dialog = host.getSupportFragmentManager().findFragmentByTag(tag);
                return dialog != null && dialog.getView() != null
                        && ((ListView) dialog.getView().findViewById(R.id.lvBet)).getAdapter() != null;
            }
        }));
        return host.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** 投注单第 position 行：点金额框打开键盘，按 keys 里的键 */
    static void stake(View slip, int position, String... keys) {
        ListView lvBet = (ListView) slip.findViewById(R.id.lvBet);
        // The first click on tvBet opens the keyboard on that row; the row is built again
        // afterwards so the new view carries the keyboard.
        lvBet.getAdapter().getView(position, null, lvBet).findViewById(R.id.tvBet).performClick();
        View row = lvBet.getAdapter().getView(position, null, lvBet);
        for (String key : keys) {
            // Keys are found by their view tag, so a tag such as "1000", "all" or "clear" must
            // exist on the keyboard; the row is rebuilt after every key because each press can
            // change what the adapter renders.
            row.findViewById(R.id.keyboard).findViewWithTag(key).performClick();
            row = lvBet.getAdapter().getView(position, null, lvBet);
        }
    }

    static View result(final HciActivity host) throws Exception {
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment result = host.getSupportFragmentManager().findFragmentByTag("order_result");
                return result != null && result.getView() != null;
            }
        }));
        return host.getSupportFragmentManager().findFragmentByTag("order_result").getView();
    }

    /** 替身记下的我的滚球（types 2）或串关（1）注单 */
    static JsonArray orders(String type) throws Exception {
        // setDoOutput plus writing to getOutputStream turns the request into a POST; a missing uid
        // or token becomes an empty string in the body.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("hci.baseUrl") + "/webapi/guess/Ordering/GetList").openConnection();
        c.setDoOutput(true);
        String body = "{\"uid\":\"" + UserPrefs.getInstance().get("uid", "") + "\",\"token\":\""
                + UserPrefs.getInstance().get("token", "") + "\",\"types\":[\"" + type + "\"],\"page\":\"1\"}";
        OutputStream out = c.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        // The \A delimiter makes Scanner return the whole stream as one token; an empty body makes
        // next throw NoSuchElementException.
        String answer = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        // A response without data or order_list makes this throw instead of returning an empty
        // array.
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("order_list");
    }

    /**
     * Returns the main object of the first order whose order_sn equals sn, or null when none does;
     * sn must not be null.
     */
    static JsonObject order(JsonArray orders, String sn) {
        for (JsonElement e : orders) {
            if (sn.equals(e.getAsJsonObject().getAsJsonObject("main").get("order_sn").getAsString())) {
                return e.getAsJsonObject().getAsJsonObject("main");
            }
        }
        return null;
    }

    /** 选曼联 -0.5 的赔率，投注单里投 1000：预计返还 1950，替身记下这一单，结果弹窗说成功 */
    @Test
    public void choosingOddsAndBettingReachesTheStandIn() throws Exception {
        HciActivity host = Robolectric.buildActivity(HciActivity.class).setup().get();
        RollBallFragment tab = open(host, new RollBallFragment(), BaseRollSeriesFragment.ROLL_TPL);
        // Row 1 holds the first match here; the new edition list starts its matches at row 0.
        View first = row(tab, 1);
        assertEquals("曼联", text(first, R.id.tvHome_team));
        assertEquals("67'", text(first, R.id.tvEvent_elapsed_time));
        assertEquals("1.95", text(first, R.id.tvOddsHome0));

        // Tapping the home concede-points odds opens the "rollBall_bet" dialog with this one
        // selection, so tvSize reads 1.
        first.findViewById(R.id.llConcedePointsHome).performClick();
        View slip = slip(host, "rollBall_bet");
        assertEquals("5000", text(slip, R.id.tvGoldBeans));
        assertEquals("1", text(slip, R.id.tvSize));
        stake(slip, 0, "1000");
        assertEquals("1000", text(slip, R.id.tvThisTimeBetNum));
        // The expected return is the stake times the odds: 1000 × 1.95 = 1950.
        assertEquals("1950", text(slip, R.id.tvMaxReturnNum));

        slip.findViewById(R.id.llBetting).performClick();
        View result = result(host);
        assertEquals("投注成功!", text(result, R.id.tvBet));
        JsonObject main = null;
        // Keeps the last order with a 1000 stake; if there is none, main stays null and the next
        // assertion throws NullPointerException instead of failing an assert.
        for (JsonElement e : orders("2")) {
            if ("1000".equals(e.getAsJsonObject().getAsJsonObject("main").get("amount_bet").getAsString())) {
                main = e.getAsJsonObject().getAsJsonObject("main");
            }
        }
        assertEquals("曼联", main.get("home_team").getAsString());
        // 投注后列表上的选择清掉了
        assertEquals(View.GONE, tab.getView().findViewById(R.id.llSelected).getVisibility());
    }

    /** 新版滚球列表：两场滚球的比分和玩法数，比分推送改这一行；点一行打开滚球详情 */
    @Test
    public void newEditionListOpensTheRollDetail() throws Exception {
        HciActivity host = Robolectric.buildActivity(HciActivity.class).setup().get();
        RollBallNewEditionFragment tab = open(host, new RollBallNewEditionFragment(), BaseRollSeriesFragment.ROLL_TPL);
        View first = row(tab, 0);
        assertEquals("曼联", text(first, R.id.tvHomeTeam));
        assertEquals("1 - 0", text(first, R.id.tvGuessScore));
        assertEquals("共2种玩法", text(first, R.id.tvSpCount));
        assertEquals("北京国安", text(row(tab, 1), R.id.tvHomeTeam));

        // Only the match in row 1 (2002) gets this score, so its displayed score goes from its
        // earlier value to 1 - 1 while row 0 is left as it was.
        MQTTMessage score = new MQTTMessage();
        score.setTopic("soccer/2002/score");
        score.setMessage("{\"home_score\":\"1\",\"away_score\":\"1\",\"event_elapsed_time\":\"30\",\"event_process_status\":\"1\"}");
        EventBus.getDefault().post(score);
        // Read straight after post, so the fragment's subscriber must have handled the event
        // within the post call.
        assertEquals("1 - 1", text(row(tab, 1), R.id.tvGuessScore));

        // The tap on row 0 starts the detail activity for that row's match, 2001, and passes on
        // the category from the tab arguments.
        first.findViewById(R.id.guess_contains).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals("me.zalverel.module.guess.soccer.matchdetail.RollMatchDetailActivity", detail.getComponent().getClassName());
        assertEquals("2001", detail.getStringExtra("competitionId"));
        assertEquals("3", detail.getStringExtra("categoryId"));
    }

    /** 金额不到 100、不是 100 的整数倍：提示，什么也不发；没登录点赔率打开登录，不出投注单 */
    @Test
    public void stakesTheSlipRefusesAndLoggedOutTaps() throws Exception {
        HciActivity host = Robolectric.buildActivity(HciActivity.class).setup().get();
        RollBallFragment tab = open(host, new RollBallFragment(), BaseRollSeriesFragment.ROLL_TPL);
        // The count taken before any tap lets the test prove later that neither refused stake
        // reached the backend.
        int before = orders("2").size();
        row(tab, 2).findViewById(R.id.llConcedePointsAway).performClick();
        View slip = slip(host, "rollBall_bet");
        // A stake of 5 is below the 100 minimum, so betting only shows the toast.
        stake(slip, 0, "5");
        slip.findViewById(R.id.llBetting).performClick();
        assertEquals("投注金额不能少于100金豆", ShadowToast.getTextOfLatestToast());
        // "clear" empties the amount before 2, 5 and 0 build 250, which clears the minimum but is
        // not a multiple of 100, so the bet is refused again and the order count stays unchanged.
        stake(slip, 0, "clear", "2", "5", "0");
        assertEquals("250", text(slip, R.id.tvThisTimeBetNum));
        slip.findViewById(R.id.llBetting).performClick();
        assertEquals(before, orders("2").size());
        host.getSupportFragmentManager().findFragmentByTag("rollBall_bet").getView().findViewById(R.id.tvClose).performClick();

        // Blanking uid and token puts the app in the logged-out state; logIn restores them before
        // the next test.
        UserPrefs.getInstance().put("uid", "");
        UserPrefs.getInstance().put("token", "");
        HciActivity other = Robolectric.buildActivity(HciActivity.class).setup().get();
        RollBallFragment loggedOut = open(other, new RollBallFragment(), BaseRollSeriesFragment.ROLL_TPL);
        row(loggedOut, 1).findViewById(R.id.llCompetingHome).performClick();
        // Runs any pending transaction first, so the null that follows shows the slip was never
        // added rather than not yet added.
        other.getSupportFragmentManager().executePendingTransactions();
        assertNull(other.getSupportFragmentManager().findFragmentByTag("rollBall_bet"));
    }
}
