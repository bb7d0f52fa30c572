/*
 * Adapter that gives one row per sign-in entry, in two layouts. Every entry except the last uses
 * the normal layout, which has a trailing arrow; the last entry uses the end layout. Each row
 * shows the day, a bean text built from the task_signed_bean string, and a background that depends
 * on whether the entry is finished. Holders are kept in the view tags so recycled rows skip the
 * view lookups.
 */
package me.zalverel.module.pop.loginSign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.LoginTaskStatus;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;

public class TaskSignAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount returns 0.
     */
    private List<LoginTaskStatus> mData;
    private Context mContext;
    private LayoutInflater inflater;

    public TaskSignAdapter(Context context, List<LoginTaskStatus> data) {
        this.mData = data;
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData == null ? null : mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * View type ids. They must stay within 0 to getViewTypeCount() minus 1, as the adapter API
     * requires.
     */
    private final int NORMAL = 0, END = 1;//定义常量
    @Override
    public int getItemViewType(int position) {
        // Only the last position gets END. Example: with 7 entries, position 6 is END and
        // positions 0 to 5 are NORMAL.
        if (mData != null && mData.size() != 0) {
            if (mData.size() - 1 == position) {//最后一个
                return END;//第2中布局
            } else {
                return NORMAL;//第一种布局
            }
        }
        return NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        // With two types declared, the list hands back only convertViews of the same type, which
        // keeps the tag casts in getView valid.
        return 2;//返回所有的布局数
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);  //获取布局的类型
        NormalHolder normalHolder = null;
        EndHolder endHolder = null;

        // A new row inflates the layout for its type and caches the child views in a holder; a
        // reused row reads its holder back from the tag.
        if (convertView == null) {
            switch (type) {
                case NORMAL:
                    convertView = inflater.inflate(R.layout.task_sign_in_item_i, parent, false);
                    normalHolder = new NormalHolder();
                    normalHolder.imgSign = (ImageView) convertView.findViewById(R.id.imgSign);
                    normalHolder.tvTaskName = (TextView) convertView.findViewById(R.id.tvTaskName);
                    normalHolder.tvTaskBean = (TextView) convertView.findViewById(R.id.tvTaskBean);
                    normalHolder.imgNext = (ImageView) convertView.findViewById(R.id.imgNext);
                    convertView.setTag(normalHolder);
                    break;
                case END:
                    convertView = inflater.inflate(R.layout.task_sign_in_item_iii, parent, false);
                    endHolder = new EndHolder();
                    endHolder.imgSign = (ImageView) convertView.findViewById(R.id.imgSign);
                    endHolder.tvTaskName = (TextView) convertView.findViewById(R.id.tvTaskName);
                    endHolder.tvTaskBean = (TextView) convertView.findViewById(R.id.tvTaskBean);

                    convertView.setTag(endHolder);
                    break;
            }
        } else {
            switch (type) {
                case NORMAL:
                    normalHolder = (NormalHolder) convertView.getTag();
                    break;
                case END:
                    endHolder = (EndHolder) convertView.getTag();
                    break;
            }
        }

        // Reads mData directly, so this is reached only when getCount is above 0.
        LoginTaskStatus loginTaskStatus = mData.get(position);//获取数据
        switch (type) {
            case NORMAL:
                normalHolder.tvTaskBean.setText(HciApplication.getContext().getResources().getString(R.string.task_signed_bean, loginTaskStatus.getTaskBean()));
                // The day label is a fixed literal prefix followed by getDay().
                normalHolder.tvTaskName.setText("第" + loginTaskStatus.getDay());
                // Both branches set a background, so a recycled row never keeps the previous
                // entry's state.
                if (loginTaskStatus.isFinish()) {
                    normalHolder.imgSign.setBackgroundResource(R.drawable.ic_task_item_sel_bg);
                } else {
                    normalHolder.imgSign.setBackgroundResource(R.drawable.ic_task_item_nor_bg);
                }
                // Hides the arrow on every fourth row. Position 3 gives (3+1)%4 == 0, so positions
                // 3, 7 and 11 lose the arrow while 0, 1 and 2 show it.
                if ((position + 1) % 4 == 0) {
                    normalHolder.imgNext.setVisibility(View.GONE);
                } else {
                    normalHolder.imgNext.setVisibility(View.VISIBLE);
                }
                break;
            case END:
                endHolder.tvTaskBean.setText(HciApplication.getContext().getResources().getString(R.string.task_signed_bean, loginTaskStatus.getTaskBean()));
                endHolder.tvTaskName.setText("第" + loginTaskStatus.getDay());
                if (loginTaskStatus.isFinish()) {
                    endHolder.imgSign.setBackgroundResource(R.drawable.ic_task_end_item_sel_bg);
                } else {
                    endHolder.imgSign.setBackgroundResource(R.drawable.ic_task_end_item_nor_bg);
                }
                break;
        }
        return convertView;
    }

    /**
     * Holder for normal rows. It keeps the arrow image, which EndHolder has no field for.
     */
    public class NormalHolder {
        private ImageView imgSign;
        private TextView tvTaskName;
        private TextView tvTaskBean;
        private ImageView imgNext;

    }

    public class EndHolder {
        private ImageView imgSign;
        private TextView tvTaskName;
        private TextView tvTaskBean;

    }
}
