/*
 * A CoordinatorLayout whose touch interception is switched by a flag. Move events are taken from
 * the children only while setRefresh(true) is in effect.
 */
package me.zalverel.views;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyCoordinatorLayout extends CoordinatorLayout {
    private boolean refresh = true;
    public MyCoordinatorLayout(Context context) {
        super(context);
    }

    public MyCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each down and up event clears the flag, so interception within a gesture needs
        // setRefresh(true) after its down event. Returning true then sends the rest of the gesture
        // to this layout and cancels it for the child.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                refresh = false;
                break;
            case MotionEvent.ACTION_MOVE:
                return  refresh;
            case MotionEvent.ACTION_UP:
                refresh = false;
                break;
            default:
                break;
        }
        return refresh;
    }
    public void setRefresh(boolean refresh){
        this.refresh = refresh;
    }
}
