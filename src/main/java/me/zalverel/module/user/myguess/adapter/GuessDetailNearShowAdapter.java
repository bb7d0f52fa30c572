/*
 * Backs an ExpandableListView in which each DataBean is one group header showing its left and
 * right parent texts and an arrow for the expanded state. Every group has exactly one child, a
 * view holding a nested ListView. That ListView gets a new GuessDetailListAdapter over the whole
 * list each time the child view is built. Both group and child views reuse recycled views through
 * holder objects stored as tags.
 */
package me.zalverel.module.user.myguess.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.resp.DataBean;
import me.zalverel.hci.R;

/**
 * 用来填充 ExpandableListView 的数据的Adapter
 */
public class GuessDetailNearShowAdapter extends BaseExpandableListAdapter {
    private List<DataBean> dataBeanList;
    private LayoutInflater mInflater;
    private Context context;

    public GuessDetailNearShowAdapter(Context context, List<DataBean> dataBean) {
        super();
        this.context = context;
        this.dataBeanList = dataBean;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 获取partent数组的长度
     */
    @Override
    public int getGroupCount() {
        return dataBeanList.size();
    }

    /**
     * 获取 partent 数据的实例
     */
    @Override
    public Object getGroup(int groupPosition) {
        // Returns the parent left text of the group's bean rather than the bean itself.
        return dataBeanList.get(groupPosition).getParentLeftTxt();
    }

    /**
     * 在 Android 中获取某分组下的子选项
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored, which fits each group having a single child.
        return dataBeanList.get(groupPosition).getChildLeftTxt();
    }


    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child reports id 0, and hasStableIds returns false, so these ids are not
        // used to tell items apart.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * 指示该组是否拥有稳定的唯一 ID
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * 到该项为parent 项
     * groupPosition 组的位置
     * isExpanded 该组的扩展状态
     * convertView 上一次适配器的数据
     * parent 该组的父组
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentHolder holder;
        if (convertView == null) {
            holder = new ParentHolder();
            convertView = mInflater.inflate(R.layout.guess_item_parent, null);
            holder.parent_left = (TextView) convertView.findViewById(R.id.parent_left_text);
            holder.parent_right = (TextView) convertView.findViewById(R.id.parent_right_text);
            holder.expand = (ImageView) convertView.findViewById(R.id.expand);
            convertView.setTag(holder);
        }
        else {
            holder = (ParentHolder) convertView.getTag();
        }
        // Texts are set on every call, outside the inflation branch, so a recycled header shows
        // the current group rather than the one it was built for.
        holder.parent_left.setText(dataBeanList.get(groupPosition).getParentLeftTxt());
        holder.parent_right.setText(dataBeanList.get(groupPosition).getParentRightTxt());
        // An expanded group shows ico_bottom and a collapsed one ico_top.
        if (isExpanded)//ture is Expanded or false is not isExpanded
            holder.expand.setImageResource(R.drawable.ico_bottom);
        else holder.expand.setImageResource(R.drawable.ico_top);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder = null;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = mInflater.inflate(R.layout.guess_item_child, null);
            holder.listView = (ListView) convertView.findViewById(R.id.guess_detail_listView);
            convertView.setTag(holder);

        }
        else {
            holder = (ChildHolder) convertView.getTag();
        }

        // A new adapter is built on every child bind, passing the full list rather than this
        // group's item, with a height of 0.
        GuessDetailListAdapter myAdapter = new GuessDetailListAdapter(context, dataBeanList, 0);
        holder.listView.setAdapter(myAdapter);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected, so taps on the child row are not handled as child selection
        // by the list.
        return false;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group always reports one child, the row holding the nested ListView.
        return 1;
    }

    class ParentHolder {
        private TextView parent_left, parent_right;
        private ImageView expand;
    }

    class ChildHolder {
        private ListView listView;
    }
}
