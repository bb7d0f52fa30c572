/*
 * Binds saved search-history entries to list rows through the shared CommonAdapter and ViewHolder;
 * each row shows its one-based rank and the stored keywords.
 */
package me.zalverel.module.search.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import me.zalverel.adapter.CommonAdapter;
import me.zalverel.adapter.ViewHolder;
import me.zalverel.bean.SearchBeanDB;
import me.zalverel.hci.R;

public class SearchHistoryAdapter extends CommonAdapter<SearchBeanDB>{
    public SearchHistoryAdapter(Context context, List<SearchBeanDB> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, SearchBeanDB bean, int position, View item) {
        // Position is zero-based, so the first row reads "1." and the fifth reads "5.".
        holder.setText(R.id.tv_index,(position+1)+".");
        holder.setText(R.id.tv_keywords,bean.getKeywords());
    }
}
