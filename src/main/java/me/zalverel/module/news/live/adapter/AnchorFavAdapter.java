/*
 * Supplies a RecyclerView with rows inflated from anchor_fav_item, each holding a circular image
 * and the text views tvAnchorName, tvFansCount and tvFav. onCreateViewHolder inflates a row and
 * wraps it in AnchorFavHolder, which looks up the child views once so later binding can reach them
 * without searching the row again.
 */
package me.zalverel.module.news.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import me.zalverel.hci.R;

public class AnchorFavAdapter extends RecyclerView.Adapter<AnchorFavAdapter.AnchorFavHolder>{

    private Context context;
    private LayoutInflater inflater;

    public AnchorFavAdapter(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
    }

    @Override
    public AnchorFavHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout's params are resolved against it.
        View view = inflater.inflate(R.layout.anchor_fav_item, parent, false);
        return new AnchorFavHolder(view);
    }

    @Override
    public void onBindViewHolder(AnchorFavHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 10;
    }

    class AnchorFavHolder extends RecyclerView.ViewHolder{

        CircleImageView ivAnchorHead;
        TextView tvAnchorName;
        TextView tvFansCount;
        TextView tvFav;

        /**
         * Finds each child view once when the row is created, so binding does not have to search
         * the view tree again.
         */
        public AnchorFavHolder(View view){
           super(view);
            ivAnchorHead = (CircleImageView) view.findViewById(R.id.ivAnchorHead);
            tvAnchorName = (TextView) view.findViewById(R.id.tvAnchorName);
            tvFansCount = (TextView) view.findViewById(R.id.tvFansCount);
            tvFav = (TextView) view.findViewById(R.id.tvFav);
        }
    }


}
