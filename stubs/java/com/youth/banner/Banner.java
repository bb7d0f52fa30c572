/*
 * Replacement for the Banner library's (com.youth.banner 1.x) Banner: a paging image banner over a
 * ViewPager. Each image is loaded through the ImageLoader the caller sets; a row of dots (and, in
 * the title style, the image's title) shows which image is up; the pages turn by themselves every
 * delay time while auto play is on and nobody touches the banner; a tap tells the
 * OnBannerListener the image's position.
 */
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    /** setBannerStyle：只有圆点指示器 */
    private static final int STYLE_CIRCLE_INDICATOR = 1;
    /** setBannerStyle：圆点指示器，图上底部显示标题 */
    private static final int STYLE_CIRCLE_INDICATOR_TITLE_INSIDE = 5;
    /** setIndicatorGravity：指示器居中 */
    private static final int INDICATOR_CENTER = 6;

    private ViewPager mViewPager;
    private LinearLayout mBottomBar;
    private TextView mTitleView;
    private LinearLayout mIndicator;

    private List<Object> mImages = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    private int mBannerStyle = STYLE_CIRCLE_INDICATOR;
    private int mIndicatorGravity = INDICATOR_CENTER;
    private int mDelayTime = 2000;
    private boolean mAutoPlay = true;
    private ImageLoader mImageLoader;
    private OnBannerListener mListener;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = mImages.size();
            if (count > 1) {
                int next = (mViewPager.getCurrentItem() + 1) % count;
                // 回到第一张时不做滑动动画
                mViewPager.setCurrentItem(next, next != 0);
                mHandler.postDelayed(this, mDelayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mBottomBar = new LinearLayout(context);
        mBottomBar.setOrientation(LinearLayout.HORIZONTAL);
        mBottomBar.setGravity(Gravity.CENTER_VERTICAL);
        mBottomBar.setPadding(dp(10), 0, dp(10), 0);
        addView(mBottomBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(30), Gravity.BOTTOM));

        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mBottomBar.addView(mTitleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        mIndicator.setGravity(Gravity.CENTER_VERTICAL);
        mBottomBar.addView(mIndicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
    }

    /**
     * Only STYLE_CIRCLE_INDICATOR_TITLE_INSIDE (5) changes the look here; any other value gets the
     * dots of style 1, where the library has further styles such as number indicators.
     */
    public void setBannerStyle(int bannerStyle) {
        mBannerStyle = bannerStyle;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    /**
     * 自动翻页的间隔，毫秒
     */
    public void setDelayTime(int delayTime) {
        mDelayTime = delayTime;
    }

    /**
     * Only INDICATOR_CENTER (6) is told apart; any other value puts the dots at the end, where the
     * library also has a left gravity.
     */
    public void setIndicatorGravity(int indicatorGravity) {
        mIndicatorGravity = indicatorGravity;
    }

    public void setImages(List<?> images) {
        mImages = new ArrayList<Object>(images);
    }

    public void setBannerTitles(List<String> titles) {
        mTitles = new ArrayList<>(titles);
    }

    public void isAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
    }

    /**
     * 设置都做完后调用：按当前的图片重建页面和指示器，从第一张开始，需要时开始自动翻页
     */
    public void start() {
        stopAutoPlay();
        // The pages are just the images, with no extra pages at the ends, so a hand swipe stops at
        // the last image, where the library loops; only auto play wraps, by jumping back to 0.
        mViewPager.setAdapter(new BannerPagerAdapter(mImages));

        boolean showTitle = mBannerStyle == STYLE_CIRCLE_INDICATOR_TITLE_INSIDE;
        mTitleView.setVisibility(showTitle ? VISIBLE : GONE);
        mBottomBar.setBackgroundColor(showTitle ? Color.parseColor("#44000000") : Color.TRANSPARENT);
        if (showTitle) {
            mBottomBar.setGravity(Gravity.CENTER_VERTICAL);
        } else if (mIndicatorGravity == INDICATOR_CENTER) {
            mBottomBar.setGravity(Gravity.CENTER);
        } else {
            mBottomBar.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        }

        mIndicator.removeAllViews();
        if (mImages.size() > 1) {
            int size = dp(8);
            for (int i = 0; i < mImages.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.leftMargin = dp(3);
                lp.rightMargin = dp(3);
                mIndicator.addView(dot, lp);
            }
        }
        mBottomBar.setVisibility(mImages.isEmpty() ? GONE : VISIBLE);
        showPosition(0);
        startAutoPlay();
    }

    /**
     * 标出 position 的圆点，显示它的标题
     */
    private void showPosition(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : Color.parseColor("#88FFFFFF"));
            mIndicator.getChildAt(i).setBackground(dot);
        }
        mTitleView.setText(position < mTitles.size() ? mTitles.get(position) : "");
    }

    private void startAutoPlay() {
        if (mAutoPlay && mImages.size() > 1) {
            mHandler.postDelayed(mPlayTask, mDelayTime);
        }
    }

    private void stopAutoPlay() {
        mHandler.removeCallbacks(mPlayTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时不自动翻页，松开后重新计时
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            stopAutoPlay();
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 比如列表里的 banner 滑出再滑回时，接着自动翻页
        stopAutoPlay();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class BannerPagerAdapter extends PagerAdapter {
        private List<Object> images;

        BannerPagerAdapter(List<Object> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnBannerClick(position);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (mImageLoader != null) {
                mImageLoader.displayImage(getContext(), images.get(position), imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
