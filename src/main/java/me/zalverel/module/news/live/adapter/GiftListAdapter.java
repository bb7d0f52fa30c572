/*
 * Binds one gift entry into a row of the shared list holder. The picture is loaded with Glide,
 * with gift_bg shown while loading and on failure. The name is shown in white. The tip string is
 * parsed as HTML, so markup in it renders as styled text instead of appearing literally.
 */
package me.zalverel.module.news.live.adapter;

import android.content.Context;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import me.zalverel.adapter.common.CommonListAdapter;
import me.zalverel.adapter.common.ListViewHolder;
import me.zalverel.bean.GiftInfoBean;
import me.zalverel.hci.R;

public class GiftListAdapter extends CommonListAdapter<GiftInfoBean.DataBean.ListBean> {

    public GiftListAdapter(Context context, List<GiftInfoBean.DataBean.ListBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(int position, GiftInfoBean.DataBean.ListBean model, ListViewHolder holder) {
        ImageView imageView = (ImageView) holder.getView(R.id.imgProp);
        Glide.with(mContext).load(model.getPic()).crossFade().centerCrop().dontAnimate().placeholder(R.drawable.gift_bg)
                .error(R.drawable.gift_bg).into(imageView);
        holder.setTextColor(R.id.textPropName, mContext.getResources().getColor(R.color.white));
        holder.setText(R.id.textPropName, model.getName());
        TextView tvDescription = (TextView)holder.getView(R.id.textGiftTip);
        tvDescription.setText(Html.fromHtml(model.getGoldbean_tip()));
    }
}
