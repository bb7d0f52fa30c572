/*
 * Binds a list of NavDB entries into RecyclerView rows built from user_nav_item. Each row loads
 * the entry's icon through GlideLoadUtils, falling back to a default drawable, and sets the
 * entry's name. A tap passes that row's entry to the listener given at construction. The adapter
 * keeps the caller's list reference, so what it shows depends on that list whenever rows are
 * bound.
 */
package me.zalverel.module.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.db.NavDB;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;

/**
 * 用户中心的服务格子：每格一个图标和名称，点一格交给 OnNavItemClickListener
 */
public class NavListAdapter extends RecyclerView.Adapter<NavListAdapter.NavHolder> {
    private LayoutInflater inflater;
    private Context context;
    private OnNavItemClickListener listener;
    private List<NavDB> navs;

    public NavListAdapter(LayoutInflater inflater, Context context, OnNavItemClickListener listener, List<NavDB> navs) {
        this.inflater = inflater;
        this.context = context;
        this.listener = listener;
        // navs is stored as passed, so a null list would fail as soon as getItemCount is called;
        // changes the caller makes appear only when the RecyclerView rebinds.
        this.navs = navs;
    }

    @Override
    public NavHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the item view its layout params but
        // leaves attaching the view to RecyclerView.
        return new NavHolder(inflater.inflate(R.layout.user_nav_item, parent, false));
    }

    @Override
    public void onBindViewHolder(NavHolder holder, int position) {
        // nav is final so the click listener below captures this row's entry; a new listener is
        // set on every bind, so a recycled view always reports the entry it currently shows.
        final NavDB nav = navs.get(position);
        GlideLoadUtils.getInstance().glideLoad(context, nav.getIcon(), holder.imgIcon, R.drawable.third_party_icon_default);
        holder.tvName.setText(nav.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is not null-checked, so the adapter must be built with a non-null
                // listener.
                listener.onNavItemClick(nav);
            }
        });
    }

    @Override
    public int getItemCount() {
        return navs.size();
    }

    class NavHolder extends RecyclerView.ViewHolder {
        private ImageView imgIcon;
        private TextView tvName;

        NavHolder(View itemView) {
            super(itemView);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
        }
    }

    public interface OnNavItemClickListener {
        void onNavItemClick(NavDB nav);
    }
}
