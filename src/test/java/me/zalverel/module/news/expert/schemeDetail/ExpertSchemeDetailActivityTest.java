/*
 * Walks ExpertSchemeDetailActivity for article 301 in a fixed sequence. First, a logged-out visit
 * whose buy click only starts LoginActivity. Then, after StandIn.login, a second activity buys the
 * scheme through a confirm dialog and follows the pick with a bet. Each step waits for the UI
 * state the previous response produces. The wallet is read back from User.getInstance() to confirm
 * the purchase outside the screen.
 */
package me.zalverel.module.news.expert.schemeDetail;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.concurrent.Callable;

import me.zalverel.api.User;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.module.pop.BetInputResultFragment;
import me.zalverel.module.user.loginRegister.LoginActivity;
import me.zalverel.utils.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An expert's scheme detail, opened as MainActivity opens it (event 57, "articleId"): buying
 * the scheme (the stand-in takes the diamonds and records it, the reason and the follow bet show),
 * then following it with beans (the wallet's balance allows it, the stand-in records the bet, the
 * result shows). Waits in the compiler's testExcludes until MainActivity comes in.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpertSchemeDetailActivityTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    private static ExpertSchemeDetailActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpertSchemeDetailActivity.class);
        // Article 301 is the scheme that AllSchemeActivityTest's first row opens.
        intent.putExtra("articleId", 301);
        return Robolectric.buildActivity(ExpertSchemeDetailActivity.class, intent).setup().get();
    }

    private static String text(ExpertSchemeDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        assertTrue(StandIn.waitFor(condition));
    }

    @Test
    public void buyingTheSchemeShowsItsContentAndFollowingItPlacesABet() throws Exception {
        // not logged in: buying opens the login screen
        UserPrefs.getInstance().put("uid", "");
        UserPrefs.getInstance().put("token", "");
        final ExpertSchemeDetailActivity guest = open();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // llBuy becoming visible marks the detail as loaded. Logged out, the bet button
                // then reads 登录后投注.
                return guest.findViewById(R.id.llBuy).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("登录后投注", text(guest, R.id.tv_bet));
        guest.findViewById(R.id.tvBuy).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        StandIn.login();
        // A second activity is opened after login, so the detail loads in the logged-in state; the
        // guest activity stays as it was.
        final ExpertSchemeDetailActivity activity = open();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.llBuy).getVisibility() == View.VISIBLE
                        && "立即投注".equals(text(activity, R.id.tv_bet));
            }
        });
        assertEquals("国安状态正佳，主胜可期", text(activity, R.id.tv_articleTitle));
        assertEquals("需支付：18钻石", text(activity, R.id.tvPrice));
        // beside the pictures, the expert's name, its follow button and both teams take room on screen
        for (int id : new int[]{R.id.tv_name, R.id.tv_attention, R.id.tv_homeTeam, R.id.tv_awayTeam}) {
            // A width above zero means setup's layout gave each view room on screen, not just
            // created it.
            assertTrue(activity.findViewById(id).getWidth() > 0);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.tv_recommandReason).getVisibility());

        // buy, confirm: the stand-in takes 18 of the 20 diamonds and the content shows
        activity.findViewById(R.id.tvBuy).performClick();
        // The latest dialog is the confirmation raised by the buy click, and btn_submit accepts
        // it.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_submit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.tv_recommandReason).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, activity.findViewById(R.id.llBuy).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_match).getVisibility());
        assertEquals("@2.05", ((TextView) activity.findViewById(R.id.ll_match).findViewById(R.id.tv_itemOddsVal)).getText().toString());
        // The raw HashMap cast takes the response's "data" entry. Going through Number lets
        // intValue read diamond whatever numeric type the parser produced: 20 minus 18 leaves 2.
        HashMap wallet = (HashMap) User.getInstance().getWallet(new UserReq()).get("data");
        assertEquals(2, ((Number) wallet.get("diamond")).intValue());

        // follow the expert's pick with the default 1000 beans: the bet reaches the stand-in
        activity.findViewById(R.id.tv_bet).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The bet result appears as a fragment tagged "pre". Its arguments carry
                // isSuccess, matchName and betValue, which are checked below.
                return activity.getSupportFragmentManager().findFragmentByTag("pre") != null;
            }
        });
        BetInputResultFragment result = (BetInputResultFragment) activity.getSupportFragmentManager().findFragmentByTag("pre");
        assertTrue(result.getArguments().getBoolean("isSuccess"));
        assertEquals("北京国安 VS 上海上港", result.getArguments().getString("matchName"));
        assertEquals("1000", result.getArguments().getString("betValue"));
    }
}
