/*
 * Wraps one inflated row view and caches its child views by id. get either builds a new holder,
 * which inflates the layout and stores itself in the view's tag, or returns the holder already in
 * a recycled view's tag. The setters look up their children through getView.
 */
package me.zalverel.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * CommonAdapter的条目缓存：保存条目view及其子控件
 */
public class ViewHolder {

    private SparseArray<View> mViews;
    private View mConvertView;

    /**
     * Inflated without attaching to parent. The holder is stored as the view's tag so get can
     * recover it from a recycled view.
     */
    public ViewHolder(Context context, int layoutId, ViewGroup parent) {
        mViews = new SparseArray<View>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, layoutId, parent);
        }
        // A non-null convertView must carry a ViewHolder as its tag, or this cast fails.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 通过控件ID获取对应的控件，如果没有创建则创建，并且存入缓存列表，以便下次获取
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A missing id gives null, which is stored but read back as a miss, so it is looked up
        // again next time.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so a wrong target type fails at the caller's assignment.
        return (T) view;
    }

    /**
     * Setters return this so that calls can be chained.
     */
    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }
}
