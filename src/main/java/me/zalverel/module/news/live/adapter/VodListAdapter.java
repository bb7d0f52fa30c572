/*
 * Binds on-demand video rows: for each position it pairs the AliyunLocalSource in urlList with the
 * detail map at the same index in detailList and hands both to a VodHolder built with the shared
 * click and navigation listeners. The optional notViewMore flag only decides which rows get the
 * view-more state.
 */
package me.zalverel.module.news.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.vodplayer.media.AliyunLocalSource;

import java.util.ArrayList;
import java.util.Map;

import me.zalverel.hci.R;
import me.zalverel.module.news.live.holder.VodHolder;
import me.zalverel.module.news.live.listener.NavigationInterceptListener;

/**
 * 点播adapter
 */

public class VodListAdapter extends RecyclerView.Adapter<VodHolder> {
    private static final String TAG = "VodListAdapter";

    private ArrayList<AliyunLocalSource> urlList;
    private Context context;
    private VodHolder.OnClickListener onClick;
    private LayoutInflater layoutInflater;
    /**
     * These keep only the most recently created row view and holder.
     */
    private View itemView;
    private VodHolder holder;
    /**
     * Parallel to urlList and must have at least as many entries, since each bound position reads
     * both lists at the same index.
     */
    public ArrayList<Map<String, Object>> detailList;
    private boolean notViewMore;
    private NavigationInterceptListener navigationInterceptListener;

    public VodListAdapter(Context context, VodHolder.OnClickListener onClick, LayoutInflater layoutInflater, ArrayList<AliyunLocalSource> urlList, ArrayList<Map<String, Object>> detailList, NavigationInterceptListener navigationInterceptListener) {
        this.context = context;
        this.onClick = onClick;
        this.layoutInflater = layoutInflater;
        this.urlList = urlList;
        this.detailList = detailList;
        this.navigationInterceptListener = navigationInterceptListener;
    }

    public void setNotViewMore(boolean notViewMore) {
        this.notViewMore = notViewMore;
    }

    @Override
    public VodHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = layoutInflater.inflate(R.layout.view_vod_item, parent, false);
        holder = new VodHolder(itemView, context, onClick, navigationInterceptListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(VodHolder holder, int position) {
        AliyunLocalSource aliyunLocalSource = urlList.get(position);
        holder.setTag(position);
        holder.bindData(aliyunLocalSource, detailList.get(position));
        // With the flag set, in a 5-item list position 4 gets notViewMore() and positions 0 to 3
        // get viewMore(); with it cleared, neither method is called during the bind.
        if (notViewMore) {
            if (position == this.getItemCount() - 1) {
                holder.notViewMore();
            } else {
                holder.viewMore();
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from urlList alone, so urlList must not be null.
        return urlList.size();
    }
}
