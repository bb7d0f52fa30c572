/*
 * Shows a list of ExpertInfoDB records as grid cells, followed by one extra "more" cell at the
 * end. Each data cell shows a name and a thumbnail loaded through GlideLoadUtils, while the last
 * cell uses fixed string and drawable resources. A click posts a MessageFragmentEvent on the
 * default EventBus: code 55 for the "more" cell, or code 56 with the expert id for a data cell,
 * which also records a count event. One shared timestamp makes clicks ignore any second click that
 * comes within 500 ms.
 */
package me.zalverel.module.news.expert;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsalor.JEventUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.expert.ExpertInfoDB;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;

import org.greenrobot.eventbus.EventBus;

public class ExpertListGridViewAdapter extends BaseAdapter {
    private List<ExpertInfoDB> datas;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Time of the last accepted click, or -1 before any click. It is shared by every cell, so the
     * 500 ms guard applies across the whole grid and not per cell.
     */
    private long itemClickTime = -1;

    public ExpertListGridViewAdapter(Context context, List<ExpertInfoDB> datas) {
        this.context = context;
        this.datas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The +1 reserves the trailing "more" cell. A null list gives 0 cells, while an empty list
        // still gives 1 cell, the "more" cell alone.
        return datas == null ? 0 : datas.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return datas == null ? null : datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.gv_expert_item, viewGroup, false);
            holder = new Holder();
            holder.imgThumbnail = (CircleImageView) view.findViewById(R.id.img_thumbnail);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.ll_expert = view.findViewById(R.id.ll_expert);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // This test is the same as position < datas.size(). With 7 experts, positions 0 to 6 show
        // records and position 7 shows the "more" cell.
        if (position < getCount() - 1) {
            holder.tvName.setText(datas.get(position).getName());
            GlideLoadUtils.getInstance().glideLoad(context, datas.get(position).getThumbnail(), holder.imgThumbnail);
        } else {
            holder.tvName.setText(R.string.expert_more);
            holder.imgThumbnail.setImageResource(R.drawable.ic_expert_more);
        }
        // The listener is set again on every bind, so a recycled cell always captures its current
        // position.
        holder.ll_expert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a click accepted at t=1000 makes a click at t=1400 return early
                // (1000+500 >= 1400), while a click at t=1600 is accepted.
                if(itemClickTime>0&&itemClickTime+500>=System.currentTimeMillis()){
                    // 重复点击
                    return;
                }
                itemClickTime = System.currentTimeMillis();
                if(datas.size() == position){
                    EventBus.getDefault().post(new MessageFragmentEvent(55));
                }else{
                    EventBus.getDefault().post(new MessageFragmentEvent(56,
                            datas.get(position).getExpertId()));
                    HashMap<String,String> map1 = new HashMap<>();
                    map1.put("expert_center_id", datas.get(position).getExpertId() + "");
                    JEventUtils.onCountEvent(context,"home_expert_center_id",map1);
                }

            }
        });
        return view;
    }

    private final class Holder {
        private CircleImageView imgThumbnail;
        private View ll_expert;
        private TextView tvName;
    }
}
