/*
 * Pages the user's props into a ViewPager of 4-column, 2-row GridViews. setData stores the list,
 * recomputes pageCount and notifies the pager; until it is called, pageCount is 0 and no page is
 * built. Each page keeps only the props with a positive count from its slice and shows them
 * through MsgPropListAdapter at a quarter of the screen width. A tap reports the prop's image
 * value in square brackets together with its id to the ItemClickListener.
 */
package me.zalverel.module.guess.soccer.matchdetail.funball.adapter;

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
import me.zalverel.utils.DisplayUtil;
import me.zalverel.utils.PageUtil;

/**
 * channel_box道具ViewPager的adapter
 */

public class MsgPropPageAdapter extends PagerAdapter {

    private int columns = 4;//列数
    private int rows = 2;//行数

    private Context context;

    private int itemSize;

    private List<PropInfo> propInfoList;

    private int pageCount;

    private ItemClickListener itemClickListener;

    public interface ItemClickListener {

        /**
         * string is the bracketed image value and propId the prop's id, or null and -1 when the
         * buy path is taken.
         */
        void onItemClick(String string, int propId);
    }

    public MsgPropPageAdapter(Context context, ItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;

        // Integer division; for example, a 1080-pixel-wide screen gives 270-pixel cells.
        itemSize = DisplayUtil.getScreenWidthByPixel(HciApplication.getContext()) / columns;
    }

    public void initCount() {
        if (propInfoList == null) {
            pageCount = 0;
        } else {
            // Eight props per page. For example, 19 props give 19 / 8 = 2 full pages, plus one for
            // the remaining 3, so 3 pages.
            int perPageCount = rows * columns;
            pageCount = propInfoList.size() / perPageCount;
            //"%" 才是真正的取模,"“/” 运算是指如果操作数都是整型,结果为代数除法取商的整数部分,也就是商小于 1 的部分全部变为零。
            if (propInfoList.size() % perPageCount != 0) {
                pageCount = pageCount + 1;
            }
        }
    }

    public void setData(List<PropInfo> propInfoList) {
        this.propInfoList = propInfoList;

        initCount();

        // pageCount is updated before notifying, so the pager reads the new count.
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
    public View instantiateItem(ViewGroup container, final int position) {

        GridView gridView = new GridView(context);
        gridView.setPadding(0, DisplayUtil.dp2Px(context, 10), 0, 0);//导致自适应高度的控制值
        gridView.setNumColumns(columns);//设置该属性才能正常工作
        gridView.setSelector(android.R.color.transparent);
        gridView.setVerticalSpacing(DisplayUtil.dp2Px(context, 10));
        gridView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

        //获取该页的数据
        final List<PropInfo> pageList = new ArrayList<>();

        List<PropInfo> propInfoLists = propInfoList;
        // Each page lists the props with a count above zero from its own slice of rows * columns
        // items, picked by the page position.
        int perPageCount = rows * columns;
        // Math.min stops the last page at the end of the list; 19 props on page 2 cover indexes 16
        // to 18. Filtering happens after slicing, so a page can show fewer than eight cells, or
        // none, while pageCount still counts it.
        int end = Math.min((position + 1) * perPageCount, propInfoLists.size());
        for (int i = position * perPageCount; i < end; i++) {
            if (propInfoLists.get(i).getCount() > 0) {
                pageList.add(propInfoLists.get(i));
            }
        }

        //获取该页的Adapter
        MsgPropListAdapter msgPropListAdapter = new MsgPropListAdapter(HciApplication.getContext(), pageList, itemSize);
        gridView.setAdapter(msgPropListAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int dex, long id) {

                if (dex < pageList.size()) {
                    if (pageList.get(dex).getCount() > 0) {
                        // The image value is wrapped in square brackets, the same bracketed form
                        // that the chat list's content pattern matches.
                        itemClickListener.onItemClick("[" + pageList.get(dex).getImages() + "]", pageList.get(dex).getId());
                    } else {
                        // Taken for a prop with a non-positive count: a page is opened through
                        // openPropBuy, then null and -1 are reported to the listener.
                        openPropBuy();
                        itemClickListener.onItemClick(null, -1);
                    }
                }
            }
        });

        container.addView(gridView);
        return gridView;
    }

    public void openPropBuy() {
        // Opens a fragment through PageUtil.openFragment with a MessageFragmentEvent built from
        // 18, passing null and 0 as the first two arguments.
        PageUtil.openFragment(null, 0, new MessageFragmentEvent(18), false);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the GridView that instantiateItem added and returned as this page's key.
        container.removeView((View) object);
    }
}
