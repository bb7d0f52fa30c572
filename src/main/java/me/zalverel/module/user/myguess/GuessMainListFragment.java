/*
 * Shows the guess list pages from MyGuessBeforeMainPageAdapter in a ViewPager and lets the user
 * pick items to share. The header toggles share mode. ShareCountEvent posts over EventBus add or
 * remove an item id in orderList and move the static count shown on the count bar. Tapping the bar
 * with a nonzero count builds a ShareModel, and ShareApiAsync sends orderList to ShareApi to get a
 * URL. showShareWindow then opens the share popup, and any outcome of the popup clicks cancel,
 * which leaves share mode and clears the selection. onDestroyView also resets the static state and
 * unregisters from EventBus.
 */
package me.zalverel.module.user.myguess;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import me.zalverel.bean.event.ShareCountEvent;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.myguess.adapter.MyGuessBeforeMainPageAdapter;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GuessMainListFragment extends BaseFragment implements View.OnClickListener {

    private MyGuessBeforeMainPageAdapter myAdapter;
    private View view;
    private View shareMenu;
    private TextView tvSubmit, tvShareCount;
    private LinearLayout llShareCount;
    private View llShareHint;
    private ViewPager viewpager;
    private boolean shareHint = false;
    private SharePopupWindow mSharePopupWindow;
    private ShareModel shareModel;
    private String shareTitle;
    private String shareContent;
    private Animation animationDown, animationUp;
    /**
     * Static selection count and share-mode flag, shared by every instance of this class;
     * onDestroyView resets both.
     */
    public static int count = 0;
    public static boolean share = false;
    /**
     * Ids sent to ShareApi; guessListEvent keeps it in step with count.
     */
    private List<Integer> orderList = new ArrayList<>();
    /**
     * Snapshot of the adapter's pages, refreshed from myAdapter.getFragment() when share mode
     * starts and in cancelShare.
     */
    private Fragment[] fragments;


    public static GuessMainListFragment newInstance() {
        return new GuessMainListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //引入 EventBus 事件总线
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_guess_viewpaper_main, container, false);
            initView();
            initAnim();  //加载分享动画
        }
        // Registers again here because onDestroyView unregisters, and a view rebuilt from the back
        // stack reaches onCreateView without a new onCreate.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    private void initAnim() {
        animationDown = AnimationUtils.loadAnimation(getContext(), R.anim.guess_share_down_anim);
        // setFillAfter keeps the count bar where the animation ends instead of snapping back.
        animationDown.setFillAfter(true);
        animationUp = AnimationUtils.loadAnimation(getContext(), R.anim.guess_share_up_anim);
        animationUp.setFillAfter(true);


    }

    private void initView() {
        ((TextView) view.findViewById(R.id.tvHeadTitle)).setText(R.string.title_guessList);

        llShareHint = view.findViewById(R.id.ll_shareHint);
        tvSubmit = (TextView) view.findViewById(R.id.viewRightSubmit);
        tvSubmit.setText(R.string.cancel);
        tvSubmit.setOnClickListener(this);

        llShareCount = (LinearLayout) view.findViewById(R.id.ll_shareCount);
        llShareCount.setOnClickListener(this);
        tvShareCount = (TextView) view.findViewById(R.id.tv_shareCount);
        shareMenu = view.findViewById(R.id.viewRightMenu);
        shareMenu.setVisibility(View.VISIBLE);
        shareMenu.setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.rightIconView)).setImageResource(R.drawable.ico_share2);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.title_account);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Switching pages drops the selection, so orderList only holds ids picked on the
                // current page.
                cancelShare();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Uses the child fragment manager because the pages are nested inside this fragment.
        myAdapter = new MyGuessBeforeMainPageAdapter(HciApplication.getContext(), getChildFragmentManager());
        viewpager.setAdapter(myAdapter);
        tabLayout.setupWithViewPager(viewpager);

        view.findViewById(R.id.back).setOnClickListener(this);

        view.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, so the status bar setup is restored whenever this screen
        // comes back to the foreground.
        StatusBarUtil.initWindows(getActivity());
    }


    /**
     * 取消
     */
    private void cancelShare() {
        orderList.clear();
        count = 0;
        tvShareCount.setText(count + "");
        llShareCount.setBackgroundResource(R.color.color_cccccc);
        // Besides resetting the count, refreshes the page snapshot from the adapter.
        fragments = myAdapter.getFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getFragmentManager().popBackStack();
                break;
            case R.id.viewRightSubmit://取消
                llShareCount.setVisibility(View.VISIBLE);
                llShareCount.startAnimation(animationDown);
                share = false;
                shareMenu.setVisibility(View.VISIBLE);
                tvSubmit.setVisibility(View.GONE);
                cancelShare();
                break;
            case R.id.viewRightMenu://分享
                llShareCount.setVisibility(View.VISIBLE);
                llShareCount.startAnimation(animationUp);
                share = true;
                shareMenu.setVisibility(View.GONE);
                tvSubmit.setVisibility(View.VISIBLE);
                fragments = myAdapter.getFragment();
                break;
            case R.id.ll_shareCount://分享数量
                String shareCountText = tvShareCount.getText().toString();
                // A count text of "0" means nothing is selected: the hint shows for 1000 ms and no
                // request is sent.
                if (shareCountText.equals("0")) {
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
                shareTitle = HciApplication.getContext().getString(R.string.orderListTitle, shareCountText + "");
                shareContent = HciApplication.getContext().getString(R.string.orderListContent);
                shareModel = ShareModel.newShareModel(shareTitle, shareContent, "", "");
                // The share URL arrives in onPostExecute, which fills shareModel before showing
                // the popup.
                new ShareApiAsync().execute();
                break;

        }
    }

    /**
     * 创建分享
     */
    class ShareApiAsync extends ApiBaseAsyncTask {
        ShareApiAsync() {
            super(getContext(), R.string.share_init, true, false);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            // Sends the type "Match" with the selected ids; orderList is read on the background
            // thread when the task runs.
            return ShareApi.getInstance().list(new ShareReq("Match", orderList));//orderList就是传过来的分享的id
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> resultMap) {
            super.onPostExecute(resultMap);
            // A null result is treated as a network failure and shows networkErrorPrompt instead
            // of the popup.
            if (resultMap == null) {
                DialogUtil.newAlertDialog(getContext(), Gravity.CENTER, -1, HciApplication.getContext().getString(R.string.networkErrorPrompt)).show();
                return;
            }
            // A false status shows the server's msg and stops there; the cast unboxes, so status
            // must be present.
            boolean status = (boolean) resultMap.get("status");
            if (!status) {
                String msg = (String) resultMap.get("msg");
                DialogUtil.newAlertDialog(getContext(), Gravity.CENTER, -1, msg).show();
                return;
            }
            // The Url field of the data map becomes the share link; the popup is shown only after
            // it is set.
            HashMap<String, Object> hashMap = (HashMap<String, Object>) resultMap.get("data");
            String shareUrl = (String) hashMap.get("Url");
            shareModel.setUrl(shareUrl);
            showShareWindow();
        }
    }

    @Subscribe
    public void guessListEvent(ShareCountEvent event) {
        // A true getCount means the item was selected. Pre-increment updates count before the
        // label, so a count of 0 shows "1" and the id is appended. False decrements and removes
        // the matching id.
        if (event.getCount()) {
            tvShareCount.setText(++count + "");
            orderList.add(event.getId());
        } else {
            tvShareCount.setText(--count + "");
            for (int i = 0; i < orderList.size(); i++) {
                // equals compares Integer values, not references.
                if (orderList.get(i).equals(event.getId())) {
                    orderList.remove(i);
                }
            }
        }

        // Red background when any item is selected, grey at zero.
        if (count == 0) {
            llShareCount.setBackgroundResource(R.color.color_cccccc);
        } else {
            llShareCount.setBackgroundResource(R.color.red_D6332E);
        }


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //清空分享
        count = 0;
        share = false;
        orderList.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void showShareWindow() {
        mSharePopupWindow = new SharePopupWindow(getActivity(), ShareUtil.shareTypeWebPage, new ThirdUIListener(shareModel) {

            @Override
            public void onCancel() {
                // performClick goes through onClick's cancel case, leaving share mode and clearing
                // the selection after the popup closes.
                tvSubmit.performClick();
            }

            @Override
            public void onError(int code, String message) {
                tvSubmit.performClick();
            }

            @Override
            public void onComplete(Object response) {
                // On a completed share, TaskShareAsync with SHARE_BET runs before share mode is
                // left.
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
        // Anchored to the root view, at the bottom and centred horizontally.
        mSharePopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }


}
