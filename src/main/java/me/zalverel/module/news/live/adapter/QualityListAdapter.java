/*
 * Lists stream quality choices in a RecyclerView, with a fixed header item first. The constructor
 * builds its own list: a header with id "lql" and a label, followed by the caller's entries, so
 * every caller index is shifted by one. Binding highlights the entry at selectPosition and dims
 * the header. Each click is reported through OnItemClickListener with its position in this
 * combined list.
 */
package me.zalverel.module.news.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.QualityBean;
import me.zalverel.hci.R;

public class QualityListAdapter extends RecyclerView.Adapter<QualityListAdapter.QualityHolder> implements View.OnClickListener {

    private Context context;
    private List<QualityBean> qualityList;
    private OnItemClickListener mItemClickListener; //声明自定义的接口
    private int selectPosition;

    public QualityListAdapter(Context context, List<QualityBean> qualityList, int selectPosition) {
        // A new list is built so the header can be prepended without touching the caller's list. A
        // null input leaves only the header.
        this.qualityList = new ArrayList<>();
        this.context = context;

        QualityBean qualityBean = new QualityBean();
        qualityBean.setId("lql");
        qualityBean.setTitle("清晰度:");
        qualityBean.setUrl("");

        this.qualityList.add(qualityBean);

        if (qualityList != null) {
            this.qualityList.addAll(qualityList);
        }

        // selectPosition counts the header. For example, with two qualities passed in, 1 selects
        // the first of them and 0 selects the header.
        this.selectPosition = selectPosition;
    }

    @Override
    public QualityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.quality_list_item, parent, false);
        QualityHolder holder = new QualityHolder(view);

        //将创建的View注册点击事件
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(QualityHolder holder, int position) {
        holder.itemView.setTag(position);
        holder.textQuality.setText(qualityList.get(position).getTitle());
        // Both branches set the color and background, restoring the defaults saved in the holder,
        // so a recycled row never keeps the highlight.
        if (selectPosition == position) {
            holder.textQuality.setTextColor(context.getResources().getColor(R.color.color_ffff5555));
            holder.textQuality.setBackground(context.getResources().getDrawable(R.drawable.round_stroke_1dp_ff5555_14dp));
        } else {
            holder.textQuality.setTextColor(holder.defaultTextColors);
            holder.textQuality.setBackground(holder.defaultBackground);
        }

        // The header is recognized by its id and drawn at 0.6 alpha; every other row gets its
        // saved alpha back.
        if ("lql".equals(qualityList.get(position).getId())) {
            holder.textQuality.setAlpha(0.6f);
        } else {
            holder.textQuality.setAlpha(holder.defaultAlpha);
        }

    }

    @Override
    public int getItemCount() {
        if (qualityList == null || qualityList.isEmpty()) {
            return 0;
        }
        return qualityList.size();
    }

    @Override
    public void onClick(View view) {
        if (mItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    // 定义接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    // 设置点击事件
    public void setItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    class QualityHolder extends RecyclerView.ViewHolder {
        TextView textQuality;
        android.content.res.ColorStateList defaultTextColors;
        android.graphics.drawable.Drawable defaultBackground;
        float defaultAlpha;

        public QualityHolder(View view) {
            super(view);
            textQuality = (TextView) view.findViewById(R.id.textQuality);
            // Defaults are captured from the freshly inflated view, before any bind changes them,
            // so onBindViewHolder can restore them later.
            defaultTextColors = textQuality.getTextColors();
            defaultBackground = textQuality.getBackground();
            defaultAlpha = textQuality.getAlpha();
        }
    }
}
