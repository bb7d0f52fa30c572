/*
 * Turns a list of task entries into rows of the task_item_info layout for a list view. getView
 * reuses recycled rows through a ViewHolder kept in each row's tag. It fills a row from one
 * TaskItemInfo: an optional category header, icons loaded by setImage, and the name, reward and
 * rule texts. The task status then chooses the action button's text, background and text colour.
 */
package me.zalverel.module.user.task.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.List;

import me.zalverel.hci.R;
import me.zalverel.module.user.task.TaskItemInfo;
import me.zalverel.utils.DisplayUtil;

public class TaskListInfoAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<TaskItemInfo> dataList;
    private int curClickItem = -1;
    private FragmentManager mfm;

    public TaskListInfoAdapter(Context context, List<TaskItemInfo> dataList, FragmentManager fm) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.dataList = dataList;
        this.mfm = fm;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView index dataList directly, so they rely
        // on positions below this count.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id and is also stored in curClickItem, so ids follow
        // positions rather than items.
        curClickItem = position;
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only when a row is first inflated. The holder stored in the tag lets
        // recycled rows skip findViewById.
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
            // Passing a null listener still marks the header clickable, so taps on it are consumed
            // there instead of reaching the row.
            holder.viewType.setOnClickListener(null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 按照新item的样式设置数据
        TaskItemInfo item = dataList.get(position);
        // An empty or null category name hides the header. The else branch must set VISIBLE again
        // because a recycled row may still be GONE from an earlier item.
        if(TextUtils.isEmpty(item.getCateName())){
            holder.viewType.setVisibility(View.GONE);
        }else{
            holder.viewType.setVisibility(View.VISIBLE);
            holder.textType.setText(item.getCateName());
            if (mContext != null) {
                // The category icon is a 20dp square converted to pixels. Images are skipped
                // entirely when no context is held.
                setImage(mContext, item.getCateIcon(), DisplayUtil.dp2Px(mContext, 20), holder.imgType);
            }
        }
        if (mContext != null) {
            // The task icon is a 36dp square.
            setImage(mContext, item.getIcon(), DisplayUtil.dp2Px(mContext, 36), holder.imgIcon);
        }
        holder.textName.setText(item.getTaskName());
        // The reward is shown with a plus sign, so a bean value of 10 displays as "+10".
        holder.textGoldValue.setText("+" + item.getTaskBean());
        holder.textContent.setText(item.getTaskRule());

        //status：0=去完成 1=领取奖励 其他=已完成(透明底黑色字)
        if (item.getStatus() == 0) {
            // Every branch sets text, background and text colour together, because a recycled row
            // keeps whatever the previous item left.
            holder.textGo.setText(R.string.task_go_complete);
            holder.textGo.setBackgroundResource(R.drawable.task_go_complete_btn_bg);
            holder.textGo.setTextColor(Color.parseColor("#FFFFFF"));
        } else if (item.getStatus() == 1) {
            holder.textGo.setText(R.string.task_go_award);
            holder.textGo.setBackgroundResource(R.drawable.task_go_award_btn_bg);
            holder.textGo.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            // Any status other than 0 or 1, including negative values, shows as completed with a
            // transparent background.
            holder.textGo.setText(R.string.task_completed);
            holder.textGo.setBackgroundResource(android.R.color.transparent);
            holder.textGo.setTextColor(Color.parseColor("#1A1A1A"));
        }

        return convertView;
    }

    /**
     * Decodes the image as a bitmap, center-cropped to a size-by-size square in pixels, and sets
     * it on the view once it is ready. Any earlier load into the view is cancelled and the view is
     * cleared while loading, so if loading fails the view stays empty.
     */
    private void setImage(Context context, String url, int size, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .asBitmap()
                .centerCrop()
                .override(size, size)
                .into(imageView);
    }

    /**
     * Holds the views found once per inflated row so later binds reuse them.
     */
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
