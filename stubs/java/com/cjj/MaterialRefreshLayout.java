/*
 * Replacement for the MaterialRefreshLayout library (com.cjj): a pull-to-refresh and load-more
 * container around one content view. Pulling down while the content is at its top (or calling
 * autoRefresh) shows a spinner at the top and calls MaterialRefreshListener.onRefresh; pulling up
 * while the content is at its end, once setLoadMore(true), shows a spinner at the bottom and calls
 * onRefreshLoadMore. finishRefresh / finishRefreshLoadMore hide the spinner and move the content
 * back.
 */
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class MaterialRefreshLayout extends FrameLayout {
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private MaterialRefreshListener mListener;
    private ProgressBar mHeader;
    private ProgressBar mFooter;
    /** 是否允许下拉刷新 */
    private boolean mRefreshable = true;
    /** 是否允许上拉加载更多 */
    private boolean mLoadMore;
    private boolean mRefreshing;
    private boolean mLoadingMore;

    private final int mTouchSlop;
    /** 拉过这个距离松手才刷新或加载 */
    private final int mTriggerDistance;
    private final int mMaxPullDistance;
    private float mDownY;
    private int mPullDirection = PULL_NONE;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = dp(56);
        mMaxPullDistance = dp(120);
        int size = dp(36);
        mHeader = new ProgressBar(context);
        mHeader.setVisibility(GONE);
        mHeader.setLayoutParams(new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        mFooter = new ProgressBar(context);
        mFooter.setVisibility(GONE);
        mFooter.setLayoutParams(new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addIndicators();
    }

    /**
     * 转圈的进度条加在内容之后，画在内容上面
     */
    private void addIndicators() {
        if (mHeader.getParent() == null) {
            addView(mHeader);
        }
        if (mFooter.getParent() == null) {
            addView(mFooter);
        }
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        mListener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        mLoadMore = loadMore;
    }

    public void setRefreshable(boolean refreshable) {
        mRefreshable = refreshable;
    }

    /**
     * 不用下拉，直接显示刷新状态并调用 onRefresh
     */
    public void autoRefresh() {
        startRefresh();
    }

    /**
     * 不显示刷新状态，只调用 onRefresh 重新加载
     */
    public void updateListener() {
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    public void finishRefresh() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
        resetContent();
        if (mListener != null) {
            mListener.onFinish();
        }
    }

    public void finishRefreshing() {
        finishRefresh();
    }

    public void finishRefreshLoadMore() {
        mLoadingMore = false;
        mFooter.setVisibility(GONE);
        resetContent();
        if (mListener != null) {
            mListener.onFinish();
        }
    }

    private void startRefresh() {
        addIndicators();
        mRefreshing = true;
        mHeader.setVisibility(VISIBLE);
        moveContent(mHeader.getLayoutParams().height);
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        addIndicators();
        mLoadingMore = true;
        mFooter.setVisibility(VISIBLE);
        moveContent(-mFooter.getLayoutParams().height);
        if (mListener != null) {
            mListener.onRefreshLoadMore(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || mLoadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPullDirection = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                mPullDirection = pullDirection(ev.getY() - mDownY);
                return mPullDirection != PULL_NONE;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || mLoadingMore) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPullDirection = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPullDirection == PULL_NONE) {
                    mPullDirection = pullDirection(dy);
                }
                if (mPullDirection == PULL_DOWN) {
                    mHeader.setVisibility(VISIBLE);
                    moveContent(Math.max(0, Math.min(dy / 2, mMaxPullDistance)));
                } else if (mPullDirection == PULL_UP) {
                    mFooter.setVisibility(VISIBLE);
                    moveContent(Math.min(0, Math.max(dy / 2, -mMaxPullDistance)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int direction = mPullDirection;
                mPullDirection = PULL_NONE;
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (released && direction == PULL_DOWN && dy / 2 >= mTriggerDistance) {
                    startRefresh();
                } else if (released && direction == PULL_UP && -dy / 2 >= mTriggerDistance) {
                    startLoadMore();
                } else {
                    mHeader.setVisibility(GONE);
                    mFooter.setVisibility(GONE);
                    resetContent();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * 手指移动 dy 时算拉的方向：内容已到顶才能下拉，已到底且允许加载更多才能上拉
     */
    private int pullDirection(float dy) {
        View content = getContent();
        if (content == null) {
            return PULL_NONE;
        }
        if (dy > mTouchSlop && mRefreshable && !canScroll(content, -1)) {
            return PULL_DOWN;
        }
        if (dy < -mTouchSlop && mLoadMore && !canScroll(content, 1)) {
            return PULL_UP;
        }
        return PULL_NONE;
    }

    /**
     * 内容或它里面任一可见的视图还能往 direction 方向滚动
     */
    private static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 内容视图：不是两个进度条的第一个子视图
     */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    private void moveContent(float translationY) {
        View content = getContent();
        if (content != null) {
            content.setTranslationY(translationY);
        }
    }

    private void resetContent() {
        View content = getContent();
        if (content != null) {
            content.animate().translationY(0).setDuration(200).start();
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
