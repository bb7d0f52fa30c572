/*
 * A TextView whose glyphs are filled with a top-to-bottom two-colour gradient. The colours come
 * from the textShadow styleable, with built-in fallbacks. The gradient is set as the text paint's
 * shader once the view first gets a size.
 */
package me.zalverel.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import me.zalverel.hci.R;

public class ShadowTextView extends TextView{
    private LinearGradient mLinearGradient;
    private Matrix mGradientMatrix;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int mTranslate = 0;
    private boolean mAnimating = true;
    /**
     * Start and end gradient colours, filled by initData in every constructor before any size
     * change.
     */
    private int[] colors;

    public ShadowTextView(Context context) {
        super(context);
        initData(context,null);
    }

    public ShadowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context,attrs);
    }

    public ShadowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context,attrs);
    }

    public void initData(Context context, AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.textShadow);
        // Indexes 0 and 1 are the first two attributes of the textShadow styleable. Each default
        // applies when its attribute is not set.
        int shadowStartColor = typedArray.getColor(0,Color.parseColor("#FFFFB400"));
        int shadowEndColor = typedArray.getColor(1,Color.parseColor("#FFFFD574"));
        colors = new int[2];
        colors[0] = shadowStartColor;
        colors[1] = shadowEndColor;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Build the vertical gradient once, on the first non-empty size
        if (viewHeight == 0) {
            viewWidth=getMeasuredWidth();
            viewHeight=getMeasuredHeight();
            if(viewWidth>0){
                // Null positions spread the two colours evenly from the top edge to the bottom
                // edge, and CLAMP repeats the end colours outside that span.
                mLinearGradient = new LinearGradient(
                        0,0,
                        0,viewHeight,
                        colors,
                        null, Shader.TileMode.CLAMP);
                // The shader on the text paint replaces the plain text colour when glyphs are
                // drawn.
                getPaint().setShader(mLinearGradient);

            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
