/*
 * A three-tab bar in which each tab has a container, a label and an image, with an underline below
 * them. setCheckItem colours the chosen label red and the others dark. The listener set through
 * setOnClickListener calls it on each tab click and then reports the index. The underline is sized
 * to the first tab after layout, and updateViewState slides it by whole tab widths and shows only
 * the chosen tab's image.
 */
package me.zalverel.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.zalverel.hci.R;

public class MyNavigationView extends RelativeLayout{

    private View viewNotice1;
    private TextView textNotice1;
    private ImageView imgNotice1;
    private View viewNotice2;
    private TextView textNotice2;
    private ImageView imgNotice2;
    private View viewNotice3;
    private TextView textNotice3;
    private ImageView imgNotice3;
    private View viewLine;
    /**
     * width is the first tab's width and stays zero until the first layout pass. curPosition is
     * the tab the underline last moved to, and is -1 before any move.
     */
    private int width, curPosition = -1;

    public MyNavigationView(Context context) {
        this(context,null);
    }

    public MyNavigationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MyNavigationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.my_navigation,this,true);
        init();
    }

    private void init(){
        viewNotice1 = findViewById(R.id.viewNotice1);
        textNotice1 = (TextView) findViewById(R.id.textNotice1);
        imgNotice1 = (ImageView) findViewById(R.id.imgNotice1);
        viewNotice2 = findViewById(R.id.viewNotice2);
        textNotice2 = (TextView) findViewById(R.id.textNotice2);
        imgNotice2 = (ImageView) findViewById(R.id.imgNotice2);
        viewNotice3 = findViewById(R.id.viewNotice3);
        textNotice3 = (TextView) findViewById(R.id.textNotice3);
        imgNotice3 = (ImageView) findViewById(R.id.imgNotice3);
        viewLine = findViewById(R.id.viewLine);
        // Widths are only known after layout, so the underline is sized in a global-layout
        // callback that removes itself on its first call and therefore runs once.
        viewNotice1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewNotice1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                LayoutParams layoutParams = (LayoutParams) viewLine.getLayoutParams();
                // The underline spans the tab minus its own side margins. For example, a 360px tab
                // with 16px margins on each side gives a 328px line.
                layoutParams.width = viewNotice1.getWidth() - layoutParams.leftMargin - layoutParams.rightMargin;
                viewLine.setLayoutParams(layoutParams);
                width = viewNotice1.getWidth();
            }
        });
        viewLine.setVisibility(GONE);
        imgNotice1.setVisibility(GONE);
        imgNotice2.setVisibility(GONE);
        imgNotice3.setVisibility(GONE);
    }

    private void updateViewState(int position){
        // Reselecting the current tab does nothing, so the animation is not restarted.
        if(curPosition == position){
            return;
        }
        AnimationSet animationSet = new AnimationSet(false);
        // Offsets are tab index times tab width. Moving from tab 0 to tab 2 with 300px tabs slides
        // the line from 0 to 600. The first move starts from -width because curPosition is -1.
        // Before layout, width is 0, so nothing moves.
        TranslateAnimation translateAnimation = new TranslateAnimation(curPosition * width, position * width, 0, 0);
        translateAnimation.setDuration(200);
        // Fill-after keeps the line at its end offset when the 200 ms animation finishes, instead
        // of snapping back to its laid-out place.
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        viewLine.startAnimation(animationSet);
        curPosition = position;
        if(position == 0){
            imgNotice1.setVisibility(VISIBLE);
            // INVISIBLE rather than GONE keeps each hidden image's space, so the tab contents do
            // not shift.
            imgNotice2.setVisibility(INVISIBLE);
            imgNotice3.setVisibility(INVISIBLE);
        }else if(position == 1){
            imgNotice1.setVisibility(INVISIBLE);
            imgNotice2.setVisibility(VISIBLE);
            imgNotice3.setVisibility(INVISIBLE);
        }else{
            imgNotice1.setVisibility(INVISIBLE);
            imgNotice2.setVisibility(INVISIBLE);
            imgNotice3.setVisibility(VISIBLE);
        }
    }

    public void setCheckItem(int position){
        switch (position){
            case 0:{
                textNotice1.setTextColor(getResources().getColor(R.color.red_D6332E));
                textNotice2.setTextColor(getResources().getColor(R.color.color_1A1A1A));
                textNotice3.setTextColor(getResources().getColor(R.color.color_1A1A1A));
                break;
            }
            case 1:{
                textNotice1.setTextColor(getResources().getColor(R.color.color_1A1A1A));
                textNotice2.setTextColor(getResources().getColor(R.color.red_D6332E));
                textNotice3.setTextColor(getResources().getColor(R.color.color_1A1A1A));
                break;
            }
            case 2:{
                textNotice1.setTextColor(getResources().getColor(R.color.color_1A1A1A));
                textNotice2.setTextColor(getResources().getColor(R.color.color_1A1A1A));
                textNotice3.setTextColor(getResources().getColor(R.color.red_D6332E));
                break;
            }
            // Out-of-range positions highlight the first tab.
            default:{
                textNotice1.setTextColor(getResources().getColor(R.color.red_D6332E));
                textNotice2.setTextColor(getResources().getColor(R.color.color_1A1A1A));
                textNotice3.setTextColor(getResources().getColor(R.color.color_1A1A1A));
                break;
            }
        }
    }

    /**
     * An overload taking MyNavOnClickListener rather than View.OnClickListener. It replaces the
     * click handlers of all three tabs, and with a null listener a click still updates the
     * highlight.
     */
    public void setOnClickListener(MyNavOnClickListener listener){
        viewNotice1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckItem(0);
                if(listener != null){
                    listener.myNavClick(0);
                }
            }
        });
        viewNotice2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckItem(1);
                if(listener != null){
                    listener.myNavClick(1);
                }
            }
        });
        viewNotice3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckItem(2);
                if(listener != null){
                    listener.myNavClick(2);
                }
            }
        });
    }

    /**
     * Receives the tapped tab index, 0 to 2, after the highlight has been updated.
     */
    public interface MyNavOnClickListener{
        void myNavClick(int position);
    }
}
