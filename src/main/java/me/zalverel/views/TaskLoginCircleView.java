/*
 * Draws the consecutive sign-in row on a single canvas: the width is split into equal cells, one
 * per LoginTaskStatus, with a connecting line, a circle and a day label in each. Lines are drawn
 * before circles. Finished days get a solid orange circle with white "done" text; other days get a
 * white circle with an orange ring and the bean reward. loadData swaps in a new list and asks for
 * a new measure and a redraw.
 */
package me.zalverel.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.LoginTaskStatus;
import me.zalverel.hci.R;
import me.zalverel.utils.DisplayUtil;

/**
 * 登录签到弹窗里的连续签到圆圈：每天一个圆，圆之间连线；已签到的圆橙色实心并写“已签到”，
 * 未签到的圆白底橙边写奖励金豆数，圆下写第几天
 */
public class TaskLoginCircleView extends View {

    /**
     * The list starts empty, so a draw before loadData produces nothing. loadData stores the
     * caller's list itself, and later changes to that list show on the next redraw. A null list
     * would fail in onDraw.
     */
    private List<LoginTaskStatus> list = new ArrayList<>();
    private Paint circlePaint;
    private Paint linePaint;
    private Paint textPaint;
    /**
     * Sizes in pixels: the circle radius is 16dp and the gap between circle and label is 6dp.
     */
    private int radius;
    private int textGap;

    public TaskLoginCircleView(Context context) {
        this(context, null);
    }

    public TaskLoginCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = DisplayUtil.dp2Px(context, 16);
        textGap = DisplayUtil.dp2Px(context, 6);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStrokeWidth(DisplayUtil.dp2Px(context, 1.5f));
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(DisplayUtil.dp2Px(context, 2));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DisplayUtil.dp2Px(context, 10));
    }

    public void loadData(List<LoginTaskStatus> list) {
        this.list = list;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A row of circles plus one line of text under them.
        int height = getPaddingTop() + radius * 2 + textGap + (int) textPaint.getTextSize() * 2 + getPaddingBottom();
        // The width is whatever the parent offers, and the cells share it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = list.size();
        if (count == 0) {
            return;
        }
        int orange = Color.parseColor("#FFFF7800");
        // Example: 700px of inner width and 7 days give 100px cells, with centres at 50, 150, ...
        // 650.
        float cell = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / count;
        float cy = getPaddingTop() + radius;
        // The line runs first so the circles are drawn over it; it is orange up to the last
        // signed day and grey after.
        for (int i = 0; i < count - 1; i++) {
            float x1 = getPaddingLeft() + cell * i + cell / 2;
            // The segment from day i to day i+1 takes its colour from day i+1, so each line ends
            // in the state of the day it leads to.
            linePaint.setColor(list.get(i + 1).isFinish() ? orange : Color.parseColor("#FFDDDDDD"));
            canvas.drawLine(x1, cy, x1 + cell, cy, linePaint);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < count; i++) {
            LoginTaskStatus status = list.get(i);
            float cx = getPaddingLeft() + cell * i + cell / 2;
            String inner;
            if (status.isFinish()) {
                circlePaint.setStyle(Paint.Style.FILL);
                circlePaint.setColor(orange);
                canvas.drawCircle(cx, cy, radius, circlePaint);
                textPaint.setColor(Color.WHITE);
                inner = getResources().getString(R.string.task_sign_done);
            } else {
                // The white fill is painted before the orange ring so that the line drawn earlier
                // through the centre is covered inside the circle.
                circlePaint.setStyle(Paint.Style.FILL);
                circlePaint.setColor(Color.WHITE);
                canvas.drawCircle(cx, cy, radius, circlePaint);
                circlePaint.setStyle(Paint.Style.STROKE);
                circlePaint.setColor(orange);
                canvas.drawCircle(cx, cy, radius, circlePaint);
                textPaint.setColor(orange);
                inner = getResources().getString(R.string.task_sign_bean, status.getTaskBean());
            }
            // Subtracting half of ascent+descent moves the baseline so the text sits vertically
            // centred on cy; for example, ascent -19 and descent 5 put the baseline at cy + 7.
            canvas.drawText(inner, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
            // textPaint is shared with the inner text, so its colour has to be reset for every
            // label.
            textPaint.setColor(Color.parseColor("#FF666666"));
            canvas.drawText(getResources().getString(R.string.task_sign_day, status.getDay()),
                    cx, cy + radius + textGap - fm.ascent, textPaint);
        }
    }
}
