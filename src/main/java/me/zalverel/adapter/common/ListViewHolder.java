package me.zalverel.adapter.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * CommonListAdapter的条目缓存：保存条目view及其子控件
 */
public class ListViewHolder {

    private Context mContext;
    private SparseArray<View> mViews;
    private View mConvertView;

    /**
     * Inflated without attaching to parent. The holder is stored as the view's tag so
     * getViewHolder can recover it from a recycled view.
     */
    public ListViewHolder(Context context, int layoutId, ViewGroup parent) {
        mContext = context;
        mViews = new SparseArray<View>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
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
        return (ListViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 通过控件ID获取对应的控件，如果没有创建则创建，并且存入缓存列表，以便下次获取
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ListViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ListViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public ListViewHolder setTextColorRes(int viewId, int colorRes) {
        TextView view = getView(viewId);
        view.setTextColor(mContext.getResources().getColor(colorRes));
        return this;
    }

    public ListViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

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

    public ListViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
