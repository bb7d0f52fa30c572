/*
 * Adds an id-keyed cache of child views to RecyclerView.ViewHolder. Every setter finds its view
 * through getView, so a child that is found is looked up with findViewById only once, and every
 * setter returns this for chaining.
 */
package me.zalverel.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * CommonRecyclerAdapter的条目缓存：保存条目view及其子控件
 */
public class ViewHolderRv extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews;

    public ViewHolderRv(View itemView) {
        super(itemView);
        mViews = new SparseArray<View>();
    }

    /**
     * 通过控件ID获取对应的控件，如果没有创建则创建，并且存入缓存列表，以便下次获取
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolderRv setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * An int argument selects this overload, which treats it as a string resource id, not as a
     * number to print.
     */
    public ViewHolderRv setText(int viewId, int textRes) {
        TextView view = getView(viewId);
        view.setText(textRes);
        return this;
    }

    /**
     * color is a packed color value, not a resource id.
     */
    public ViewHolderRv setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public ViewHolderRv setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    /**
     * @param visible true为VISIBLE，false为GONE
     */
    public ViewHolderRv setVisibility(int viewId, boolean visible) {
        // GONE also frees the view's layout space, unlike INVISIBLE.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 整个条目的点击监听
     */
    public ViewHolderRv setOnItemClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
        return this;
    }
}
