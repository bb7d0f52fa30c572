/*
 * Base list adapter that keeps a data list and one layout id. getView obtains a ViewHolder, either
 * inflating a new one or recovering it from a recycled view, and hands it to the subclass's
 * convert together with the item.
 */
package me.zalverel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView、GridView的通用适配器，子类在convert中绑定每一项
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    private List<T> mDatas;
    private int layoutId;

    /**
     * 分别是上下文、数据、布局ID
     */
    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.layoutId = layoutId;
    }

    /**
     * 替换数据并刷新
     */
    public void setDatas(List<T> datas) {
        // The list is stored by reference, so later changes to it show only after another notify.
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId);
        // convert runs for recycled rows too, so it must set every field it uses, or the old
        // values remain.
        convert(holder, getItem(position), position, holder.getConvertView());
        return holder.getConvertView();
    }

    /**
     * 将每一项的数据绑定到视图上
     *
     * @param holder      holder
     * @param item        data
     * @param position    position
     * @param convertView 条目的view
     */
    public abstract void convert(ViewHolder holder, T item, int position, View convertView);
}
