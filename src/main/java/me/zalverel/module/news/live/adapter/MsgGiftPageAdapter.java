/*
 * Pages a gift list into 4-by-2 GridViews for a ViewPager, each grid backed by a
 * MsgGiftListAdapter for its slice. setData stores the list, recomputes the page count and
 * notifies the pager; until it is called there are no pages. The page and item index passed to the
 * constructor mark which gift is drawn as selected when a page is built. A tap restyles the grid's
 * cells and reports the gift id, page and item to ItemClickListener.
 */
package me.zalverel.module.news.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.GiftInfoBean;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.utils.DisplayUtil;

public class MsgGiftPageAdapter extends PagerAdapter {
    private Context context;

    private ItemClickListener itemClickListener;

    private List<GiftInfoBean.DataBean.ListBean> giftInfoList;

    //页数
    private int pageCount;

    //列数
    private int columns = 4;

    //行数
    private int rows = 2;

    //每个礼物的宽度
    private int itemSize;

    private int pagePosition;
    private int itemPosition;
    private String competitionId;
    private String roomId;
    private String anchorId;

    public MsgGiftPageAdapter(Context context, ItemClickListener itemClickListener, String competitionId, String roomId, String anchorId, int pagePosition, int itemPosition) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        // Each cell gets a quarter of the screen width; for example, 1080 px gives 270 px cells.
        itemSize = DisplayUtil.getScreenWidthByPixel(HciApplication.getContext()) / columns;
        this.competitionId = competitionId;
        this.roomId = roomId;
        this.anchorId = anchorId;
        this.pagePosition = pagePosition;
        this.itemPosition = itemPosition;
    }

    /**
     * Eight gifts per page, rounded up: 19 gifts give 2 full pages plus 1 partial page, so 3
     * pages.
     */
    public void initCount() {
        if (giftInfoList == null) {
            pageCount = 0;
            return;
        }

        int pagerSize = rows * columns;

        pageCount = giftInfoList.size() / pagerSize;

        if (giftInfoList.size() % pagerSize != 0) {
            pageCount++;
        }
    }

    /**
     * The list is stored by reference. The page count is recomputed before notifying, so the pager
     * reads the new count.
     */
    public void setData(List<GiftInfoBean.DataBean.ListBean> giftInfoList) {
        this.giftInfoList = giftInfoList;
        initCount();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @SuppressLint("ResourceType")
    @Override
    public View instantiateItem(ViewGroup container, int position) {

        final GridView gridView = new GridView(context);

        gridView.setPadding(0, DisplayUtil.dp2Px(context, 10), 0, 0);
        gridView.setNumColumns(columns);
        gridView.setVerticalSpacing(DisplayUtil.dp2Px(context, 10));
        gridView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

        //每页显示的数量，
        int pagerSize = rows * columns;

        final List<GiftInfoBean.DataBean.ListBean> pageList = new ArrayList<>();

        // Start of this page's slice; at 8 per page, page 2 starts at 16.
        int faceIndex = position * pagerSize;

        int endIndex;

        // Pages before the last take 8 items and the last takes the rest, for example 16 to 19
        // when there are 19 gifts.
        if (position < getCount() - 1) {
            endIndex = faceIndex + pagerSize;
        } else {
            endIndex = giftInfoList.size();
        }

        pageList.addAll(giftInfoList.subList(faceIndex, endIndex));

        // This page's index goes in as selectPagePosition and the stored pagePosition as
        // currentPagePosition. The list adapter only checks that the two are equal.
        MsgGiftListAdapter adapter = new MsgGiftListAdapter(HciApplication.getContext(), pageList, itemSize, position, pagePosition, itemPosition);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                // Walks the grid's current child views and compares each child index with the
                // clicked position. The matching child gets the stroke and the listener call, and
                // every other child is cleared.
                for (int i = 0; i < gridView.getChildCount(); i++) {
                    View viewItem = gridView.getChildAt(i).findViewById(R.id.viewGiftItem);
                    if (i == position1) {
                        viewItem.setBackground(context.getResources().getDrawable(R.drawable.round_stroke_1dp_ff555555_0dp));
                        // Reports the gift id, this page's index (the outer position) and the item
                        // index. These correspond to the page and item indexes the constructor
                        // accepts for drawing the selection.
                        itemClickListener.onItemClick(pageList.get(position1).getId(), position, position1);
                    } else {
                        viewItem.setBackground(context.getResources().getDrawable(R.color.transparent));
                    }
                }
            }
        });

        container.addView(gridView);

        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface ItemClickListener {
        void onItemClick(String giftId, int pagePosition, int itemPosition);
    }
}
