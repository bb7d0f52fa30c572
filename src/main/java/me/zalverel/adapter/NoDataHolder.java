/*
 * Holds an inflated placeholder view for empty or feedback states and caches its child views by
 * id. getHolder reuses the holder stored in a recycled view's tag or inflates a new one, and the
 * setters look children up through the cache and return the holder so calls can be chained.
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
 * 用于显示反馈的提示信息
 */
public class NoDataHolder {

    private Context mContext;
    private SparseArray<View> mViews;
    private View noDataView;

    /**
     * Inflating with attachToRoot false uses the parent only for layout params; the tag set here
     * is what getHolder reads back on reuse.
     */
    public NoDataHolder(Context context, int layoutId, ViewGroup parent) {

        mContext = context;
        mViews = new SparseArray<View>();
        noDataView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        noDataView.setTag(this);

    }

    /**
     * The tag of convertView is cast to NoDataHolder, so it must be a view returned by
     * getNoDataView; layoutId is ignored on reuse.
     */
    public static NoDataHolder getHolder(Context context, int layoutId,
                                         ViewGroup parent, View convertView) {
        if (convertView == null) {
            return new NoDataHolder(context, layoutId, parent);

        } else {
            return (NoDataHolder) convertView.getTag();
        }
    }


    public View getNoDataView() {

        return noDataView;
    }

    /**
     * 通过控件ID获取对应的控件，如果没有创建则创建，并且存入缓存列表，以便下次获取
     * @param viewId
     * @return
     */
    public <T extends View> T getView(int viewId) {
        // A miss whose findViewById returns null caches null, so the lookup repeats next time; the
        // cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment.
        View view = mViews.get(viewId);
        if (view == null) {
            view = noDataView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public NoDataHolder setText(int id,String txt){
        TextView view = getView(id);
        view.setText(txt);
        return this;
    }

    public NoDataHolder setText(int id,int stringId){
        TextView view = getView(id);
        view.setText(stringId);
        return this;
    }

    public NoDataHolder setImageResource(int id,int resId){
        ImageView view = getView(id);
        view.setImageResource(resId);
        return this;
    }


}
