/*
 * Hosts the message screen: two tabs over a ViewPager, an underline that slides between the tabs,
 * and a right-hand button. The button cycles edit, cancel and delete together with the inform list
 * fragment. Tapping it posts UserMessageEvent with isMain false and the current status. The list
 * fragment answers with isMain true, and onMainThread stores the new status and relabels the
 * button. Tab clicks and page swipes both go through updateViewState, which keeps the underline,
 * tab markers, button visibility and pager position in step.
 */
package me.zalverel.module.user.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.event.UserMessageEvent;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.message.adapter.MessageFragmentAdapter;
import me.zalverel.utils.MoneyBallConstant;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MessageMainFragment extends BaseFragment implements View.OnClickListener {

    private View view;

    private TextView viewRightSubmit;
    // tab标签
    private View viewNotice1;
    private View imgNotice1;
    private View viewNotice2;
    private View imgNotice2;
    private View viewLine;
    // 页面容器
    private ViewPager viewPagerMsg;
    // 当前选中的位置
    private int curPosition = -1;
    // 每个item占位
    private int itemWidth;
    private MessageFragmentAdapter myAdapter;

    private BaseFragment[] tab;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_msg_main, container, false);
            initView();
        }
        // Both run on every onCreateView call, so the request is re-sent and a new adapter is
        // attached each time the view is shown.
        initData();
        initAdapter();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    private void initView() {
        viewRightSubmit = (TextView) view.findViewById(R.id.viewRightSubmit);

        viewNotice1 = view.findViewById(R.id.viewNotice1);
        imgNotice1 = view.findViewById(R.id.imgNotice1);
        viewNotice2 = view.findViewById(R.id.viewNotice2);
        imgNotice2 = view.findViewById(R.id.imgNotice2);
        viewLine = view.findViewById(R.id.viewLine);
        // Tab widths are only known after layout, so the underline is sized on the first global
        // layout and the listener removes itself to run once.
        viewNotice1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewNotice1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // 调整Line的位置
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewLine.getLayoutParams();
                // The line spans one tab minus its own margins, while itemWidth (the full tab
                // width) is the step used to slide it between tabs.
                layoutParams.width = viewNotice1.getWidth() - layoutParams.leftMargin - layoutParams.rightMargin;
                viewLine.setLayoutParams(layoutParams);
                itemWidth = viewNotice1.getWidth();

                // curPosition is still -1 here, so the line slides in from one tab width to the
                // left, e.g. with itemWidth 540 from x=-540 to 0.
                updateViewState(0);
            }
        });

        viewPagerMsg = (ViewPager) view.findViewById(R.id.viewPagerMsg);
        viewPagerMsg.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateViewState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        view.findViewById(R.id.back).setOnClickListener(this);
        viewNotice1.setOnClickListener(this);
        viewNotice2.setOnClickListener(this);
        viewRightSubmit.setOnClickListener(this);
        // onClick has no case for the root view's id, so the only effect is that the root becomes
        // clickable.
        view.setOnClickListener(this);
    }

    public void initData() {
        // Sends the request with an empty callback, so neither the response nor a failure changes
        // this screen.
        HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.GetList, new UserReq(), BaseResp.class, new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {

            }

            @Override
            public void onFail(int errcode, String errmsg) {

            }
        });
    }

    private void initAdapter() {
        myAdapter = new MessageFragmentAdapter(getChildFragmentManager(), tab);
        viewPagerMsg.setAdapter(myAdapter);
    }


    private void updateViewState(int position) {
        // Returning on the same position avoids restarting the animation. It also ends the loop
        // where setCurrentItem fires onPageSelected, which calls back here with the same position.
        if (curPosition == position) {
            return;
        }
        // 更新滑动图标
        AnimationSet animationSet = new AnimationSet(false);
        // Slides from the old tab's offset to the new one, e.g. from tab 0 to tab 1 with itemWidth
        // 540 the line moves from x=0 to x=540.
        Animation animation = new TranslateAnimation(curPosition * itemWidth, position * itemWidth, 0, 0);
        animation.setDuration(200);
        // The animation does not move the view's layout, so fill-after is what keeps the line
        // drawn at the end offset.
        animationSet.setFillAfter(true);
        animationSet.addAnimation(animation);
        viewLine.startAnimation(animationSet);
        curPosition = position;

        // The edit button is shown only on the first tab and is removed from layout on the second.
        if (position == 0) {
            imgNotice1.setVisibility(View.VISIBLE);
            imgNotice2.setVisibility(View.INVISIBLE);
            viewRightSubmit.setVisibility(View.VISIBLE);
        } else {
            imgNotice1.setVisibility(View.INVISIBLE);
            imgNotice2.setVisibility(View.VISIBLE);
            viewRightSubmit.setVisibility(View.GONE);
        }
        viewPagerMsg.setCurrentItem(position);
    }

    /**
     * Mirrors the last status reported by the list fragment: 0 shows "edit", 1 "cancel", 2 "del".
     * It is sent unchanged when the button is tapped.
     */
    private int checkInformStatus = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getFragmentManager().popBackStack();
                // Pops this screen first, then posts MessageUserEvent code 2 for whichever
                // subscriber handles leaving the message screen.
                EventBus.getDefault().post(new MessageUserEvent(2));
                break;
            case R.id.viewNotice1:
                updateViewState(0);
                break;
            case R.id.viewNotice2:
                updateViewState(1);
                break;
            case R.id.viewRightSubmit:
                // isMain false addresses the list fragment, which decides the next status and
                // replies.
                EventBus.getDefault().post(new UserMessageEvent(false, checkInformStatus));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onMainThread(UserMessageEvent userMessageEvent) {
        // Only replies from the list fragment are handled here; this fragment's own posts carry
        // isMain false.
        if (!userMessageEvent.isMain()) return;
        // A repeated status is ignored, so the button is relabeled only when the status changes.
        if (checkInformStatus == userMessageEvent.getStatus()) return;
        checkInformStatus = userMessageEvent.getStatus();
        switch (checkInformStatus) {
            case 0:
                viewRightSubmit.setText(R.string.edit);
                break;
            case 1:
                viewRightSubmit.setText(R.string.cancel);
                break;
            case 2:
                viewRightSubmit.setText(R.string.del);
                break;
            default:
                break;
        }
    }
}
