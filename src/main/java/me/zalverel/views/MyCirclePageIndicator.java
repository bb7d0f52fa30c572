/*
 * An empty View whose one- and two-argument constructors chain to the three-argument one. It keeps
 * no state and draws nothing beyond what View itself draws.
 */
package me.zalverel.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class MyCirclePageIndicator extends View{
    public MyCirclePageIndicator(Context context) {
        this(context,null);
    }

    public MyCirclePageIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MyCirclePageIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (isInEditMode()) return;
    }
}
