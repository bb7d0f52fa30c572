package me.zalverel.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.utils.DisplayUtil;

/**
 * 字母索引栏：竖排显示字母，手指按下或滑过时报告所在的字母，当前字母加红色圆底
 */
public class WordsNavigation extends View {

    private List<String> words = new ArrayList<>();
    private int touchIndex = -1;
    private Paint wordsPaint;
    private Paint bgPaint;
    private onWordsChangeListener listener;

    public WordsNavigation(Context context) {
        this(context, null);
    }

    public WordsNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        wordsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wordsPaint.setTextSize(DisplayUtil.dp2Px(context, 12));
        wordsPaint.setTextAlign(Paint.Align.CENTER);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(Color.parseColor("#FFD6332E"));
    }

    public void setWords(List<String> words) {
        this.words = words;
        touchIndex = -1;
        requestLayout();
        invalidate();
    }

    /**
     * 高亮指定字母(如列表滚动到该字母时)，不通知监听者；不在索引中的字母不改变高亮
     */
    public void setTouchIndex(String word) {
        int index = words.indexOf(word);
        if (index != -1 && index != touchIndex) {
            touchIndex = index;
            invalidate();
        }
    }

    public void setOnWordsChangeListener(onWordsChangeListener listener) {
        this.listener = listener;
    }

    private float cellHeight() {
        return words.size() == 0 ? 0 : (float) getHeight() / words.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellHeight();
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = wordsPaint.getFontMetrics();
        for (int i = 0; i < words.size(); i++) {
            float centerY = cell * i + cell / 2;
            if (i == touchIndex) {
                canvas.drawCircle(x, centerY, Math.min(x, cell / 2), bgPaint);
                wordsPaint.setColor(Color.WHITE);
            } else {
                wordsPaint.setColor(Color.parseColor("#FF666666"));
            }
            // The baseline sits so that the letter is centred on centerY.
            canvas.drawText(words.get(i), x, centerY - (fm.ascent + fm.descent) / 2, wordsPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float cell = cellHeight();
                if (cell <= 0) {
                    return true;
                }
                int index = (int) (event.getY() / cell);
                // Only a change of letter is reported, so sliding within one letter stays quiet.
                if (index >= 0 && index < words.size() && index != touchIndex) {
                    touchIndex = index;
                    invalidate();
                    if (listener != null) {
                        listener.wordsChange(words.get(index));
                    }
                }
                return true;
            default:
                return true;
        }
    }

    public interface onWordsChangeListener {
        void wordsChange(String words);
    }
}
