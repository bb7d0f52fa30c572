/*
 * A text span that draws its range at a fixed pixel text size and a fixed colour.
 */
package me.zalverel.utils;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * 同时设置字号（像素）和颜色的 Span
 */
public class ColorSizeSpan extends MetricAffectingSpan {

    private final int size;
    private final int color;

    public ColorSizeSpan(int size, int color) {
        this.size = size;
        this.color = color;
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        // Only the size affects layout, so measuring sets just the size; the colour is applied
        // when drawing.
        textPaint.setTextSize(size);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setTextSize(size);
        textPaint.setColor(color);
    }
}
