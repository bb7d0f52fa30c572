/*
 * Checks that VideoFragment lists the live and replay entries handed to it in its arguments. A
 * click on an entry must post that bean on the default EventBus, where Catcher picks it up. An
 * empty list must show the no-video text.
 */
package me.zalverel.module.guess.video;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import me.zalverel.bean.resp.GuessLiveResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {

    /** 收下点中的直播，比赛详情页的 playVideo 订阅的就是它 */
    public static class Catcher {
        /**
         * Holds the last bean delivered; stays null if nothing was posted while registered.
         */
        GuessLiveResp.DataBean.LiveInfoListBean live;

        @Subscribe
        public void playVideo(GuessLiveResp.DataBean.LiveInfoListBean live) {
            this.live = live;
        }
    }

    /**
     * Each call builds a new HciActivity, so the two fragments in the test never share a host.
     */
    private static VideoFragment open(ArrayList<GuessLiveResp.DataBean.LiveInfoListBean> lives) {
        VideoFragment video = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("competitionId", "9001");
        bundle.putInt("index", 3);
        bundle.putSerializable("liveInfoList", lives);
        video.setArguments(bundle);
        HciActivity host = Robolectric.buildActivity(HciActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, video).commitNow();
        return video;
    }

    private static GuessLiveResp.DataBean.LiveInfoListBean live(String id, String type, String title) {
        // Gson fills the bean from JSON built from these strings; the strings are inserted without
        // escaping, so they must not contain quotes.
        return new Gson().fromJson("{\"live_id\":\"" + id + "\",\"live_type\":\"" + type + "\",\"live_url\":\"http://127.0.0.1/"
                + id + ".m3u8\",\"title\":\"" + title + "\"}", GuessLiveResp.DataBean.LiveInfoListBean.class);
    }

    /** 视频页：列出比赛详情交来的直播、录像，点一条交给比赛详情页去播；没有时显示暂无视频 */
    @Test
    public void videoTabListsLivesAndHandsTheChosenOneOn() {
        ArrayList<GuessLiveResp.DataBean.LiveInfoListBean> lives = new ArrayList<>();
        lives.add(live("7", "live", "全场直播"));
        lives.add(live("8", "video", "精彩回放"));
        VideoFragment video = open(lives);
        ListView list = (ListView) video.getView().findViewById(R.id.listVideo);
        list.measure(0, 0);
        // The list is laid out at a fixed size so its two rows exist as children for getChildAt.
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("精彩回放", ((TextView) list.getChildAt(1).findViewById(R.id.textVideoTitle)).getText().toString());

        Catcher catcher = new Catcher();
        // The catcher is registered only around the click and always removed in finally, so it
        // never stays on the shared default bus for later tests.
        EventBus.getDefault().register(catcher);
        try {
            list.performItemClick(list.getChildAt(1), 1, 1);
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
        // Passes only if the listener posted during performItemClick, since the catcher is already
        // unregistered here.
        assertEquals("8", catcher.live.getLive_id());

        VideoFragment none = open(new ArrayList<GuessLiveResp.DataBean.LiveInfoListBean>());
        assertEquals(View.VISIBLE, none.getView().findViewById(R.id.textNoVideo).getVisibility());
    }
}
