/*
 * Walks the agent pages one after another, each hosted alone in a bare FragmentActivity by host().
 * The main page's buttons do not open the other pages themselves; they post MessageFragmentEvent
 * routes that Routes records. The test checks each event's number and data, then hosts the
 * matching page itself. The invite URL carried by event 73 is passed to the face-to-face page as
 * its argument, which links the two pages through that string. The apprentice and rouse pages load
 * only when AgentMasterApprenticeEvent 3 is posted after both are hosted.
 */
package me.zalverel.module.user.task.agent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.event.AgentMasterApprenticeEvent;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.utils.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The agent pages as MainActivity shows them: the main page (event 71), its invite popup and
 * the face-to-face code (event 73), the ranking (74), the rules (72), and the apprentice and
 * rouse lists with a rouse share.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentMainFragmentTest {

    /** 页面发给 MainActivity 的跳转事件 */
    public static class Routes {
        /**
         * Every route event is kept in arrival order, so last() gives the one from the most recent
         * tap. last() throws on an empty list, so it is only called right after a tap that posts.
         */
        final List<MessageFragmentEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(MessageFragmentEvent event) {
            events.add(event);
        }

        MessageFragmentEvent last() {
            return events.get(events.size() - 1);
        }
    }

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
    public void mainPageInviteRankingRulesAndApprentices() throws Exception {
        StandIn.login();
        Routes routes = new Routes();
        // Registered before any page is hosted and unregistered in finally, so this test's route
        // subscriber does not outlive it.
        EventBus.getDefault().register(routes);
        try {
            final FragmentActivity main = host(new AgentMainFragment(), null);
            final TextView code = (TextView) main.findViewById(R.id.textInviteCode);
            assertTrue(StandIn.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The code text is compared after dropping non-breaking spaces (U+00A0), which
                    // the displayed code may contain.
                    return code.getText().toString().replace("\u00A0", "").equals("A10001");
                }
            }));
            // The copy button is enabled once the invite code has loaded; the refused-code test
            // expects it disabled.
            assertTrue(main.findViewById(R.id.textCopyCode).isEnabled());

            // 立即邀请：邀请弹窗；面对面发事件 73，带邀请链接，显示它的二维码
            main.findViewById(R.id.textAgentInvite).performClick();
            PopupWindow invite = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(invite.isShowing());
            GridView channels = (GridView) invite.getContentView().findViewById(R.id.share_gridview);
            // Grid position 2 is the face-to-face channel, which posts event 73 with the invite
            // URL as its data.
            channels.performItemClick(null, 2, 2);
            assertEquals(73, routes.last().event);
            String inviteUrl = routes.last().data;
            // The URL must end with the loaded code, which ties the link to the value shown on the
            // main page.
            assertTrue(inviteUrl.endsWith("/#/invite/A10001"));
            Bundle faceArgs = new Bundle();
            faceArgs.putString("httpInviteCode", inviteUrl);
            final FragmentActivity face = host(new AgentFaceFragment(), faceArgs);
            final ImageView qr = (ImageView) face.findViewById(R.id.imgQrCode);
            assertTrue(StandIn.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The QR image appears asynchronously, so the wait is for the image view to
                    // get a drawable. Its tag then holds the text that was encoded.
                    return qr.getDrawable() != null;
                }
            }));
            assertEquals(inviteUrl, qr.getTag());

            // 排行榜（事件 74）
            nextTap();
            main.findViewById(R.id.textAgentRanking).performClick();
            assertEquals(74, routes.last().event);
            final FragmentActivity ranking = host(new AgentRankingFragment(), null);
            final ListView rankList = (ListView) ranking.findViewById(R.id.listRanking);
            assertTrue(StandIn.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "球迷小王".equals(((TextView) ranking.findViewById(R.id.textMyUser)).getText().toString())
                            && rankList.getAdapter().getCount() == 2;
                }
            }));
            // 第 0 行是表头
            View first = rankList.getAdapter().getView(1, null, rankList);
            // Position 0 is the header, so an adapter count of 2 means one ranked row, found at
            // position 1.
            assertEquals("推广达人", ((TextView) first.findViewById(R.id.textName)).getText().toString());

            // 规则（事件 72）：关闭按钮退出
            nextTap();
            main.findViewById(R.id.textRule).performClick();
            assertEquals(72, routes.last().event);
            FragmentActivity rule = host(new AgentRuleFragment(), null);
            rule.findViewById(R.id.imgClose).performClick();
            // The close button's removal is committed asynchronously, so pending transactions are
            // run before the back stack is checked.
            rule.getSupportFragmentManager().executePendingTransactions();
            assertEquals(0, rule.getSupportFragmentManager().getBackStackEntryCount());

            // 徒弟、叫醒徒弟：刷新事件 3 加载；叫醒换一个分享链接并弹出分享
            final FragmentActivity apprentices = host(new AgentApprenticeListFragment(), null);
            final FragmentActivity rouse = host(new AgentRouseApprenticeFragment(), null);
            // Posted only after both pages are hosted, so that both lists can receive it and load.
            EventBus.getDefault().post(new AgentMasterApprenticeEvent(3));
            final RecyclerView apprenticeList = (RecyclerView) apprentices.findViewById(R.id.recyclerView);
            final RecyclerView rouseList = (RecyclerView) rouse.findViewById(R.id.recyclerView);
            assertTrue(StandIn.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return apprenticeList.getAdapter().getItemCount() == 3 && rouseList.getAdapter().getItemCount() == 3;
                }
            }));
            assertEquals("新球迷", text(apprenticeList, 1, R.id.textUser));
            assertEquals("150", text(rouseList, 1, R.id.textBeansTotal));
            assertEquals("已沉睡3天", text(rouseList, 1, R.id.textSleepDay));
            // The rouse button is tapped on a freshly bound holder, whose click listener comes
            // from the adapter's bind.
            holder(rouseList, 1).itemView.findViewById(R.id.textDeal).performClick();
            assertTrue(StandIn.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                    // The new share popup must differ from the invite popup still held in invite;
                    // otherwise the earlier window would satisfy the check.
                    return share != null && share != invite && share.isShowing();
                }
            }));
        } finally {
            EventBus.getDefault().unregister(routes);
        }
    }

    @Test
    public void aRefusedInviteCodeShowsTheStandInsMessage() throws Exception {
        // With uid and token blank the invite-code request is refused, and the main page shows the
        // refusal message in a dialog.
        UserPrefs.getInstance().put("uid", "");
        UserPrefs.getInstance().put("token", "");
        FragmentActivity main = host(new AgentMainFragment(), null);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请先登录");
            }
        }));
        // After the refusal the copy button stays disabled and the code text stays empty.
        assertFalse(main.findViewById(R.id.textCopyCode).isEnabled());
        assertEquals("", ((TextView) main.findViewById(R.id.textInviteCode)).getText().toString());
    }

    /** 这些页面半秒内只认一次点击 */
    static void nextTap() throws InterruptedException {
        // 510 ms is just over the 500 ms window, leaving 10 ms of margin.
        Thread.sleep(510);
    }

    /** 把页面加进一个活动，如 MainActivity 的 showFragment */
    FragmentActivity host(Fragment fragment, Bundle args) {
        // Adds the fragment to android.R.id.content with a back stack entry and runs the commit at
        // once, so the page's views exist when host returns. The back stack count then shows
        // whether the page closed itself.
        FragmentActivity host = StandIn.open(Robolectric.buildActivity(FragmentActivity.class));
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return host;
    }

    static boolean hasText(View view, String text) {
        // Depth-first search of the view tree for a TextView whose text equals text exactly. It is
        // applied to the dialog's decor view to find the message.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // Creates a holder for the row's view type and binds it directly through the adapter. This
        // lets row content be read without the RecyclerView having laid out that child, and each
        // call builds a new holder.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    static String text(RecyclerView list, int position, int id) {
        // Binds a fresh holder for position and reads the text of its view with the given id.
        return ((TextView) holder(list, position).itemView.findViewById(id)).getText().toString();
    }
}
