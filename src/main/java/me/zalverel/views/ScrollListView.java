/*
 * A ListView that acts as its own scroll listener and, on every scroll callback, turns the first
 * visible row's position into one pixel distance passed to ScrollListener. The figure is exact
 * only while row 0 is visible; after that it assumes every row that has scrolled away was as tall
 * as the current first row.
 */
package me.zalverel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 报告滚动距离的ListView：列表滚动时把第一行(头部)已滚出的像素数告诉监听者
 */
public class ScrollListView extends ListView implements AbsListView.OnScrollListener {

    private ScrollListener scrollListener;

    public ScrollListView(Context context) {
        super(context);
        // The view registers itself here, and ListView keeps only one OnScrollListener, so a later
        // outside call to setOnScrollListener replaces this one and stops the reports.
        setOnScrollListener(this);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With no listener or no rows there is nothing to measure, and no report is sent.
        if (scrollListener == null || getChildCount() == 0) {
            return;
        }
        View first = getChildAt(0);
        // While the first row is on screen the distance is how far its top has gone up. Rows that
        // have left the screen are counted at the height of the first visible row.
        int scrollY = -first.getTop();
        if (firstVisibleItem > 0) {
            // Example: the first visible item is 3, that row is 200px tall and its top is at -50,
            // so 50 + 600 = 650 is reported.
            scrollY += first.getHeight() * firstVisibleItem;
        }
        scrollListener.onScrollChanged(scrollY);
    }

    public interface ScrollListener {
        void onScrollChanged(int scrollY);
    }
}
