/*
 * Hosts three guess-list pages and a share-selection mode. The share icon sets the static share
 * flag and refreshes every list in the fragment tree. Each selection change in a list arrives as a
 * ShareCountEvent, which updates count, the counter text and orderList. Tapping the counter sends
 * orderList through ShareApiAsync to get a link and opens a share popup. Every outcome of the
 * popup clicks cancel, which ends share mode. Changing page, or a MyGuessEvent, clears the
 * selection.
 */
package me.zalverel.module.user.myguess;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.share.ShareModel;
import com.share.SharePopupWindow;
import com.share.ShareUtil;
import com.share.ThirdUIListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.ShareApi;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.asyncTask.TaskShareAsync;
import me.zalverel.bean.event.MyGuessEvent;
import me.zalverel.bean.event.ShareCountEvent;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.user.myguess.adapter.MyGuessMainPageAdapter;
import me.zalverel.utils.DialogUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * 我的竞猜：赛前、滚球、串关三页（"index" 1 打开滚球，2 打开串关），可以选中几条竞猜分享出去。
 * share、count 是静态的，列表适配器据此显示勾选框、限制最多选 10 条。
 */
public class MyGuessMainActivity extends BaseActivity implements View.OnClickListener {

    public static int count = 0;
    public static boolean share = false;

    private MyGuessMainPageAdapter myAdapter;
    private View shareMenu;
    private TextView tvSubmit, tvShareCount;
    private LinearLayout llShareCount;
    private View llShareHint;
    private ViewPager viewpager;
    private boolean shareHint = false;
    private SharePopupWindow mSharePopupWindow;
    private ShareModel shareModel;
    private Animation animationDown, animationUp;
    private List<Integer> orderList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_guess_viewpaper_main);
        // The statics outlive the activity, so they are reset before the views and lists are
        // built.
        count = 0;
        share = false;
        initView();
        animationDown = AnimationUtils.loadAnimation(this, R.anim.guess_share_down_anim);
        // Fill-after keeps the counter bar where each slide animation ends instead of snapping
        // back.
        animationDown.setFillAfter(true);
        animationUp = AnimationUtils.loadAnimation(this, R.anim.guess_share_up_anim);
        animationUp.setFillAfter(true);
        // Index 0 is the default page; moving to another page fires onPageSelected, which runs
        // cancelShare while nothing is selected yet.
        viewpager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.tvHeadTitle)).setText(R.string.title_guessList);
        llShareHint = findViewById(R.id.ll_shareHint);
        tvSubmit = (TextView) findViewById(R.id.viewRightSubmit);
        tvSubmit.setText(R.string.cancel);
        tvSubmit.setOnClickListener(this);
        llShareCount = (LinearLayout) findViewById(R.id.ll_shareCount);
        llShareCount.setOnClickListener(this);
        tvShareCount = (TextView) findViewById(R.id.tv_shareCount);
        shareMenu = findViewById(R.id.viewRightMenu);
        shareMenu.setVisibility(View.VISIBLE);
        shareMenu.setOnClickListener(this);
        ((ImageView) findViewById(R.id.rightIconView)).setImageResource(R.drawable.ico_share2);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.title_account);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Any page change drops the selection, so orderList never mixes ids from different
                // pages.
                cancelShare();
            }
        });
        myAdapter = new MyGuessMainPageAdapter(this, getSupportFragmentManager());
        viewpager.setAdapter(myAdapter);
        tabLayout.setupWithViewPager(viewpager);
        findViewById(R.id.back).setOnClickListener(this);
    }

    /**
     * 取消选中：清空选中的 id 和数量，各列表去掉勾选
     */
    private void cancelShare() {
        orderList.clear();
        count = 0;
        // The counter text is kept equal to count because the ll_shareCount click reads the text,
        // not count.
        tvShareCount.setText(count + "");
        llShareCount.setBackgroundResource(R.color.color_cccccc);
        refreshLists(getSupportFragmentManager());
    }

    /**
     * 各页里的竞猜列表重画（勾选框随 share 显示或隐藏），并去掉勾选
     */
    private void refreshLists(FragmentManager fm) {
        // Walks the fragment tree: list fragments are refreshed directly, and any other added
        // fragment is searched through its child manager. This is how lists nested inside the
        // three pages are reached.
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof MyGuessListFragment) {
                ((MyGuessListFragment) fragment).refresh();
            } else if (fragment instanceof MyGuessRollListFragment) {
                ((MyGuessRollListFragment) fragment).refresh();
            } else if (fragment instanceof MyGuessSeriesListFragment) {
                ((MyGuessSeriesListFragment) fragment).refresh();
            } else if (fragment.isAdded()) {
                refreshLists(fragment.getChildFragmentManager());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.viewRightSubmit://取消
                llShareCount.setVisibility(View.VISIBLE);
                llShareCount.startAnimation(animationDown);
                // share is cleared before cancelShare so the refreshed lists redraw without
                // checkboxes.
                share = false;
                shareMenu.setVisibility(View.VISIBLE);
                tvSubmit.setVisibility(View.GONE);
                cancelShare();
                break;
            case R.id.viewRightMenu://分享
                llShareCount.setVisibility(View.VISIBLE);
                llShareCount.startAnimation(animationUp);
                // share is set before refreshLists so the lists redraw with checkboxes.
                share = true;
                shareMenu.setVisibility(View.GONE);
                tvSubmit.setVisibility(View.VISIBLE);
                refreshLists(getSupportFragmentManager());
                break;
            case R.id.ll_shareCount://分享数量
                // Zero is judged from the counter text, which cancelShare and guessListEvent keep
                // equal to count.
                String shareCountText = tvShareCount.getText().toString();
                // 一条也没选：提示 1 秒，不分享
                if (shareCountText.equals("0")) {
                    // shareHint stops repeated taps from posting more hide callbacks while the
                    // hint is showing.
                    if (!shareHint) {
                        shareHint = true;
                        llShareHint.setVisibility(View.VISIBLE);
                        llShareHint.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                llShareHint.setVisibility(View.GONE);
                                shareHint = false;
                            }
                        }, 1000);
                    }
                    break;
                }
                // The title includes the number selected; the url stays empty until ShareApiAsync
                // fills it from the server response.
                shareModel = ShareModel.newShareModel(getString(R.string.orderListTitle, shareCountText),
                        getString(R.string.orderListContent), "", "");
                new ShareApiAsync().execute();
                break;
        }
    }

    /**
     * 创建分享：选中的竞猜 id 换一个分享链接
     */
    class ShareApiAsync extends ApiBaseAsyncTask {
        ShareApiAsync() {
            super(MyGuessMainActivity.this, R.string.share_init, true, false);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            // orderList is read as it is when the task runs in the background.
            return ShareApi.getInstance().list(new ShareReq("Match", orderList));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> resultMap) {
            super.onPostExecute(resultMap);
            // A null result is shown as a network error and a false status as the server's msg;
            // only on success is the link read from data under "Url".
            if (resultMap == null) {
                DialogUtil.newAlertDialog(MyGuessMainActivity.this, Gravity.CENTER, -1, HciApplication.getContext().getString(R.string.networkErrorPrompt)).show();
                return;
            }
            if (!(boolean) resultMap.get("status")) {
                DialogUtil.newAlertDialog(MyGuessMainActivity.this, Gravity.CENTER, -1, (String) resultMap.get("msg")).show();
                return;
            }
            HashMap<String, Object> data = (HashMap<String, Object>) resultMap.get("data");
            shareModel.setUrl((String) data.get("Url"));
            showShareWindow();
        }
    }

    private void showShareWindow() {
        mSharePopupWindow = new SharePopupWindow(this, ShareUtil.shareTypeWebPage, new ThirdUIListener(shareModel) {

            @Override
            public void onCancel() {
                // Cancel, error and completion all click the cancel button, so share mode ends and
                // the selection clears however the popup closes; only completion also reports the
                // share with SHARE_BET.
                tvSubmit.performClick();
            }

            @Override
            public void onError(int code, String message) {
                tvSubmit.performClick();
            }

            @Override
            public void onComplete(Object response) {
                new TaskShareAsync(TaskShareAsync.SHARE_BET).execute();
                tvSubmit.performClick();
            }

            @Override
            public void sharePrepare(int type) {

            }

            @Override
            public void shareStarted() {

            }
        });
        mSharePopupWindow.showAtLocation(viewpager, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Subscribe
    public void guessListEvent(ShareCountEvent event) {
        // 选中一条：数量加一、记下 id；取消选中：数量减一、去掉 id
        if (event.getCount()) {
            // Pre-increment shows the new value. With count 2, selecting shows 3 and adds the id;
            // deselecting shows 1 and removes it.
            tvShareCount.setText(++count + "");
            orderList.add(event.getId());
        } else {
            tvShareCount.setText(--count + "");
            // Integer.valueOf forces remove(Object), so the id itself is removed; remove(int)
            // would treat it as an index.
            orderList.remove(Integer.valueOf(event.getId()));
        }
        // The bar is grey at zero and red otherwise, matching the grey that cancelShare sets.
        llShareCount.setBackgroundResource(count == 0 ? R.color.color_cccccc : R.color.red_D6332E);
    }

    /**
     * 赛前、滚球、串关页里切换状态标签时也取消选中
     */
    @Subscribe
    public void guessPageEvent(MyGuessEvent event) {
        cancelShare();
    }

    @Override
    protected void onDestroy() {
        // Reset so no other screen reading the statics sees a stale share state.
        count = 0;
        share = false;
        super.onDestroy();
    }
}
