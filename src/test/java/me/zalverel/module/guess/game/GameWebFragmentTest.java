/*
 * Checks GameWebFragment against the JSON argument the guess home game grid passes. A good payload
 * sets the title, loads its location and shows loading until progress reaches 100; the back button
 * then removes the fragment. An unparsable payload loads nothing. open() mounts the fragment on
 * the host's back stack, and web() reaches the WebView inside x5_pop so its shadow can be read.
 */
package me.zalverel.module.guess.game;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameWebFragmentTest {

    /** 竞猜首页游戏格子给的 json（location、title、style），游戏页压在宿主的回退栈上 */
    private static GameWebFragment open(HciActivity host, String json) {
        GameWebFragment game = GameWebFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("json", json);
        game.setArguments(args);
        // add with addToBackStack, not replace, so the back button can pop the game page off the
        // host; executePendingTransactions makes the view exist when open() returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, game).addToBackStack(null).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return game;
    }

    private static ShadowWebView web(GameWebFragment game) {
        // The WebView is two levels down: the first child of x5_pop, then that group's first
        // child.
        ViewGroup x5 = (ViewGroup) ((ViewGroup) game.getView().findViewById(R.id.x5_pop)).getChildAt(0);
        return shadowOf((android.webkit.WebView) x5.getChildAt(0));
    }

    /** 游戏网页：标题和地址来自 json；加载完之前转圈；返回键在网页没有上一页时关掉游戏页 */
    @Test
    public void gamePageLoadsTheChosenGame() {
        HciActivity host = Robolectric.buildActivity(HciActivity.class).setup().get();
        GameWebFragment game = open(host, "{\"location\":\"http://127.0.0.1/#/game/wheel?uid=1&token=t\",\"title\":\"幸运转盘\",\"style\":\"no_default\"}");
        assertEquals("幸运转盘", ((TextView) game.getView().findViewById(R.id.tv_title)).getText().toString());
        ShadowWebView web = web(game);
        assertEquals("http://127.0.0.1/#/game/wheel?uid=1&token=t", web.getLastLoadedUrl());

        // The chrome client is called directly with a null view: 50 must keep the loading view
        // shown, 100 must hide it.
        web.getWebChromeClient().onProgressChanged(null, 50);
        assertEquals(View.VISIBLE, game.getView().findViewById(R.id.ll_loading).getVisibility());
        web.getWebChromeClient().onProgressChanged(null, 100);
        assertEquals(View.GONE, game.getView().findViewById(R.id.ll_loading).getVisibility());

        game.getView().findViewById(R.id.img_back).performClick();
        // The pop is only queued by the click, so pending transactions run before isAdded is read.
        host.getSupportFragmentManager().executePendingTransactions();
        assertFalse(game.isAdded());
    }

    /** 坏的 json：不设标题，也不打开任何网页 */
    @Test
    public void brokenJsonOpensNothing() {
        HciActivity host = Robolectric.buildActivity(HciActivity.class).setup().get();
        // "{location:" cannot be parsed, so the title must stay empty and getLastLoadedUrl must
        // stay null.
        GameWebFragment game = open(host, "{location:");
        assertEquals("", ((TextView) game.getView().findViewById(R.id.tv_title)).getText().toString());
        assertNull(web(game).getLastLoadedUrl());
    }
}
