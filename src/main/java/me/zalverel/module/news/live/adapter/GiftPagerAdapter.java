/*
 * Pages through gifts in a ViewPager, where each page is one inner list shown as a seven-column
 * GridView backed by a GiftListAdapter. instantiateItem builds the grid, adds it to the container
 * and returns it as the page key, and destroyItem removes it again. A tap on any page highlights
 * the tapped cell and clears the cell highlighted before, even if that cell is on another page. It
 * then reports the gift's id and picture to the registered listener.
 */
package me.zalverel.module.news.live.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.GiftInfoBean;
import me.zalverel.hci.R;

public class GiftPagerAdapter extends PagerAdapter {
    private List<List<GiftInfoBean.DataBean.ListBean>> giftInfoList;
    private Context mContext;
    private GiftListItemListener listener;
    /**
     * The last highlighted cell, shared across all pages so that only one gift stays highlighted
     * at a time.
     */
    private View tempView;

    /**
     * Clears and refills the list object given to the constructor instead of swapping references,
     * so that list must not be null and its owner sees the change. A null argument is ignored.
     */
    public void setGiftInfoList(List<List<GiftInfoBean.DataBean.ListBean>> giftInfoList) {
        if (giftInfoList != null) {
            this.giftInfoList.clear();
            this.giftInfoList.addAll(giftInfoList);
            notifyDataSetChanged();
        }
    }

    public GiftPagerAdapter(Context context, List<List<GiftInfoBean.DataBean.ListBean>> giftInfoList) {
        this.mContext = context;
        this.giftInfoList = giftInfoList;
    }

    @Override
    public int getCount() {
        return giftInfoList == null ? 0 : giftInfoList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the GridView itself, so identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        final GridView view = new GridView(mContext);
        view.setNumColumns(7);
        // A copy of this page's gifts, so the click handler reads the list as it was when the page
        // was built.
        final List<GiftInfoBean.DataBean.ListBean> listBeans = new ArrayList<>();

        if (giftInfoList != null && giftInfoList.size() != 0) {
            listBeans.addAll(giftInfoList.get(position));
            // An empty page returns null and adds nothing to the container; an empty outer list
            // does the same below.
            if (listBeans.size() == 0) {
                return null;
            }
            final GiftListAdapter adapter = new GiftListAdapter(container.getContext(), listBeans, R.layout.live_chat_msg_gift_item);
            view.setAdapter(adapter);
            adapter.setFirst(false);
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // reset the previously selected item and highlight the tapped one
                    if (tempView != null) {
                        // The parameter view here is the tapped grid cell, which shadows the outer
                        // GridView.
                        tempView.setBackground(mContext.getResources().getDrawable(R.color.transparent));
                    }
                    View viewClick = view.findViewById(R.id.viewGiftItem);
                    viewClick.setBackground(mContext.getResources().getDrawable(R.drawable.round_stroke_1dp_ff555555_0dp));
                    tempView = viewClick;
                    // With no listener set, the tap still moves the highlight.
                    if (listener != null) {
                        // pos indexes the copied list, which is the same data the grid's adapter
                        // shows.
                        listener.onItemClick(listBeans.get(pos).getId(), listBeans.get(pos).getPic());
                    }
                }
            });
            container.addView(view);
            return view;
        } else {
            return null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setListener(GiftListItemListener listener){
        this.listener = listener;
    }

    public interface GiftListItemListener {
        void onItemClick(String typeId, String imgUrl);
    }


}
