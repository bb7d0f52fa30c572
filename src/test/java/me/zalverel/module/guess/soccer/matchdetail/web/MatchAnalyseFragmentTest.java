/*
 * Checks that the match web tabs load the URL they are handed and hide their loading view when
 * progress reaches 100. open() builds the arguments the detail page gives a web tab, with the URL
 * under the competitionId key, and commits the tab into a bare HciActivity with commitNow so its
 * view exists on return. web() digs the WebView out of x5view_index and returns its shadow for
 * checking the loaded URL and driving the chrome client.
 */
package me.zalverel.module.guess.soccer.matchdetail.web;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MatchAnalyseFragmentTest {

    /** 比赛详情按导航加网页标签页的做法：地址放在 competitionId 里，index 是标签的位置 */
    private static View open(Fragment tab, String url) {
        Bundle bundle = new Bundle();
        // The key is competitionId, but it carries the full page URL, which the tab loads as
        // given.
        bundle.putString("competitionId", url);
        // These other arguments are not asserted; only the loaded URL and the loading view are
        // checked.
        bundle.putInt("index", 2);
        bundle.putString("status", "0");
        bundle.putInt("statusCode", 1);
        tab.setArguments(bundle);
        HciActivity host = Robolectric.buildActivity(HciActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab.getView();
    }

    private static ShadowWebView web(View page) {
        // x5view_index wraps a container whose first child is the WebView, so the lookup goes two
        // levels down.
        ViewGroup x5 = (ViewGroup) ((ViewGroup) page.findViewById(R.id.x5view_index)).getChildAt(0);
        return shadowOf((android.webkit.WebView) x5.getChildAt(0));
    }

    /** 分析、指数页：打开导航给的地址，加载完之前转圈；介绍页一样 */
    @Test
    public void webTabsLoadTheNavUrl() {
        View page = open(MatchAnalyseFragment.newInstance(), "http://127.0.0.1/#/event/analysis?id=9001");
        ShadowWebView web = web(page);
        assertEquals("http://127.0.0.1/#/event/analysis?id=9001", web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_loading).getVisibility());
        // Calls the chrome client by hand with progress 100, which is where the loading view is
        // expected to hide.
        web.getWebChromeClient().onProgressChanged(null, 100);
        assertEquals(View.GONE, page.findViewById(R.id.ll_loading).getVisibility());

        // IntroduceFragment uses the same x5view_index layout, so web() works on it unchanged.
        View intro = open(new IntroduceFragment(), "http://127.0.0.1/#/event/intro?id=9001");
        assertEquals("http://127.0.0.1/#/event/intro?id=9001", web(intro).getLastLoadedUrl());
    }
}
