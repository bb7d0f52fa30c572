/*
 * Goods detail host. On a fresh start it copies six intent extras into GoodsDetailFragment's
 * arguments and adds the fragment to main_container. Its @Subscribe method handles only
 * ORDER_CONFIRM events. It stacks an order-confirm fragment over the detail, with slide animations
 * and a back stack entry, so Back returns to the detail.
 */
package me.zalverel.module.store.goodsDetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.greenrobot.eventbus.Subscribe;

import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.module.store.GoodsDetailEvent;
import me.zalverel.module.store.goodsDetail.goodsComfirm.GoodsConfirmFragment;
import me.zalverel.module.store.goodsDetail.goodsComfirm.GoodsTicketConfirmFragment;

/**
 * 商品详情页：放 GoodsDetailFragment，把 goodsId、goodsType、title、beans、price、priceStr 交给它；
 * 详情页点立即购买（GoodsDetailEvent ORDER_CONFIRM）时在上面加填写订单页，门票（goodsType 6）用门票的那一页。
 */
public class GoodsDetailActivity extends HciActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        // Skipped on recreation because the fragment manager restores the detail fragment itself.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putInt("goodsId", getIntent().getIntExtra("goodsId", 0));
            args.putInt("goodsType", getIntent().getIntExtra("goodsType", 0));
            args.putString("title", getIntent().getStringExtra("title"));
            args.putString("beans", getIntent().getStringExtra("beans"));
            args.putString("price", getIntent().getStringExtra("price"));
            args.putString("priceStr", getIntent().getStringExtra("priceStr"));
            GoodsDetailFragment fragment = new GoodsDetailFragment();
            fragment.setArguments(args);
            // This fragment is not put on the back stack, so Back from the detail finishes the
            // activity.
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, fragment).commit();
        }
    }

    @Subscribe
    public void onGoodsDetailEvent(GoodsDetailEvent event) {
        // Every other event type is ignored here.
        if (event.getType() != GoodsDetailEvent.Goods.ORDER_CONFIRM) {
            return;
        }
        // optInt returns 0 when the key is missing, and 0 selects the regular confirm page.
        int goodsType = event.jsonObj.optInt("goodsType");
        // goodsType 6 picks the ticket confirm page; any other value picks the regular one.
        Fragment confirm = goodsType == 6 ? new GoodsTicketConfirmFragment() : new GoodsConfirmFragment();
        Bundle data = new Bundle();
        data.putInt("goodsId", event.jsonObj.optInt("goodsId"));
        data.putString("beans", event.jsonObj.optString("beans"));
        data.putString("goodsName", event.jsonObj.optString("goodsName"));
        data.putString("price", event.jsonObj.optString("price"));
        data.putInt("goodsType", goodsType);
        confirm.setArguments(data);
        // The confirm page is added on top instead of replacing the detail, so the detail keeps
        // its state. The back stack entry lets Back pop the confirm page with the reverse slide
        // animation.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit)
                .add(R.id.main_container, confirm).addToBackStack(null).commit();
    }
}
