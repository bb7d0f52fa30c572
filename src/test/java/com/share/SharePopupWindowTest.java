package com.share;

import android.app.Activity;
import android.view.Gravity;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.hci.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 分享窗口把选中的平台交给微信或QQ，未安装时提示用户
 */
@RunWith(RobolectricTestRunner.class)
public class SharePopupWindowTest {

    private final List<String> errors = new ArrayList<String>();

    @Test
    public void chosenPlatformReportsNotInstalled() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // 第二项“微信”：分享文字给好友
        SharePopupWindow popup = show(activity, ShareUtil.shareTypeText);
        clickItem(popup, 1);
        assertFalse(popup.isShowing());
        assertTrue(waitForToast("微信未安装"));

        // 第三项“QQ”：分享网页
        popup = show(activity, ShareUtil.shareTypeWebPage);
        clickItem(popup, 2);
        assertTrue(waitForToast(activity.getString(R.string.mobileQQ_hint)));
        assertEquals("未安装QQ", errors.get(0));
    }

    private SharePopupWindow show(Activity activity, int shareType) {
        ShareModel model = ShareModel.create("比赛分享", "精彩比赛，一起来看", "", "https://share.example/match/1");
        SharePopupWindow popup = new SharePopupWindow(activity, shareType, new ShareListener(model) {
            @Override
            public void onComplete(Object arg0) {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                errors.add(errorMessage);
            }

            @Override
            public void shareStarted() {
            }

            @Override
            public void sharePrepare(int morebtn) {
            }

            @Override
            public void onCancel() {
            }
        });
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        ShadowLooper.idleMainLooper();
        return popup;
    }

    private void clickItem(SharePopupWindow popup, int position) {
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.share_gridview);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** 分享在新线程中进行，提示经主线程显示 */
    private boolean waitForToast(String text) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            if (ShadowToast.showedToast(text)) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
