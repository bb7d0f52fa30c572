/*
 * Gold-picker popup built like ExpertSchemeWindow, but with its own layout and option views. It
 * reports the chosen amount straight to the owning BasePopFragment instead of a listener. The
 * fragment must be non-null, since both the constructor and onClick call into it.
 */
package me.zalverel.module.pop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import me.zalverel.hci.R;


public class GoldListPopupWindow extends PopupWindow implements View.OnClickListener {

    private int viewId = R.layout.pop_gold_list;
    protected BasePopFragment fragment;

    public GoldListPopupWindow(BasePopFragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
        showShareWindow(fragment.getContext());
    }

    @SuppressLint("InflateParams")
    public void showShareWindow(Context context) {
        View view = LayoutInflater.from(context).inflate(viewId, null);
        initShareWindow(view);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimAlpha);
        // Transparent background; with WRAP_CONTENT on both axes the window takes the inflated
        // layout's measured size.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void initShareWindow(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        view.findViewById(R.id.viewGold1W).setOnClickListener(this);
        view.findViewById(R.id.viewGold3000).setOnClickListener(this);
        view.findViewById(R.id.viewGold500).setOnClickListener(this);
        view.findViewById(R.id.viewGold100).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each option's tag must be a numeric string. For example, a tag "42" passes 42 to
        // updateGold, while a non-numeric tag makes parseInt throw before dismiss runs.
        fragment.updateGold(Integer.parseInt(v.getTag().toString()));
        dismiss();
    }
}
