package me.zalverel.module.store.goodsDetail;

import android.os.Bundle;

import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;

/**
 * 商品详情页：放 GoodsDetailFragment，把 goodsId、goodsType、title、beans、price、priceStr 交给它。
 */
public class GoodsDetailActivity extends HciActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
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
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, fragment).commit();
        }
    }
}
