/*
 * Splits the FaceMap face list into ViewPager pages, each a GridView of rows * columns cells whose
 * last cell is reserved for delete. initCount derives the page count from the face list; the
 * constructor runs it before the pager asks for getCount. instantiateItem copies the page's slice
 * of faces and hands it to a MsgBiaoQingListAdapter sized to the full grid. Cell taps become
 * either the face's marker string or "delete" for the ItemClickListener.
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

import me.zalverel.hci.HciApplication;
import me.zalverel.utils.DisplayUtil;
import me.zalverel.utils.FaceMap;

/**
 * channel_box表情ViewPager的adapter
 */

public class MsgBiaoQingPageAdapter extends PagerAdapter {

    private int columns;//列数
    /**
     * Rows are fixed at 3; columns come from the constructor.
     */
    private int rows = 3;//行数

    private Context context;

    private List<FaceMap.FaceInfo> faceInfoList;

    private int pageCount;

    private ItemClickListener itemClickListener;

    public interface ItemClickListener {

        /**
         * Receives either a face marker string or the literal "delete".
         */
        void onItemClick(String string);
    }

    public MsgBiaoQingPageAdapter(Context context, int columns, ItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.columns = columns;

        initCount();
    }

    public void initCount() {
        FaceMap.initClass();
        faceInfoList = FaceMap.getInstance().getFaceInfoList();
        if (faceInfoList == null) {
            pageCount = 0;
        } else {
            // For example, 3 rows by 7 columns gives 20 faces per page. Then 45 faces give 45 / 20
            // = 2 full pages, plus one page for the remaining 5, so 3 pages.
            int perPageCount = rows * columns - 1;//最后会添加一个删除键
            pageCount = faceInfoList.size() / perPageCount;
            //"%" 才是真正的取模,"“/” 运算是指如果操作数都是整型,结果为代数除法取商的整数部分,也就是商小于 1 的部分全部变为零。
            if (faceInfoList.size() % perPageCount != 0) {
                pageCount = pageCount + 1;
            }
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
    public View instantiateItem(ViewGroup container, final int position) {

        GridView gridView = new GridView(context);
        gridView.setPadding(0, DisplayUtil.dp2Px(context, 10), 0, 0);//导致自适应高度的控制值
        gridView.setNumColumns(columns);//设置该属性才能正常工作
        gridView.setSelector(android.R.color.transparent);
        gridView.setVerticalSpacing(DisplayUtil.dp2Px(context, 10));
        gridView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

        //获取该页的展示数量
        int countPerPage = rows * columns;
        //获取该页的数据
        final List<FaceMap.FaceInfo> pageList = new ArrayList<>();

        int perSize = countPerPage - 1;
        // Pages advance by rows * columns - 1 faces rather than the full grid size, because one
        // cell per page is the delete key. With 20 faces per page, page 2 starts at index 40.
        int startIndex = position * perSize;
        int endIndex = 0;

        // Only the last page reads to the end of the list, so it may hold fewer faces; with 45
        // faces, page 2 takes indexes 40 to 44.
        if (position < getCount() - 1) {//不是最后一页
            endIndex = startIndex + perSize;
        } else {//最后一页
            endIndex = faceInfoList.size();
        }
        // The slice is copied into a new ArrayList, which both the list adapter and the click
        // handler read.
        pageList.addAll(faceInfoList.subList(startIndex, endIndex));

        //获取该页的Adapter
        MsgBiaoQingListAdapter biaoQingListAdapter = new MsgBiaoQingListAdapter(HciApplication.getContext(), pageList, countPerPage);
        gridView.setAdapter(biaoQingListAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int dex, long id) {

                // A tap past the page's faces sends "delete" only on the last cell; taps on blank
                // filler cells do nothing.
                if (dex < pageList.size()) {
                    itemClickListener.onItemClick(pageList.get(dex).getMarkerStr());
                } else if (dex == parent.getCount() - 1) {
                    itemClickListener.onItemClick("delete");
                }
            }
        });

        container.addView(gridView);
        // The GridView itself is the page key, which isViewFromObject compares by identity and
        // destroyItem removes from the container.
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
