/*
 * Shows report images from a list of path strings in a RecyclerView, each cell with its image and
 * a cancel button. The holder stores its bound position itself and handles both clicks. Image taps
 * go to onImageClick and cancel taps to onCancelClick, each with that position. setImagePaths
 * swaps in a new list, and getItemCount treats a missing list as zero items.
 */
package me.zalverel.module.news.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import me.zalverel.hci.R;

public class ReportImageAdapter extends RecyclerView.Adapter<ReportImageAdapter.ReportImageHolder> {

    private List<String> imagePaths;

    private Context context;

    private LayoutInflater inflater;

    private OnItemClickListener onCancelClickListener;

    public ReportImageAdapter(Context context, LayoutInflater inflater, OnItemClickListener onCancelClickListener) {
        this.context = context;
        this.inflater = inflater;
        this.onCancelClickListener = onCancelClickListener;
    }


    @Override
    public ReportImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.report_image_item, parent, false);
        ReportImageHolder holder = new ReportImageHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ReportImageHolder holder, int position) {
        // The stored position is reset on every bind, so a recycled holder reports the row it
        // currently shows.
        Glide.with(context).load(imagePaths.get(position)).into(holder.ivReportImage);
        holder.setTag(position);
    }

    /**
     * Stores the list by reference and sends no change notification here, so the RecyclerView
     * shows the new paths once it is notified.
     */
    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    @Override
    public int getItemCount() {
        return imagePaths == null ? 0 : imagePaths.size();
    }

    class ReportImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView ivReportImage;
        ImageView ivImageCancel;
        /**
         * The bound adapter position, used instead of a view tag to tell which image was clicked.
         */
        int position;

        public ReportImageHolder(View view) {
            super(view);
            ivReportImage = (ImageView) view.findViewById(R.id.ivReportImage);
            ivReportImage.setOnClickListener(this);
            ivImageCancel = (ImageView) view.findViewById(R.id.ivImageCancel);
            ivImageCancel.setOnClickListener(this);
        }

        public int getTag() {
            return position;
        }

        public void setTag(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Dispatches by the clicked view's id. Both listener calls are skipped when no
            // listener was passed to the constructor.
            switch (v.getId()) {
                case R.id.ivReportImage:
                    if (onCancelClickListener != null) {
                        onCancelClickListener.onImageClick(position);
                    }
                    break;
                case R.id.ivImageCancel:
                    if (onCancelClickListener != null) {
                        onCancelClickListener.onCancelClick(position);
                    }
                    break;
            }
        }
    }

    public interface OnItemClickListener {
        void onCancelClick(int position);

        void onImageClick(int position);
    }
}
