/*
 * Feeds a ListView of match entries and adds two special rows around the data. One is a single
 * placeholder row shown when the list is empty; the other is a trailing footer shown while
 * isExistMore is true. getCount decides how many rows exist, getItemViewType maps a position to
 * one of the three kinds, and getView builds the row, reusing ViewGuessMainHolder instances stored
 * as view tags. The isFirst flag keeps the list empty until the caller clears it through setFirst,
 * and setActivity and setExistMore let the caller change state between refreshes.
 */
package me.zalverel.module.guess.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.BannerInfoDB;
import me.zalverel.bean.resp.GuessItemInfo;
import me.zalverel.hci.R;

public class GuessListInfoAdapter extends BaseAdapter {

    private int curClickItem = -1;
    private final int TYPE_MORE = 2;
    private final int TYPE_NULL = 3;
    private final int TYPE_MAIN = 4;


    /**
     * The placeholder view and the footer view are each inflated once, and that same instance is
     * returned for every row of its kind.
     */
    private View viewNoData;
    /**
     * A string resource id for the placeholder text, where -1 keeps the layout's own text. It is
     * only read when the placeholder is first inflated.
     */
    private int noDataStrId = -1;

    private View viewNoMoreData;

    private LayoutInflater mLayoutInflater;
    private List<GuessItemInfo> mData;

    private Fragment fragment;
    private Activity activity;
    private FragmentManager fm;
    /**
     * While this is true, getCount reports no rows at all.
     */
    private boolean isFirst = true;
    private boolean isExistMore = true;

    //图片数据
    private List<String> imagePaths;
    private List<BannerInfoDB> bannerData;
    private ViewGuessTopHolder viewGuessTopHolder;


    public GuessListInfoAdapter(List<GuessItemInfo> mData, Activity activity, Fragment fragment,
                                FragmentManager fm, List<String> imagePaths, List<BannerInfoDB> bannerData) {
        this.mLayoutInflater = LayoutInflater.from(activity);
        this.fragment = fragment;
        this.mData = mData;
        this.activity = activity;
        this.fm = fm;
        this.imagePaths = imagePaths;
        this.bannerData = bannerData;

    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setActivity(Activity activity, FragmentManager fm) {
        this.activity = activity;
        this.fm = fm;
    }

    public void setExistMore(boolean existMore) {
        this.isExistMore = existMore;
    }


    @Override
    public int getCount() {
        // Examples: isFirst gives 0, and a null or empty list gives 1, the placeholder. Five items
        // with isExistMore give 6, the last row being the footer, and five items without it give
        // 5.
        if (isFirst) return 0;
        if (mData == null || mData.size() == 0) {
            return 1;
        } else if (isExistMore) {
            return mData.size() + 1;
        } else {
            return mData.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // The placeholder and footer positions have no entry in mData, so this is only valid for
        // data rows.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        curClickItem = position;
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        if (mData == null || mData.size() == 0) {
            return TYPE_NULL;
        } else if (isExistMore && position == getCount() - 1) {
            return TYPE_MORE;
        } else {
            return TYPE_MAIN;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        switch (type) {
            case TYPE_NULL:
                convertView = initViewNoData();
                break;
            case TYPE_MORE:
                convertView = initViewNoMoreData();
                break;
            case TYPE_MAIN:
            default:

                ViewGuessMainHolder holder = null;
                // A recycled view may be the placeholder or the footer, whose tags are other
                // holder types. Such a view is dropped so that a fresh main row is built.
                if (convertView != null) {
                    if (convertView.getTag() instanceof ViewGuessMainHolder)
                        holder = (ViewGuessMainHolder) convertView.getTag();
                    else
                        convertView = null;
                }
                if (convertView == null) {
                    holder = new ViewGuessMainHolder(activity, fragment, fm);
                    convertView = holder.getView();
                } else {
                    holder = (ViewGuessMainHolder) convertView.getTag();
                    // A reused holder keeps the fragment and FragmentManager it was built with;
                    // only its activity is refreshed.
                    holder.setActivity(activity);
                }
                holder.updateViewData(mData.get(position));

                break;
        }

        return convertView;
    }


    class ViewNoDataHolder {
        private ImageView imgNoData;// 缺省图
        private TextView textNoData;// 缺少内容提示语
    }

    private View initViewNoData() {
        ViewNoDataHolder noDataHolder = null;
        if (viewNoData == null) {
            viewNoData = mLayoutInflater.inflate(R.layout.list_no_data_item, null);
            noDataHolder = new ViewNoDataHolder();
            noDataHolder.imgNoData = (ImageView) viewNoData.findViewById(R.id.imgNoData);
            noDataHolder.textNoData = (TextView) viewNoData.findViewById(R.id.textNoData);
            if (noDataStrId != -1) {
                noDataHolder.textNoData.setText(noDataStrId);
            }
            viewNoData.setTag(noDataHolder);
        }

        // On the first call the placeholder is returned hidden and isFirst is cleared. Later calls
        // make it visible again.
        if (isFirst) {
            isFirst = false;
            viewNoData.setVisibility(View.GONE);
        } else if (viewNoData.getVisibility() != View.VISIBLE) {
            viewNoData.setVisibility(View.VISIBLE);
        }
        return viewNoData;
    }


    class ViewNoMoreHolder {
        private TextView textDataMore;// 缺少内容提示语
    }

    private View initViewNoMoreData() {
        ViewNoMoreHolder dataMoreHolder = null;
        if (viewNoMoreData == null) {
            viewNoMoreData = mLayoutInflater.inflate(R.layout.list_no_more_data_item, null);
            dataMoreHolder = new ViewNoMoreHolder();
            dataMoreHolder.textDataMore = (TextView) viewNoMoreData.findViewById(R.id.textDataMore);
            viewNoMoreData.setTag(dataMoreHolder);
        }
        return viewNoMoreData;
    }


    private View initViewTopData() {
        // Builds the top holder once or reuses it with the current activity, reloads it and
        // refreshes it with the stored image paths and banner data, then returns its view.
        if (viewGuessTopHolder == null) {
            viewGuessTopHolder = new ViewGuessTopHolder(activity, fragment);

        } else {
            viewGuessTopHolder.setActivity(activity);
        }
        viewGuessTopHolder.initData();
        viewGuessTopHolder.refresh(imagePaths, bannerData);

        return viewGuessTopHolder.getView();
    }

}
