/*
 * Runs the review-build match chat fragment for one match against the stub, in two states. With a
 * real login, the fragment loads the chat and shows the user bar. A message typed into the send
 * fragment is listed at once, then gains a positive id, and finally appears as the last row the
 * stub returns. With a token the stub refuses, the fragment switches to the login bar and clears
 * the token; a login result delivered to the host brings the chat bar back. open() stores the host
 * activity in a field that the second test needs for its started-activity and result calls.
 */
package me.zalverel.module.check;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import me.zalverel.module.guess.soccer.matchdetail.funball.FunBallSendFragment;
import me.zalverel.module.user.loginRegister.LoginActivity;
import me.zalverel.utils.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViFunBallFragmentTest {

    /**
     * The match id is passed as competitionId and used again when reading the comments back from
     * the stub.
     */
    private static final String MATCH = "1001";

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    /**
     * Set by open(); each test calls open() before using it.
     */
    private HciActivity host;

    /** 详情页给各页的参数里有 competitionId；审核版的聊球页 */
    private ViFunBallFragment open() {
        // Each call creates a fresh host. The fragment is added with commitNow, so its view exists
        // when open() returns.
        host = Robolectric.buildActivity(HciActivity.class).setup().get();
        ViFunBallFragment funBall = ViFunBallFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("competitionId", MATCH);
        funBall.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, funBall).commitNow();
        return funBall;
    }

    private static ListView list(ViFunBallFragment funBall) {
        return (ListView) funBall.getView().findViewById(R.id.listChat);
    }

    private static FunBallMsgsBean.MsgInfo last(ListView list) {
        // Returns the last adapter item. It throws on an empty list, so it is used only after a
        // message has been listed.
        return (FunBallMsgsBean.MsgInfo) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
    }

    /** 审核版聊球：登录了显示昵称和发言栏，聊天取自替身；发一句到了替身并列在最后 */
    @Test
    public void chatComesFromTheStandInAndAMessageReachesIt() throws Exception {
        // The login runs before open(), so the fragment starts with the stored uid and token.
        StandIn.login();
        final ViFunBallFragment funBall = open();
        // Polls until the chat has rows and the user bar is visible; both depend on stub answers.
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(funBall).getAdapter().getCount() > 0
                        && funBall.getView().findViewById(R.id.viewProp).getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals("球迷小王", ((TextView) funBall.getView().findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("今晚国安必胜！", ((FunBallMsgsBean.MsgInfo) list(funBall).getAdapter().getItem(0)).getContent());

        funBall.getView().findViewById(R.id.textMsg).performClick();
        // Advances the paused looper's clock by 300 ms, so delayed posts from the click run and
        // the send fragment can appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        FunBallSendFragment send = null;
        // The send fragment is found by type among the host's fragments; if several match, the
        // last one wins.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof FunBallSendFragment) {
                send = (FunBallSendFragment) f;
            }
        }
        ((EditText) send.getView().findViewById(R.id.editMsg)).setText("审核版也能聊");
        send.getView().findViewById(R.id.textSend).performClick();
        // This is asserted straight after the click, with no wait, so the message is listed
        // locally before any stub answer is handled.
        assertEquals("审核版也能聊", last(list(funBall)).getContent());
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The listed row counts as confirmed once its id is above 0.
                return last(list(funBall)).getId() > 0;
            }
        }));
        // Reads the stub's comment list directly, using the same uid, token and match as the
        // fragment.
        HashMap<String, Object> atStandIn = Competition.getInstance().getCommentlist(new CompetitionComment(
                "" + UserPrefs.getInstance().get("uid", ""), "" + UserPrefs.getInstance().get("token", ""), MATCH, 0, 15, 1));
        // The new message must be the final row of the returned data list.
        HashMap lastRow = (HashMap) ((List) atStandIn.get("data")).get(((List) atStandIn.get("data")).size() - 1);
        assertEquals("审核版也能聊", lastRow.get("content"));
    }

    /** 替身不认的 token：换成去登录栏并清掉登录信息；点登录打开登录页，回来后换回发言栏 */
    @Test
    public void refusedTokenAsksForLoginAndTheLoginResultShowsTheChatBar() throws Exception {
        // Writes a token the stub does not accept straight into UserPrefs, without calling
        // login().
        UserPrefs.getInstance().put("uid", "10001");
        UserPrefs.getInstance().put("token", "stale");
        final ViFunBallFragment funBall = open();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return funBall.getView().findViewById(R.id.viewNoLogin).getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals(View.GONE, funBall.getView().findViewById(R.id.viewDeal).getVisibility());
        // The fragment clears the stored token after the refusal. Reading with a default of ""
        // also covers the case where the key was removed.
        assertEquals("", UserPrefs.getInstance().get("token", ""));

        funBall.getView().findViewById(R.id.textLogin).performClick();
        // getNextStartedActivityForResult consumes the intent, and the same intent is handed back
        // through receiveResult below.
        Intent login = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logging in before the result arrives means the result handler finds fresh credentials in
        // UserPrefs.
        StandIn.login();
        // RESULT_OK is sent with no data, so the chat bar returns using only what login() stored.
        shadowOf(host).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, funBall.getView().findViewById(R.id.viewDeal).getVisibility());
        assertEquals("球迷小王", ((TextView) funBall.getView().findViewById(R.id.tvUserName)).getText().toString());
    }
}
