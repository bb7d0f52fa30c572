/*
 * Replacement for the FlycoTabLayout library's CommonTabLayout: a row of equal tabs, each an icon
 * over a title, built from a list of CustomTabEntity (no ViewPager). Tapping a tab selects it and
 * tells the OnTabSelectListener; setCurrentTab selects a tab from code (the callers then switch
 * the page themselves, so it does not call the listener).
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {
    private static final int COLOR_SELECTED = Color.parseColor("#E94F3D");
    private static final int COLOR_UNSELECTED = Color.parseColor("#666666");

    private ArrayList<CustomTabEntity> mTabEntitys = new ArrayList<>();
    private OnTabSelectListener mListener;
    private int mCurrentTab;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /**
     * 按 tabEntitys 生成 tab，第一个选中
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        // A null list fails at addAll and an empty one just leaves no tabs with tab 0 marked
        // current, whereas FlycoTabLayout's setTabData throws IllegalStateException for a null or
        // empty list.
        mTabEntitys.clear();
        mTabEntitys.addAll(tabEntitys);
        removeAllViews();
        int iconSize = dp(24);
        for (int i = 0; i < mTabEntitys.size(); i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);

            ImageView icon = new ImageView(getContext());
            tab.addView(icon, new LayoutParams(iconSize, iconSize));

            TextView title = new TextView(getContext());
            title.setText(mTabEntitys.get(i).getTabTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            tab.addView(title, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = indexOfChild(v);
                    if (position != mCurrentTab) {
                        setCurrentTab(position);
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    } else if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        }
        mCurrentTab = 0;
        updateTabSelection();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public int getTabCount() {
        return mTabEntitys.size();
    }

    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        updateTabSelection();
    }

    private void updateTabSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) getChildAt(i);
            boolean selected = i == mCurrentTab;
            CustomTabEntity entity = mTabEntitys.get(i);
            tab.setSelected(selected);
            ((ImageView) tab.getChildAt(0)).setImageResource(selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            ((TextView) tab.getChildAt(1)).setTextColor(selected ? COLOR_SELECTED : COLOR_UNSELECTED);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
