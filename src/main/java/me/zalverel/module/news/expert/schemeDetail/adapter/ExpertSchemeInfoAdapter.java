/*
 * Binds one selectable option of an expert's betting scheme into a RecyclerView row for the shared
 * list adapter base class, which supplies the item list and context used here. Each row shows the
 * option name and odds, highlights the option the expert picked, shows a win icon when the option
 * was the real result, and hides the trailing spacer on the last row.
 */
package me.zalverel.module.news.expert.schemeDetail.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import me.zalverel.adapter.CommonRecyclerAdapter;
import me.zalverel.adapter.ViewHolderRv;
import me.zalverel.bean.resp.ExpertSchemeDetailResp;
import me.zalverel.hci.R;

public class ExpertSchemeInfoAdapter extends CommonRecyclerAdapter<ExpertSchemeDetailResp.DataBean.InfoBean.SchemeInfoBean> {

    public ExpertSchemeInfoAdapter(Context context, List<ExpertSchemeDetailResp.DataBean.InfoBean.SchemeInfoBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(ViewHolderRv holderRv, ExpertSchemeDetailResp.DataBean.InfoBean.SchemeInfoBean schemeInfoBean) {
        holderRv.setText(R.id.tv_itemName, schemeInfoBean.getItemName());
        // The odds value is joined with an empty string so that setText receives text rather than
        // a number.
        holderRv.setText(R.id.tv_itemOddsVal, schemeInfoBean.getItemOddsVal() + "");

        TextView name = (TextView) holderRv.getView(R.id.tv_itemName);
        TextView odd = (TextView) holderRv.getView(R.id.tv_itemOddsVal);

        // The spacer is hidden only on the last row: with 3 items, position 2 gives (2 + 1) % 3 ==
        // 0, so it is hidden, while positions 0 and 1 leave a remainder and keep it visible.
        if ((holderRv.getAdapterPosition() + 1) % mData.size() == 0) {
            holderRv.getView(R.id.space).setVisibility(View.GONE);
        } else {
            holderRv.getView(R.id.space).setVisibility(View.VISIBLE);
        }

        // The expert's pick gets a grey background with white text; every other option gets a
        // light background, dark name and red odds, so both branches must set all three colours
        // for recycled rows.
        if (schemeInfoBean.isExpertOption()) {
            holderRv.getView(R.id.expert_scheme).setBackgroundColor(mContext.getResources().getColor(R.color.color_A09896));
            name.setTextColor(mContext.getResources().getColor(R.color.white));
            odd.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holderRv.getView(R.id.expert_scheme).setBackgroundColor(mContext.getResources().getColor(R.color.color_f5f5f5));
            name.setTextColor(mContext.getResources().getColor(R.color.color_1A1A1A));
            odd.setTextColor(mContext.getResources().getColor(R.color.red_D6332E));
        }

        if (schemeInfoBean.isRealResult()) {
            holderRv.getView(R.id.img_win).setVisibility(View.VISIBLE);
        } else {
            holderRv.getView(R.id.img_win).setVisibility(View.GONE);
        }
    }
}
