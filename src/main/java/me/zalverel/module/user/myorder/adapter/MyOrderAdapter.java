/*
 * Feeds a ListView with order rows, plus two special rows: a single placeholder row when the data
 * is null or empty, and a trailing footer row when noMoreData is set. getCount and getView agree
 * on that layout. Data rows reuse recycled views through a ViewHolder tag; updateHolder fills the
 * texts and picks the visibility of the status bar and logistics button from promType and
 * orderStatus. setOnclick then rebinds tap handlers, which either post a MyOrderEvent on EventBus
 * or start a detail activity, depending on promType. The placeholder and footer are each one
 * cached view.
 */
package me.zalverel.module.user.myorder.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.resp.MyOrderResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.user.myorder.MyOrderEvent;
import me.zalverel.module.user.myorder.orderdetail.StoreOrderDetailActivity;
import me.zalverel.module.user.myorder.orderdetail.TicketsOrderDetailsActivity;
import me.zalverel.utils.GlideLoadUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderAdapter extends BaseAdapter {
    private List<MyOrderResp.DataBean> mData;
    private Context mContext;
    private View noDataView;
    private LayoutInflater inflater;
    /**
     * Layout resource ids for the empty placeholder; a value of -1 leaves the layout's own text or
     * image in place.
     */
    private int noDataStr, noDataImg;
    private View noMoreView;
    /**
     * When true, getCount adds one footer row after the data and updateHolder hides the divider
     * under the last data row.
     */
    private boolean noMoreData = false;
    private MyOrderListener myOrderListener;

    /**
     * orderStatus values compared in updateHolder; only 1 and 6 have their own branch there, and
     * every other value falls to the default branch.
     */
    public static final int ORDER_STATUS_1 = 1;//待付款
    public static final int ORDER_STATUS_2 = 2;//待发货
    public static final int ORDER_STATUS_3 = 3;
    public static final int ORDER_STATUS_4 = 4;//已关闭
    public static final int ORDER_STATUS_5 = 5;
    public static final int ORDER_STATUS_6 = 6;//待收货
    public static final int ORDER_STATUS_7 = 7;
    public static final int ORDER_STATUS_8 = 8;

    public MyOrderAdapter(Context context, List<MyOrderResp.DataBean> data, int noDataStr, int noDataImg) {
        mContext = context;
        mData = data;
        this.noDataStr = noDataStr;
        this.noDataImg = noDataImg;
        inflater = LayoutInflater.from(mContext);
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    @Override
    public int getCount() {
        // For example, null or empty data gives 1 (the placeholder), 10 orders give 10, and 10
        // orders with noMoreData give 11, with the footer at position 10.
        int count;
        if (mData == null || mData.size() == 0) {
            count = 1;
        } else {
            count = mData.size();
            if (noMoreData) {
                count += 1;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position itself, not the order bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Checked before anything else, so the placeholder is returned whatever the position; with
        // the count at 1, only position 0 reaches here.
        if (mData == null || mData.size() == 0) {
            return initNoDataHolder(parent);
        }
        // With data present, getCount() - 1 equals mData.size() only when noMoreData adds the
        // footer, so this never hides a real order.
        if (noMoreData && position == getCount() - 1) {
            //这里显示一个数据全部加载完毕的
            return initMoreView(parent);
        }

        // A recycled view may be the footer (no tag) or the placeholder (NoDataHolder tag);
        // dropping it forces a fresh row instead of a failed cast to ViewHolder.
        if (convertView != null && !(convertView.getTag() instanceof ViewHolder)) {
            convertView = null;
        }

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_order_item, parent, false);
            holder = new ViewHolder();
            initHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both run on every bind, so a recycled row always gets its texts and its click handlers
        // for the current position.
        updateHolder(holder, position);
        setOnclick(holder, position);
        return convertView;
    }

    private void setOnclick(final ViewHolder holder, final int position) {
        final MyOrderResp.DataBean dataBean = mData.get(position);

        holder.llMyOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("orderStatusName", dataBean.getOrderStatusName());
                    jsonObject.put("orderId", dataBean.getId());
                    jsonObject.put("orderStatus", dataBean.getOrderStatus());
                    int promType = mData.get(position).getPromType();
                    // promType 3 or less posts a MY_ORDER event with the JSONObject; 4 and 5 start
                    // the store detail screen with three extras; 6 starts the ticket detail screen
                    // with only orderId; any other value above 3 does nothing.
                    if (promType <= 3) {
                        EventBus.getDefault().post(new MyOrderEvent(MyOrderEvent.EMyOrder.MY_ORDER, jsonObject));
                    } else {
                        switch (promType) {
                            case 4:
                            case 5:
                                Intent intent = new Intent(mContext, StoreOrderDetailActivity.class);
                                intent.putExtra("orderStatusName", dataBean.getOrderStatusName());
                                intent.putExtra("orderId", dataBean.getId());
                                intent.putExtra("orderStatus", dataBean.getOrderStatus());
                                mContext.startActivity(intent);
                                break;
                            case 6:
                                //门票订单
                                Intent intent1 = new Intent(mContext, TicketsOrderDetailsActivity.class);
                                intent1.putExtra("orderId", dataBean.getId());
                                mContext.startActivity(intent1);
                                break;
                        }
                    }
                } catch (JSONException e) {
                    // The JSONException can come only from jsonObject.put, but the
                    // activity-starting branches sit inside the same try.
                    e.printStackTrace();
                }

            }
        });

        holder.tvLookLogistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The logistics page path carries the order id as a query parameter; unlike
                    // MY_ORDER, the WEB event carries the JSON serialized to a String.
                    jsonObject.put("location", "/order/logisticsinfo?orderid=" + dataBean.getId());
                    jsonObject.put("title", HciApplication.getContext().getString(R.string.title_look_logistics));
                    jsonObject.put("style", "default");
                    EventBus.getDefault().post(new MyOrderEvent(MyOrderEvent.EMyOrder.WEB, jsonObject.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void updateHolder(ViewHolder holder, int position) {
        MyOrderResp.DataBean dataBean = mData.get(position);
        // These promType-based values are only a starting point: the switch below resets
        // llOrderStatus in every branch and tvLookLogistics in cases 1 and 6, so in the default
        // branch only tvLookLogistics keeps this value.
        holder.llOrderStatus.setVisibility(dataBean.getPromType() == 6 ? View.GONE : View.VISIBLE);
        holder.tvLookLogistics.setVisibility(dataBean.getPromType() == 6 ? View.GONE : View.VISIBLE);
        holder.tvOrderSn.setText(dataBean.getOrderSn());
        holder.tvOrderStatusName.setText(dataBean.getOrderStatusName());
        GlideLoadUtils.getInstance().glideLoad(mContext, dataBean.getGoodsImgUrl(), holder.imgGoodsImgUrl);
        holder.tvGoodsName.setText(dataBean.getGoodsName());
        holder.tvGoodsNum.setText("X " + dataBean.getGoodsNum());
        holder.tvAddTime.setText(dataBean.getAddTime());
        // promType 3 or less shows the bean icon next to the bean total; otherwise the icon is
        // hidden and the amount string is prefixed with ¥.
        if (dataBean.getPromType() <= 3) {
            holder.imgBean.setVisibility(View.VISIBLE);
            holder.tvTotalGoldBeans.setText(dataBean.getTotalGoldBeans());
        } else {
            holder.imgBean.setVisibility(View.GONE);
            holder.tvTotalGoldBeans.setText("¥" + dataBean.getOrderAmountStr());
        }


        // The divider is hidden only above the footer, which is the one case where the last data
        // row has something below it.
        if (noMoreData && position == mData.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        // For example, status 6 with isVirtual 1 hides both the status bar and the logistics
        // button, even though the button text was just set, while status 6, promType 4, isVirtual
        // 0 shows both.
        switch (dataBean.getOrderStatus()) {
            case ORDER_STATUS_1:
                //待付款
                holder.llOrderStatus.setVisibility(View.VISIBLE);
                holder.tvLookLogistics.setVisibility(View.GONE);
                holder.tvConfirmGoods.setText("立即支付");
                break;
            case ORDER_STATUS_6:
                //待收货
                holder.llOrderStatus.setVisibility(View.VISIBLE);
                holder.tvConfirmGoods.setText("确认收货");
                if (dataBean.getIsVirtual() == 1 || dataBean.getPromType() == 6) {
                    holder.tvLookLogistics.setVisibility(View.GONE);
                    holder.llOrderStatus.setVisibility(View.GONE);
                } else {
                    holder.tvLookLogistics.setVisibility(View.VISIBLE);
                    holder.llOrderStatus.setVisibility(View.VISIBLE);

                }
                break;
            default:
                holder.llOrderStatus.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The views are looked up once per inflated row; the holder is kept as the row's tag, so
     * recycled rows skip these findViewById calls.
     */
    private void initHolder(ViewHolder holder, View convertView) {
        holder.llMyOrder = convertView.findViewById(R.id.llMyOrder);
        holder.tvOrderSn = convertView.findViewById(R.id.tvOrderSn);
        holder.tvOrderStatusName = convertView.findViewById(R.id.tvOrderStatusName);
        holder.imgGoodsImgUrl = convertView.findViewById(R.id.imgGoodsImgUrl);
        holder.tvGoodsName = convertView.findViewById(R.id.tvGoodsName);
        holder.tvGoodsNum = convertView.findViewById(R.id.tvGoodsNum);
        holder.tvAddTime = convertView.findViewById(R.id.tvAddTime);
        holder.tvTotalGoldBeans = convertView.findViewById(R.id.tvTotalGoldBeans);
        holder.line = convertView.findViewById(R.id.line);
        holder.llOrderStatus = convertView.findViewById(R.id.llOrderStatus);
        holder.tvConfirmGoods = convertView.findViewById(R.id.tvConfirmGoods);
        holder.tvLookLogistics = convertView.findViewById(R.id.tvLookLogistics);
        holder.imgBean = convertView.findViewById(R.id.imgBean);
    }

    private View initMoreView(ViewGroup parent) {
        // The same footer instance is returned for every request and is never tagged, which is why
        // getView discards it as a convertView.
        if (noMoreView == null) {
            noMoreView = inflater.inflate(R.layout.list_no_more_data_item, parent, false);
        }
        return noMoreView;
    }

    private View initNoDataHolder(ViewGroup parent) {
        NoDataHolder noDataHolder;
        // The placeholder is inflated once with its NoDataHolder as its tag; the text and image
        // overrides are applied again on every call.
        if (noDataView == null) {
            noDataView = inflater.inflate(R.layout.list_no_data_item, parent, false);
            noDataHolder = new NoDataHolder();
            noDataHolder.tvNoData = noDataView.findViewById(R.id.textNoData);
            noDataHolder.imgNoData = noDataView.findViewById(R.id.imgNoData);
            noDataView.setTag(noDataHolder);
        } else {
            noDataHolder = (NoDataHolder) noDataView.getTag();
        }
        if (noDataStr != -1) {
            noDataHolder.tvNoData.setText(noDataStr);
        }
        if (noDataImg != -1) {
            noDataHolder.imgNoData.setImageResource(noDataImg);
        }
        return noDataView;
    }

    class ViewHolder {
        private View llMyOrder;
        private TextView tvOrderSn;
        private TextView tvOrderStatusName;
        private ImageView imgGoodsImgUrl;
        private TextView tvGoodsName;
        private TextView tvGoodsNum;
        private TextView tvAddTime;
        private TextView tvTotalGoldBeans;
        private View llOrderStatus;
        private TextView tvConfirmGoods;
        private TextView tvLookLogistics;
        private ImageView imgBean;
        private View line;
    }

    class NoDataHolder {
        private TextView tvNoData;
        private ImageView imgNoData;
    }

    public void setMyOrderListener(MyOrderListener myOrderListener) {
        this.myOrderListener = myOrderListener;
    }

    /**
     * Takes the order status, order number, goods id and list position for a confirm-receipt
     * action.
     */
    public interface MyOrderListener {
        void confirmGoods(int orderStatus, String orderSn, int goodsId, int position);
    }
}
