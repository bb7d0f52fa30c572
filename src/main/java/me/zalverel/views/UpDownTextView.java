/*
 * A TextView that swaps its text with a two-step vertical animation: the current text slides up by
 * the view's height while fading out, then the new text jumps below, slides back to rest and fades
 * in. All the steps run through the view's single ViewPropertyAnimator, so a new call cancels
 * whatever step is running and starts from the current position.
 */
package me.zalverel.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 上下滚动换文字的TextView：旧文字向上移出，新文字从下方移入(比赛事件播报)
 */
public class UpDownTextView extends TextView {

    /**
     * Length of each of the two steps, in milliseconds.
     */
    private static final long ANIM_TIME = 300;

    public UpDownTextView(Context context) {
        super(context);
    }

    public UpDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 以向上滚动的动画换成新文字
     */
    public void setTextUpAnim(final String text) {
        // A change arriving during the previous one drops it and moves on from where it stopped.
        animate().setListener(null);
        animate().cancel();
        // Before layout, the height is 0, so 1px is used and the text hardly moves.
        final int distance = getHeight() > 0 ? getHeight() : 1;
        animate().translationY(-distance).alpha(0f).setDuration(ANIM_TIME)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The animator keeps its listener for later animations, so it is cleared
                        // first; otherwise the end of the second step would run this handler
                        // again.
                        animate().setListener(null);
                        setText(text);
                        // Example: with height 40, the text goes from 0 to -40, the new text is
                        // placed at +40, and it slides to 0.
                        setTranslationY(distance);
                        animate().translationY(0).alpha(1f).setDuration(ANIM_TIME);
                    }
                });
    }
}
