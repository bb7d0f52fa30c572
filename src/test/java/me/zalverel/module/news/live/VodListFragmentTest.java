/*
 * Drives the video list fragment end to end under Robolectric. StandIn is started once for the
 * class, and the fragment singleton is reset around each test. network() fakes a connectivity
 * change and delivers it before returning, so the fragment reacts before the next assertion. The
 * single test adds the fragment to an HciActivity, waits for its list, and walks the first row
 * through play, pause, full screen, exit, and the mobile-data prompt. Play state is read from the
 * VodPlayHelper singleton, which the fragment drives.
 */
package me.zalverel.module.news.live;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.module.news.live.helper.VodPlayHelper;
import me.zalverel.module.news.live.listener.NavigationInterceptListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VodListFragmentTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    /** 视频列表是个单例，资讯首页的测试也把它放进页面：这里用一个新的，用完丢掉，免得它带着别的页面的容器 */
    @Before
    @After
    public void newVodList() {
        // setStaticField looks the field up by name at run time. If the field in VodListFragment
        // is renamed, this reset fails when the test runs, not when it compiles.
        ReflectionHelpers.setStaticField(VodListFragment.class, "fragment", null);
    }

    /** 换网络：设好当前网络，发系统的网络切换广播 */
    static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the network type differs between calls. Subtype is always 0, and the network is
        // always reported available and CONNECTED.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcast receivers run on the main looper, so idling it delivers CONNECTIVITY_ACTION
        // now. Without this, the pause and prompt checks after a network switch would run before
        // the fragment saw the change.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * 视频列表：资讯首页的视频标签列出替身的视频；wifi 下点一条就播（替身记一次播放），暂停、全屏、退出全屏；
     * 换到移动网络时暂停并提示，确认用流量后接着播
     */
    @Test
    public void videoListPlaysPausesGoesFullScreenAndAsksOnMobileData() throws Exception {
        // Starting on wifi lets the play click start playback directly instead of raising the
        // mobile-data prompt.
        network(ConnectivityManager.TYPE_WIFI);
        VodListFragment vod = VodListFragment.getInstance();
        // A listener that does nothing, so any disallowIntercept call from the fragment has no
        // effect in this host.
        vod.setNavigationInterceptListener(new NavigationInterceptListener() {
            @Override
            public void disallowIntercept() {
            }
        });
        Bundle bundle = new Bundle();
        bundle.putInt("cateId", 0);
        vod.setArguments(bundle);
        HciActivity host = Robolectric.buildActivity(HciActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, vod).commitNow();
        final RecyclerView list = (RecyclerView) vod.getView().findViewById(R.id.recycleView);
        // The list fills asynchronously from StandIn's answer; the test goes on only once exactly
        // two items are bound, and fails if waitFor gives up.
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        }));
        // Nothing lays out the list on its own here. Measuring and laying it out at 480×1600 makes
        // the RecyclerView create its visible rows; otherwise findViewHolderForAdapterPosition(0)
        // returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        final View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("国安3:1上港 全场集锦", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
        assertEquals("1024次播放", ((TextView) row.findViewById(R.id.playViews)).getText().toString());

        // The play count arrives asynchronously after the click, so the test waits for it to move
        // from 1024 to 1025 rather than asserting at once.
        row.findViewById(R.id.playView).performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1025次播放".equals(((TextView) row.findViewById(R.id.playViews)).getText().toString());
            }
        }));
        // The helper records the adapter position of the row that is playing, here 0, and is not
        // paused.
        assertEquals(0, VodPlayHelper.getInstance().getPosition());
        assertFalse(VodPlayHelper.getInstance().isPause());

        // The same view toggles playback: the first click pauses and the second resumes.
        row.findViewById(R.id.item_play_bg).performClick();
        assertTrue(VodPlayHelper.getInstance().isPause());
        row.findViewById(R.id.item_play_bg).performClick();
        assertFalse(VodPlayHelper.getInstance().isPause());

        // 全屏：盖在页面上的播放层，标题是这条视频的；退出时拿掉
        row.findViewById(R.id.video_expand).performClick();
        ViewGroup content = (ViewGroup) host.findViewById(android.R.id.content);
        assertTrue(VodPlayHelper.getInstance().isFullScreen());
        assertEquals("国安3:1上港 全场集锦", ((TextView) vod.rl_expand.findViewById(R.id.titleView)).getText().toString());
        // Child count taken while the overlay is showing. Exiting must remove exactly one child
        // from the content frame, so the count drops by one.
        int children = content.getChildCount();
        vod.rl_expand.findViewById(R.id.ll_exit).performClick();
        assertFalse(VodPlayHelper.getInstance().isFullScreen());
        assertEquals(children - 1, content.getChildCount());

        // 网络换成移动网络：播放暂停，提示用流量播放；确认后接着播，不再提示
        network(ConnectivityManager.TYPE_MOBILE);
        // The move to mobile data alone pauses playback, with no click.
        assertTrue(VodPlayHelper.getInstance().isPause());
        View prompt = row.findViewById(R.id.not_wifi);
        // Visibility is checked on the prompt's parent, the container that is shown, not on the
        // clickable view itself.
        assertEquals(View.VISIBLE, ((View) prompt.getParent()).getVisibility());
        prompt.performClick();
        assertFalse(VodPlayHelper.getInstance().isPause());
        // Going back to wifi and then to mobile again checks that, once use of mobile data has
        // been confirmed, a later switch no longer pauses playback.
        network(ConnectivityManager.TYPE_WIFI);
        network(ConnectivityManager.TYPE_MOBILE);
        assertFalse(VodPlayHelper.getInstance().isPause());
    }
}
