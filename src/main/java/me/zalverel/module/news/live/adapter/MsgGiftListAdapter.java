/*
 * Renders one page of gifts in a grid. Each cell gets a fixed width from the caller and shows the
 * gift image via Glide, its name and an HTML-formatted tip. A stroke is drawn around the one
 * selected gift. The selection is fixed at construction as a page index plus an item index, and it
 * applies only when the two page indexes match.
 */
package me.zalverel.module.news.live.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import me.zalverel.bean.GiftInfoBean;
import me.zalverel.hci.R;

public class MsgGiftListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<GiftInfoBean.DataBean.ListBean> giftInfoList;
    /**
     * Cell width in pixels, applied as the layout width when a cell is first inflated.
     */
    private int itemSize;
    /**
     * selectPagePosition and currentPagePosition are only compared with each other, so their order
     * does not change the result. itemPosition is the selected cell within that page.
     */
    private int selectPagePosition;//选中页下标
    private int currentPagePosition;
    private int itemPosition;
    public MsgGiftListAdapter(Context context, List<GiftInfoBean.DataBean.ListBean> giftInfoList, int itemSize, int selectPagePosition, int currentPagePosition, int itemPosition) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.giftInfoList = giftInfoList;
        this.itemSize = itemSize;
        this.selectPagePosition = selectPagePosition;
        this.currentPagePosition = currentPagePosition;
        this.itemPosition = itemPosition;
    }

    @Override
    public int getCount() {
        return giftInfoList == null ? 0 : giftInfoList.size();
    }

    @Override
    public GiftInfoBean.DataBean.ListBean getItem(int position) {
        return giftInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        View view = convertView;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.live_chat_msg_gift_item, parent, false);
            // The width is set only on newly inflated views. Reused views keep the width they were
            // given, which within one adapter is the same itemSize.
            view.setLayoutParams(new AbsListView.LayoutParams(itemSize, AbsListView.LayoutParams.WRAP_CONTENT));
            viewHolder.imgProp = (ImageView) view.findViewById(R.id.imgProp);
            viewHolder.textPropName = (TextView) view.findViewById(R.id.textPropName);
            viewHolder.textGiftTip = (TextView) view.findViewById(R.id.textGiftTip);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        GiftInfoBean.DataBean.ListBean listBean = getItem(position);
        // Image loading is skipped when there is no context; the text fields below are still
        // filled.
        if(mContext!=null){
            Glide.with(mContext).load(listBean.getPic())
                    .crossFade()
                    .centerCrop()
                    .dontAnimate()
                    .placeholder(R.drawable.gift_bg)
                    .error(R.drawable.gift_bg)
                    .into(viewHolder.imgProp);
        }


        viewHolder.textPropName.setText(listBean.getName());

        // The tip is parsed as HTML, so markup in it is rendered rather than shown as text.
        viewHolder.textGiftTip.setText(Html.fromHtml(listBean.getGoldbean_tip()));

        //选中选中的位置
        if (selectPagePosition == currentPagePosition && itemPosition == position) {
            view.findViewById(R.id.viewGiftItem).setBackground(mContext.getResources().getDrawable(R.drawable.round_stroke_1dp_ff555555_0dp));
        } else {
            view.findViewById(R.id.viewGiftItem).setBackground(mContext.getResources().getDrawable(R.color.transparent));
        }

        return view;
    }

    /**
     * ViewHolder,实现View的复用
     */
    private class ViewHolder {
        private ImageView imgProp;
        private TextView textPropName;
        private TextView textGiftTip;
    }
}
