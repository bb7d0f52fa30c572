/*
 * A RelativeLayout that works out whether the soft keyboard is showing from the bottom coordinate
 * it receives on each layout. It remembers the largest bottom it has seen and reports SHOW once
 * when the bottom falls below it, then HIDE once when it returns to it. INIT is reported on the
 * first layout only, so the listener must be set before that layout to receive it.
 */
package me.zalverel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 监听软键盘弹出和收起的RelativeLayout：窗口随键盘改变大小时，由高度变化判断键盘状态
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

    public static final int KEYBOARD_STATE_SHOW = -1;
    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_INIT = -3;

    /**
     * hasKeyboard makes SHOW and HIDE fire only on a change of state, not on every layout.
     */
    private boolean hasInit = false;
    private boolean hasKeyboard = false;
    /**
     * Largest bottom edge seen so far, in parent coordinates.
     */
    private int maxHeight;
    private IOnKeyboardStateChangedListener listener;

    public KeyboardListenRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The first layout gives the full height and reports INIT. A later, smaller height means
        // the keyboard took the space below; getting back to the full height means it is gone.
        if (!hasInit) {
            hasInit = true;
            maxHeight = b;
            if (listener != null) {
                listener.onKeyboardStateChanged(KEYBOARD_STATE_INIT);
            }
        } else {
            // Taking the maximum lets the full height grow later, for example after the window
            // itself gets bigger.
            maxHeight = Math.max(maxHeight, b);
        }
        // Example: the first layout has b = 1800, and the keyboard brings it to 1000, so SHOW
        // fires once. Going back to 1800 fires HIDE. Any bottom between the two, such as 1200,
        // fires nothing while the keyboard is already counted as shown.
        if (maxHeight > b) {
            if (!hasKeyboard) {
                hasKeyboard = true;
                if (listener != null) {
                    listener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
                }
            }
        } else if (hasKeyboard && maxHeight == b) {
            hasKeyboard = false;
            if (listener != null) {
                listener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
            }
        }
    }

    public interface IOnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int state);
    }
}
