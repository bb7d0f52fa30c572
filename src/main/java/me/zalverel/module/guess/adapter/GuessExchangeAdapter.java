/*
 * Binds each exchangeable goods item into a recycler row, showing its gold-bean price, its name
 * and its image loaded through GlideLoadUtils. Tapping the row starts ExchangeDetailActivity and
 * passes the item's id as the "id" extra, which tells that screen which goods to show.
 */
package me.zalverel.module.guess.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import me.zalverel.adapter.CommonRecyclerAdapter;
import me.zalverel.adapter.ViewHolderRv;
import me.zalverel.bean.resp.DataBean;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.exchange.ExchangeDetailActivity;
import me.zalverel.utils.GlideLoadUtils;

public class GuessExchangeAdapter extends CommonRecyclerAdapter<DataBean> {

    public GuessExchangeAdapter(Context mContext, List<DataBean> mData, int layoutId) {
        super(mContext, mData, layoutId);
    }

    @Override
    public void convert(ViewHolderRv holder, final DataBean item) {
        // The price number gets the 金豆 suffix appended, so a price of 50 displays as 50金豆.
        holder.setText(R.id.tvGoldBeansPrice,item.getGoldBeansPrice()+"金豆");
        holder.setText(R.id.tvGoodsName,item.getGoodsName());
        GlideLoadUtils.getInstance().glideLoad(mContext, item.getOriginalImg(), (ImageView) holder.getView(R.id.imgOriginalImg));
        holder.getView(R.id.llItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ExchangeDetailActivity.class);
                intent.putExtra("id",item.getId());
                mContext.startActivity(intent);

            }
        });

    }


}
