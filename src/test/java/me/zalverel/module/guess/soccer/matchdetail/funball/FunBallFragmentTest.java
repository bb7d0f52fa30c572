/*
 * Hosts FunBallFragment in a bare HciActivity for one match and checks its chat against the
 * StandIn: the history, sending text with an emoji, sending a prop, and the logged-out state.
 * open() passes the match as the competitionId argument and uses commitNow, so the view exists as
 * soon as it returns. shown() lets the looper run and then finds the sheet fragment that a tap
 * opened. reachedStandIn() queries the comment list through Competition directly to confirm that a
 * message was stored, independent of what the list displays. Login state comes from the uid and
 * token in UserPrefs.
 */
package me.zalverel.module.guess.soccer.matchdetail.funball;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import me.zalverel.api.Competition;
import me.zalverel.bean.CompetitionComment;
import me.zalverel.bean.FunBallMsgsBean;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.module.user.loginRegister.LoginActivity;
import me.zalverel.utils.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FunBallFragmentTest {

    /**
     * Used both as the fragment's competitionId and in the reachedStandIn query, so the two always
     * agree on the match.
     */
    private static final String MATCH = "9001";

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    /**
     * The host from the latest open(); shown() searches its fragment manager, and the login test
     * reads the activity it started.
     */
    private HciActivity host;

    private FunBallFragment open() {
        host = Robolectric.buildActivity(HciActivity.class).setup().get();
        FunBallFragment funBall = FunBallFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("competitionId", MATCH);
        funBall.setArguments(args);
        // commitNow runs the add synchronously, so getView() is non-null as soon as open()
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, funBall).commitNow();
        return funBall;
    }

    private <T extends Fragment> T shown(Class<T> type) {
        // Lets 300 ms of looper time pass so the show transaction and delayed posts can run. It
        // returns null if no fragment of the type is attached, which callers check with
        // assertNotNull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static ListView list(FunBallFragment funBall) {
        return (ListView) funBall.getView().findViewById(R.id.listChat);
    }

    private static FunBallMsgsBean.MsgInfo last(ListView list) {
        // The newest message is the adapter's last item, because sending appends there.
        return (FunBallMsgsBean.MsgInfo) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
    }

    /** 替身记下的本场聊天里有没有这条内容 */
    private static boolean reachedStandIn(String content, String sendType) {
        // Reads the match's comments straight from the API with the current uid and token, turned
        // into strings by the "" + concatenation. Only rows in this one response are searched.
        HashMap<String, Object> result = Competition.getInstance().getCommentlist(new CompetitionComment(
                "" + UserPrefs.getInstance().get("uid", ""), "" + UserPrefs.getInstance().get("token", ""), MATCH, 0, 15, 1));
        for (Object row : (List) result.get("data")) {
            HashMap msg = (HashMap) row;
            // A row counts only if both content and sendType match, so a text and a prop with the
            // same content are told apart.
            if (content.equals(msg.get("content")) && sendType.equals(msg.get("sendType"))) {
                return true;
            }
        }
        return false;
    }

    /** 趣球：聊天记录来自替身；发一条带表情的文字、送一个道具，都到了替身并显示在列表里 */
    @Test
    public void chatShowsMessagesAndSendsTextEmojiAndProp() throws Exception {
        StandIn.login();
        final FunBallFragment funBall = open();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both the history rows and the prop button, which appears once the
                // logged-in state is in place.
                return list(funBall).getAdapter().getCount() > 0
                        && funBall.getView().findViewById(R.id.viewProp).getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals(View.VISIBLE, funBall.getView().findViewById(R.id.viewDeal).getVisibility());
        // Item 0 is the first message the StandIn returned for this match.
        assertEquals("今晚国安必胜！", ((FunBallMsgsBean.MsgInfo) list(funBall).getAdapter().getItem(0)).getContent());

        // 文字加一个表情
        funBall.getView().findViewById(R.id.textMsg).performClick();
        // Tapping textMsg opens FunBallSendFragment, which is looked up in the host's fragments.
        FunBallSendFragment send = shown(FunBallSendFragment.class);
        assertNotNull(send);
        EditText edit = (EditText) send.getView().findViewById(R.id.editMsg);
        edit.setText("主队加油");
        // The caret is placed at the end so the chosen emoji is inserted after the text, which the
        // startsWith check below relies on.
        edit.setSelection(edit.length());
        send.getView().findViewById(R.id.viewBiaoQing).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, send.getView().findViewById(R.id.viewBiaoQingContent).getVisibility());
        ViewPager faces = (ViewPager) send.getView().findViewById(R.id.viewPagerBiaoQing);
        GridView page = (GridView) faces.getChildAt(0);
        // Taps the first face on the first page; it is inserted as a bracketed tag, hence the
        // check on the "[" and "]" ends only.
        page.performItemClick(null, 0, 0);
        final String text = edit.getText().toString();
        assertTrue(text, text.startsWith("主队加油[") && text.endsWith("]"));
        send.getView().findViewById(R.id.textSend).performClick();
        // The message shows in the list right away. Its id becoming positive afterwards shows that
        // the send was answered.
        assertEquals(text, last(list(funBall)).getContent());
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return last(list(funBall)).getId() > 0;
            }
        }));
        assertTrue(reachedStandIn(text, "TXT"));

        // 道具：替身给的“喇叭”
        funBall.getView().findViewById(R.id.viewProp).performClick();
        final FunBallPropSendFragment prop = shown(FunBallPropSendFragment.class);
        assertNotNull(prop);
        final ViewPager props = (ViewPager) prop.getView().findViewById(R.id.viewPagerProp);
        // The prop pager fills only after the props load, so the test waits for its first page.
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return props.getChildCount() > 0;
            }
        }));
        GridView propPage = (GridView) props.getChildAt(0);
        // The StandIn offers exactly one prop, so that page has a single cell.
        assertEquals(1, propPage.getAdapter().getCount());
        propPage.performItemClick(null, 0, 0);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both conditions together: the prop message appended last, and the prop
                // sheet dismissed, since getDialog() then returns null.
                return "PROP".equals(last(list(funBall)).getSendType()) && prop.getDialog() == null;
            }
        }));
        // A prop message's content is "[]", both in the list and as stored at the StandIn.
        assertEquals("[]", last(list(funBall)).getContent());
        assertTrue(reachedStandIn("[]", "PROP"));
    }

    /** 没登录只显示去登录，点了打开登录页；输入框空着时发送键不可用 */
    @Test
    public void loginNeededAndEmptyMessageNotSendable() throws Exception {
        // Empty uid and token make the fragment show the login prompt instead of the send area.
        UserPrefs.getInstance().put("uid", "");
        UserPrefs.getInstance().put("token", "");
        FunBallFragment funBall = open();
        assertEquals(View.VISIBLE, funBall.getView().findViewById(R.id.viewNoLogin).getVisibility());
        assertEquals(View.GONE, funBall.getView().findViewById(R.id.viewDeal).getVisibility());
        funBall.getView().findViewById(R.id.textLogin).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        StandIn.login();
        // A new open() creates a new host, so the shown() lookup below searches the logged-in
        // page.
        funBall = open();
        assertEquals(View.VISIBLE, funBall.getView().findViewById(R.id.viewDeal).getVisibility());
        funBall.getView().findViewById(R.id.textMsg).performClick();
        FunBallSendFragment send = shown(FunBallSendFragment.class);
        EditText edit = (EditText) send.getView().findViewById(R.id.editMsg);
        View textSend = send.getView().findViewById(R.id.textSend);
        // The send key follows the text: disabled while empty, enabled with text, and disabled
        // again once cleared.
        assertFalse(textSend.isEnabled());
        edit.setText("好球");
        assertTrue(textSend.isEnabled());
        edit.setText("");
        assertFalse(textSend.isEnabled());
    }
}
