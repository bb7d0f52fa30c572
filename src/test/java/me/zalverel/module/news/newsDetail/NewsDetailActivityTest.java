/*
 * Opens NewsDetailActivity from an intent carrying an article id and checks what it renders from
 * StandIn's data. open() builds and fully sets up a new activity, waitForTitle holds the test
 * until the title view shows the expected text, and text() reads any TextView under a root view.
 * The first test follows a related item within one activity. The second clears the saved login,
 * expects a redirect to LoginActivity, then logs in and checks that a follow carries over to a
 * fresh activity for another article.
 */
package me.zalverel.module.news.newsDetail;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.module.user.loginRegister.LoginActivity;
import me.zalverel.utils.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A news detail as MainActivity opens it (event 22, the article id in "articleid"), a related
 * item opening its detail in the same screen, and following the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    /**
     * setup() runs the activity through create, start and resume and makes it visible, so it asks
     * for the article straight away. The id goes in as a String extra under "articleid".
     */
    private static NewsDetailActivity open(String articleId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class);
        intent.putExtra("articleid", articleId);
        return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The title is the signal that the article has loaded. Callers assert the other fields only
     * after this returns, because the content arrives asynchronously.
     */
    private static void waitForTitle(final NewsDetailActivity activity, final String title) throws Exception {
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return title.equals(text(activity.getWindow().getDecorView(), R.id.textNewsTitle));
            }
        }));
    }

    @Test
    public void detailShowsTheArticleAndARelatedItemOpensItsDetail() throws Exception {
        final NewsDetailActivity activity = open("501");
        waitForTitle(activity, "欧冠八强对阵出炉");
        View screen = activity.getWindow().getDecorView();
        assertEquals("老张说球", text(screen, R.id.textUserName));
        assertTrue(text(screen, R.id.textNewsContent).contains("欧冠四分之一决赛抽签结果今日揭晓。"));
        // The play count shown differs per article: 0 here and 2 after switching, which shows the
        // count is refreshed on reload.
        assertEquals("共0种玩法", text(screen, R.id.tv_itemNum));
        ListView related = (ListView) screen.findViewById(R.id.lv_newsList);
        // getView with a null convertView inflates and binds a fresh row, so the related list
        // needs no layout pass before its row is read.
        assertEquals(1, related.getAdapter().getCount());
        View row = related.getAdapter().getView(0, null, related);
        assertEquals("中超第二轮前瞻", text(row, R.id.tv_title));

        // Clicking the related row reloads this same activity, not a new one, which is why the
        // title wait runs on the same instance.
        row.findViewById(R.id.ll_top_ii).performClick();
        waitForTitle(activity, "中超第二轮前瞻");
        assertEquals("共2种玩法", text(screen, R.id.tv_itemNum));
        // After the switch, the related list points back at the first article.
        assertEquals("欧冠八强对阵出炉", text(related.getAdapter().getView(0, null, related), R.id.tv_title));
    }

    @Test
    public void followingTheEditorNeedsALoginAndIsKept() throws Exception {
        // Overwrites any uid and token left by other tests before this test logs in, so the follow
        // click below leads to LoginActivity.
        UserPrefs.getInstance().put("uid", "");
        UserPrefs.getInstance().put("token", "");
        NewsDetailActivity guest = open("501");
        waitForTitle(guest, "欧冠八强对阵出炉");
        guest.findViewById(R.id.textGuanZhu).performClick();
        // Robolectric does not actually start the next activity; getNextStartedActivity returns
        // the intent the guest activity tried to launch.
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        // A new activity is opened after login rather than reusing the guest one, so it starts
        // with the logged-in state.
        StandIn.login();
        final NewsDetailActivity activity = open("501");
        waitForTitle(activity, "欧冠八强对阵出炉");
        assertEquals("+ 关注", text(activity.getWindow().getDecorView(), R.id.textGuanZhu));
        activity.findViewById(R.id.textGuanZhu).performClick();
        // The label changes only after StandIn answers the follow request, hence the wait.
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已关注".equals(text(activity.getWindow().getDecorView(), R.id.textGuanZhu));
            }
        }));
        // the stand-in keeps it: the editor's other article shows him followed
        final NewsDetailActivity other = open("502");
        waitForTitle(other, "中超第二轮前瞻");
        // Checked only after the title matches, so the follow state comes from the loaded article,
        // not the layout's default text.
        assertEquals("已关注", text(other.getWindow().getDecorView(), R.id.textGuanZhu));
    }
}
