/*
 * Base RecyclerView adapter over a list; subclasses bind the items in convert. With a
 * MultiTypeSupport, getItemViewType returns each item's layout id and onCreateViewHolder inflates
 * that id. Otherwise every row uses the constructor's layout.
 */
package me.zalverel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView的通用适配器：单一布局，或由MultiTypeSupport按条目给出布局
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolderRv> {
    protected Context mContext;
    protected List<T> mData;
    private int layoutId;
    private MultiTypeSupport<T> multiTypeSupport;

    /**
     * 分别是上下文、数据、布局ID
     */
    public CommonRecyclerAdapter(Context context, List<T> data, int layoutId) {
        this.mContext = context;
        this.mData = data;
        this.layoutId = layoutId;
    }

    /**
     * 多种布局：每一项的布局由multiTypeSupport给出
     */
    public CommonRecyclerAdapter(Context context, List<T> data, MultiTypeSupport<T> multiTypeSupport) {
        this.mContext = context;
        this.mData = data;
        // layoutId stays 0 here, but it is never read, because onCreateViewHolder then uses the
        // view type instead.
        this.multiTypeSupport = multiTypeSupport;
    }

    /**
     * 替换数据并刷新
     */
    public void setDatas(List<T> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * With a MultiTypeSupport the view type is the layout id itself, so onCreateViewHolder can
     * inflate it directly.
     */
    @Override
    public int getItemViewType(int position) {
        if (multiTypeSupport != null) {
            return multiTypeSupport.getLayoutId(mData.get(position), position);
        }
        // The default type is 0 for every position, so all rows share one pool of holders.
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolderRv onCreateViewHolder(ViewGroup parent, int viewType) {
        // Example: if getLayoutId returns a header layout for position 0 and an item layout for
        // the rest, RecyclerView creates and recycles holders separately for the two ids.
        int id = multiTypeSupport != null ? viewType : layoutId;
        View itemView = LayoutInflater.from(mContext).inflate(id, parent, false);
        return new ViewHolderRv(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolderRv holder, int position) {
        // Bound holders are reused, so convert must reset every view it changes.
        convert(holder, mData.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return mData == null ? 0 : mData.size();
    }

    /**
     * 将每一项的数据绑定到视图上
     */
    public abstract void convert(ViewHolderRv holder, T item);
}
