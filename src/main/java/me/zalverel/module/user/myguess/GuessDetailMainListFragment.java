/*
 * Hosts three tabs of GuessDetailListFragment in a ViewPager with a share selection mode in the
 * header. Tapping the share icon slides the count bar up and sets the static share flag. Cancel
 * slides it down, clears the flag and resets the selection through cancelShare, which also runs on
 * every page change. Tapping the count bar shows a one second hint when the count reads "0", and
 * otherwise builds a ShareModel titled with the count. The fragment registers with EventBus in
 * onCreate and onCreateView and unregisters in onDestroyView.
 */
package me.zalverel.module.user.myguess;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.share.ShareModel;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.BaseViewPagerAdapter;
import me.zalverel.bean.event.ShareCountEvent;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 用户空间竞猜界面 近期竞猜，未结竞猜，历史竞猜
 */
public class GuessDetailMainListFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Number of selected items shown in tvShareCount. It is static, so every instance of this
     * class shares one value.
     */
    public static int count = 0;
    /**
     * True while share selection mode is on; static like count.
     */
    public static boolean share = false;
    private View view;
    private TabLayout tabLayout;
    private View shareMenu;
    private TextView tvSubmit, tvShareCount;
    private LinearLayout llShareCount;
    private View llShareHint;
    private ViewPager viewpager;
    private Animation animationDown, animationUp;
    /**
     * Set while the zero-count hint is showing, so repeated taps within its one second don't queue
     * more hide callbacks.
     */
    private boolean shareHint = false;

    private List<Fragment> fragments = new ArrayList<>();   //fragment标签
    private List<String> tabs = new ArrayList<>();      //标题标签
    private BaseViewPagerAdapter adapter;
    private ShareModel shareModel;
    private String shareTitle;
    private String shareContent;
    /**
     * Ids of the selected items; cleared together with count in cancelShare.
     */
    private List<Integer> orderList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded because onCreateView registers too, and EventBus rejects a second registration
        // of the same subscriber.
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
        // Runs on every onCreateView, even when the view is reused, so the three tab fragments and
        // the adapter are rebuilt each time.
        initAdapter();//加载竞猜
        // Registers again here because onDestroyView unregisters, and a view rebuilt from the back
        // stack gets onCreateView without a new onCreate.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initView() {
        ((TextView) view.findViewById(R.id.tvHeadTitle)).setText("竞猜记录");
        llShareHint = view.findViewById(R.id.ll_shareHint);
        tvSubmit = (TextView) view.findViewById(R.id.viewRightSubmit);
        tvSubmit.setText(R.string.cancel);
        tvSubmit.setOnClickListener(this);

        //分享数量
        llShareCount = (LinearLayout) view.findViewById(R.id.ll_shareCount);
        llShareCount.setOnClickListener(this);
        tvShareCount = (TextView) view.findViewById(R.id.tv_shareCount);
        //分享
        shareMenu = view.findViewById(R.id.viewRightMenu);
        shareMenu.setVisibility(View.VISIBLE);
        shareMenu.setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.rightIconView)).setImageResource(R.drawable.ico_share2);//分享图片

        tabLayout = (TabLayout) view.findViewById(R.id.title_account);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        // Any tab switch clears the current selection, so the count never mixes items from
        // different tabs.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //切换fragment，取消选中状态
                cancelShare();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        view.findViewById(R.id.back).setOnClickListener(this);
        view.setOnClickListener(this);
    }

    private void initAnim() {
        animationDown = AnimationUtils.loadAnimation(getContext(), R.anim.guess_share_down_anim);
        // setFillAfter keeps the count bar at the animation's end position instead of snapping
        // back when the animation finishes.
        animationDown.setFillAfter(true);
        animationUp = AnimationUtils.loadAnimation(getContext(), R.anim.guess_share_up_anim);
        animationUp.setFillAfter(true);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getFragmentManager().popBackStack();
                break;
            case R.id.viewRightSubmit://取消
                // Cancel and share both keep the bar visible and differ in the animation, the
                // share flag and which header control shows; only cancel resets the selection.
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
                break;
            case R.id.ll_shareCount://分享数量
                String shareCountText = tvShareCount.getText().toString();
                // A count text of "0" means nothing is selected, so the hint shows for 1000 ms and
                // no share model is built.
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
                // The count text is passed as the format argument of the orderListTitle string
                // resource.
                shareTitle = HciApplication.getContext().getString(R.string.orderListTitle, shareCountText + "");
                shareContent = HciApplication.getContext().getString(R.string.orderListContent);
                shareModel = ShareModel.newShareModel(shareTitle, shareContent, "", "");
                break;
        }
    }


    /**
     * 取消
     */
    private void cancelShare() {
        // Resets the list, the static count and its label to an empty selection.
        orderList.clear();
        count = 0;
        tvShareCount.setText(count + "");
        // Grey background marks the empty-selection state of the count bar.
        llShareCount.setBackgroundResource(R.color.color_cccccc);
    }

    private void initFragment(Fragment fragment, String title) {
        this.fragments.add(fragment);
        this.tabs.add(title);
    }

    private void initAdapter() {
        // Clearing first keeps exactly three tabs when onCreateView runs again; the three pages
        // are separate GuessDetailListFragment instances that differ only in their tab title.
        fragments.clear();
        tabs.clear();
        initFragment(new GuessDetailListFragment(), "近期竞猜");
        initFragment(new GuessDetailListFragment(), "未结竞猜");
        initFragment(new GuessDetailListFragment(), "历史竞猜");
        // Uses the child fragment manager because the pages are nested inside this fragment.
        adapter = new BaseViewPagerAdapter(getChildFragmentManager(), fragments, tabs);
        viewpager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewpager);

    }

    @Subscribe
    public void guessListEvent(ShareCountEvent event) {

    }


}
