/*
 * List adapter that shows each string of a list in the tv_url text view of a list_item_server row.
 * getView reuses a recycled row through the ViewHolder stored in its tag, so findViewById runs
 * only when a row is first inflated.
 */
package me.zalverel.hci.server.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import me.zalverel.hci.R;

public class ServerAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> data = null;
    private LayoutInflater mInflater = null;

    public ServerAdapter(Context mContext, List<String> data) {
        this.data = data;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never asks getView for a row when there is
        // no data.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the row's root layout parameters are not applied.
            convertView = mInflater.inflate(R.layout.list_item_server, null);
            holder.tvUrl = (TextView) convertView.findViewById(R.id.tv_url);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text is set on every call, fresh or recycled, so a reused row never shows a stale
        // url.
        holder.tvUrl.setText(data.get(position));

        return convertView;
    }

    public final class ViewHolder {

        public TextView tvUrl;
    }
}
