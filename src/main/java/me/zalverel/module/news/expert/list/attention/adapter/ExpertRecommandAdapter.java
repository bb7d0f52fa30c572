/*
 * Grid adapter for the recommended experts shown in the footer of the followed-expert list; each
 * cell shows a name and an avatar. It reads the list it was given by reference, so the owner
 * refills that list and then calls notifyDataSetChanged. Cells reuse a ViewHolder kept in the
 * view's tag. Tapping a cell posts the same kind of MessageFragmentEvent as the followed-expert
 * rows, with code 56 and the expert's id.
 */
package me.zalverel.module.news.expert.list.attention.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.resp.AttentionExpertResp;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;

import org.greenrobot.eventbus.EventBus;

public class ExpertRecommandAdapter extends BaseAdapter {

    private List<AttentionExpertResp.DataBean.RecommandExpertBean> mDatas;
    private Context mContext;
    private LayoutInflater inflater;

    public ExpertRecommandAdapter(List<AttentionExpertResp.DataBean.RecommandExpertBean> recommandExpertDatas, Context context) {
        this.mDatas = recommandExpertDatas;
        this.mContext = context;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // Unlike the followed-expert adapter, an empty list gives zero cells, so no placeholder is
        // drawn.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Every view this adapter creates carries a ViewHolder tag, so a recycled view is cast
        // without a type check.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gv_expert_item, parent, false);
            holder = new ViewHolder();

            initHolder(convertView, holder);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        updateData(holder, position);
        // The listener is set again on every bind, so a recycled cell posts the id of the expert
        // it now shows.
        setOnclick(holder, position);
        return convertView;
    }

    private void setOnclick(ViewHolder holder, int Position) {
        final AttentionExpertResp.DataBean.RecommandExpertBean recommandExpertBean = mDatas.get(Position);
        holder.ll_expert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageFragmentEvent(56,recommandExpertBean.getExpertId()));
            }
        });
    }

    private void updateData(ViewHolder holder, int Position) {
        AttentionExpertResp.DataBean.RecommandExpertBean recommandExpertBean = mDatas.get(Position);
        holder.tvName.setText(recommandExpertBean.getName());
        // The thumbnail string goes to the loader unchanged, with no base URL in front of it,
        // unlike the followed-expert rows.
        GlideLoadUtils.getInstance().glideLoad(mContext,recommandExpertBean.getThumbnail(),holder.imgThumbnail);
    }

    private void initHolder(View convertView, ViewHolder holder) {
        holder.imgThumbnail = (CircleImageView) convertView.findViewById(R.id.img_thumbnail);
        holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
        holder.ll_expert =  convertView.findViewById(R.id.ll_expert);
    }

    class ViewHolder {
        private CircleImageView imgThumbnail;
        private TextView tvName;
        private View ll_expert;
    }

}
