/*
 * Checks SchemePopActivity's two pages: the bought-scheme list in MySchemeFragment and, once the
 * pager moves to page 1, the owned-prop list in MyPropFragment. Each list loads asynchronously and
 * is then read row by row. Tapping a scheme row starts X5PopActivity with a JSON extra whose
 * "location" names the article and the expert.
 */
package me.zalverel.module.user.schemepop;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.module.x5.X5PopActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的方案和道具：MainActivity 的事件 17 不带 extra 打开本页
 */
@RunWith(RobolectricTestRunner.class)
public class SchemePopActivityTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    @Test
    public void listsBoughtSchemesAndOwnedProps() throws Exception {
        StandIn.login();
        final SchemePopActivity activity = Robolectric.buildActivity(SchemePopActivity.class).setup().get();
        final ListView schemes = list(activity, MySchemeFragment.class, R.id.lv_my_scheme);
        // stubs/server/data/api/Expert_personalscheme.json
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Having a child is not enough: the first child must also carry tv_articleTitle
                // before its texts are read.
                return schemes.getChildCount() > 0 && schemes.getChildAt(0).findViewById(R.id.tv_articleTitle) != null;
            }
        }));
        View row = schemes.getChildAt(0);
        assertEquals("英超焦点战：主队不败", text(row, R.id.tv_articleTitle));
        // 没有比分时显示 VS
        assertEquals("VS", text(row, R.id.tv_homeAwayRatio));
        assertEquals("126阅读", text(row, R.id.tv_views));

        row.findViewById(R.id.myScheme).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(X5PopActivity.class.getName(), detail.getComponent().getClassName());
        // The "json" extra is parsed here to read the page path with its articleId and expertId
        // query parameters.
        assertEquals("/plandetail?articleId=301&expertId=12", new JSONObject(detail.getStringExtra("json")).getString("location"));

        ((ViewPager) activity.findViewById(R.id.vp_scheme_pop)).setCurrentItem(1);
        final ListView props = list(activity, MyPropFragment.class, R.id.lv_my_prop);
        // stubs/server/data/api/User_myprop.json
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Same guard as the scheme wait: the first prop row must already contain tv_count.
                return props.getChildCount() > 0 && props.getChildAt(0).findViewById(R.id.tv_count) != null;
            }
        }));
        assertEquals("喇叭", text(props.getChildAt(0), R.id.tv_name));
        assertEquals("2个", text(props.getChildAt(0), R.id.tv_count));
    }

    /**
     * Searches the activity's fragment manager by class and returns the list view inside the first
     * match, or null when no fragment of that class is attached.
     */
    private static ListView list(SchemePopActivity activity, Class<?> page, int id) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(id);
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
