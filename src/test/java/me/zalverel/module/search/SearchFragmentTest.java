package me.zalverel.module.search;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.SearchBeanDB;
import me.zalverel.db.ServiceFactory;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    private final List<String> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageFragmentEvent event) {
        if (event.event == 20) {
            posted.add(event.data);
        }
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /** MainActivity 的事件 9 把搜索页放进 main_container；这里放进一个 HciActivity */
    private SearchFragment show(HciActivity activity) {
        SearchFragment fragment = new SearchFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** J8 搜索历史：搜过的词记进数据库，再进搜索页按最近在前列出；空的不发也不记；清空后表和列表都空 */
    @Test
    public void keywordsAreKeptShownAndCleared() throws Exception {
        HciActivity activity = Robolectric.buildActivity(HciActivity.class).setup().get();
        SearchFragment fragment = show(activity);
        EditText et = (EditText) fragment.getView().findViewById(R.id.et_search);
        for (String keywords : new String[]{"中超", "   ", "英超"}) {
            et.setText(keywords);
            fragment.getView().findViewById(R.id.tv_search).performClick();
        }
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(2, posted.size());
        assertEquals("英超", posted.get(1));

        fragment = show(activity);
        ListView history = (ListView) fragment.getView().findViewById(R.id.lv_history);
        assertEquals(2, history.getAdapter().getCount());
        TextView first = (TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.tv_keywords);
        assertEquals("英超", first.getText().toString());
        history.performItemClick(null, 1, 1);
        assertEquals("中超", ((EditText) fragment.getView().findViewById(R.id.et_search)).getText().toString());

        fragment.getView().findViewById(R.id.img_del).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, history.getAdapter().getCount());
        List<SearchBeanDB> rows = ServiceFactory.getInstance(activity).createSearchDao().queryForAll();
        assertEquals(0, rows.size());
    }
}
