/*
 * Lays out one toggle button per SeriesSelectBean in rows of four equal-width cells, rebuilding
 * everything on each setSeriesSel call. Each button reads and flips the isSelect flag of its own
 * bean, so the caller's list always holds the current choices. The listener hears about each
 * toggle along with its bean.
 */
package me.zalverel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.SeriesSelectBean;
import me.zalverel.hci.R;
import me.zalverel.utils.DisplayUtil;

/**
 * 串法选择：每种串法(如“2串1”)一个可选按钮，每行四个；点击切换选中并告诉SeriesSelectListener
 */
public class SeriesSelectView extends LinearLayout {

    private static final int COLUMNS = 4;
    private SeriesSelectListener selectListener;

    public SeriesSelectView(Context context) {
        this(context, null);
    }

    public SeriesSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setSelectListener(SeriesSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * 按给出的串法重建按钮，选中状态取自各项的isSelect
     */
    public void setSeriesSel(List<SeriesSelectBean> list) {
        // Old rows and their click handlers are dropped, so a new list fully replaces the previous
        // buttons.
        removeAllViews();
        // The 4dp value, in pixels, is the margin on every side of a cell and, doubled, the
        // button's top and bottom padding.
        int margin = DisplayUtil.dp2Px(getContext(), 4);
        LinearLayout row = null;
        for (int i = 0; i < list.size(); i++) {
            // A new row starts at every fourth item. With 6 items, rows begin at 0 and 4, and
            // because weightSum stays at 4, the second row's two buttons each take a quarter of
            // the width, leaving the right half empty.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setWeightSum(COLUMNS);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final SeriesSelectBean bean = list.get(i);
            final TextView item = new TextView(getContext());
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, margin * 2, 0, margin * 2);
            item.setText(bean.getName());
            item.setBackgroundResource(R.drawable.series_select_item_bg);
            item.setTextColor(getResources().getColorStateList(R.color.series_select_item_text));
            // The starting state comes from the bean, so beans already selected show as selected
            // after a rebuild.
            item.setSelected(bean.isSelect());
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean itself is changed before the view and the listener, so the
                    // listener's isChoose always equals bean.isSelect().
                    bean.setSelect(!bean.isSelect());
                    item.setSelected(bean.isSelect());
                    if (selectListener != null) {
                        selectListener.selectClick(bean.isSelect(), bean);
                    }
                }
            });
            // Zero width with weight 1 gives each cell exactly one quarter of the row, whatever
            // its text length.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(margin, margin, margin, margin);
            row.addView(item, params);
        }
    }

    public interface SeriesSelectListener {
        void selectClick(boolean isChoose, SeriesSelectBean selectBean);
    }
}
