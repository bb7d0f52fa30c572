/*
 * Tests the search page and the search result page hosted in an HciActivity, watching navigation
 * through MessageFragmentEvent objects posted on the default EventBus. Each test registers this
 * instance before building a fresh host and unregisters afterwards, so posted only holds the
 * current test's events. search() types into the search page and clicks its button, results()
 * opens a result page with a keywords argument, and awaitResult() waits until the result list
 * shows one expected title or none. Search history lives in a database table that persists between
 * tests, so one test clears it first.
 */
package me.zalverel.module.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.news.NewsDataInfoDB;
import me.zalverel.db.ServiceFactory;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    /**
     * Filled by onEvent in posting order; tests read the first entry for the search hand-off and
     * the last for the newest navigation.
     */
    private final List<MessageFragmentEvent> posted = new ArrayList<>();
    private HciActivity host;

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    @Subscribe
    public void onEvent(MessageFragmentEvent event) {
        // Registration in open() happens before any click, so every event the pages post lands
        // here.
        posted.add(event);
    }

    @Before
    public void open() {
        EventBus.getDefault().register(this);
        // A new host for each test; show() replaces the content fragment, so only one page is
        // attached at a time.
        host = Robolectric.buildActivity(HciActivity.class).setup().get();
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /** MainActivity 把事件 9 的搜索页、事件 20 的结果页（参数 keywords）放进 main_container；这里放进 HciActivity */
    private <T extends Fragment> T show(T fragment) {
        // commitNow makes the fragment's view available to the caller at once.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private SearchResultFragment results(String keywords) {
        // Gives the result page the keywords argument that the search event's data would carry.
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle data = new Bundle();
        data.putString("keywords", keywords);
        fragment.setArguments(data);
        return show(fragment);
    }

    private static void search(SearchFragment fragment, String keywords) {
        ((EditText) fragment.getView().findViewById(R.id.et_search)).setText(keywords);
        // With blank text, the click only shows a toast and posts nothing, as the third test
        // checks.
        fragment.getView().findViewById(R.id.tv_search).performClick();
    }

    /** 等结果页只列出 title 这一条（title 为 null：列表空） */
    private static void awaitResult(SearchResultFragment fragment, final String title) throws Exception {
        final ListView list = (ListView) fragment.getView().findViewById(R.id.lv_search);
        assertTrue(title, StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int count = list.getAdapter().getCount();
                // A null title waits for an empty adapter; otherwise the list must hold exactly
                // one row whose title matches.
                return title == null ? count == 0
                        : count == 1 && title.equals(((NewsDataInfoDB) list.getAdapter().getItem(0)).getTitle());
            }
        }));
    }

    /** 搜索：搜的词交给结果页，结果取自替身，改词再搜；点结果打开资讯详情；搜过的词再进搜索页列在历史里 */
    @Test
    public void searchShowsStandInResultsAndKeepsTheKeyword() throws Exception {
        search(show(new SearchFragment()), "中超");
        // Event 20 carries the searched word as data, which is handed straight to the result page.
        assertEquals(20, posted.get(0).event);
        SearchResultFragment result = results(posted.get(0).data);
        awaitResult(result, "中超第二轮前瞻");
        ((EditText) result.getView().findViewById(R.id.et_search)).setText("曼联");
        awaitResult(result, "英超焦点：曼联主场迎战利物浦");
        ListView list = (ListView) result.getView().findViewById(R.id.lv_search);
        // Clicking row 0 posts event 3, whose JSON location names the article of that row.
        list.performItemClick(null, 0, 0);
        MessageFragmentEvent detail = posted.get(posted.size() - 1);
        assertEquals(3, detail.event);
        assertEquals("/informaDetail?articleId=503", new JSONObject(detail.data).getString("location"));

        // A fresh search page reads its history from the table where this test's word was saved.
        SearchFragment again = show(new SearchFragment());
        ListView history = (ListView) again.getView().findViewById(R.id.lv_history);
        // Only the word searched on the search page was recorded; the word typed on the result
        // page adds no row.
        assertEquals(1, history.getAdapter().getCount());
        TextView first = (TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.tv_keywords);
        assertEquals("中超", first.getText().toString());
    }

    /** 结果页：改成没有结果的词时列表清空；取消时还没回来的那次搜索不再把结果填回列表 */
    @Test
    public void aWordWithoutMatchesOrACancelLeavesNoOldResults() throws Exception {
        SearchResultFragment result = results("中超");
        awaitResult(result, "中超第二轮前瞻");
        EditText field = (EditText) result.getView().findViewById(R.id.et_search);
        // A word with no matches must empty the list rather than keep the previous row.
        field.setText("没有这场比赛");
        awaitResult(result, null);

        field.setText("英超");
        // Cancel comes while the search for the new word may still be pending, and after
        // StandIn.settle() the list must still be empty.
        result.getView().findViewById(R.id.tv_cancel).performClick();
        StandIn.settle();
        awaitResult(result, null);
    }

    /** 空白的词不发不记；历史最近的在前，点一条填进输入框，清空后表和列表都空；结果页取消清空结果 */
    @Test
    public void blankIsNotSentHistoryIsClearedAndCancelEmptiesResults() throws Exception {
        SearchFragment fragment = show(new SearchFragment());
        // 先清掉别的测试留下的历史（表在测试之间留着）
        fragment.getView().findViewById(R.id.img_del).performClick();
        // Of four searches, the blank one is refused with a toast and the other three post events,
        // the repeated word included.
        for (String keywords : new String[]{"中超", "   ", "中超", "英超"}) {
            search(fragment, keywords);
        }
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(3, posted.size());

        // 重复的词在历史里只留一条；之后再搜的词照样发出
        fragment = show(new SearchFragment());
        ListView history = (ListView) fragment.getView().findViewById(R.id.lv_history);
        // Two rows, because the repeated word is kept once.
        assertEquals(2, history.getAdapter().getCount());
        // Row 0 is the most recent word, so the click fills the box with the last word searched.
        history.performItemClick(null, 0, 0);
        assertEquals("英超", ((EditText) fragment.getView().findViewById(R.id.et_search)).getText().toString());
        search(fragment, "曼联");
        // The new word's event is the last one posted.
        assertEquals("曼联", posted.get(posted.size() - 1).data);
        fragment.getView().findViewById(R.id.img_del).performClick();
        assertEquals(0, history.getAdapter().getCount());
        // Clearing empties both the adapter and the search table behind it.
        assertEquals(0, ServiceFactory.getInstance(host).createSearchDao().queryForAll().size());

        SearchResultFragment result = results("英超");
        awaitResult(result, "英超焦点：曼联主场迎战利物浦");
        // Cancel on the result page clears the rows already shown.
        result.getView().findViewById(R.id.tv_cancel).performClick();
        awaitResult(result, null);
    }
}
