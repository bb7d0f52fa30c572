/*
 * Extends ViewHolder with color, background and visibility setters, and keeps the context to
 * resolve color resources. getViewHolder mirrors ViewHolder.get but returns the subclass, so
 * chained calls keep access to the extra setters.
 */
package me.zalverel.adapter.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.zalverel.adapter.ViewHolder;

/**
 * CommonListAdapter的条目缓存：保存条目view及其子控件
 */
public class ListViewHolder extends ViewHolder {

    private Context mContext;

    /**
     * Inflated without attaching to parent. The holder is stored as the view's tag so
     * getViewHolder can recover it from a recycled view.
     */
    public ListViewHolder(Context context, int layoutId, ViewGroup parent) {
        super(context, layoutId, parent);
        // The context is needed only by setTextColorRes.
        mContext = context;
    }

    /**
     * When convertView is not null, its tag must be a ListViewHolder. The context and layoutId
     * arguments are then ignored.
     */
    public static ListViewHolder getViewHolder(Context context, int layoutId,
                                               ViewGroup parent, View convertView) {
        if (convertView == null) {
            return new ListViewHolder(context, layoutId, parent);
        }
        // Views made by plain ViewHolder.get carry a ViewHolder tag and would fail this cast.
        return (ListViewHolder) convertView.getTag();
    }

    /**
     * Takes a packed color value; use setTextColorRes for a resource id.
     */
    public ListViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public ListViewHolder setTextColorRes(int viewId, int colorRes) {
        TextView view = getView(viewId);
        // The resource is resolved against the stored context on every call.
        view.setTextColor(mContext.getResources().getColor(colorRes));
        return this;
    }

    /**
     * The background setters work on any view type, unlike the text setters, which cast to
     * TextView.
     */
    public ListViewHolder setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public ListViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * @param visible true为VISIBLE，false为GONE
     */
    public ListViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
