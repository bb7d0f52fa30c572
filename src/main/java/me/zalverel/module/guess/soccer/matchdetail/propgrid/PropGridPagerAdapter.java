/*
 * Splits a list of props into pages of a 4-column by 2-row grid for a ViewPager, and builds one
 * GridView per page when the pager asks for it. setData stores the list and recomputes the page
 * count before notifying the pager, so getCount and createPage rely on items and pageCount being
 * set together. Each page shows only the props in its 8-slot window whose count is above zero. A
 * tap reports the prop's image string and id to the PropClickListener supplied at construction.
 */
package me.zalverel.module.guess.soccer.matchdetail.propgrid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.PropInfo;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.guess.soccer.matchdetail.funball.adapter.MsgPropListAdapter;
import me.zalverel.utils.DisplayUtil;
import me.zalverel.utils.PageUtil;

public class PropGridPagerAdapter extends PagerAdapter {

    private Context context;
    private int pageCount;
    private PropClickListener listener;

    /**
     * Together with rowCount this fixes 8 slots per page, and it also divides the screen width to
     * size each cell.
     */
    private int columnCount = 4;
    //行数
    private int rowCount = 2;
    private List<PropInfo> items;
    private int itemWidth;

    public PropGridPagerAdapter(Context context, PropClickListener listener) {
        this.context = context;
        this.listener = listener;

        // Cell width is the full screen width in pixels split evenly across the columns, e.g. 1080
        // px / 4 = 270 px, and it is handed to every page's item adapter.
        itemWidth = DisplayUtil.getScreenWidthByPixel(HciApplication.getAppContext()) / columnCount;
    }

    /**
     * Ceiling division of the item count by the slots per page: 17 items at 8 per page gives 17 /
     * 8 = 2 with remainder 1, so 3 pages. An empty list gives 0 pages, and so does a null list.
     */
    public void updatePageCount() {
        if (items == null) {
            pageCount = 0;
            return;
        }

        int count = columnCount * rowCount;

        int pageCount = items.size() / count;
        if (items.size() % count != 0) {
            pageCount++;
        }

        this.pageCount = pageCount;
    }

    public void setData(List<PropInfo> items) {
        this.items = items;
        updatePageCount();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @SuppressLint("ResourceType")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPage(container, position);
    }

    @SuppressLint("ResourceType")
    public View createPage(ViewGroup container, int position) {
        final GridView gridView = new GridView(context);
        int padding = DisplayUtil.dp2Px(context, 10);
        gridView.setPadding(0, padding, 0, 0);
        gridView.setNumColumns(columnCount);
        gridView.setSelector(android.R.color.transparent);
        gridView.setVerticalSpacing(DisplayUtil.dp2Px(context, 10));
        gridView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        int itemsPerPage = columnCount * rowCount;
        final List<PropInfo> visibleItems = new ArrayList<>();
        // Page n covers indexes n*8 up to (n+1)*8-1, cut short at the list end; e.g. page 2 of 17
        // items holds only index 16. Props with count 0 are dropped, so a page can show fewer than
        // 8 cells.
        for (int i = position * itemsPerPage; i < items.size() && i < (position + 1) * itemsPerPage; i++) {
            if( items.get(i).getCount() > 0){
                visibleItems.add(items.get(i));
            }

        }
        gridView.setAdapter(new MsgPropListAdapter(HciApplication.getAppContext(), visibleItems,itemWidth));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The click position indexes visibleItems, not items, because the grid adapter was
                // built from the filtered list.
                if (position < visibleItems.size()) {

                    if( visibleItems.get(position).getCount() > 0 ){
                        // The image value is wrapped in square brackets before it is passed on
                        // with the prop id.
                        listener.onPropClick("[" + visibleItems.get(position).getImages() + "]", visibleItems.get(position).getId());
                    }else{
                        // For a zero count, the event goes through PageUtil first, then the
                        // listener gets null and -1.
                        postMessageEvent();
                        listener.onPropClick(null,-1);
                    }

                }
            }
        });
        // The pager expects instantiateItem to add the page to the container itself.
        container.addView(gridView);
        return gridView;
    }

    public void postMessageEvent() {
        PageUtil.openActivity(null, 0, new MessageFragmentEvent(18) ,false);

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This works because the object returned for each page is the view that was added.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface PropClickListener{
        void onPropClick(String imgAddress,int propId);
    }


}
