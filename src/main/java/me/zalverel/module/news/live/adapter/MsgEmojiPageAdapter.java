/*
 * Splits the shared emoji list from FaceMap into ViewPager pages, each a GridView of rows by
 * columns cells whose last cell is reserved for delete. initCount computes the page count from the
 * list size, and instantiateItem cuts that page's slice and wraps it in a MsgEmojiListAdapter. A
 * tap goes to ItemClickListener either as the face's marker string or as the literal "delete".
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

import me.zalverel.hci.HciApplication;
import me.zalverel.utils.DisplayUtil;
import me.zalverel.utils.FaceMap;

public class MsgEmojiPageAdapter extends PagerAdapter {
    private Context context;

    private ItemClickListener itemClickListener;

    private List<FaceMap.FaceInfo> faceInfoList;

    //页数
    private int pageCount;

    //列数
    private int columns;

    //行数
    private int rows = 3;

    public MsgEmojiPageAdapter(Context context, int columns, ItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.columns = columns;

        initCount();
    }

    /**
     * Must run before the pager reads getCount; the constructor calls it. A null face list gives
     * zero pages.
     */
    public void initCount() {
        FaceMap.initClass();
        faceInfoList = FaceMap.getInstance().getFaceInfoList();
        if (faceInfoList == null) {
            pageCount = 0;
            return;
        }

        // One cell per page goes to delete, so each page holds rows * columns - 1 faces. For
        // example, 3 rows of 7 columns give 20 faces per page.
        int pagerSize = rows * columns - 1;

        // Rounds up: 45 faces at 20 per page give 2 full pages plus a partial one, so 3 pages.
        pageCount = faceInfoList.size() / pagerSize;

        if (faceInfoList.size() % pagerSize != 0) {
            pageCount++;
        }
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

        GridView gridView = new GridView(context);

        gridView.setPadding(0, DisplayUtil.dp2Px(context, 10), 0, 0);
        gridView.setNumColumns(columns);
        gridView.setSelector(android.R.color.transparent);
        gridView.setVerticalSpacing(DisplayUtil.dp2Px(context, 10));
        gridView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

        //每页显示的数量，包括底部的删除按钮
        int pagerSize = rows * columns;


        List<FaceMap.FaceInfo> pageList = new ArrayList<>();

        int pagerSizeIndex = pagerSize - 1;

        // Start index of this page's slice. With 20 faces per page, page 2 starts at 40.
        int faceIndex = position * pagerSizeIndex;

        int endIndex;

        // Every page but the last takes a full slice. The last runs to the list end, for example
        // 40 to 45, so subList never goes past the list.
        if (position < getCount() - 1) {
            endIndex = faceIndex + pagerSizeIndex;
        } else {
            endIndex = faceInfoList.size();
        }

        pageList.addAll(faceInfoList.subList(faceIndex, endIndex));

        // Passes the full cell count rather than the slice size. The grid therefore always has
        // rows * columns cells, and delete stays in the last slot even on a short page.
        MsgEmojiListAdapter adapter = new MsgEmojiListAdapter(HciApplication.getContext(), pageList, pagerSize);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions inside the slice send the face marker and the last cell sends
                // "delete". Blank cells in between do nothing.
                if (position < pageList.size()) {
                    itemClickListener.onItemClick(pageList.get(position).getMarkerStr());
                } else if (position == parent.getCount() - 1) {
                    itemClickListener.onItemClick("delete");
                }
            }
        });

        container.addView(gridView);

        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the grid that instantiateItem added and returned as the page key.
        container.removeView((View) object);
    }

    public interface ItemClickListener {
        void onItemClick(String face);
    }
}
