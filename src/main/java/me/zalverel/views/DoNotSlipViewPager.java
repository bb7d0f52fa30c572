/*
 * A ViewPager that ignores every touch, so its page changes only when code calls setCurrentItem,
 * and the single-argument form always jumps without animation.
 */
package me.zalverel.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能滑动的ViewPager：页面只随标签切换，切换时直接跳到目标页
 */
public class DoNotSlipViewPager extends ViewPager {

    public DoNotSlipViewPager(Context context) {
        super(context);
    }

    public DoNotSlipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Horizontal drags stay with the pages' own lists.
        return false;
    }

    /**
     * Refusing the touch here as well means a swipe that reaches the pager itself does nothing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // False skips the slide, so even a page several positions away appears at once.
        super.setCurrentItem(item, false);
    }
}
