/*
 * Draws one dot per ViewPager page, the current page with the fill paint and the rest with the
 * page paint, and sizes itself to fit the dots. setViewPager registers the indicator as a page
 * change listener on the pager. Every page event is passed on to the listener set by
 * setOnPageChangeListener, after onPageSelected has updated mCurrentPage. With no pager, no
 * adapter or only one page, nothing is drawn.
 */
package me.zalverel.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import me.zalverel.utils.DisplayUtil;

/**
 * 跟随ViewPager的圆点指示器：每页一个圆点，当前页为红色实心，其他为灰色；
 * 页面变化转发给setOnPageChangeListener设置的监听
 */
public class CirclePageIndicator extends MyCirclePageIndicator implements PageIndicator {

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Index of the filled dot; notifyDataSetChanged keeps it below the page count.
     */
    private int mCurrentPage;
    /**
     * Radius and gap are set from dp in the constructor and hold pixels.
     */
    private float mRadius;
    private float mGap;
    private Paint mPaintPage;
    private Paint mPaintFill;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = DisplayUtil.dp2Px(context, 3);
        mGap = DisplayUtil.dp2Px(context, 8);
        mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintPage.setColor(Color.parseColor("#FFCCCCCC"));
        mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintFill.setColor(Color.parseColor("#FFD6332E"));
    }

    private int getPageCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Width is the dots, the gaps between them and the padding, plus one pixel to cover
        // truncation: 3 pages with a 6 px radius and a 16 px gap give 3 * 12 + 2 * 16 + 1 = 69 px
        // plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * mRadius * 2 + Math.max(0, count - 1) * mGap + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + mRadius * 2 + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        // A single page needs no indicator.
        if (count <= 1) {
            return;
        }
        float total = count * mRadius * 2 + (count - 1) * mGap;
        // The dots are centred in the view.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // Each dot's centre is one radius past its left edge, and dots are one diameter plus
            // the gap apart: with left at 10, radius 6 and gap 16, the centres fall at 16, 44 and
            // 72.
            float cx = left + mRadius + i * (mRadius * 2 + mGap);
            canvas.drawCircle(cx, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Setting the same pager again does nothing, so the listener is never added twice.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // The old pager stops sending page events to this indicator.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        // view must not be null.
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        // The page count may differ, so the view is measured again as well as redrawn.
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // setViewPager must have been called first.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // The page count may have changed, so the size is measured again.
        if (mViewPager != null && mCurrentPage >= getPageCount()) {
            // An empty adapter leaves the index at 0.
            mCurrentPage = Math.max(0, getPageCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Selection is the only page event that changes the drawing; the other events are only
        // forwarded.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
