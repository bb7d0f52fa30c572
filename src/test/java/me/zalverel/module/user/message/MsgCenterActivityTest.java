/*
 * Drives MsgCenterActivity under Robolectric against StandIn, which the class starts once and
 * stops at the end, with activities closed after every test. Each test logs in, opens the activity
 * through StandIn.open, then reaches the notice list on pager page 0 and the announcement list on
 * page 1 through the pager's FragmentPagerAdapter. Because the lists fill asynchronously, every
 * check of loaded data polls with StandIn.waitFor. Rows are read by asking the list adapter for a
 * freshly bound view, and the activity's static nidS and check fields are read directly to observe
 * the selection and the edit mode.
 */
package me.zalverel.module.user.message;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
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

import java.util.concurrent.Callable;

import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.utils.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message center as MainActivity opens it (event 36, no extras): notices and
 * announcements from the stand-in, an announcement read and opened, a notice deleted; a second
 * visit shows what the stand-in kept.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterActivityTest {

    @After
    public void closeActivities() {
        // Runs after every test, so the next test opens its activity without earlier ones still
        // alive.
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
    public void readingAnAnnouncementOpensItAndADeletedNoticeStaysDeleted() throws Exception {
        // Logs in before opening, so the requests the activity sends carry a valid token; the
        // second test shows what a bad token does.
        StandIn.login();
        final MsgCenterActivity activity = StandIn.open(Robolectric.buildActivity(MsgCenterActivity.class));
        final ListView notices = list(activity, 0);
        final ListView announces = list(activity, 1);
        // Polls until notice row 2 and announcement row 0 carry their titles; text returns null
        // while a row does not exist yet, so the condition is simply false during loading.
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "系统通知".equals(text(notices, 2, R.id.tvTitle)) && "系统公告".equals(text(announces, 0, R.id.tvTitle));
            }
        }));
        // The unread dot shows before the announcement is read; the second visit checks that it
        // became GONE.
        assertEquals(View.VISIBLE, row(announces, 0).findViewById(R.id.imgMsgNewDot).getVisibility());

        // 未读的公告：先标为已读，成功后打开详情
        activity.findViewById(R.id.viewNotice2).performClick();
        announces.performItemClick(null, 0, 0);
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still returns it.
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        }));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // Title and content extras come from the clicked announcement row.
        assertEquals(MsgDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("系统公告", detail.getStringExtra("contentTitle"));
        assertEquals("新版本上线，欢迎体验。", detail.getStringExtra("content"));

        // 通知：编辑，勾选“系统通知”，删除
        activity.findViewById(R.id.viewNotice1).performClick();
        // viewRightSubmit toggles edit mode; the first click enters it and relabels the view 删除.
        TextView submit = (TextView) activity.findViewById(R.id.viewRightSubmit);
        submit.performClick();
        assertEquals("删除", submit.getText().toString());
        // Ticking row 2 must put "13" first in the static nidS list that the delete uses.
        notices.performItemClick(null, 2, 2);
        assertEquals("13", MsgCenterActivity.nidS.get(0));
        // With a row ticked, the second click deletes; the wait needs edit mode off, row 0 still
        // 竞猜开奖 and row 2 no longer 系统通知.
        submit.performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !MsgCenterActivity.check && "竞猜开奖".equals(text(notices, 0, R.id.tvTitle))
                        && !"系统通知".equals(text(notices, 2, R.id.tvTitle));
            }
        }));
        assertEquals("编辑", submit.getText().toString());
        // Finishes the first activity so the second visit loads everything again from the server.
        activity.finish();

        // 再进来：删掉的通知没有了，读过的公告没有未读点
        MsgCenterActivity again = StandIn.open(Robolectric.buildActivity(MsgCenterActivity.class));
        final ListView notices2 = list(again, 0);
        final ListView announces2 = list(again, 1);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting for these titles first makes sure loading is done before the negative
                // checks below.
                return "串关开奖".equals(text(notices2, 1, R.id.tvTitle)) && "系统公告".equals(text(announces2, 0, R.id.tvTitle));
            }
        }));
        assertFalse("系统通知".equals(text(notices2, 2, R.id.tvTitle)));
        assertEquals(View.GONE, row(announces2, 0).findViewById(R.id.imgMsgNewDot).getVisibility());
    }

    @Test
    public void aRefusedMarkReadOpensNothingAndEditingWithoutAChoiceEndsEditing() throws Exception {
        StandIn.login();
        final MsgCenterActivity activity = StandIn.open(Robolectric.buildActivity(MsgCenterActivity.class));
        final ListView notices = list(activity, 0);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "竞猜开奖".equals(text(notices, 0, R.id.tvTitle));
            }
        }));
        TextView submit = (TextView) activity.findViewById(R.id.viewRightSubmit);
        submit.performClick();
        assertTrue(MsgCenterActivity.check);
        // With nothing ticked, a second click only leaves edit mode: check goes from true to false
        // and the label returns to 编辑.
        submit.performClick();
        assertFalse(MsgCenterActivity.check);
        assertEquals("编辑", submit.getText().toString());

        // 登录失效：标为已读被拒，提示替身的话，不打开
        UserPrefs.getInstance().put("token", "expired");
        // The token was replaced just before this click, so the mark-read request is refused.
        notices.performItemClick(null, 0, 0);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "请先登录".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // No intent was started: the detail opens only after a successful mark-read.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** 第 page 页的消息列表 */
    static ListView list(MsgCenterActivity activity, int page) {
        // Takes the fragment the adapter's getItem returns for the page and looks up lvMsg in its
        // view, so that fragment's view must already exist.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPagerMsg);
        return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.lvMsg);
    }

    static View row(ListView list, int position) {
        // Passes no convertView, so each call binds a new row from the adapter's current data,
        // whatever the ListView has laid out.
        return list.getAdapter().getView(position, null, list);
    }

    /** 第 position 行里 id 的文字，还没有这一行时为 null */
    static String text(ListView list, int position, int id) {
        // Lets polling conditions run before data arrives: with no adapter, or, for example, only
        // 2 rows when position 2 is asked, the result is null.
        if (list.getAdapter() == null || list.getAdapter().getCount() <= position) {
            return null;
        }
        TextView tv = (TextView) row(list, position).findViewById(id);
        // Also null when the row has no view with that id.
        return tv == null ? null : tv.getText().toString();
    }
}
