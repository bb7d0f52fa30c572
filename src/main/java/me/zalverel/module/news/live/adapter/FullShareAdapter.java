/*
 * Shows a fixed list of three share targets, each with an icon and a white title, and reports taps
 * by position. onBindViewHolder tags each row with its position and registers the adapter itself
 * as the row's click listener. onClick reads that tag back and passes it to the
 * OnItemClickListener given at construction. That listener must not be null because onClick calls
 * it without a check.
 */
package me.zalverel.module.news.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import me.zalverel.hci.R;

public class FullShareAdapter extends RecyclerView.Adapter<FullShareAdapter.ShareHolder> implements View.OnClickListener {

    private LayoutInflater inflater;
    /**
     * The item count comes from this array, so shareIcons needs at least as many entries, in the
     * same order.
     */
    private static String[] shareNames = new String[]{"朋友圈","微信","QQ"};
    private int shareType = -1;
    private int[] shareIcons = new int[]{R.drawable.img_friends, R.drawable.img_wechat, R.drawable.img_qq};
    private OnItemClickListener onItemClickListener;
    private Context context;

    public FullShareAdapter(Context context, int shareType, OnItemClickListener onItemClickListener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.shareType = shareType;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ShareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.share_item,parent,false);
        return new ShareHolder(view);
    }

    @Override
    public void onBindViewHolder(ShareHolder holder, int position) {
        // The tag is reset on every bind so a recycled row reports its current position rather
        // than the one it was first bound to.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        holder.shareIcon.setImageResource(shareIcons[position]);
        holder.shareTitle.setText(shareNames[position]);
        holder.shareTitle.setTextColor(context.getResources().getColor(R.color.white));
    }

    @Override
    public int getItemCount() {
        return shareNames.length;
    }

    @Override
    public void onClick(View v) {

        // The tag was stored as an autoboxed int in onBindViewHolder, so the cast to Integer
        // holds.
        onItemClickListener.onItemClick((Integer) v.getTag());
    }


    /**
     * Receives the index into shareNames and shareIcons of the tapped row.
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    class ShareHolder extends RecyclerView.ViewHolder{

        ImageView shareIcon;
        TextView shareTitle;

        public ShareHolder(View itemView) {
            super(itemView);
            shareIcon = (ImageView) itemView.findViewById(R.id.share_icon);
            shareTitle = (TextView) itemView.findViewById(R.id.share_title);
        }
    }
}
