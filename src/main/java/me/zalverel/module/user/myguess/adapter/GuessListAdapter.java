/*
 * Binds a list of guess orders (GuessOrderInfo) into a ListView, with two extra kinds of row: a
 * full-height placeholder when the data is null or empty, and one footer row after the orders
 * while isExistMore is true. getCount decides how many rows exist, and getView picks the row kind
 * from the same state, so the two must stay in step. When the static MyGuessMainActivity.share
 * flag is set, each order row shows a checkbox. Toggling it stores the flag on the order and posts
 * a ShareCountEvent on the default EventBus. Outside share mode, tapping the match area opens the
 * order's detail screen.
 */
package me.zalverel.module.user.myguess.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.GuessOrderInfo;
import me.zalverel.bean.event.ShareCountEvent;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.user.myguess.MyGuessMainActivity;
import me.zalverel.module.user.myguess.guessDetail.MyGuessDetailActivity;

import org.greenrobot.eventbus.EventBus;

public class GuessListAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private List<GuessOrderInfo> mData;
    /**
     * Height in pixels given to the empty-list placeholder so it fills that area; only
     * initViewNoData reads it.
     */
    private int viewHeight;
    private Context mContext;
    /**
     * Starts true; the first empty-state render clears it and hides the placeholder, and every
     * later empty render shows it.
     */
    private boolean isFirst = true;
    /**
     * When true, getCount adds one row after the orders and getView fills it with the footer view;
     * it stays true until setExistMore changes it.
     */
    private boolean isExistMore = true;
    /**
     * Both special rows are inflated lazily and the same instance is reused each time, so each
     * exists at most once per adapter.
     */
    private View viewNoData;
    private View viewNoMoreData;

    public GuessListAdapter(Context context, List<GuessOrderInfo> data, int viewHeight) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mData = data;
        this.viewHeight = viewHeight;
    }

    public void setExistMore(boolean hasMore) {
        this.isExistMore = hasMore;
    }

    @Override
    public int getCount() {
        // Null or empty data still yields one row, the placeholder, so this never reports zero
        // rows.
        if (mData == null || mData.size() == 0) {
            return 1;
        }

        // Example: 5 orders with isExistMore true give 6 rows, and the sixth (position 5) is the
        // footer; with false they give 5.
        if (isExistMore) {
            return mData.size() + 1;
        } else {
            return mData.size();
        }
    }

    @Override
    public GuessOrderInfo getItem(int position) {
        // Indexes mData directly, so it only applies to order positions, not to the placeholder or
        // footer row.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Checked before any recycling, so the placeholder is returned whatever convertView holds.
        if (mData == null || mData.size() == 0) {
            return initViewNoData();
        }

        if (isExistMore) {
            // getCount() - 1 is the appended footer position; it is a footer only while
            // isExistMore is true, matching the extra row counted in getCount.
            if (position == getCount() - 1) {
                return initViewNoMoreData();
            }
        }

        // The placeholder and footer carry ViewNoDataHolder and ViewNoMoreHolder tags; if one is
        // handed back for reuse it is dropped here, so the cast to ViewHolder below cannot fail
        // and a fresh order row is inflated.
        if (convertView != null) {
            if (!(convertView.getTag() instanceof ViewHolder)) {
                convertView = null;
            }
        }

        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.guess_list_item, null);

            viewHolder.textTimeLine = (TextView) convertView.findViewById(R.id.textTimeLine);
            viewHolder.viewSeat = convertView.findViewById(R.id.viewSeat);
            viewHolder.textMatchRanks = (TextView) convertView.findViewById(R.id.textMatchRanks);
            // Selecting the TextView is what lets marquee scrolling run for long team names, when
            // the layout asks for marquee.
            viewHolder.textMatchRanks.setSelected(true);
            viewHolder.textResult = (TextView) convertView.findViewById(R.id.textResult);
            viewHolder.textWinItemName = (TextView) convertView.findViewById(R.id.textWinItemName);
            viewHolder.textGoldCount = (TextView) convertView.findViewById(R.id.textGoldCount);
            viewHolder.textResultStatus = (TextView) convertView.findViewById(R.id.textResultStatus);
            viewHolder.tvOrderSn = (TextView) convertView.findViewById(R.id.tvOrderSn);
            viewHolder.tvGuessTime = ((TextView) convertView.findViewById(R.id.tvGuessTime));
            viewHolder.tvGuessRoundName = ((TextView) convertView.findViewById(R.id.tvGuessRoundName));
            viewHolder.cbShare = (CheckBox) convertView.findViewById(R.id.cb_share);
            viewHolder.llMatch = (LinearLayout) convertView.findViewById(R.id.ll_match);
            // The holder is stored on the row so later recycles skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field and both visibility branches are set on each bind, because a recycled row
        // still shows the previous order's values.
        GuessOrderInfo item = mData.get(position);

        viewHolder.textMatchRanks.setText(item.getHomeTeamName() + " VS " + item.getAwayTeamName());
        viewHolder.textResult.setText(item.getItemName());

        // An empty winning-item name is shown as "--".
        String winItemName = item.getWinItemName();
        if (!winItemName.equals("")) {
            viewHolder.textWinItemName.setText(winItemName);
        } else {
            viewHolder.textWinItemName.setText("--");
        }

        // Amount, the 金豆 unit, then "@" and the odds string, e.g. 100 and "1.85" give "100金豆
        // @1.85".
        viewHolder.textGoldCount.setText(item.getGuessGoldBeans() + "金豆 @" + item.getGuessOddsStr());
        viewHolder.tvOrderSn.setText(item.getOrderSn());
        viewHolder.tvGuessTime.setText(item.getGuessTime());
        viewHolder.tvGuessRoundName.setText(item.getGuessRoundName());
        // Order status 1 gets a fixed red; every other status uses the gray color resource.
        if (item.getOrderStatus() == 1) {
            viewHolder.textResultStatus.setTextColor(Color.parseColor("#D6332E"));
        } else {
            viewHolder.textResultStatus.setTextColor(mContext.getResources().getColor(R.color.defaultGrayText6));
        }
        viewHolder.textResultStatus.setText(item.getStatusContent());
        // Orders flagged to show the top header display the timeline label and hide the spacer,
        // and the others show only the spacer; the label text is set either way.
        if (item.isShowTop()) {
            viewHolder.textTimeLine.setVisibility(View.VISIBLE);
            viewHolder.viewSeat.setVisibility(View.GONE);
        } else {
            viewHolder.textTimeLine.setVisibility(View.GONE);
            viewHolder.viewSeat.setVisibility(View.VISIBLE);
        }
        viewHolder.textTimeLine.setText(item.getTimeLine());

        //分享赛事
        if (MyGuessMainActivity.share) {
            viewHolder.cbShare.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cbShare.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind so it refers to this row's current position; the
        // check state lives on the GuessOrderInfo, not on the view.
        viewHolder.cbShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs, the CheckBox has already toggled its own look; the
                // order's stored flag decides whether this is a select or a deselect.
                if (!mData.get(position).isCheck()) {
                    // At 10 or more shared selections a new selection is refused, and the box,
                    // which toggled itself on click, is reset to unchecked; deselecting has no
                    // limit.
                    if (MyGuessMainActivity.count >= 10) {
                        viewHolder.cbShare.setChecked(false);
                        return;
                    }
                    mData.get(position).setCheck(true);
                    // Posts true with the order id; the else branch posts false with the same id.
                    EventBus.getDefault().post(new ShareCountEvent(true, mData.get(position).getId()));
                } else {
                    mData.get(position).setCheck(false);
                    EventBus.getDefault().post(new ShareCountEvent(false, mData.get(position).getId()));
                }
            }
        });

        // In share mode the whole match area acts as a second toggle; tapping it does not toggle
        // the CheckBox, so the box is set to match the new flag after the event is posted.
        viewHolder.llMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyGuessMainActivity.share) {
                    if (!mData.get(position).isCheck()) {
                        // At the cap nothing changes and the box is left as it was.
                        if (MyGuessMainActivity.count >= 10) {
                            return;
                        }
                        mData.get(position).setCheck(true);
                        EventBus.getDefault().post(new ShareCountEvent(true, mData.get(position).getId()));
                        viewHolder.cbShare.setChecked(true);
                    } else {
                        mData.get(position).setCheck(false);
                        EventBus.getDefault().post(new ShareCountEvent(false, mData.get(position).getId()));
                        viewHolder.cbShare.setChecked(false);
                    }
                } else {
                    //竞猜详情
                    Intent intent = new Intent(mContext, MyGuessDetailActivity.class);
                    // Outside share mode the tap opens MyGuessDetailActivity, passing the order id
                    // under "id".
                    intent.putExtra("id", mData.get(position).getId());
                    mContext.startActivity(intent);
                }
            }
        });

        // Restores this order's check state on the recycled box; setChecked does not fire an
        // OnClickListener, so no event is posted here.
        viewHolder.cbShare.setChecked(item.isCheck());
        return convertView;
    }

    class ViewHolder {
        private TextView textTimeLine;
        private View viewSeat;
        private TextView textMatchRanks;
        private TextView textResult;
        private TextView textWinItemName;
        private TextView textGoldCount;
        private TextView textResultStatus;
        private TextView tvOrderSn;
        private TextView tvGuessTime;
        private TextView tvGuessRoundName;
        private CheckBox cbShare;
        private LinearLayout llMatch;
    }

    /**
     * 暂无数据
     */
    private View initViewNoData() {
        // Built once; the AbsListView.LayoutParams give it full width and a height of viewHeight,
        // so the empty message fills the given area.
        if (viewNoData == null) {
            viewNoData = mLayoutInflater.inflate(R.layout.list_no_data_item, null);

            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, viewHeight);
            viewNoData.setLayoutParams(layoutParams);

            ViewNoDataHolder viewNoDataHolder = new ViewNoDataHolder();
            viewNoDataHolder.imgNoData = (ImageView) viewNoData.findViewById(R.id.imgNoData);
            viewNoDataHolder.textNoData = (TextView) viewNoData.findViewById(R.id.textNoData);

            viewNoDataHolder.imgNoData.setImageResource(R.drawable.guess_no);
            viewNoDataHolder.textNoData.setText(R.string.guess_no);
            viewNoDataHolder.textNoData.setTextColor(HciApplication.getContext().getResources()
                    .getColor(R.color.defaultGrayText));

            viewNoData.setTag(viewNoDataHolder);
        }

        // The very first empty render hides the placeholder, and from the second one on it is made
        // visible.
        if (isFirst) {
            isFirst = false;
            viewNoData.setVisibility(View.GONE);
        } else {
            if (viewNoData.getVisibility() != View.VISIBLE) {
                viewNoData.setVisibility(View.VISIBLE);
            }
        }
        return viewNoData;
    }

    class ViewNoDataHolder {
        private ImageView imgNoData;
        private TextView textNoData;
    }

    /**
     * 数据显示完整
     */
    private View initViewNoMoreData() {
        // The footer is inflated once with no further setup, and that same instance is returned
        // for every footer render.
        if (viewNoMoreData == null) {
            viewNoMoreData = mLayoutInflater.inflate(R.layout.list_no_more_data_item, null);

            ViewNoMoreHolder viewNoMoreHolder = new ViewNoMoreHolder();
            viewNoMoreHolder.textDataMore = (TextView) viewNoMoreData.findViewById(R.id.textDataMore);

            viewNoMoreData.setTag(viewNoMoreHolder);
        }
        return viewNoMoreData;
    }

    class ViewNoMoreHolder {
        private TextView textDataMore;
    }
}
