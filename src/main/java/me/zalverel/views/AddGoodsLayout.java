/*
 * A quantity picker with minus and plus buttons that keeps num between 1 and stock. Each accepted
 * click updates the number text, resets the buttons' enabled states from the new bounds, and
 * passes the new number as a string to the listener.
 */
package me.zalverel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.zalverel.hci.R;

/**
 * 商品数量加减控件：数量在1到库存之间，每次改变把新数量告诉AddGoodsListener
 */
public class AddGoodsLayout extends LinearLayout implements View.OnClickListener {

    private TextView tvMinus;
    private TextView tvNum;
    private TextView tvAdd;
    private int num = 1;
    /**
     * With num and stock both 1 at the start, both buttons are disabled until setStock raises
     * stock.
     */
    private int stock = 1;
    private AddGoodsListener listener;

    public AddGoodsLayout(Context context) {
        this(context, null);
    }

    public AddGoodsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.add_goods_layout, this, true);
        tvMinus = (TextView) findViewById(R.id.tvMinus);
        tvNum = (TextView) findViewById(R.id.tvNum);
        tvAdd = (TextView) findViewById(R.id.tvAdd);
        tvMinus.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        updateButtons();
    }

    /**
     * 设置库存，数量不能加到库存以上
     */
    public void setStock(int stock) {
        // num is left as it is; only the buttons' enabled states follow the new stock.
        this.stock = stock;
        updateButtons();
    }

    /**
     * 设置数量改变的监听（重载View.setOnClickListener）
     */
    public void setOnClickListener(AddGoodsListener listener) {
        // Takes an AddGoodsListener, so it overloads View.setOnClickListener rather than replacing
        // it. The inner TextViews keep this layout as their click listener.
        this.listener = listener;
    }

    private void updateButtons() {
        tvMinus.setEnabled(num > 1);
        tvAdd.setEnabled(num < stock);
    }

    @Override
    public void onClick(View v) {
        if (v == tvMinus && num > 1) {
            num--;
        } else if (v == tvAdd && num < stock) {
            num++;
        } else {
            // A click that would leave the range changes nothing and does not call the listener.
            return;
        }
        tvNum.setText(String.valueOf(num));
        updateButtons();
        if (listener != null) {
            listener.onClick(String.valueOf(num));
        }
    }

    public interface AddGoodsListener {
        void onClick(String num);
    }
}
