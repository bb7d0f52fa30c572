/*
 * Binds TaskItemInfo_old entries into the same task_item_info rows, reusing recycled views through
 * a tagged ViewHolder. The row always hides its category header. It reads the entry's public
 * fields directly and loads the task icon with plain Glide defaults. The State field picks the
 * action button's text, background and colour.
 */
package me.zalverel.module.user.task.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import me.zalverel.hci.R;
import me.zalverel.module.user.task.TaskItemInfo_old;

public class TaskListInfoAdapter_Old extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<TaskItemInfo_old> dataList;
    private int curClickItem = -1;
    private FragmentManager mfm;

    public TaskListInfoAdapter_Old(Context context, List<TaskItemInfo_old> dataList, FragmentManager fm) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.dataList = dataList;
        this.mfm = fm;
    }

    @Override
    public int getCount() {
       // A null list counts as empty. getItem and getView index the list directly for positions
       // below this count.
       return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is returned as the id and recorded in curClickItem.
        curClickItem = position;
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Lookups happen only for a newly inflated row, and the holder is kept in its tag for
        // reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.task_item_info, null);
            holder.viewType = convertView.findViewById(R.id.viewType);
            holder.imgType = convertView.findViewById(R.id.imgType);
            holder.textType = convertView.findViewById(R.id.textType);
            holder.imgIcon = convertView.findViewById(R.id.imgIcon);
            holder.textName = convertView.findViewById(R.id.textName);
            holder.textGoldValue = convertView.findViewById(R.id.textGoldValue);
            holder.textContent = convertView.findViewById(R.id.textContent);
            holder.textGo = convertView.findViewById(R.id.textGo);
            // A null listener still makes the header clickable, so it absorbs taps instead of
            // passing them to the row.
            holder.viewType.setOnClickListener(null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 按照新item的样式设置数据
        TaskItemInfo_old item = dataList.get(position);
        // These entries carry no category, so the header is hidden for every row and imgType and
        // textType are never filled.
        holder.viewType.setVisibility(View.GONE);
        // The icon loads with Glide's default sizing and no explicit crop.
        Glide.with(mContext).load(item.TaskIco).into(holder.imgIcon);
        holder.textName.setText(item.TaskTitle);
        // The reward gets a plus prefix, for example 5 becomes "+5".
        holder.textGoldValue.setText("+" + item.TaskBean);
        holder.textContent.setText(item.TaskRule);

        //status：0=完成任务 1=领取奖励 2=已完成
        if (item.State == 0){
            // State 0 asks the user to complete the task, and state 1 offers the reward.
            holder.textGo.setText(R.string.task_go_complete);
            holder.textGo.setBackgroundResource(R.drawable.task_go_complete_btn_bg);
            holder.textGo.setTextColor(Color.parseColor("#FFFFFF"));
        }else if (item.State == 1){
            holder.textGo.setText(R.string.task_go_award);
            holder.textGo.setBackgroundResource(R.drawable.task_go_award_btn_bg);
            holder.textGo.setTextColor(Color.parseColor("#FFFFFF"));
        }else {
            // State 2, and any other value, shows as completed with dark text on a transparent
            // background.
            holder.textGo.setText(R.string.task_completed);
            holder.textGo.setBackgroundResource(android.R.color.transparent);
            holder.textGo.setTextColor(Color.parseColor("#1A1A1A"));
        }

        return convertView;
    }

    class ViewHolder {
        private View viewType; //类型view 包括文字类型和按钮
        private ImageView imgType; //类型图片
        private TextView textType; //类型文字
        private ImageView imgIcon; //任务图标
        private TextView textName; //任务名称
        private TextView textGoldValue; //任务奖励值
        private TextView textContent; //说明内容
        private TextView textGo; //去完成 button
    }
}
