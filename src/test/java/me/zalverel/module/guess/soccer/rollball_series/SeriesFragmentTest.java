/*
 * Covers series (combination) bets and league filtering on SeriesFragment, opened with SERIES_TPL
 * through RollBallFragmentTest's helpers. Row 0 of the list is the filter header and each match
 * row holds its own list of play types. pick clicks one option inside that nested list, and
 * tvSelected counts the matches chosen. tvBet opens the "series_bet" slip, and the bet is then
 * checked through orders("1"). The filter test goes out through start-for-result to
 * RollSeriesFiltrateActivity and back with a chosen league.
 */
package me.zalverel.module.guess.soccer.rollball_series;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.module.guess.soccer.rollball_series.filter.RollSeriesFiltrateActivity;

import static me.zalverel.module.guess.soccer.rollball_series.RollBallFragmentTest.open;
import static me.zalverel.module.guess.soccer.rollball_series.RollBallFragmentTest.orders;
import static me.zalverel.module.guess.soccer.rollball_series.RollBallFragmentTest.result;
import static me.zalverel.module.guess.soccer.rollball_series.RollBallFragmentTest.row;
import static me.zalverel.module.guess.soccer.rollball_series.RollBallFragmentTest.slip;
import static me.zalverel.module.guess.soccer.rollball_series.RollBallFragmentTest.stake;
import static me.zalverel.module.guess.soccer.rollball_series.RollBallFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Series bets and the filter of the series list (SeriesFragment, as MatchMainFragment makes
 * its "Comb" tab). The stand-in's series matches are 3001 切尔西-阿森纳 (英超, 主胜 2.00) and 3002
 * 广州恒大-山东鲁能 (中超, 主胜 1.70).
 */
@RunWith(RobolectricTestRunner.class)
public class SeriesFragmentTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @Before
    public void logIn() {
        StandIn.login();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    /** 列表第 position 行（0 是筛选头）里第 sp 个玩法的第 op 个选项 */
    private static void pick(SeriesFragment tab, int position, int sp, int op) {
        // Each match row contains a ListView lv of play types: sp picks the play row and op picks
        // its option, with 0 for llOp0, 1 for llOp1 and any other value for llOp2.
        ListView lv = (ListView) row(tab, position).findViewById(R.id.lv);
        lv.getAdapter().getView(sp, null, lv).findViewById(op == 0 ? R.id.llOp0 : op == 1 ? R.id.llOp1 : R.id.llOp2).performClick();
    }

    /** 两场主胜串一串：总赔率 2.00 × 1.70，投 1000 预计返还 3400；替身记下一单 2串1 */
    @Test
    public void twoMatchesMakeASeriesBet() throws Exception {
        HciActivity host = Robolectric.buildActivity(HciActivity.class).setup().get();
        SeriesFragment tab = open(host, new SeriesFragment(), BaseRollSeriesFragment.SERIES_TPL);
        assertEquals("切尔西", text(row(tab, 1), R.id.tvHome_team));
        pick(tab, 1, 0, 0);
        pick(tab, 2, 0, 0);
        // tvSelected counts matches, not options: two matches with one pick each gives 2.
        assertEquals("2", text(tab.getView(), R.id.tvSelected));

        tab.getView().findViewById(R.id.tvBet).performClick();
        View slip = slip(host, "series_bet");
        assertEquals("2", text(slip, R.id.tvSize));
        // 两场、串法选择、2串1
        stake(slip, 3, "1000");
        assertEquals("1000", text(slip, R.id.tvThisTimeBetNum));
        // Total odds multiply across the legs: 2.00 × 1.70 = 3.40, and 1000 × 3.40 = 3400.
        assertEquals("3400", text(slip, R.id.tvMaxReturnNum));
        // 再选 1串1：多一行，金额还没填，合计不变
        ListView lvBet = (ListView) slip.findViewById(R.id.lvBet);
        // The series-type selector sits in row 2 of the slip; the first child of its first child
        // group is the 1串1 option, so this depends on the layout's nesting.
        ViewGroup select = (ViewGroup) lvBet.getAdapter().getView(2, null, lvBet).findViewById(R.id.selectView);
        ((ViewGroup) select.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(5, lvBet.getAdapter().getCount());
        assertEquals("1000", text(slip, R.id.tvThisTimeBetNum));

        slip.findViewById(R.id.llBetting).performClick();
        assertEquals("投注成功!", text(result(host), R.id.tvBet));
        JsonObject series = null;
        for (JsonElement e : orders("1")) {
            JsonObject main = e.getAsJsonObject().getAsJsonObject("main");
            // Both the 1000 stake and the 2串1 name are required, which excludes orders from other
            // tests; if none match, series stays null and the size check throws
            // NullPointerException.
            if ("1000".equals(main.get("amount_bet").getAsString()) && "2串1".equals(main.get("op_name").getAsString())) {
                series = e.getAsJsonObject();
            }
        }
        assertEquals(2, series.getAsJsonArray("sub").size());
    }

    /** 全押把余额（替身钱包 5000）分给这一行的注数：1串1 两注，每注 2500 */
    @Test
    public void allInSplitsTheBalanceOverTheBets() throws Exception {
        // 别的测试投过注：重启替身，钱包回到数据文件
        StandIn.start();
        // Logs in again because the restart came after the @Before login.
        StandIn.login();
        HciActivity host = Robolectric.buildActivity(HciActivity.class).setup().get();
        SeriesFragment tab = open(host, new SeriesFragment(), BaseRollSeriesFragment.SERIES_TPL);
        pick(tab, 1, 0, 0);
        pick(tab, 2, 0, 0);
        tab.getView().findViewById(R.id.tvBet).performClick();
        View slip = slip(host, "series_bet");
        ListView lvBet = (ListView) slip.findViewById(R.id.lvBet);
        ViewGroup select = (ViewGroup) lvBet.getAdapter().getView(2, null, lvBet).findViewById(R.id.selectView);
        ((ViewGroup) select.getChildAt(0)).getChildAt(0).performClick();
        // Row 4 is the 1串1 row added by the selector click; "all" spreads the 5000 balance over
        // its two bets, 2500 each, so tvNum shows 2 and the total reads 5000.
        stake(slip, 4, "all");
        assertEquals("2", text(lvBet.getAdapter().getView(4, null, lvBet), R.id.tvNum));
        assertEquals("5000", text(slip, R.id.tvThisTimeBetNum));
    }

    /** 一场不能串：提示，不出投注单；同一场换个选项只换掉原来那一注 */
    @Test
    public void oneMatchIsNotASeries() throws Exception {
        HciActivity host = Robolectric.buildActivity(HciActivity.class).setup().get();
        SeriesFragment tab = open(host, new SeriesFragment(), BaseRollSeriesFragment.SERIES_TPL);
        pick(tab, 1, 0, 0);
        // A second pick in the same match replaces the first, so the count stays 1.
        pick(tab, 1, 0, 2);
        assertEquals("1", text(tab.getView(), R.id.tvSelected));
        tab.getView().findViewById(R.id.tvBet).performClick();
        // Runs pending transactions so the null check below cannot pass just because the dialog
        // commit had not run yet.
        host.getSupportFragmentManager().executePendingTransactions();
        assertEquals("串关至少要选两场比赛", ShadowToast.getTextOfLatestToast());
        assertNull(host.getSupportFragmentManager().findFragmentByTag("series_bet"));
    }

    /** 列表头的筛选键打开筛选页（分类和未开赛状态）；只选中超回来，列表只剩中超的比赛 */
    @Test
    public void chosenLeaguesNarrowTheList() throws Exception {
        HciActivity host = Robolectric.buildActivity(HciActivity.class).setup().get();
        final SeriesFragment tab = open(host, new SeriesFragment(), BaseRollSeriesFragment.SERIES_TPL);
        row(tab, 0).findViewById(R.id.imgFiltrate).performClick();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(RollSeriesFiltrateActivity.class.getName(), started.intent.getComponent().getClassName());
        // The filter page gets the category from the tab's "id" argument and a fixed event_status
        // list of "0".
        assertEquals("3", started.intent.getStringExtra("category_id"));
        assertEquals(Arrays.asList("0"), started.intent.getStringArrayListExtra("event_status"));

        Intent chosen = new Intent();
        chosen.putStringArrayListExtra("competitions", new ArrayList<>(Arrays.asList("21")));
        // receiveResult hands the chosen league to the fragment's result handler; the list reloads
        // asynchronously, so the test polls until row 1 shows the remaining match.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, chosen);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "广州恒大".equals(text(row(tab, 1), R.id.tvHome_team));
            }
        }));
        assertEquals(3, ((ListView) tab.getView().findViewById(R.id.lvRollBall)).getAdapter().getCount());
    }
}
