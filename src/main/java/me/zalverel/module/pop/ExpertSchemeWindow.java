/*
 * Popup offering four gold amounts, where each option view carries its amount as a tag string. A
 * click parses that tag and passes the number to an optional UpdateGoldListener, then closes the
 * popup. The content is inflated and configured in the constructor, so callers only set the
 * listener and show the window.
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

public class ExpertSchemeWindow extends PopupWindow implements View.OnClickListener {

    private UpdateGoldListener updateGoldListener;
    private int viewId = R.layout.expert_scheme_list;
    protected BasePopFragment fragment;

    public ExpertSchemeWindow(Context context) {
        super(context);
        // Builds the content immediately; fragment stays null on this path.
        showShareWindow(context);
    }

    public ExpertSchemeWindow(BasePopFragment fragment) {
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
        // Focusable so the popup takes input while shown. The transparent background set below
        // leaves all visuals to the layout.
        setFocusable(true);
        setAnimationStyle(R.style.AnimAlpha);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    private void initShareWindow(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself on the first layout pass, so it runs once and does nothing else.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        view.findViewById(R.id.viewGold1W).setOnClickListener(this);
        view.findViewById(R.id.viewGold5000).setOnClickListener(this);
        view.findViewById(R.id.viewGold3000).setOnClickListener(this);
        view.findViewById(R.id.viewGold1000).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tag must be a numeric string, or parseInt throws. Without a listener the click only
        // dismisses.
        if(updateGoldListener != null)
            updateGoldListener.updateGold(Integer.parseInt(v.getTag().toString()));
        dismiss();
    }

    public void setUpdateGoldListener(UpdateGoldListener updateGoldListener) {
        this.updateGoldListener = updateGoldListener;
    }

    public interface UpdateGoldListener {
        void updateGold(int gold);
    }
}
