/*
 * Opens AllSchemeActivity with no extras, waits for StandIn's schemes to fill its list, and checks
 * the first two rows' titles and prices. It then clicks the first row and inspects the intent that
 * click starts. Robolectric only records that intent, so the detail screen never runs here.
 */
package me.zalverel.module.news.expert.allScheme;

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
import me.zalverel.module.news.expert.schemeDetail.ExpertSchemeDetailActivity;
import me.zalverel.utils.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * All schemes: AllSchemeActivity as MainActivity opens it (event 110, no extras) lists the
 * stand-in's schemes, and a scheme opens its detail. Waits in the compiler's testExcludes with
 * AllSchemeAdapter (ExpertSchemeDetailActivity, MainActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class AllSchemeActivityTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheSchemesAndOpensOne() throws Exception {
        // a version that passed review (isPass, kept by the main screen's config) opens the web page instead
        UserPrefs.getInstance().put("isPass", false);
        AllSchemeActivity activity = Robolectric.buildActivity(AllSchemeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllSchemeActivity.class)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_expert);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // two schemes and the "no more" row
                return list.getAdapter().getCount() == 3;
            }
        }));
        // This list has no header, so position 0 is the first scheme and the "no more" row comes
        // last, at position 2.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("国安状态正佳，主胜可期", text(first, R.id.tv_articleTitle));
        assertEquals("18钻石", text(first, R.id.tv_price));
        assertEquals("免费", text(list.getAdapter().getView(1, null, list), R.id.tv_price));

        // The click goes to ll_expert in a row view built by the adapter, not in a laid-out child;
        // its listener runs all the same.
        first.findViewById(R.id.ll_expert).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpertSchemeDetailActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 tells a missing extra apart from the expected id 301, the same id
        // ExpertSchemeDetailActivityTest opens.
        assertEquals(301, next.getIntExtra("articleId", 0));
    }
}
