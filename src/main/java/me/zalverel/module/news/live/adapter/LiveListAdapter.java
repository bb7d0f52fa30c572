/*
 * Binds a list of live room entries into RecyclerView cards, loading the anchor avatar and cover
 * with Glide and styling each card by its template code. onCreateViewHolder registers the adapter
 * itself as each card's click listener, and onBindViewHolder stores the bound position as the
 * card's tag, so onClick can turn a tapped view back into a list index for the
 * OnItemClickListener. setNotViewMore toggles a marker under the last card. The flag is read at
 * bind time, so cards already bound keep their state until they are bound again.
 */
package me.zalverel.module.news.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import me.zalverel.bean.LiveRoomListBean;
import me.zalverel.hci.R;
import me.zalverel.views.GlideRoundTransform;

public class LiveListAdapter extends RecyclerView.Adapter<LiveListAdapter.LiveHolder> implements View.OnClickListener {

    private Context context;
    /**
     * Held by reference, not copied, so changes the caller makes show up once the adapter is
     * notified. It must not be null, because getItemCount reads it directly.
     */
    private List<LiveRoomListBean.DataBean.ListBean> roomList;
    private LayoutInflater layoutInflater;
    private View itemView;
    private OnItemClickListener mItemClickListener;
    private static final int NOT_MORE_VIEW = -1;
    private boolean notViewMore = false;
    private boolean displayViewMoreInflate = false;

    public LiveListAdapter(Context context, LayoutInflater layoutInflater, List<LiveRoomListBean.DataBean.ListBean> roomList) {
        this.context = context;
        this.layoutInflater = layoutInflater;
        this.roomList = roomList;
    }

    /**
     * Only affects cards bound after the call. This method sends no change notification, so
     * visible cards keep their marker state until they are rebound.
     */
    public void setNotViewMore(boolean notViewMore) {
        this.notViewMore = notViewMore;
    }

    @Override
    public LiveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = layoutInflater.inflate(R.layout.live_list_item, parent, false);
        // One listener serves every card; onClick tells cards apart by the tag written in
        // onBindViewHolder.
        itemView.setOnClickListener(this);
        return new LiveHolder(itemView);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(LiveHolder holder, final int position) {
        // The tag is rewritten on every bind, so a recycled card always reports the position it
        // currently shows. onClick casts it back with (int).
        holder.itemView.setTag(position);

        initAnchorAvatar(holder, position);
        initCover(holder, position);

        holder.anchor_title.setText(roomList.get(position).getTitle());
        holder.anchor_name.setText(roomList.get(position).getAnchor_nickname());
        holder.watch_count.setText(roomList.get(position).getviews_num());
        holder.fans_count.setText(roomList.get(position).getFans_count());
        holder.anchor_location.setText(roomList.get(position).getCity());
        holder.live_type.setText(roomList.get(position).getTpl_text());
        // Template codes are compared as strings. "1" shows the living marker and its own badge
        // background. "2" and "4" share the same gradient, but "4" hides the watch count. "3" uses
        // a gradient of its own.
        if ("1".equals(roomList.get(position).getTpl())) {
            holder.living.setVisibility(View.VISIBLE);
            holder.live_type_bg.setBackground(context.getResources().getDrawable(R.drawable.confirm_d6332e_shape2dp));
            holder.watch_count.setVisibility(View.VISIBLE);
        } else if ("2".equals(roomList.get(position).getTpl())) {
            holder.living.setVisibility(View.GONE);
            holder.live_type_bg.setBackground(context.getResources().getDrawable(R.drawable.gradient_4da1ff_linear_0));
            holder.watch_count.setVisibility(View.VISIBLE);
        } else if ("3".equals(roomList.get(position).getTpl())) {
            holder.living.setVisibility(View.GONE);
            holder.live_type_bg.setBackground(context.getResources().getDrawable(R.drawable.gradient_8498a1_linear_0));
            holder.watch_count.setVisibility(View.VISIBLE);
        } else if ("4".equals(roomList.get(position).getTpl())) {
            holder.living.setVisibility(View.GONE);
            holder.live_type_bg.setBackground(context.getResources().getDrawable(R.drawable.gradient_4da1ff_linear_0));
            holder.watch_count.setVisibility(View.GONE);
        }

        // With the flag on, only the card at getItemCount() - 1 shows the marker. For example,
        // with 12 rooms, position 11 shows it and positions 0 to 10 hide it.
        if (notViewMore) {
            if (position == (getItemCount() - 1)) {
                holder.viewNotMore.setVisibility(View.VISIBLE);
            } else {
                holder.viewNotMore.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 封面
     *
     * @param holder
     * @param position
     */
    private void initCover(LiveHolder holder, int position) {
        // Loads the cover through a rounded-corner transform built with 10. The same live_cover
        // drawable is used as both placeholder and error image, so a missing or failed URL still
        // leaves a filled card.
        Glide.with(holder.itemView.getContext()).load(roomList.get(position).getCover_image())
                .transform(new GlideRoundTransform(context, 10))
                .dontAnimate()
                .placeholder(R.drawable.live_cover)
                .error(R.drawable.live_cover)
                .into(holder.live_cover);
    }

    @Override
    public int getItemCount() {
        if (roomList.isEmpty()) {
            return 0;
        }

        return roomList.size();
    }

    /**
     * Looks up every child view once per inflated card, so binding a recycled card needs no
     * findViewById.
     */
    class LiveHolder extends RecyclerView.ViewHolder {
        CircleImageView anchorImg;
        TextView anchor_name;
        TextView anchor_location;
        TextView anchor_title;
        TextView live_type;
        TextView watch_count;
        TextView fans_count;
        ImageView live_cover;
        Handler heartHandler;
        View live_type_bg;
        View living;
        View viewNotMore;
        Runnable heartRunnable;

        public LiveHolder(View view) {
            super(view);
            anchorImg = (CircleImageView) view.findViewById(R.id.anchorImg);
            anchor_name = (TextView) view.findViewById(R.id.anchor_name);
            anchor_location = (TextView) view.findViewById(R.id.anchor_location);
            anchor_title = (TextView) view.findViewById(R.id.anchor_title);
            live_type = (TextView) view.findViewById(R.id.live_type);
            watch_count = (TextView) view.findViewById(R.id.watch_count);
            fans_count = (TextView) view.findViewById(R.id.fans_count);
            live_cover = (ImageView) view.findViewById(R.id.live_cover);
            live_type_bg = view.findViewById(R.id.live_type_bg);
            living = view.findViewById(R.id.living);
            viewNotMore = view.findViewById(R.id.viewNotMore);
        }
    }

    /**
     * 主播头像
     */
    private void initAnchorAvatar(LiveHolder holder, int position) {
        // The avatar is center-cropped into the circular image view, with live_face as both
        // placeholder and error image.
        Glide.with(holder.itemView.getContext())
                .load(roomList.get(position).getAnchor_avatar())
                .crossFade()
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.live_face)
                .error(R.drawable.live_face)
                .into(holder.anchorImg);
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive before setItemClickListener has been called are ignored.
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick((int) view.getTag());
        }
    }

    // 定义接口
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    // 设置点击事件
    public void setItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
