/*
 * Drives the report page that the live room opens and submits reports, which StandIn records on
 * StubServer. open() builds the page with an int roomId and waits for its four report types. row()
 * lays out the type list and returns one row, laying it out again on each call because holders
 * only exist after layout. The single test covers three cases: a submit with no type chosen, a
 * report that succeeds, and one that is refused for an expired token.
 */
package me.zalverel.module.news.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.utils.UserPrefs;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveReportActivityTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    /** 直播间的举报按钮：带 int roomId 打开举报页，等它列出举报类型 */
    private static LiveReportActivity open() throws Exception {
        Bundle bundle = new Bundle();
        // roomId goes in as an int, the same type LiveRoomActivity puts when it starts this page.
        bundle.putInt("roomId", 12);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        final LiveReportActivity report = Robolectric.buildActivity(LiveReportActivity.class, intent).setup().get();
        final RecyclerView types = (RecyclerView) report.findViewById(R.id.rvReportType);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list has no rows until the four types arrive from StandIn.
                return types.getAdapter().getItemCount() == 4;
            }
        }));
        return report;
    }

    /** 举报类型的第 i 行（先排好版） */
    private static View row(LiveReportActivity report, int i) {
        RecyclerView types = (RecyclerView) report.findViewById(R.id.rvReportType);
        // A height of 800 pixels gives all four rows view holders; without measure and layout,
        // findViewHolderForAdapterPosition returns null.
        types.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 480, 800);
        return types.findViewHolderForAdapterPosition(i).itemView;
    }

    /** 举报：选一个类型、写说明提交到替身，成功后关闭；没选类型不提交；登录失效时替身不收，可以再提交 */
    @Test
    public void reportReachesTheStandIn() throws Exception {
        StandIn.login();
        final LiveReportActivity report = open();
        // With no type chosen the page only shows a toast, and the empty request list shows
        // nothing was sent.
        report.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请选择举报类型", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.received("/webapi/live/report/create").isEmpty());

        // Types are single choice: clicking row 2 after row 0 unchecks row 0.
        row(report, 0).performClick();
        row(report, 2).performClick();
        assertFalse(((CheckBox) row(report, 0).findViewById(R.id.cbReportType)).isChecked());
        assertTrue(((CheckBox) row(report, 2).findViewById(R.id.cbReportType)).isChecked());
        ((EditText) report.findViewById(R.id.etReportContent)).setText("直播间里发广告");
        report.findViewById(R.id.tvSubmit).performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !StubServer.received("/webapi/live/report/create").isEmpty();
            }
        }));
        // get(0) is this page's report, since the earlier check found no report requests before
        // it.
        JsonObject sent = StubServer.received("/webapi/live/report/create").get(0);
        assertEquals(12, sent.get("room_id").getAsInt());
        // The chosen row's type name is sent, not its position.
        assertEquals("广告骚扰", sent.get("type_name").getAsString());
        assertEquals("直播间里发广告", sent.get("content").getAsString());
        // The page finishes only after StandIn accepts the report, and then shows the success
        // toast.
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return report.isFinishing();
            }
        }));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

        // 替身不认的 token：不收，提示，提交按钮恢复
        UserPrefs.getInstance().put("token", "expired");
        // A fresh page picks up the expired token; row 1 is chosen and no content is typed before
        // submitting.
        final LiveReportActivity again = open();
        row(again, 1).performClick();
        again.findViewById(R.id.tvSubmit).performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "请先登录".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // After the refusal the submit button is enabled again and the page stays open, so the
        // user can submit once more.
        assertTrue(again.findViewById(R.id.tvSubmit).isEnabled());
        assertFalse(again.isFinishing());
    }
}
