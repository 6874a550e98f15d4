/*
 * A pull-to-refresh layout that stops claiming a gesture once the finger has moved sideways
 * further than the system touch slop. Horizontal drags then reach its children, while vertical
 * pulls still go to the refresh handling.
 */
package com.torvilor.support.customView;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.io.Serializable;

public class CustomSwipeToRefresh extends SwipeRefreshLayout implements Serializable {

    private int touchSlop;
    private float downX;

    public CustomSwipeToRefresh(Context context,
                                AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                MotionEvent clone = MotionEvent.obtain(event);
                downX = clone.getX();
                clone.recycle();
                break;
            case MotionEvent.ACTION_MOVE: {
                // Only horizontal travel from the down point counts: with a slop of 16 px, a 20 px
                // sideways move returns false and is left to the children.
                float xDistance = Math.abs(event.getX() - downX);
                if (xDistance > touchSlop)
                    return false;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

}
