/*
 * A generic ListView adapter where subclasses bind one data item per row through convert. getCount
 * has three modes: no rows while first is true, a single placeholder row when the data is null or
 * empty, and otherwise one row per item, plus a "no more" footer row when noMoreData is set.
 * getView follows the same order of checks, so the placeholder, footer and data rows line up with
 * the count. notifyDataSetChanged(view, position) rebinds one visible row in place instead of
 * refreshing the whole list.
 */
package me.zalverel.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.List;

import me.zalverel.adapter.NoDataHolder;
import me.zalverel.hci.R;

/**
 * ListView的通用适配器
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    private List<T> mData;
    private int layoutId;
    private LayoutInflater inflater;
    private View noDataView;
    /**
     * A value of -1 keeps the placeholder layout's own text or image, because getView only
     * overrides it when the value differs from -1.
     */
    private int noDataStr = -1;
    private int noDataImg = -1;
    /**
     * Inflated once by initNoMoreView, then returned for every footer request.
     */
    private View noMoreView;
    //是否没有更多数据加载了
    private boolean noMoreData = false;
    //为true时不显示任何条目
    private boolean first = true;

    /**
     * 分别是上下文、数据、布局ID
     */
    public CommonListAdapter(Context mContext, List<T> mData, int layoutId) {
        this.mContext = mContext;
        this.mData = mData;
        this.layoutId = layoutId;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * Takes resource ids for the placeholder text and image shown when the list is empty.
     */
    public CommonListAdapter(Context mContext, List<T> mData, int layoutId, int noDataStr, int noDataImg) {
        this.mContext = mContext;
        this.mData = mData;
        this.layoutId = layoutId;
        this.noDataStr = noDataStr;
        this.noDataImg = noDataImg;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * @param first boolean 为true时不显示任何条目（也不显示无数据时的view），为false时按数据正常显示
     */
    public CommonListAdapter(Context mContext, List<T> mData, int layoutId, int noDataStr, int noDataImg, boolean first) {
        this.mContext = mContext;
        this.mData = mData;
        this.layoutId = layoutId;
        this.noDataStr = noDataStr;
        this.noDataImg = noDataImg;
        this.first = first;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * @param first boolean 为true时不显示任何条目
     */
    public void setFirst(boolean first) {
        this.first = first;
    }

    /**
     * @param noMoreData boolean 为true时在列表末尾显示“没有更多”的view
     */
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    @Override
    public int getCount() {
        if (first) {
            return 0;
        }
        // An empty or null list still reports one row so the placeholder can show; for example,
        // with first false and no items this returns 1.
        if (mData == null || mData.size() == 0) {
            return 1;
        }
        // With 10 items this returns 11, and position 10 becomes the footer.
        if (noMoreData) {
            return mData.size() + 1;
        }
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index, not the data element.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Must run before mData.get below, which would fail on an empty list.
        if (mData == null || mData.size() == 0) {//数据为空
            NoDataHolder holder = NoDataHolder.getHolder(mContext, R.layout.list_no_data_item, parent, noDataView);
            if (noDataStr != -1) {
                holder.setText(R.id.textNoData, noDataStr);
            }
            if (noDataImg != -1) {
                holder.setImageResource(R.id.imgNoData, noDataImg);
            }
            return holder.getNoDataView();
        }
        // Here getCount() - 1 equals mData.size(), the slot just after the last item.
        if (noMoreData && getCount() - 1 == position) {
            return initNoMoreView(parent);
        }
        // A recycled view whose tag is not a ListViewHolder, such as the footer, is dropped so a
        // fresh data row is built instead.
        if (convertView != null && !(convertView.getTag() instanceof ListViewHolder)) {
            convertView = null;
        }
        ListViewHolder viewHolder = ListViewHolder.getViewHolder(mContext, layoutId, parent, convertView);
        convert(position, mData.get(position), viewHolder);
        return viewHolder.getConvertView();
    }

    private View initNoMoreView(ViewGroup parent) {//没有更多啦
        if (noMoreView == null) {
            noMoreView = LayoutInflater.from(mContext).inflate(R.layout.list_no_more_data_item, parent, false);
        }
        return noMoreView;
    }

    /**
     * 将每一项的数据绑定到视图上
     *
     * @param position   position
     * @param item       data
     * @param viewHolder viewHolder
     */
    public abstract void convert(int position, T item, ListViewHolder viewHolder);

    public List<T> getDatas() {
        return mData;
    }

    /**
     * 更新指定position的item
     * 通过AbsListView的getChildAt（index）取得该item的view
     */
    public void notifyDataSetChanged(AbsListView view, int position) {
        //在第一个可见item之前或者最后一个之后都不需要刷新
        //获得第一个可见item的索引
        int firstVisiblePosition = view.getFirstVisiblePosition();
        //获得最后一个可见item的索引
        int lastVisiblePosition = view.getLastVisiblePosition();
        //在可见范围内才需要重新渲染
        if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
            //获得该位置对应的item的view对象
            View itemView = view.getChildAt(position - firstVisiblePosition);
            // The returned view is ignored, so the refresh only shows if the holder binds into the
            // passed itemView.
            getView(position, itemView, view);
        }
    }

}
