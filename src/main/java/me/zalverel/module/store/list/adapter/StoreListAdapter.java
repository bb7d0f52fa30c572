/*
 * Fills each goods row with name, bonus beans, price and image, then attaches one click handler
 * per row. Every handler shares the adapter's single timestamp to debounce taps across the whole
 * list. A tap is logged as a count event, then takes one of two paths: rows with a detail address
 * need a login and get the stored uid and token put into that address, while other rows post their
 * fields on EventBus.
 */
package me.zalverel.module.store.list.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.obsalor.JEventUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.adapter.CommonRecyclerAdapter;
import me.zalverel.adapter.MultiTypeSupport;
import me.zalverel.adapter.ViewHolderRv;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.resp.StoreListResp;
import me.zalverel.hci.R;
import me.zalverel.module.x5.X5PopActivity;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds each store goods row. A tap opens the item's detail address in X5PopActivity when it has
 * one; otherwise it posts an exchange event with the goods fields.
 */
public class StoreListAdapter extends CommonRecyclerAdapter<StoreListResp.DataBean> {
    /**
     * Time in ms of the last accepted tap, shared by every row; 0 means no tap yet, so the first
     * tap always passes.
     */
    private long itemClickTime;

    public StoreListAdapter(Context context, List<StoreListResp.DataBean> datas, MultiTypeSupport<StoreListResp.DataBean> multiTypeSupport) {
        super(context, datas, multiTypeSupport);
    }


    @Override
    public void convert(ViewHolderRv holder, StoreListResp.DataBean item) {
        holder.setText(R.id.tvName, item.getName());
        holder.setText(R.id.tvBeans,"送"+item.getGiftBeans()+"金豆");
        holder.setText(R.id.tvPrice,"¥ "+item.getPriceStr());

        holder.setTextColor(R.id.tvPrice,mContext.getResources().getColor(R.color.red_D6332E));
        GlideLoadUtils.getInstance().glideLoad(mContext, item.getImage(), (ImageView) holder.getView(R.id.image),R.drawable.store_default);
        holder.setVisibility(R.id.imgBean,true);
        holder.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //上次点击时间大于0 且点击时间未超过1秒
                if (itemClickTime>0 && itemClickTime+1000>=System.currentTimeMillis())return;
                // Set only after the check passes, so ignored taps do not extend the window: a tap
                // accepted at 5000 blocks taps through 6000 inclusive.
                itemClickTime = System.currentTimeMillis();

                Map<String, String> map = new HashMap<>();
                map.put("goods_id", "" + item.getGoodsId());
                // Counted before either branch, so a logged-out tap on a linked row is still
                // recorded.
                JEventUtils.onCountEvent(mContext, "commodity_details_id", map);
                if (!TextUtils.isEmpty(item.getInfo_uri())&&item.getInfo_uri() != null ) {// 走跳转页面
                    // Without login the tap ends here, though the debounce time is already set.
                    if (!PageUtil.isLogin(mContext)) return;
                    // 获取地址
                    String url = item.getInfo_uri();
                    // 获取UID
                    SharedPreferencesHelper helper=SharedPreferencesHelper.getInstance();
                    // A missing uid or token reads as an empty string, so the {uid} and {token}
                    // placeholders are removed rather than left in the address.
                    String uid= (String) helper.getData("uid","");
                    //token
                    String token=(String)helper.getData("token","");
                    // 拼装参数
                    url = url.replace("{uid}", uid)
                            .replace("{token}", token);
                    Intent intent = new Intent(mContext, X5PopActivity.class);
                    // JSONObject.quote escapes quotes and backslashes in the address and title,
                    // keeping the extra a valid JSON object.
                    intent.putExtra("json", "{\"location\":" + JSONObject.quote(url) + ",\"title\":" + JSONObject.quote(item.getName()) + "}");
                    mContext.startActivity(intent);

                } else {// 走兑换页面
                    try {
                        JSONObject object = new JSONObject();
                        object.put("goodsId", item.getGoodsId());
                        object.put("title", item.getName());
                        object.put("goodsType", item.getGoodsType());
                        object.put("beans", item.getGiftBeans());
                        object.put("price", item.getPrice());
                        object.put("priceStr", item.getPriceStr());
                        // Handling of the exchange depends on a subscriber to MessageFragmentEvent
                        // on the default bus.
                        EventBus.getDefault().post(new MessageFragmentEvent(78,object));
                    } catch (JSONException e) {
                        // On a JSON failure the trace is printed and no event is posted.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
