/*
 * Shows a list of image addresses, each loaded by GlideLoadUtils into a row whose image height is
 * fixed to the imageLength given to the constructor. The list starts unset and is supplied through
 * the notifyDataSetChanged(List) overload, which swaps in the new list and then refreshes the
 * view.
 */
package me.zalverel.module.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;

public class    ImageListAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> imgLists;
    private LayoutInflater mLayoutInflater;
    private int imageLength;
    public  ImageListAdapter(Context context,int  imageLength){
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.imageLength = imageLength;
    }


    /**
     * 设置图片地址列表并刷新
     *
     * @param datas - 数据
     */
    public  void  notifyDataSetChanged(List<String> datas){
        this.imgLists = datas;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports zero rows until a list has been supplied, so getItem is never reached before
        // then.
        return  imgLists == null ?  0 : imgLists.size() ;
    }

    @Override
    public String getItem(int position) {
        return imgLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        ViewHolder viewHolder;

        if(convertView == null){
            viewHolder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.image_item,parent,false);
            viewHolder.imgView = (ImageView) view.findViewById(R.id.imgView);
            // The height is applied only when a row is inflated; recycled rows keep it, so every
            // row shares the same imageLength.
            viewHolder.imgView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageLength));
            view.setTag(viewHolder);
        }else{
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // Loads on every bind, including for recycled rows, so each row shows the address at its
        // current position.
        GlideLoadUtils.getInstance().glideLoad(mContext, getItem(position), viewHolder.imgView);
        return view;
    }

    private class ViewHolder{
        private ImageView imgView;
    }
}
