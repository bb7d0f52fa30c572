/*
 * Opens RollMatchDetailActivity with only a competitionId and checks the header and the six pages
 * the StandIn serves. It then checks the in-play tab's odds rows, an odds push delivered through
 * EventBus, and the roll-ball bet dialog. The push is sent only after the OkHttp dispatcher has
 * gone idle and the main looper has been drained, so a late HTTP answer cannot overwrite the
 * pushed odds. laidOut() and odds() force layout so that rows and grid cells exist to be read and
 * clicked.
 */
package me.zalverel.module.guess.soccer.matchdetail;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.valradex.MqttMessageEvent;

import org.eclipse.paho.android.service.MqttService;
import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import okhttp3.Dispatcher;

import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.module.guess.soccer.matchdetail.tabs.RollGuessFragment;
import me.zalverel.module.guess.soccer.rollball_series.RollBallBettingDialog;
import me.zalverel.task.HttpManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RollMatchDetailActivityTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    @Before
    public void bindMqttService() {
        // 页面连 MQTT 时绑定 paho 的 MqttService：交给它真的服务
        MqttService mqttService = Robolectric.buildService(MqttService.class).create().get();
        // Binds to this created MqttService so the page's MQTT connection has a service. This is
        // redone per test because each test gets a fresh application.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MqttService.class), mqttService.onBind(new Intent()));
    }

    /**
     * Returns the same list so calls can be chained. It is called again after the push so the
     * changed row gets rebound before it is read.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * Returns the odds label inside the cell; the clickable option is that label's parent, which
     * the test clicks later.
     */
    private static TextView odds(RecyclerView list, int row, int cell) {
        GridView grid = (GridView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.gv_hot);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        grid.layout(0, 0, 480, grid.getMeasuredHeight());
        return (TextView) grid.getChildAt(cell).findViewById(R.id.tv_labelVal);
    }

    /** 滚球详情：按滚球列表的做法打开，头部和滚球玩法来自替身；赔率推送改掉那一行；选开着的选项打开滚球投注窗 */
    @Test
    public void inPlayDetailShowsOddsFollowsPushesAndOpensTheBetWindow() throws Exception {
        StandIn.login();
        Intent intent = new Intent();
        intent.putExtra("competitionId", "1001");
        // Only the id is passed; the team name and status asserted below have to come from the
        // StandIn.
        final RollMatchDetailActivity detail = Robolectric.buildActivity(RollMatchDetailActivity.class, intent).setup().get();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewPager pager = (ViewPager) detail.findViewById(R.id.vp);
                return pager.getAdapter() != null && "1 - 0".equals(((TextView) detail.findViewById(R.id.tv_score)).getText().toString());
            }
        }));
        assertEquals("北京国安", ((TextView) detail.findViewById(R.id.tv_teamNameLeft)).getText().toString());
        assertEquals("进行中", ((TextView) detail.findViewById(R.id.tvEventStatus)).getText().toString());
        ViewPager pager = (ViewPager) detail.findViewById(R.id.vp);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals("滚球", pager.getAdapter().getPageTitle(0));
        assertEquals("介绍", pager.getAdapter().getPageTitle(3));

        // Position 0 is already the current page, so instantiateItem hands back the in-play
        // fragment without moving the pager.
        final RollGuessFragment roll = (RollGuessFragment) pager.getAdapter().instantiateItem(pager, 0);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = (RecyclerView) roll.getView().findViewById(R.id.rvHot);
                // Exactly three rows are expected. The count is checked again after the push to
                // show that the push replaced a row rather than adding one.
                return list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0;
            }
        }));
        RecyclerView list = laidOut((RecyclerView) roll.getView().findViewById(R.id.rvHot));
        // Row 0, cell 0 reads 1.85 before the push, so the later 1.70 can only have come from the
        // push.
        assertEquals("1.85", odds(list, 0, 0).getText().toString());
        // 详情页和滚球标签各读一次赛事信息：都答完再推送，免得后到的答复盖掉推送的赔率
        final Dispatcher http = HttpManager.getInstance().getClient().getOkHttpClient().dispatcher();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Running and queued calls are both counted; zero means this client has no request
                // left in flight.
                return http.runningCallsCount() + http.queuedCallsCount() == 0;
            }
        }));
        // Drains the main thread so the callbacks for answers already received are applied before
        // the push.
        shadowOf(Looper.getMainLooper()).idle();

        MqttMessageEvent push = new MqttMessageEvent();
        // The topic carries match 1001. The payload restates the same play with new odds, and only
        // row 0, cell 0 is checked to move from 1.85 to 1.70.
        push.setTopic("soccer/inplay/1001/odds");
        push.setPayload("{\"sp\":\"Win\",\"name\":\"全场胜平负\",\"notes\":\"\",\"flag\":\"0\",\"op_list\":["
                + "{\"oid\":\"11\",\"op\":\"h\",\"name\":\"主胜\",\"odds\":\"1.70\",\"flag\":\"0\",\"header\":\"主\"},"
                + "{\"oid\":\"12\",\"op\":\"d\",\"name\":\"平局\",\"odds\":\"3.40\",\"flag\":\"0\",\"header\":\"平\"},"
                + "{\"oid\":\"13\",\"op\":\"a\",\"name\":\"客胜\",\"odds\":\"4.50\",\"flag\":\"0\",\"header\":\"客\"}]}");
        EventBus.getDefault().post(push);
        shadowOf(Looper.getMainLooper()).idle();
        // Re-lays the list so the row changed by the push is rebound before its label is read.
        laidOut(list);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("1.70", odds(list, 0, 0).getText().toString());

        ((View) odds(list, 0, 0).getParent()).performClick();
        // Idling commits the dialog transaction so findFragmentByTag can find it under
        // rollBall_bet.
        shadowOf(Looper.getMainLooper()).idle();
        RollBallBettingDialog bet = (RollBallBettingDialog) detail.getSupportFragmentManager().findFragmentByTag("rollBall_bet");
        assertTrue(bet != null && bet.isAdded());
    }
}
