/*
 * Draws a horizontal row of circles, one for each position up to the count given to setDots,
 * filling the one at the setCheckDot index with the red paint and the rest with the grey paint.
 * setDots changes the size as well as the look, so it asks for a new layout and a redraw;
 * setCheckDot only changes a colour, so it only redraws. onMeasure and onDraw compute the row's
 * total width with the same formula, so the row fits exactly inside the measured width.
 */
package me.zalverel.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import me.zalverel.utils.DisplayUtil;

/**
 * 一排圆点：个数由setDots给出，setCheckDot指定的圆点为红色，其他为灰色
 */
public class DotView extends View {

    private int dots;
    /**
     * Any value outside 0..dots-1 leaves every dot grey, because no index in onDraw matches it.
     */
    private int checkDot;
    /**
     * Radius and gap are held in pixels, converted once from 3dp and 6dp.
     */
    private float radius;
    private float gap;
    private Paint normalPaint;
    private Paint checkPaint;

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = DisplayUtil.dp2Px(context, 3);
        gap = DisplayUtil.dp2Px(context, 6);
        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setColor(Color.parseColor("#FFCCCCCC"));
        checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        checkPaint.setColor(Color.parseColor("#FFD6332E"));
    }

    public void setDots(int dots) {
        this.dots = dots;
        requestLayout();
        invalidate();
    }

    public void setCheckDot(int checkDot) {
        this.checkDot = checkDot;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 3 dots, a 3dp radius and a 6dp gap at density 2, this gives 3*12 + 2*12 = 60px plus
        // padding. The +1 makes up for the fraction the int cast drops, and Math.max keeps zero
        // dots from giving a negative gap.
        int width = (int) (getPaddingLeft() + getPaddingRight() + dots * radius * 2 + Math.max(0, dots - 1) * gap + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + radius * 2 + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = dots * radius * 2 + Math.max(0, dots - 1) * gap;
        // The dots are centred in the view.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < dots; i++) {
            // Each centre is one diameter plus one gap to the right of the previous one.
            float cx = left + radius + i * (radius * 2 + gap);
            canvas.drawCircle(cx, cy, radius, i == checkDot ? checkPaint : normalPaint);
        }
    }
}
