/*
 * A bet-amount keypad inflated from keyboard_view, in which every leaf view carrying a tag becomes
 * a key. onClick reads the tag string and sends the tap to one of four listener callbacks: clear,
 * all-in, a single digit, or a longer multiple amount. Taps made before a listener is set are
 * dropped.
 */
package me.zalverel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import me.zalverel.hci.R;

/**
 * 投注金额键盘：数字键、倍数键(千、万、十万、百万)、清除和全押，按键经OnItemClickListener报告
 */
public class KeyboardView extends LinearLayout implements View.OnClickListener {

    private OnItemClickListener listener;

    public KeyboardView(Context context) {
        this(context, null);
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaching to this view puts the keys in place before bindKeys walks the children.
        LayoutInflater.from(context).inflate(R.layout.keyboard_view, this, true);
        bindKeys(this);
    }

    /**
     * Every view carrying a tag is a key; the tag tells which one.
     */
    private void bindKeys(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                // The walk goes down into nested groups, so keys can sit in any row container. A
                // ViewGroup with a tag is never bound itself; only its children are.
                bindKeys((ViewGroup) child);
            } else if (child.getTag() != null) {
                child.setOnClickListener(this);
            }
        }
    }

    /**
     * 设置按键监听（重载View.setOnClickListener）
     */
    public void setOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // Tags must be Strings; any other tag type throws here.
        String tag = (String) v.getTag();
        // A one-character tag is a digit; longer numbers are the multiple keys, passed as the
        // amount they stand for ("1000", "10000", ...).
        if ("clear".equals(tag)) {
            listener.onClear();
        } else if ("all".equals(tag)) {
            listener.OnAllBet();
        } else if (tag.length() == 1) {
            listener.onBtnNumClick(tag);
        } else {
            listener.onMultipleClick(tag);
        }
    }

    public interface OnItemClickListener {
        /**
         * 数字键
         */
        void onBtnNumClick(String num);

        /**
         * 倍数键，参数为金额
         */
        void onMultipleClick(String multiple);

        /**
         * 全押
         */
        void OnAllBet();

        /**
         * 清除
         */
        void onClear();
    }
}
